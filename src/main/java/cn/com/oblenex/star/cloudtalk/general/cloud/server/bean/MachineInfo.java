/*
 * Holds one door station as eight strings: two ids, a key and five names. MachineListRet and
 * UserDeviceRet both carry lists of it under the same field name, deviceList.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** A door station bound to the user, with the fields the page sends back to dial it. */
public class MachineInfo {
    /**
     * BindDeviceRequest, DeviceInfoRequest and HouseListByDeviceRequest each send a string field
     * with this same name, deviceId.
     */
    private String deviceId;
    /**
     * Kept apart from deviceId, just as HouseInfo keeps houseUserId apart from houseId.
     */
    private String deviceUserId;
    private String key;
    private String deviceName;
    private String deviceTypeName;
    /**
     * Community, building and unit appear here only as display names; the ids of those levels are
     * in BuildInfo and UnitInfo, not in this class.
     */
    private String communityName;
    private String buildingName;
    private String unitName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
