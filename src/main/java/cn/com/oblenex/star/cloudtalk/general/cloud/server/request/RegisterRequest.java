package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

/** A registration or password change that carries the verification code sent to the phone. */
public class RegisterRequest extends NoVerifyCodeRequest {
    private String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
