/*
 * A signed-in request that adds one id string to the user id and token.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class CommunityRequest extends BaseRequest {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
