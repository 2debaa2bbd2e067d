/*
 * A signed-in request that adds one device id to the user id and token.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class DeviceInfoRequest extends BaseRequest {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
