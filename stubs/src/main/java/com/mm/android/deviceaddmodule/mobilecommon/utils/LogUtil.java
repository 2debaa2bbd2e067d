/*
 * Stand-in for LeChange's log helper (not served here).
 */
package com.mm.android.deviceaddmodule.mobilecommon.utils;

import android.util.Log;

public class LogUtil {
    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
