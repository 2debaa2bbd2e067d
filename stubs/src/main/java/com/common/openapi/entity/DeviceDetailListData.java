/*
 * Stand-in for LeChange's device-list entity (not served here): a page of cameras and their count.
 */
package com.common.openapi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceDetailListData {

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<DeviceListBean> deviceList = new ArrayList<>();
        public int count;

        public static class DeviceListBean implements Serializable {
            public String deviceId;
            public String name;
            public int checkedChannel;
            public List<ChannelsBean> channels = new ArrayList<>();

            public static class ChannelsBean implements Serializable {
                public String channelName;
            }
        }
    }
}
