/*
 * Handles the page's exit call by sending {"result":"success"} to the callback id and then
 * finishing the host activity; the activity finishes even if building or sending the reply throws.
 */
package com.prinenor.mspbridgeplugin.plugins.exit;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import org.json.JSONObject;

public class HadesBridgeExitPlugin extends HadesPlugin {
    public void exit(String params, String callbackid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        relate.getActivity().finish();
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }


}
