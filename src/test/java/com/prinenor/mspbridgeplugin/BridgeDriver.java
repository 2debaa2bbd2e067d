package com.prinenor.mspbridgeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the host around the app: starts HadesActivity through the manifest, hands bridge URLs to
 * its web view client as the page's script does, runs the UI thread while the answers come, and
 * answers permission requests as a user who allows them (or, when told, refuses them).
 */
public class BridgeDriver {
    private static final long QUIET_MS = 300;

    public final HadesActivity activity;
    /** Whether the user answers permission requests with "allow". */
    public boolean allowPermissions = true;
    private ShadowActivity.PermissionsRequest answered;

    public BridgeDriver() {
        // The phone's media player plays any audio file that exists, for a second, and the phone's ringtone, for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> path(source).equals(Settings.System.DEFAULT_RINGTONE_URI.toString())
                ? new ShadowMediaPlayer.MediaInfo(60000, 0) : new File(path(source)).isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        forgetFileProviderRoots();
        // The phone rings at a middle volume, as a phone comes.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        activity = Robolectric.buildActivity(HadesActivity.class).setup().get();
    }

    /** FileProvider keeps the folders of the first app it saw; each new app has its own. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encoded as the page's encodeURIComponent does: a space is %20. */
    public static String url(String plugin, String method, String json, String callbackid) throws Exception {
        return "hades://bridge." + plugin + "/" + method + "?jsonParameters="
                + URLEncoder.encode(json, "UTF-8").replace("+", "%20") + "&callbackid=" + callbackid;
    }

    /** The only script of a call's answer. */
    public static String one(List<String> scripts) {
        if (scripts.size() != 1) throw new AssertionError("one script expected: " + scripts);
        return scripts.get(0);
    }

    /** The data of a hadesSuccess(id, data) answer, as JSON; any other script fails. */
    public static JSONObject success(String script, String id) throws Exception {
        if (!script.startsWith("hadesSuccess(\"" + id + "\",")) throw new AssertionError("success of " + id + " expected: " + script);
        return new JSONObject(new JSONArray("[" + script.substring("hadesSuccess(".length(), script.length() - 1) + "]").getString(1));
    }

    /** Sends one bridge URL and returns the scripts the app ran in the page for it. */
    public List<String> call(String url, long timeoutMs) throws InterruptedException {
        int start = ScriptRecorder.count();
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
        return await(start, timeoutMs);
    }

    /**
     * Runs the UI thread until at least one script has come and none more for a short while, or
     * until the time is up.
     */
    public List<String> await(int start, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long lastNew = System.currentTimeMillis();
        int seen = start;
        while (System.currentTimeMillis() < end) {
            // The phone's clock runs with the wall clock while the host waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            answerPermissions();
            int count = ScriptRecorder.count();
            if (count > seen) {
                seen = count;
                lastNew = System.currentTimeMillis();
            } else if (seen > start && System.currentTimeMillis() - lastNew > QUIET_MS) {
                break;
            }
            Thread.sleep(20);
        }
        return ScriptRecorder.since(start);
    }

    /**
     * Whether the request is on screen: the plugin's thread has returned from requestPermissions,
     * which marks the request as pending last. An answer before that would be taken as ending the
     * request, and Android then cancels the next one.
     */
    private boolean onScreen() {
        try {
            Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            return pending.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered || !onScreen()) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivered as the framework does, which also ends the request so that the next can start.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, request.requestCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
