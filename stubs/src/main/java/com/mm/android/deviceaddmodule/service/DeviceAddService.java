/*
 * Stand-in for LeChange's device service (not served here): shares a camera with another account,
 * or takes it back, on the LeChange cloud's stand-in.
 */
package com.mm.android.deviceaddmodule.service;

import com.common.openapi.LeChangeCloud;
import com.mm.android.deviceaddmodule.mobilecommon.AppConsume.BusinessException;

public class DeviceAddService {

    public static boolean addPolicyDevice(String deviceId, String openId) throws BusinessException {
        if (!LeChangeCloud.get().share(deviceId, openId)) throw new BusinessException("device not found: " + deviceId);
        return true;
    }

    public static boolean deletePermission(String deviceId, String openId) throws BusinessException {
        return LeChangeCloud.get().unbind(openId, deviceId);
    }
}
