package com.prinenor.mspbridgeplugin;

import com.prinenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start command: the app under Robolectric. Reads one hades://bridge URL a line from standard
 * input and prints every script the app runs in the page, in order. The stand-in server of stubs/
 * runs beside it. A line starting with "!" sets what the phone reports instead (PhoneControls).
 */
public class BridgeConsole {

    public static void main(String[] args) throws Exception {
        StandInServer.ensureStarted();
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ScriptRecorder.class, GeocoderStandIn.class})
    public static class Session {
        @Test
        public void run() throws Exception {
            long timeoutMs = Long.getLong("bridge.timeout", 10000);
            IntercomSetting.pointAtStandIn();
            BridgeDriver driver = new BridgeDriver();
            System.out.println("# started " + driver.activity.getApplication().getClass().getName()
                    + " and " + driver.activity.getClass().getName() + "; plugins: "
                    + new java.util.TreeSet<>(driver.activity.pluginManager.pluginMap.keySet()));
            driver.await(0, 500);
            int printed = print(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.startsWith("!")) {
                    System.out.println("# " + PhoneControls.apply(driver, line.substring(1).trim().split("\\s+")));
                    driver.await(ScriptRecorder.count(), 1000);
                } else {
                    driver.call(line, timeoutMs);
                }
                printed = print(printed);
            }
            // Scripts the app runs a little later (a delayed page update) still reach the output.
            driver.await(ScriptRecorder.count(), 1500);
            print(printed);
        }

        /** Prints the scripts run since the given count; returns the new count. */
        private static int print(int from) {
            List<String> scripts = ScriptRecorder.since(from);
            for (String script : scripts) {
                System.out.println(script);
            }
            return from + scripts.size();
        }
    }
}
