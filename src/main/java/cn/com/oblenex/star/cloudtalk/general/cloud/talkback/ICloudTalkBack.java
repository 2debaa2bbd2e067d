package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

/** What the app does for the talk-back engine: ring, and hear the results of its actions. */
public interface ICloudTalkBack {
    void starRing();

    void stopRing();

    void onUnLockResult(boolean bResult);

    void onScreenShotResult(boolean bResult, String path);

    void onRecordVideoResult(boolean bResult, String path);

    String getFixRoomNumber(String value);
}
