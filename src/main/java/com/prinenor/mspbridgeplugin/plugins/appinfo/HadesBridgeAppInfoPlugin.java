/*
 * Returns app and SIM details that the web page asks for by name. getAppInfo reads a list of names
 * and, once READ_PHONE_STATE is granted either right away or after the prompt, returnData calls
 * the public no-argument method with each name through reflection. It collects the string results
 * into one JSON object keyed by those names.
 */
package com.prinenor.mspbridgeplugin.plugins.appinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用信息
 */
public class HadesBridgeAppInfoPlugin extends HadesPlugin {

    public static  final  int PERMISSION_READ_PHONE_REQUEST = 201;
    private String callbackid;
    /**
     * Kept so the permission callback can answer the same request that getAppInfo received.
     */
    private JSONArray array;
    /**
     * 应用信息
     * @param params
     * @param callbackid
     */
    public void getAppInfo(String params,String callbackid) {
        this.callbackid = callbackid;
        try {

            JSONObject paramsObject = new JSONObject(params);
            // A missing or non-array "requiredAppInfo" throws here and is reported to the page
            // through the catch below.
            JSONArray array = paramsObject.getJSONArray("requiredAppInfo");
            this.array = array;
            if (relate.hasPermission(Manifest.permission.READ_PHONE_STATE)) { //有权限了
                returnData(array);
                return;
            }

            relate.requestPermission(this, PERMISSION_READ_PHONE_REQUEST, Manifest.permission.READ_PHONE_STATE);

        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }

    }
    // 按名称反射调用本类的无参方法，结果作为对应字段返回
    private void returnData(JSONArray array) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < array.length(); i++) {
                String methodName = array.getString(i);
                // Looks up a method declared on the runtime class with no parameters. For example,
                // ["packageName","versionCode"] yields
                // {"packageName":"<package>","versionCode":"<code>"}.
                Method method = this.getClass().getDeclaredMethod(methodName);

                Object ans = method.invoke(this);
                // Every method reachable by name must return a String; that is why versionCode
                // turns its int into text.
                object.put(methodName, (String)ans);
            }
            Log.e("appinfo",object.toString());

            invokeSuccessJs(callbackid,object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String versionCode() throws Exception {
        PackageManager pm = webView.getContext().getPackageManager();
        PackageInfo pi = pm.getPackageInfo(webView.getContext().getPackageName(), 0);
        // Appending an empty string converts the int, so a versionCode of 12 becomes "12".
        return pi.versionCode+"";
    }
    public String packageName() {
        return webView.getContext().getPackageName();
    }


    public String carrierOperator() throws Exception {
        TelephonyManager manager = (TelephonyManager)webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    public String iccid() {
        TelephonyManager manager = (TelephonyManager)webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimSerialNumber();
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_PHONE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the array saved by getAppInfo, because the permission result carries no
                    // request params.
                    returnData(array);
                } else {
                    invokeErrJs(callbackid,"no permission");
                }
                break;
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
