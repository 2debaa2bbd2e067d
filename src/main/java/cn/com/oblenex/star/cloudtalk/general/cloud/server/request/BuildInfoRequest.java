/*
 * A signed-in request for the buildings of one community, which it names through communitieId.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class BuildInfoRequest extends  BaseRequest {
    public String communitieId;

    public String getCommunitieId() {
        return communitieId;
    }

    public void setCommunitieId(String communitieId) {
        this.communitieId = communitieId;
    }
}
