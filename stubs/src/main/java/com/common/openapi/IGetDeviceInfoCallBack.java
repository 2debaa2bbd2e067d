/*
 * Stand-in for LeChange's open-API callbacks (not served here).
 */
package com.common.openapi;

public interface IGetDeviceInfoCallBack {

    interface ISubAccountDevice<T> {
        void DeviceList(T response);

        void onError(Throwable throwable);
    }

    interface IUnbindDeviceCallBack {
        void unBindDevice(boolean status);

        void onError(Throwable throwable);
    }
}
