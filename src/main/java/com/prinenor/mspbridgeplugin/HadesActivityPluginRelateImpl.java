/*
 * Carries out plugin requests against the host activity and sends each answer back to the plugin
 * that asked. Activity results use one pending-plugin slot, so at most one plugin waits at a time
 * and a newer request cancels the older one. Permission results go through a CallbackMap: each
 * request gets a fresh id, the system echoes that id back, and it is swapped for the plugin and
 * the plugin's own request code.
 */
package com.prinenor.mspbridgeplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HadesActivityPluginRelateImpl implements HadesActivityPluginRelate {
    protected Activity activity;
    /**
     * Stored as given; the one-argument constructor supplies a cached thread pool.
     */
    protected ExecutorService threadPool;
    /**
     * A class to handle mapping between plugin and calls. Currently just used to map permission and
     * activity results to the plugin that requested them.
     */
    protected CallbackMap permissionResultCallbacks;

    public HadesActivityPluginRelateImpl(Activity activity) {
        this(activity, Executors.newCachedThreadPool());
    }

    public HadesActivityPluginRelateImpl(Activity activity, ExecutorService threadPool) {
        this.activity = activity;
        this.threadPool = threadPool;
        this.permissionResultCallbacks = new CallbackMap();
    }

    @Override
    public void startActivity(Intent intent) {
        this.activity.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(HadesPlugin plugin, Intent intent, int requestCode) {
        // The waiting plugin is replaced before the activity starts. When the activity is a
        // HadesActivity, its startActivityForResult override then records requestCode, so a
        // cancelled plugin receives the previous code.
        setActivityResultCallback(plugin);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The one plugin waiting for an activity result, or null.
     */
    private HadesPlugin activityResultCallback;

    public void setActivityResultCallback(HadesPlugin activityResultCallback) {
        // If a plugin is already waiting, it is told first with RESULT_CANCELED and null data,
        // under the last recorded request code.
        if (this.activityResultCallback != null) {
            this.activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        this.activityResultCallback = activityResultCallback;
    }

    /**
     * Set by HadesActivity's startActivityForResult override on every request; read only to tell a
     * replaced plugin which request was cancelled.
     */
    protected int activityResultRequestCode;

    public void setActivityResultRequestCode(int activityResultRequestCode) {
        this.activityResultRequestCode = activityResultRequestCode;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is cleared on delivery, so a later request does not first cancel it.
        HadesPlugin callback = this.activityResultCallback;
        if (callback == null) {
            return false;
        }
        this.activityResultCallback = null;
        callback.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void requestPermission(HadesPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[]{permission});
    }

    @Override
    public void requestPermissions(HadesPlugin plugin, int requestCode, String[] permissions) {
        // Below Android M no request is made and no result ever arrives; hasPermission reports
        // true there, since permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The id, not the plugin's code, is what the system echoes back. Example: a plugin
            // asking with code 7 as the first request gets id 0; the answer under 0 is looked up
            // and the plugin receives 7.
            int callbackId = permissionResultCallbacks.registerCallback(plugin, requestCode);
            activity.requestPermissions(permissions, callbackId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Each id is delivered at most once, because it is removed on lookup; unknown ids are
        // ignored.
        Pair<HadesPlugin, Integer> callback = permissionResultCallbacks.getAndRemoveCallback(requestCode);
        if (callback != null) {
            callback.first.onRequestPermissionsResult(callback.second, permissions, results);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
