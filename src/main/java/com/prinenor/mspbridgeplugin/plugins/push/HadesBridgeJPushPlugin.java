/*
 * Bridge entry point that turns on push. initPush sets up the push SDK and the cloud intercom SDK,
 * and registers one CloudTalkBackInterface as both the talkback handler and the server state
 * listener. It then records the choice in preferences and answers the JavaScript callback.
 */
package com.prinenor.mspbridgeplugin.plugins.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.oblenex.star.cloudtalk.CloudTalk_Sdk;
import cn.jpush.android.api.JPushInterface;

import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspbridgeplugin.plugins.abb.CloudIntentService;

public class HadesBridgeJPushPlugin extends HadesPlugin {
    @Override
    public HadesPlugin getCurrPlugin() {
        return null;
    }

    public void initPush(String args, String callbackid) {
        try {
            JPushInterface.init(relate.getActivity().getApplicationContext());
            JPushInterface.setDebugMode(true);
            CloudTalk_Sdk.pushInit(relate.getActivity(), CloudIntentService.class);
            CloudTalkBackInterface ctbi = new CloudTalkBackInterface(relate.getActivity());
            CloudTalk_Sdk.cloudTalkInit(relate.getActivity(), ctbi, ctbi);
            // Writes isPush=1 into the private "push" preferences. Any exception from the earlier
            // steps skips this write and goes to the error callback instead.
            SharedPreferences sharedPreferences = relate.getActivity().getSharedPreferences("push", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("isPush", 1).apply();
            invokeSuccessJs(callbackid, new org.json.JSONObject().put("result", "success").toString());
        }catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }
    }
}
