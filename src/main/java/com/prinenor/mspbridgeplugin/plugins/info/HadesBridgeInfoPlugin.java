/*
 * Answers a web page's request for app and device facts by name. getInfo reads the requiredInfo
 * array from the JSON params, stores it along with the callback id, and calls returnData at once
 * without checking any permission. returnData calls the no-argument method of this class that
 * matches each name and sends all the string results in one JSON object, or a single error if any
 * name fails. onRequestPermissionsResult builds the same reply again from the stored list when
 * request code 201 arrives.
 */
package com.prinenor.mspbridgeplugin.plugins.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class HadesBridgeInfoPlugin extends HadesPlugin {
    public static final int PERMISSION_READ_PHONE_REQUEST = 201;
    private String callbackid;
    private JSONArray array;

    public void getInfo(String params, String callbackid) {
        this.callbackid = callbackid;
        try {
            JSONObject jsonObject = new JSONObject(params);
            JSONArray requiredDeviceInfo = jsonObject
                    .getJSONArray("requiredInfo");
            this.array = requiredDeviceInfo;
            returnData(requiredDeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }


    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    /**
     * Height first, then width, so a 1080 by 1920 display gives "1920 * 1080".
     */
    public String deviceResolution() {
        WindowManager windowManager = (WindowManager) webView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels + " * " + outMetrics.widthPixels;

    }

    /**
     * Same value as J_PUSH_ID: the REGISTRATION_ID string from the private push_config
     * preferences, or an empty string when none is stored.
     */
    public String deviceToken() {
        return J_PUSH_ID();
    }
    public String J_PUSH_ID() {
        SharedPreferences sharedPreferences =  relate.getActivity().getSharedPreferences("push_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString("REGISTRATION_ID","");
    }

    /**
     * Gives Build.MANUFACTURER, while deviceBrand gives Build.BRAND.
     */
    public String deviceManufacture() {
        return Build.MANUFACTURER;
    }

    public String deviceBrand() {
        return Build.BRAND;
    }

    public String deviceCarrier() {
        TelephonyManager manager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    /**
     * If getPackageInfo throws NameNotFoundException, Method.invoke wraps it in
     * InvocationTargetException and it reaches returnData's catch as the error reply.
     */
    public String appVersion() throws Exception {
        return webView.getContext().getPackageManager().getPackageInfo(webView.getContext().getPackageName(), 0).versionName;
    }

    public String appIdentifier() {
        return webView.getContext().getPackageName();
    }

    public String deviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String deviceModel() {
        return Build.MODEL;
    }

    public String safeAreaHeight() {
        return "0";
    }

    /**
     * Works like the device-info lookup: each name must be a no-argument method declared in this
     * class, any failure turns the whole reply into one error, and a null result drops that key.
     */
    private void returnData(JSONArray requiredDeviceInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < requiredDeviceInfo.length(); i++) {
                String method = requiredDeviceInfo.getString(i);
                Method m = this.getClass().getDeclaredMethod(method);
                String val = (String) m.invoke(this);
                jsonObject.put(method, val);
            }
            Log.e("deviceinfo", jsonObject.toString());
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }

    /**
     * Returns this app's kernel uid as decimal text, so 10123 gives "10123"; if the lookup fails,
     * the empty string is returned.
     */
    public String appUid(){
        String uuid = "";
        PackageManager packageManager = relate.getActivity().getPackageManager();
        try {
            ApplicationInfo appinfo = packageManager.getApplicationInfo(
                    appIdentifier(), PackageManager.GET_META_DATA);
            uuid += appinfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uuid;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only the first grant result is checked, and any other request code is ignored.
        if (requestCode == PERMISSION_READ_PHONE_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                returnData(array);
            } else {
                invokeErrJs(callbackid, "no permission for info");
            }
        }
    }
}
