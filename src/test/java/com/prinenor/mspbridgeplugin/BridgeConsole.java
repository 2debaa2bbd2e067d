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
            BridgeDriver driver = new BridgeDriver();
            System.out.println("# started " + driver.activity.getApplication().getClass().getName()
                    + " and " + driver.activity.getClass().getName() + "; plugins: "
                    + new java.util.TreeSet<>(driver.activity.pluginManager.pluginMap.keySet()));
            for (String script : driver.await(0, 500)) {
                System.out.println(script);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.startsWith("!")) {
                    int start = ScriptRecorder.count();
                    System.out.println("# " + PhoneControls.apply(driver, line.substring(1).trim().split("\\s+")));
                    for (String script : driver.await(start, 1000)) {
                        System.out.println(script);
                    }
                    continue;
                }
                for (String script : driver.call(line, timeoutMs)) {
                    System.out.println(script);
                }
            }
        }
    }
}
