/*
 * Holds one house as three strings. houseId names the house, houseUserId names the user's binding
 * to it, and houseName is only for display. DeleteHouseRequest and UpdateHouseRequest each send a
 * field named houseUserId too, so a binding is addressed by that id rather than by houseId.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** A house, and its binding to the user. */
public class HouseInfo {
    private String houseId;
    private String houseUserId;
    private String houseName;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseUserId() {
        return houseUserId;
    }

    public void setHouseUserId(String houseUserId) {
        this.houseUserId = houseUserId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }
}
