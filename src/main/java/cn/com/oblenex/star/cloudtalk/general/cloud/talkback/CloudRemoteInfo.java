package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

/** The door station a call goes to: its user id on the intercom cloud and its address. */
public class CloudRemoteInfo {
    private String userId;
    private String destAddr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }
}
