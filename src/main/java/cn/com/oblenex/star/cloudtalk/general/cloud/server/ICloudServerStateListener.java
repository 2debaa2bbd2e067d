package cn.com.oblenex.star.cloudtalk.general.cloud.server;

/** Told each change of the server login state (CloudServerManage.SERVER_*). */
public interface ICloudServerStateListener {
    void onLoginState(int state, String info);
}
