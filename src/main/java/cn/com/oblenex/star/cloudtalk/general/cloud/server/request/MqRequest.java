/*
 * A signed-in request that carries a code string, a value string, a list of queue names and the
 * brocastFlag string. queueName is a List, so one request can name several queues. Nothing here
 * checks whether that list is empty or null.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

import java.util.List;

public class MqRequest extends BaseRequest {
    private String code;
    private String value;
    private List<String> queueName;
    private String brocastFlag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getQueueName() {
        return queueName;
    }

    public void setQueueName(List<String> queueName) {
        this.queueName = queueName;
    }

    public String getBrocastFlag() {
        return brocastFlag;
    }

    public void setBrocastFlag(String brocastFlag) {
        this.brocastFlag = brocastFlag;
    }
}
