/*
 * Stand-in for the JPush Android SDK (not served here): it records that push was started and
 * whether debug logging is on.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean started;

    public static void init(Context context) {
        started = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
