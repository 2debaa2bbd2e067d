/*
 * Keeps string key/value pairs for the H5 side in one private SharedPreferences file named by
 * H5_SP. saveConfig writes a pair and getValue reads it back. Both answer through the success
 * callback with a small JSON object, or through the error callback when parsing or storage fails.
 */
package com.prinenor.mspbridgeplugin.plugins.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import org.json.JSONObject;

public class HadesBridgeConfigPlugin extends HadesPlugin {

    private static final String H5_SP = "h5_sp";

    public void saveConfig(String data, String callbackId) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String key = dataJson.getString("key");
            String value = dataJson.getString("value");
            SharedPreferences h5_sp = relate.getActivity().getSharedPreferences(H5_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = h5_sp.edit();
            edit.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getValue already sees the value.
            edit.apply();
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "success");
            invokeSuccessJs(callbackId, resultObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }

    }

    /**
     * 获取key对应的vaule
     *
     * @ param data: H5端传递过来的参数
     * @ param callbackId: 消息ID，在注册的时候给出，用来给h5传递参数的时候的唯一标识
     * */
    public void getValue(String data,String callbackId) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String key = dataJson.getString("key");
            SharedPreferences h5_sp = relate.getActivity().getSharedPreferences(H5_SP, Context.MODE_PRIVATE);

            // A key that was never saved yields an empty string, not an error.
            String value = h5_sp.getString(key, "");
            JSONObject resultObj = new JSONObject();
            resultObj.put("value", value);
            invokeSuccessJs(callbackId, resultObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
