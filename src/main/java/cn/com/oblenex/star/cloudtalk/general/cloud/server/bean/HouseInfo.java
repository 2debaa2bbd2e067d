package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

public class HouseInfo {
    private String houseId;
    private String houseName;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }
}
