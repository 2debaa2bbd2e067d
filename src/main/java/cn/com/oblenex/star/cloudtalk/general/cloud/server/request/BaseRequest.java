package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

/** The user id and token that the server checks on each signed-in call. */
public class BaseRequest {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
