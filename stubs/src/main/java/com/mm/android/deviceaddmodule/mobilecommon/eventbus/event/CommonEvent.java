/*
 * Stand-in for LeChange's common events (not served here).
 */
package com.mm.android.deviceaddmodule.mobilecommon.eventbus.event;

public class CommonEvent extends BaseEvent {
    public static final String DEVICE_ADD_SUCCESS_ACTION = "device_add_success_action";
    public static final String DEVICE_SCAN_COMPLETE_ACTION = "device_scan_complete_action";

    public CommonEvent(String code) {
        super(code);
    }
}
