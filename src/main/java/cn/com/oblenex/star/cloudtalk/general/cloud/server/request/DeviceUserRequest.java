/*
 * Request that adds one device user id to BaseRequest, reached only through its getter and setter.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class DeviceUserRequest extends BaseRequest {
    private  String deviceUserId;

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }
}
