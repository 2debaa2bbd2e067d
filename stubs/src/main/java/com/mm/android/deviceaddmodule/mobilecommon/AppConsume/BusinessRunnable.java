/*
 * Stand-in for LeChange's business task (not served here): doBusiness() runs on its own thread as
 * soon as the task is made; the handler then gets what 1 (done) or 2 (failed, obj = the error).
 */
package com.mm.android.deviceaddmodule.mobilecommon.AppConsume;

import android.os.Handler;

public abstract class BusinessRunnable implements Runnable {
    private final Handler handler;

    public BusinessRunnable(Handler handler) {
        this.handler = handler;
        new Thread(this, "lechange-business").start();
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
            if (handler != null) handler.obtainMessage(1).sendToTarget();
        } catch (BusinessException e) {
            if (handler != null) handler.obtainMessage(2, e).sendToTarget();
        }
    }
}
