package com.prinenor.mspbridgeplugin.plugins.abb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;

import org.json.JSONObject;

/**
 * Receives the intercom's pushed messages (the push SDK starts it with the message JSON in the
 * "message" extra). A door station's call goes to the talk-back flow; a "logged in elsewhere"
 * message ends this login.
 */
public class CloudIntentService extends IntentService {
    public static final String EXTRA_MESSAGE = "message";
    public static final String TYPE_LOGIN_CONFLICT = "loginConflict";
    public static final String TYPE_CALL = "call";

    public CloudIntentService() {
        super("CloudIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject message = new JSONObject(intent.getStringExtra(EXTRA_MESSAGE));
            String type = message.optString("type");
            if (TYPE_CALL.equals(type)) {
                TalkBackPresenter.getInstance(); // listens to the control from its creation
                CloudTalkBackControl.getInstance().incomingCall(message);
            } else if (TYPE_LOGIN_CONFLICT.equals(type)) {
                CloudServerManage.getInstance().loginConfilct();
            }
        } catch (Exception e) {
            Log.e("CloudIntentService", "message not handled", e);
        }
    }
}
