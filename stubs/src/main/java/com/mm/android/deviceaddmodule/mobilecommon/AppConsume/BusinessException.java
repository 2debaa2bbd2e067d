/*
 * Stand-in for LeChange's business error (not served here).
 */
package com.mm.android.deviceaddmodule.mobilecommon.AppConsume;

public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
