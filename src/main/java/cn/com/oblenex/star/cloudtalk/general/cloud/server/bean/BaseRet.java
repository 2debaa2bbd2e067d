/*
 * The base of the reply beans here: each one extends it, so every parsed reply carries this result
 * code string.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/** Every server reply: resultCode "10000" is success. */
public class BaseRet {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
