package com.prinenor.mspcore.log;

import android.content.Context;
import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesBridgeLogUtils;

/** The network core's log file: the same file the bridge writes, never throwing. */
public class LogFileUtils {

    public static void saveLogs(Context context, String log) {
        HadesBridgeLogUtils.saveLogs(context, log);
    }

    public static void saveLogs(Context context, Throwable throwable) {
        HadesBridgeLogUtils.saveLogs(context, Log.getStackTraceString(throwable));
    }
}
