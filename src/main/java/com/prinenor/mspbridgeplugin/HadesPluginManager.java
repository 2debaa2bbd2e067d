/*
 * Plugins are created by reflection from class names, wired to the shared relate and the current
 * web view, and keyed by simple class name. exec then finds the plugin and a public (String,
 * String) method by name, and invokes it on relate's thread pool. Lookup and invocation failures
 * go back to the page through the error callback. setHadesWebView must run before addPlugin,
 * because each plugin copies the web view reference at the moment it is created.
 */
package com.prinenor.mspbridgeplugin;

import android.util.Log;

import com.prinenor.mspbridgeplugin.webview.HadesWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the registered plugins by short name (the simple class name that follows
 * hades://bridge.) and runs the page's calls on them, off the UI thread.
 */
public class HadesPluginManager {
    private static final String TAG = HadesPluginManager.class.getSimpleName();

    public Map<String, HadesPlugin> pluginMap = new ConcurrentHashMap<>();
    private final HadesActivityPluginRelateImpl relate;
    private HadesWebView webView;

    public HadesPluginManager(HadesActivityPluginRelateImpl relate) {
        this.relate = relate;
    }

    public void setHadesWebView(HadesWebView webView) {
        this.webView = webView;
    }

    /**
     * For example, the pack from HadesPluginUtils.getPack("HadesBridgePhotoPlugin") is the
     * ...plugins.photo package, and the class name is that pack plus "." plus the name.
     */
    public void addPlugin(String pack, String name) {
        addPlugin(pack + "." + name);
    }

    /** A class that is not in the app, or is no plugin, is logged and skipped. */
    public void addPlugin(String className) {
        try {
            // newInstance needs an accessible no-arg constructor. A class that is not a
            // HadesPlugin fails the cast, and the catch below handles it.
            HadesPlugin plugin = (HadesPlugin) Class.forName(className).newInstance();
            plugin.relate = relate;
            plugin.webView = webView;
            // A second class with the same simple name replaces the first in the map.
            pluginMap.put(plugin.getClass().getSimpleName(), plugin);
            // initPlugin runs only after the fields are set and the map entry exists. If it
            // throws, the error is logged but the plugin stays registered.
            plugin.initPlugin();
        } catch (Throwable e) {
            Log.e(TAG, "plugin not added: " + className, e);
        }
    }

    public void exec(final String plugin, final String method, final String json, final String callbackid) {
        final HadesPlugin hadesPlugin = pluginMap.get(plugin);
        // No plugin instance exists here to call invokeErrJs on, so the static callJs sends the
        // error directly.
        if (hadesPlugin == null) {
            HadesPlugin.callJs(webView, "hadesError", callbackid, "no such plugin: " + plugin);
            return;
        }
        final Method call;
        try {
            // getMethod sees only public methods, inherited ones included, and the parameters must
            // be exactly (String, String).
            call = hadesPlugin.getClass().getMethod(method, String.class, String.class);
        } catch (NoSuchMethodException e) {
            hadesPlugin.invokeErrJs(callbackid, "no such method: " + plugin + "." + method);
            return;
        }
        // The plugin method runs on a pool thread; the answers reach the page on the UI thread
        // through callJs.
        relate.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.invoke(hadesPlugin, json, callbackid);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, plugin + "." + method, e.getCause());
                    hadesPlugin.invokeErrJs(callbackid, String.valueOf(e.getCause()));
                } catch (Exception e) {
                    Log.e(TAG, plugin + "." + method, e);
                    hadesPlugin.invokeErrJs(callbackid, String.valueOf(e));
                }
            }
        });
    }
}
