/*
 * Stand-in for LeChange's media-play helper (not served here): it keeps the app Context that the
 * player screens use.
 */
package com.lechange.demo.tools;

import android.content.Context;

public class MediaPlayHelper {
    private static Context context;

    public static void initContext(Context context) {
        MediaPlayHelper.context = context.getApplicationContext();
    }
}
