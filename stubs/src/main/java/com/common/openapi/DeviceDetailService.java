/*
 * Stand-in for LeChange's device-detail service (not served here): unbinds a camera from the
 * signed-in account on the LeChange cloud's stand-in.
 */
package com.common.openapi;

import com.common.openapi.entity.DeviceUnBindData;
import com.mm.android.deviceaddmodule.LCDeviceEngine;

public class DeviceDetailService {

    public void unBindDevice(DeviceUnBindData param, IGetDeviceInfoCallBack.IUnbindDeviceCallBack callBack) {
        if (LeChangeCloud.get().unbind(LCDeviceEngine.newInstance().openid, param.data.deviceId)) {
            callBack.unBindDevice(true);
        } else {
            callBack.onError(new IllegalArgumentException("device not bound: " + param.data.deviceId));
        }
    }
}
