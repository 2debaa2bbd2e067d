/*
 * Stand-in for LeChange's error texts (not served here): the message of the error a failed
 * business message carries.
 */
package com.mm.android.deviceaddmodule.mobilecommon.businesstip;

import android.os.Message;

public class BusinessErrorTip {

    public static String getErrorTip(Message msg) {
        return msg.obj instanceof Throwable ? ((Throwable) msg.obj).getMessage() : "business error " + msg.what;
    }
}
