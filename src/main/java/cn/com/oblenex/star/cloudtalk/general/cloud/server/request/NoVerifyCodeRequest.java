/*
 * Carries a phone number, a password and a type, with no user id or token. RegisterRequest extends
 * it with verifyCode, so both forms send these same three fields.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class NoVerifyCodeRequest {
    private String phoneNo;
    private String password;
    private String type;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
