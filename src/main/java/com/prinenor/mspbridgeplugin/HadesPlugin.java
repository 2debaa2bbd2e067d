package com.prinenor.mspbridgeplugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.prinenor.mspbridgeplugin.webview.HadesWebView;

import org.json.JSONObject;

/**
 * Base of every bridge plugin. The plugin manager sets relate and webView, then calls initPlugin.
 * Each public method(String params, String callbackid) of a subclass can be called from the page;
 * it answers through invokeSuccessJs or invokeErrJs, from any thread.
 */
public abstract class HadesPlugin {

    public HadesActivityPluginRelate relate;
    public HadesWebView webView;

    /** Called once relate and webView are set. */
    public void initPlugin() {
    }

    public abstract HadesPlugin getCurrPlugin();

    public void invokeSuccessJs(String callbackid, String data) {
        callJs(webView, "hadesSuccess", callbackid, data);
    }

    public void invokeErrJs(String callbackid, String msg) {
        callJs(webView, "hadesError", callbackid, msg);
    }

    /**
     * Runs function(callbackid, value) in the page on the UI thread. Both arguments go in as quoted
     * JavaScript strings (a null one as ""), so the data is never read as script.
     */
    static void callJs(final WebView view, String function, String callbackid, String value) {
        final String script = function + "(" + JSONObject.quote(callbackid) + ","
                + JSONObject.quote(value) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
