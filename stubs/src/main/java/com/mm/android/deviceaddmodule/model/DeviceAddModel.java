/*
 * Stand-in for LeChange's device-add model (not served here): renames a camera on the LeChange
 * cloud's stand-in; keeps the serial number of the camera last added.
 */
package com.mm.android.deviceaddmodule.model;

import android.os.Handler;

import com.common.openapi.LeChangeCloud;
import com.mm.android.deviceaddmodule.mobilecommon.AppConsume.BusinessException;
import com.mm.android.deviceaddmodule.mobilecommon.AppConsume.BusinessRunnable;

public class DeviceAddModel {
    private static final DeviceAddModel instance = new DeviceAddModel();
    public static String sn;

    public static DeviceAddModel newInstance() {
        return instance;
    }

    public void modifyDeviceName(final String deviceId, String channelId, final String name, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (!LeChangeCloud.get().rename(deviceId, name)) throw new BusinessException("device not found: " + deviceId);
            }
        };
    }
}
