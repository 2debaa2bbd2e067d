/*
 * Sends every BindHouseRequest field plus houseUserId, which names the binding to change.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class UpdateHouseRequest extends BindHouseRequest {
    private String houseUserId;

    public String getHouseUserId() {
        return houseUserId;
    }

    public void setHouseUserId(String houseUserId) {
        this.houseUserId = houseUserId;
    }
}
