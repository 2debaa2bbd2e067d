/*
 * Stand-in for LeChange's event base (not served here).
 */
package com.mm.android.deviceaddmodule.mobilecommon.eventbus.event;

public class BaseEvent {
    private final String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
