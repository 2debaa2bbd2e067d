/*
 * Drives the AMap location plugin through the bridge and checks that each fix it receives is
 * posted to the URL given at start. After startLocation, the test reads the plugin's private
 * client by reflection and searches its object graph for the listener the plugin registered. A fix
 * fed to that listener must show up, within five seconds, among the bodies the local StandInServer
 * recorded for the URL. stopLocation must then clear the client field.
 */
package com.prinenor.mspbridgeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.prinenor.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class AMapLocationPluginTest {
    /**
     * Plugin name used in every bridge URL and as the key in the activity's plugin map.
     */
    private static final String AMAP = "HadesBridgeAMapLocationPlugin";

    /** The listener the plugin gave the AMap client, found in the client's own fields. */
    private static AMapLocationListener listenerIn(Object object, int depth) throws Exception {
        // Depth-first search: the object itself if it is a listener, then each non-null collection
        // item at the same depth, then non-static object fields one level deeper.
        if (object instanceof AMapLocationListener) return (AMapLocationListener) object;
        if (object instanceof Collection) {
            for (Object item : (Collection<?>) object) {
                AMapLocationListener found = item == null ? null : listenerIn(item, depth);
                if (found != null) return found;
            }
        }
        // Stops at null, at depth 0 and at JDK and Android classes, whose internals are not
        // searched; collection items were already tried above.
        if (object == null || depth == 0 || object.getClass().getName().startsWith("java.")
                || object.getClass().getName().startsWith("android.")) return null;
        // Walks up the class chain so fields declared in superclasses count too; primitive fields
        // can hold no listener.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
                field.setAccessible(true);
                AMapLocationListener found = listenerIn(field.get(object), depth - 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachReportedFixIsPostedToTheUrl() throws Exception {
        StandInServer.ensureStarted();
        BridgeDriver driver = new BridgeDriver();
        // StandInServer records each body posted to this path, and a GET on it returns them as a
        // JSON array of strings.
        String url = StandInServer.BASE_URL + "/records/fixes";
        assertEquals("[hadesSuccess(\"s\",\"{\\\"result\\\":\\\"success\\\"}\")]",
                driver.call(BridgeDriver.url(AMAP, "startLocation", "{\"url\":\"" + url + "\"}", "s"), 5000).toString());
        HadesPlugin plugin = driver.activity.pluginManager.pluginMap.get(AMAP);
        // The plugin keeps its client in the private field mlocationClient; depth 3 searches the
        // client, its fields and their fields.
        Field clientField = plugin.getClass().getDeclaredField("mlocationClient");
        clientField.setAccessible(true);
        AMapLocationListener listener = listenerIn(clientField.get(plugin), 3);
        assertNotNull(listener);

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The fix is handed to the listener as the AMap client would report it.
        listener.onLocationChanged(fix);
        JSONArray posted = new JSONArray();
        // Polls for up to 5 s: each round runs the UI thread for about 50 ms so the plugin's post
        // can go out, reads the recorded bodies, and sleeps 50 ms before the next round.
        for (long end = System.currentTimeMillis() + 5000; posted.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            driver.await(ScriptRecorder.count(), 50);
            posted = new JSONArray(new String(NetworkPluginTest.read(new URL(url).openStream()), StandardCharsets.UTF_8));
        }
        // Each record is one posted body; the fix's latitude and longitude come back as wgLat and
        // wgLon.
        JSONObject body = new JSONObject(posted.getString(0));
        assertEquals(31.25, body.getDouble("wgLat"), 1e-9);
        assertEquals(121.5, body.getDouble("wgLon"), 1e-9);

        driver.call(BridgeDriver.url(AMAP, "stopLocation", "{}", "t"), 5000);
        // Stopping must leave the client field null.
        assertNull(clientField.get(plugin));
    }
}
