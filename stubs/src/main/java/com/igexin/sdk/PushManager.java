/*
 * Stand-in for the Getui push SDK (not served here): it keeps the registered push service and gives
 * this install a client id, as the SDK does once it has registered.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<?> pushIntentService;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void registerPushIntentService(Context context, Class<?> service) {
        pushIntentService = service;
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        if (sp.getString("clientId", null) == null) {
            sp.edit().putString("clientId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public synchronized Class<?> getPushIntentService() {
        return pushIntentService;
    }

    /** Null until a push service has been registered. */
    public String getClientid(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientId", null);
    }
}
