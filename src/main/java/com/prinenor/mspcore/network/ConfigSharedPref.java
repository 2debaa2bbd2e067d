/*
 * Stores and reads configuration strings in one private SharedPreferences file named by CONFIG,
 * reached through the BaseApplication instance. The public constants are the keys callers pass in.
 */
package com.prinenor.mspcore.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravorio.mobilesp.crossapp.BaseApplication;

public class ConfigSharedPref {
    private static final String CONFIG = "MSP_CONFIG";
    public static final String RSA_KEY = "MSP_RSA_KEY";
    public static final String APP_KEY = "MSP_APP_KEY";
    public static final String APP_ID = "MSP_APP_ID";
    public static final String ACCESS_GATE = "MSP_ACCESS_GATE";
    public static final String WORKSPACE_ID = "MSP_WORKSPACE_ID";
    public static final String PUSH_GATE = "MSP_PUSH_GATE";
    public static final String PUSH_PORT = "MSP_PUSH_PORT";
    public static final String ROOT_PATH = "MSP_ROOT_PATH";
    public static final String PACKAGE_NAME = "MSP_PACKAGE_NAME";

    public static void saveToSp(String key, String value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() writes to disk in the background, but getString sees the new value at once.
        editor.apply();
    }

    public static String getString(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // A missing key returns "" rather than null.
        return sp.getString(key, "");
    }
}
