/*
 * Stand-in for LeChange's business handler (not served here): each message goes to handleBusiness
 * on the main thread; what 1 is success.
 */
package com.mm.android.deviceaddmodule.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LCBusinessHandler extends Handler {

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        handleBusiness(msg);
    }

    public abstract void handleBusiness(Message msg);
}
