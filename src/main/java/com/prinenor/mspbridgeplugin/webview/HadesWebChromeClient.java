/*
 * WebView chrome client that answers page geolocation requests against the Android location
 * permission and logs page progress and prompts. When the page asks for location, the origin and
 * callback are stored in fields. If fine location is already granted, the callback is invoked at
 * once; otherwise a runtime permission request goes out with
 * REQUEST_CODE_ACCESS_LOCATION_PERMISSION. The hosting activity is expected to forward its
 * permission result to mLocationWebChromeClientListener. That listener reads the stored origin and
 * callback, so it expects a geolocation prompt to have been shown first.
 */
package com.prinenor.mspbridgeplugin.webview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prinenor.mspcore.utils.TLog;

public class HadesWebChromeClient extends WebChromeClient {

    private Activity mContext;
    public LocationWebChromeClientListener mLocationWebChromeClientListener;
    private GeolocationPermissions.Callback mGeolocationPermissionsCallback;
    private String mOrigin;
    private boolean mShowRequestPermissionRationale = false;
    /**
     * Request code passed to requestPermissions, which the activity can match in its permission
     * result before forwarding the result to the listener.
     */
    public static int REQUEST_CODE_ACCESS_LOCATION_PERMISSION = 88888;
    public static int REQUEST_CODE_ENABLE_LOCATION = 100;


    public HadesWebChromeClient(Activity activity) {
        mContext = activity;

        mLocationWebChromeClientListener = new LocationWebChromeClientListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // Only the first result decides, which for the two-permission request below is
                // coarse location. An empty array, as Android delivers when the request is
                // interrupted, counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Allow and retain get the same value, so a grant is also remembered by the
                // WebView for this origin.
                mGeolocationPermissionsCallback.invoke(mOrigin, granted, granted);
            }

        };
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Logs a timestamp only when loading reaches 100 percent.
        if(newProgress == 100){
            TLog.e("渲染完成："+System.currentTimeMillis());
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.e("prompt", url);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        mOrigin = origin;
        mGeolocationPermissionsCallback = callback;

        // The check covers only fine location, while the request below asks for both coarse and
        // fine.
        if (hasAccessLocationPermission()) {
            mGeolocationPermissionsCallback.invoke(mOrigin, true, true);
        } else {
            requestAccessLocationPermission();
        }
    }

    private boolean hasAccessLocationPermission() {
        boolean result;
        // Before API 23, permissions are granted at install time, so the check counts as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = true;
        }
        return result;
    }

    private void requestAccessLocationPermission() {
        // Guarded separately because requestPermissions exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        mContext.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_LOCATION_PERMISSION);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }


    public interface LocationWebChromeClientListener {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
