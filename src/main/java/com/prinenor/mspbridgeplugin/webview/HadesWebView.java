/*
 * The web view is set up for the bridge at construction: scripts and geolocation are on, a view
 * client given the relate and plugin manager handles navigation, and a chrome client is kept in a
 * public field so the activity can reach it.
 */
package com.prinenor.mspbridgeplugin.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prinenor.mspbridgeplugin.HadesActivity;
import com.prinenor.mspbridgeplugin.HadesActivityPluginRelateImpl;
import com.prinenor.mspbridgeplugin.HadesPluginManager;

/** The page's web view: JavaScript and geolocation on, bridge URLs routed to the plugins. */
public class HadesWebView extends WebView {

    public HadesWebChromeClient mLocationWebChromeClient;

    public HadesWebView(HadesActivity activity, HadesActivityPluginRelateImpl relate, HadesPluginManager pluginManager) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        setWebViewClient(new HadesWebViewClient(relate, pluginManager));
        mLocationWebChromeClient = new HadesWebChromeClient(activity);
        setWebChromeClient(mLocationWebChromeClient);
    }
}
