package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

/** Carries an RSA-encrypted request as its only field. */
public class AuthorizeRequest {
    private String authorize;

    public String getAuthorize() {
        return authorize;
    }

    public void setAuthorize(String authorize) {
        this.authorize = authorize;
    }
}
