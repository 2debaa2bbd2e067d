/*
 * Stand-in for LeChange's device-add engine (not served here): keeps the signed-in sub-account and
 * opens the stand-in add-device and scan screens.
 */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Intent;

public class LCDeviceEngine {
    private static final LCDeviceEngine instance = new LCDeviceEngine();
    public String openid;
    private String accessToken;
    private String subAccessToken;
    private CommonParam param;

    public static LCDeviceEngine newInstance() {
        return instance;
    }

    public void init(CommonParam param, String accessToken) {
        this.param = param;
        this.accessToken = accessToken;
    }

    public void setSubAccessToken(String subAccessToken) {
        this.subAccessToken = subAccessToken;
    }

    /** Opens the scan screen, which reports the code it read. */
    public void addDevice(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceAddActivity.class).putExtra(DeviceAddActivity.EXTRA_SCAN, true));
    }

    /** Opens the add-device screen, which binds the camera to the signed-in account. */
    public void addDevice(Activity activity, boolean bind) {
        activity.startActivity(new Intent(activity, DeviceAddActivity.class).putExtra(DeviceAddActivity.EXTRA_SCAN, !bind));
    }
}
