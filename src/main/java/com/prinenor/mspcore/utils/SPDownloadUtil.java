package com.prinenor.mspcore.utils;

import android.content.Context;

import com.bravorio.mobilesp.crossapp.BaseApplication;

/** Keeps how far each point download got, by URL, in the app's preferences. */
public class SPDownloadUtil {
    private static final String SP_NAME = "download_offsets";
    private static final SPDownloadUtil instance = new SPDownloadUtil();

    public static SPDownloadUtil getInstance() {
        return instance;
    }

    public void save(String url, long offset) {
        BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(url, offset).apply();
    }
}
