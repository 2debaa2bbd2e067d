/*
 * Stand-in for LeChange's open-API module (not served here): it keeps the app Context and hands
 * out the module's services, which answer from the LeChange cloud's stand-in (LeChangeCloud).
 */
package com.common.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.deviceaddmodule.LCDeviceEngine;

public class ClassInstanceManager {
    private static final ClassInstanceManager instance = new ClassInstanceManager();
    private Context context;

    public static ClassInstanceManager newInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public DeviceSubAccountListService getDeviceSubAccountListService() {
        return new DeviceSubAccountListService();
    }

    public DeviceDetailService getDeviceDetailService() {
        return new DeviceDetailService();
    }

    /** The cameras the signed-in sub-account sees, answered on the main thread as the module does. */
    public static class DeviceSubAccountListService {
        public void getSubAccountDeviceList(final int pageNo, final IGetDeviceInfoCallBack.ISubAccountDevice<com.common.openapi.entity.DeviceDetailListData.Response> callBack, final int pageSize) {
            final String openId = LCDeviceEngine.newInstance().openid;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (openId == null) callBack.onError(new IllegalStateException("not signed in"));
                    else callBack.DeviceList(LeChangeCloud.get().page(openId, pageNo, pageSize));
                }
            });
        }
    }
}
