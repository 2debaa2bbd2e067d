/*
 * Stand-in for LeChange's unbind request entity (not served here).
 */
package com.common.openapi.entity;

public class DeviceUnBindData {
    public Data data = new Data();

    public static class Data {
        public String deviceId;
    }
}
