/*
 * Stand-in for the intercom SDK's video-intercom engine (the link to the door stations, a device
 * layer that can't run here). It keeps the engine's login state and hands the app's ICloudTalkBack
 * to the talk-back control, which rings through it.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.module.core;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.ICloudTalkBack;

public class CloudModule {
    public static final int STATE_LOGIN = 1000;
    public static final int STATE_UNLOGIN = 1001;

    private final Context context;
    private int cloudState = STATE_UNLOGIN;
    private String userId;
    private String token;

    public CloudModule(Context context, ICloudTalkBack talkBack) {
        this.context = context;
        CloudTalkBackControl.getInstance().setRinger(talkBack);
    }

    public synchronized int getCloudState() {
        return cloudState;
    }

    public synchronized void login(String userId, String token) {
        this.userId = userId;
        this.token = token;
        cloudState = userId == null || token == null ? STATE_UNLOGIN : STATE_LOGIN;
    }

    public synchronized void logout() {
        cloudState = STATE_UNLOGIN;
    }

    /** Signs in again with the last user, if there was one. */
    public synchronized void refreshLogin() {
        if (userId != null) {
            login(userId, token);
        }
    }
}
