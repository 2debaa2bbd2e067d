package com.bravorio.mobilesp.crossapp;

import android.app.Application;

/** The app's Application, reachable as the app Context from the libraries. */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
