/*
 * Hosts one full-screen HadesWebView that loads the bundled index page and bridges it to native
 * plugins. onCreate runs initData first, which reads launch parameters and builds the
 * HadesActivityPluginRelateImpl and HadesPluginManager. It then runs initView, which needs both of
 * them to build the web view and finally registers the plugins. Activity results and permission
 * results go back through the relate object to the plugin that asked. Start, resume, pause, stop
 * and destroy are each forwarded to every plugin in the manager's map.
 */
package com.prinenor.mspbridgeplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayer;

import com.prinenor.mspbridgeplugin.webview.HadesWebChromeClient;
import com.prinenor.mspbridgeplugin.webview.HadesWebView;
import com.prinenor.mspcore.utils.TLog;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HadesActivity extends Activity {

    private HadesActivityPluginRelateImpl relate;
    public HadesPluginManager pluginManager;
    public HadesWebView webView;
    public RelativeLayout rootLayout;


    /**
     * Fixed start page from the app's assets; initView loads it before any plugin is registered.
     */
    private String launchUrl = "file:///android_asset/index.html";

    public String getLaunchUrl() {
        return launchUrl;
    }

    /**
     * Launch parameters from the intent's data URI. They stay empty when the activity starts
     * without data, and become null when the URI lacks the matching query parameter.
     */
    private String key = "";
    private String url = "";
    private String domain = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because initView passes the relate object and plugin manager
        // it creates to the web view.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            // The value behind getKey comes from the "userInfo" query parameter.
            key = uri.getQueryParameter("userInfo");
            url = uri.getQueryParameter("url");
            domain = uri.getQueryParameter("domain");
        }
        // The relate object wraps this activity; the plugin manager receives it so plugins can
        // start activities and ask for permissions through it.
        relate = new HadesActivityPluginRelateImpl(this);
        pluginManager = new HadesPluginManager(relate);
        // Prepares the sounds, video, photo and file folders in each storage root before the page
        // can ask for files.
        HadesFileUtils.initDir(this);
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    private void initView() {

        TLog.e("开始渲染：" + System.currentTimeMillis());
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(1000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        TLog.e("current:" + System.currentTimeMillis());
        webView = new HadesWebView(this, relate, pluginManager);
        TLog.e("current:" + System.currentTimeMillis());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        rootLayout.addView(webView);
        setContentView(rootLayout);
        // The page starts loading before the web view is handed to the plugin manager and before
        // any plugin is registered.
        webView.loadUrl(getLaunchUrl());
        pluginManager.setHadesWebView(webView);
        initPlugin();
    }


    /**
     * Plugins named in the asset hades_plugin.xml are added first, by name only. The fixed list
     * below is added afterwards, each with both the HadesPluginUtils getPack value and the name.
     */
    private void initPlugin() {
        try {
            // A missing asset or bad XML is only printed; the built-in plugins below are still
            // registered.
            InputStream inputStream = getAssets().open("hades_plugin.xml");
            List<String> plugins = XmlParser.dom2xml(inputStream);
            if (plugins != null && plugins.size() > 0) {
                for (String plugin : plugins) {
                    // Null and empty names from the parser are skipped.
                    if (plugin != null && !plugin.isEmpty())
                        pluginManager.addPlugin(plugin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Twenty-two built-in bridge plugins follow, each added under its own name together with
        // the value getPack returns for that name.
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgePhotoPlugin"), "HadesBridgePhotoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeVideoPlugin"), "HadesBridgeVideoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeDeviceInfoPlugin"), "HadesBridgeDeviceInfoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeVoicePlugin"), "HadesBridgeVoicePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeDataBasePlugin"), "HadesBridgeDataBasePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeLocalNotificationPlugin"), "HadesBridgeLocalNotificationPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeMessagePlugin"), "HadesBridgeMessagePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgePhonePlugin"), "HadesBridgePhonePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeResourcePlugin"), "HadesBridgeResourcePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeAppInfoPlugin"), "HadesBridgeAppInfoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeCardInfoPlugin"), "HadesBridgeCardInfoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeLocationPlugin"), "HadesBridgeLocationPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeLogPlugin"), "HadesBridgeLogPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeNetworkPlugin"), "HadesBridgeNetworkPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeShakePlugin"), "HadesBridgeShakePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeSystemInfoPlugin"), "HadesBridgeSystemInfoPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeScanPlugin"), "HadesBridgeScanPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeParamsPlugin"), "HadesBridgeParamsPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeOrientationPlugin"), "HadesBridgeOrientationPlugin");

        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeBrowserPlugin"), "HadesBridgeBrowserPlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeSecurePlugin"), "HadesBridgeSecurePlugin");
        pluginManager.addPlugin(HadesPluginUtils.getInstance()
                .getPack("HadesBridgeExitPlugin"), "HadesBridgeExitPlugin");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every request made from this activity records its request code in the relate object
        // before starting. When a plugin starts an activity through the relate object, the pending
        // plugin is cancelled first under the previous code, and only then does this override
        // record the new one.
        relate.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The relate object hands the result to the single pending plugin, if there is one,
        // whatever the request code.
        this.relate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers under HadesWebChromeClient's location code go only to the chrome client's
        // listener, and are dropped if it has none. Every other code is treated as a callback id
        // from the relate object's CallbackMap.
        if (requestCode == HadesWebChromeClient.REQUEST_CODE_ACCESS_LOCATION_PERMISSION) {
            if (webView.mLocationWebChromeClient != null
                    && webView.mLocationWebChromeClient.mLocationWebChromeClientListener != null) {
                webView.mLocationWebChromeClient.mLocationWebChromeClientListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            return;
        }
        relate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, then lets the video player consume the press, and
        // only then closes the activity; a failure inside the player still closes it.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                if (JZVideoPlayer.backPress()) {
                    return;
                }
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Plugins are told only after the activity's own onDestroy has run; the other lifecycle
        // methods below keep the same super-first order.
        for (Map.Entry<String, HadesPlugin> plugin : pluginManager.pluginMap.entrySet()) {
            plugin.getValue().onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Map.Entry<String, HadesPlugin> plugin : pluginManager.pluginMap.entrySet()) {
            plugin.getValue().onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Map.Entry<String, HadesPlugin> plugin : pluginManager.pluginMap.entrySet()) {
            plugin.getValue().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Map.Entry<String, HadesPlugin> plugin : pluginManager.pluginMap.entrySet()) {
            plugin.getValue().onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (Map.Entry<String, HadesPlugin> plugin : pluginManager.pluginMap.entrySet()) {
            plugin.getValue().onStart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
