/*
 * Stand-in for LeChange's open-API module (not served here): it keeps the app Context that the
 * module's services use.
 */
package com.common.openapi;

import android.content.Context;

public class ClassInstanceManager {
    private static final ClassInstanceManager instance = new ClassInstanceManager();
    private Context context;

    public static ClassInstanceManager newInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
