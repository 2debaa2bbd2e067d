/*
 * A reply whose list holds the records, each one a RecordInfo, beside the result code.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.List;

public class RecodeRet extends BaseRet {
    private List<RecordInfo> list;

    public List<RecordInfo> getList() {
        return list;
    }

    public void setList(List<RecordInfo> list) {
        this.list = list;
    }
}
