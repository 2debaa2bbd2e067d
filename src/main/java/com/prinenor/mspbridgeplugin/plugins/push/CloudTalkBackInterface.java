/*
 * Reacts to cloud intercom SDK events for an incoming device call: starRing starts a ringtone, a
 * repeating vibration, or both, according to the phone's ringer mode, and stopRing halts both. Two
 * boolean flags record what is running, so repeated start or stop calls do nothing extra. The same
 * object also serves as the server state listener. It logs when a login ends because of a conflict
 * or an expired token, and it ignores the unlock, screenshot and recording results.
 */
package com.prinenor.mspbridgeplugin.plugins.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.ICloudTalkBack;

public class CloudTalkBackInterface implements ICloudTalkBack, ICloudServerStateListener {
    /**
     * Set together with playRingFlag and kept so that stopPlayRing can stop the same ringtone
     * instance that was started.
     */
    private Ringtone ringtone = null;
    private boolean playRingFlag = false;

    private Vibrator vibrator = null;

    private boolean vibratorFlag = false;

    private Context context;
    public CloudTalkBackInterface(Context context){
        this.context = context;
    }


    /**
     * 播放呼叫设备响铃走这里
     */
    public void startPlayRing(Context context) {
        // The flag turns a second start during ringing into a no-op, so only one ringtone plays.
        // It is set even when no ringtone is found, so stopPlayRing must run before another start
        // will try again.
        if (!playRingFlag) {
            playRingFlag = true;
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * 停止播放响铃
     */
    public void stopPlayRing() {
        if (playRingFlag) {
            playRingFlag = false;

            if (ringtone != null) {
                ringtone.stop();
            }
        }
    }

    private void startVibrate() {
        if (!vibratorFlag) {
            vibratorFlag = true;
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern alternates off and on durations in milliseconds: wait 1000, then vibrate
            // 1400. Repeat index 0 loops the pattern from the start until cancel is called.
            long[] pattern = {1000, 1400};
            vibrator.vibrate(pattern, 0);
        }
    }

    private void stopViberate() {
        if (vibratorFlag) {
            vibratorFlag = false;
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
    }

    @Override
    public void starRing() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int ringMode = audioManager.getRingerMode();
        // Ringer modes other than these three start nothing.
        switch (ringMode) {
            case AudioManager.RINGER_MODE_SILENT:
                // 什么也不做
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startPlayRing(context.getApplicationContext());
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
        }
    }

    @Override
    public void stopRing() {
        stopPlayRing();
        stopViberate();
    }

    @Override
    public void onUnLockResult(boolean bResult) {

    }

    @Override
    public void onScreenShotResult(boolean bResult, String path) {

    }

    @Override
    public void onRecordVideoResult(boolean bResult, String path) {

    }

    @Override
    public String getFixRoomNumber(String value) {
        return "";
    }

    @Override
    public void onLoginState(int state, String info) {
        if (state == CloudServerManage.SERVER_LOGIN_CONFILCT) {
            Log.e(CloudTalkBackInterface.class.getSimpleName(), "踢线，需要重新登陆");
        } else if (state == CloudServerManage.SERVER_LOGIN_OVERDUE) {
            Log.e(CloudTalkBackInterface.class.getSimpleName(), "Token 过期，需要重新登陆");
        }
    }
}
