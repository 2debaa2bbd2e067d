/*
 * All bridge log writes in the process go through one static method, which creates the log
 * directory on first use and turns every failure, I/O or otherwise, into a logcat error.
 */
package com.prinenor.mspbridgeplugin;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends each bridge URL, with its time, to files/hades_logs/bridge.log. Never throws. */
public class HadesBridgeLogUtils {

    /**
     * Synchronized on the class so that lines written from different threads in this process do
     * not interleave.
     */
    public static synchronized void saveLogs(Context context, String log) {
        try {
            File dir = new File(context.getFilesDir(), "hades_logs");
            if (!dir.isDirectory()) dir.mkdirs();
            // The true flag opens the file in append mode, so earlier entries are kept.
            FileWriter writer = new FileWriter(new File(dir, "bridge.log"), true);
            try {
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                writer.write(time + " " + log + "\n");
            } finally {
                writer.close();
            }
        } catch (Throwable e) {
            Log.e("HadesBridgeLogUtils", "log not saved", e);
        }
    }
}
