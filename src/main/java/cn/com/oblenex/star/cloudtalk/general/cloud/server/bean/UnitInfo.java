/*
 * Holds one unit of a building as strings. buildId links it to the BuildInfo with that id, unitId
 * is its own id, and unitName is for display.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** A unit of a building. */
public class UnitInfo {
    private String buildId;
    private String unitId;
    private String unitName;

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
