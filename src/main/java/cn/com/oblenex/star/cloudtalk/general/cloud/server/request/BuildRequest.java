/*
 * Request that adds a community id and a build id to BaseRequest; both fields are public, so they
 * can be set directly as well as through the setters.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class BuildRequest extends BaseRequest {
    public String  communitieId;
    public String  buildId;

    public String getCommunitieId() {
        return communitieId;
    }

    public void setCommunitieId(String communitieId) {
        this.communitieId = communitieId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }
}
