/*
 * Adds a unitId string to everything that BuildRequest carries.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class HouseInfoRequest extends BuildRequest {
    private String unitId;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
