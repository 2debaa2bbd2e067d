/*
 * Robolectric shadow for WebView that adds each script passed to evaluateJavascript to one static
 * list shared by all web views, then passes it on to the base shadow. Tests take count() before an
 * action and read since(start) after it.
 */
package com.prinenor.mspbridgeplugin;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps, in order, every script that the app runs in a web view. */
@Implements(WebView.class)
public class ScriptRecorder extends ShadowWebView {
    private static final List<String> scripts = new ArrayList<>();

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        synchronized (scripts) {
            scripts.add(script);
        }
        super.evaluateJavascript(script, callback);
    }

    public static int count() {
        synchronized (scripts) {
            return scripts.size();
        }
    }

    public static List<String> since(int start) {
        synchronized (scripts) {
            // A copy, so later scripts don't change the returned list; a start above the size
            // makes subList throw.
            return new ArrayList<>(scripts.subList(start, scripts.size()));
        }
    }
}
