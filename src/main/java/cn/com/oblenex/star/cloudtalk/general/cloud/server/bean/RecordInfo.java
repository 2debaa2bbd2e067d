/*
 * Holds one record as four strings: its own id, the deviceId of the station, the time and the
 * type. The time and type stay strings, so any parsing, sorting or comparison is left to the
 * caller.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** A call, unlock or alarm record of a door station. */
public class RecordInfo {
    private String id;
    private String deviceId;
    private String time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
