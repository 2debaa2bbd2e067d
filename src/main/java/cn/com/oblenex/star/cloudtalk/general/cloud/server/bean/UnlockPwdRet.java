/*
 * A reply that carries a random unlock password, as a string, beside the result code.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

public class UnlockPwdRet extends BaseRet {
    private String randomPwd;

    public String getRandomPwd() {
        return randomPwd;
    }

    public void setRandomPwd(String randomPwd) {
        this.randomPwd = randomPwd;
    }
}
