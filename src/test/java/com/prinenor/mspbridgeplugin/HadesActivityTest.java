/*
 * Checks that the activity starts from the manifest under TestApplication, loads the asset page
 * and registers exactly the concrete plugin classes found in the compiled output. The config
 * plugin must round-trip values containing quotes, an ampersand, a plus sign and a bare percent
 * sign. An unknown plugin, method or key gives hadesError without breaking later calls.
 * TestApplication's onCreate must set the push intent service when the isPush preference is 1.
 */
package com.prinenor.mspbridgeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.prinenor.msp.brdigetest.TestApplication;
import com.prinenor.mspbridgeplugin.plugins.abb.CloudIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class HadesActivityTest {

    @Test
    public void startsThroughManifestAndRegistersPlugins() throws Exception {
        BridgeDriver driver = new BridgeDriver();
        assertTrue(driver.activity.getApplication() instanceof TestApplication);
        assertEquals("file:///android_asset/index.html", shadowOf(driver.activity.webView).getLastLoadedUrl());
        // Every plugin class in the tree, and only those: the fixed list's names without a class are skipped.
        Set<String> plugins = pluginClasses();
        // 22 is the number of concrete HadesPlugin classes under target/classes. Adding or
        // removing a plugin changes it, and the registered map must match this set name for name.
        assertEquals(22, plugins.size());
        assertEquals(plugins, new TreeSet<>(driver.activity.pluginManager.pluginMap.keySet()));
    }

    /** The simple names of the plugin classes the build holds. */
    private static Set<String> pluginClasses() throws Exception {
        Set<String> names = new TreeSet<>();
        // A relative path, so the test has to run from the module directory where the build writes
        // target/classes.
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root.resolve("com/prinenor"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                // Skips nested and anonymous classes, whose file names contain $.
                if (!name.endsWith(".class") || name.contains("$")) continue;
                // Passing false loads each class without initializing it, so its static
                // initializers do not run.
                Class<?> type = Class.forName(name.replace(".class", "").replace('/', '.'), false, HadesActivityTest.class.getClassLoader());
                if (HadesPlugin.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) names.add(type.getSimpleName());
            }
        }
        return names;
    }

    @Test
    public void configPluginStoresAndReturnsValues() throws Exception {
        BridgeDriver driver = new BridgeDriver();
        // The value holds an ampersand and quotes. In the expected script the quotes are escaped
        // twice: once inside the JSON payload, and once inside the script's string argument.
        driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "saveConfig", "{\"key\":\"a\",\"value\":\"1 & \\\"x\\\"\"}", "s1"), 5000);
        driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "saveConfig", "{\"key\":\"b\",\"value\":\"two\"}", "s2"), 5000);
        List<String> a = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "getValue", "{\"key\":\"a\"}", "g1"), 5000);
        List<String> b = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "getValue", "{\"key\":\"b\"}", "g2"), 5000);
        assertEquals("[hadesSuccess(\"g1\",\"{\\\"value\\\":\\\"1 & \\\\\\\"x\\\\\\\"\\\"}\")]", a.toString());
        assertEquals("[hadesSuccess(\"g2\",\"{\\\"value\\\":\\\"two\\\"}\")]", b.toString());
        // A plus sign and a bare percent sign left unencoded by the page reach the plugin as typed.
        driver.call("hades://bridge.HadesBridgeConfigPlugin/saveConfig?jsonParameters=%7B%22key%22%3A%22c%22%2C%22value%22%3A%221+1%20100%%22%7D&callbackid=s3", 5000);
        List<String> c = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "getValue", "{\"key\":\"c\"}", "g3"), 5000);
        assertEquals("[hadesSuccess(\"g3\",\"{\\\"value\\\":\\\"1+1 100%\\\"}\")]", c.toString());
    }

    @Test
    public void unknownPluginMethodOrMissingKeyAnswersAnError() throws Exception {
        BridgeDriver driver = new BridgeDriver();
        List<String> plugin = driver.call(BridgeDriver.url("HadesBridgeNoPlugin", "x", "{}", "e1"), 5000);
        List<String> method = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "nothing", "{}", "e2"), 5000);
        List<String> key = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "getValue", "{}", "e3"), 5000);
        // Each bad call gives exactly one script, an error carrying its id. The e3 check includes
        // the comma, so a message argument follows the id.
        assertEquals(1, plugin.size());
        assertTrue(plugin.get(0), plugin.get(0).startsWith("hadesError(\"e1\""));
        assertTrue(method.get(0), method.get(0).startsWith("hadesError(\"e2\""));
        assertTrue(key.get(0), key.get(0).startsWith("hadesError(\"e3\","));
        // A valid call afterwards still succeeds, and a key never stored gives success rather than
        // an error.
        List<String> after = driver.call(BridgeDriver.url("HadesBridgeConfigPlugin", "getValue", "{\"key\":\"none\"}", "ok"), 5000);
        assertTrue(after.get(0), after.get(0).startsWith("hadesSuccess(\"ok\""));
    }

    @Test
    public void pushBlockRunsWhenPushIsOn() {
        // isPush is committed first and onCreate is then called again by hand, because the
        // application was created before the preference existed.
        TestApplication app = (TestApplication) org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("isPush", 1).commit();
        app.onCreate();
        assertEquals(CloudIntentService.class, PushManager.getInstance().getPushIntentService());
        assertNotNull(PushManager.getInstance().getClientid(app));
    }
}
