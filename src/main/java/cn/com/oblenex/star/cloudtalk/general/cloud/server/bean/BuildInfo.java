/*
 * Holds one building as three strings: the id of its community, its own id and its display name.
 * BuildInfoRet carries a list of these, and UnitInfo points back to one through buildId.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** A building of a community. */
public class BuildInfo {
    private String communityId;
    private String buildId;
    private String buildName;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }
}
