/*
 * Error logging under the single tag TLog.
 */
package com.prinenor.mspcore.utils;

import android.util.Log;

public class TLog {
    private static final String TAG = "TLog";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
