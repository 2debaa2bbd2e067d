/*
 * Stand-in for LeChange's device-add module settings (not served here).
 */
package com.mm.android.deviceaddmodule;

import android.content.Context;

/**
 * Only stores the four settings; this stub has no getters, and nothing in it reads them.
 */
public class CommonParam {
    private String envirment;
    private Context context;
    private String appId;
    private String appSecret;

    public void setEnvirment(String envirment) {
        this.envirment = envirment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
