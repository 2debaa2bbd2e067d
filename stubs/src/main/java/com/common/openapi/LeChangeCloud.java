/*
 * Stand-in for the LeChange cloud and its cameras (a server and devices, not served here): accounts
 * and their open ids, sub-account tokens (new on each ask), the cameras bound to each account, the
 * cameras shared with family members and their names, all in memory. The LeChange module
 * stand-ins answer from it.
 */
package com.common.openapi;

import com.common.openapi.entity.DeviceDetailListData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LeChangeCloud {
    private static final LeChangeCloud instance = new LeChangeCloud();
    private final Map<String, String> openIds = new LinkedHashMap<>();          // account -> open id
    private final Map<String, String> names = new LinkedHashMap<>();            // camera -> name
    private final Map<String, Set<String>> cameras = new LinkedHashMap<>();     // open id -> cameras it sees

    public static LeChangeCloud get() {
        return instance;
    }

    /** Null for an account the cloud doesn't know. */
    public synchronized String openId(String account) {
        return openIds.get(account);
    }

    public synchronized String createAccount(String account) {
        if (!openIds.containsKey(account)) openIds.put(account, "open-" + UUID.randomUUID());
        return openIds.get(account);
    }

    /** Null for an unknown open id. */
    public synchronized String subAccountToken(String openId) {
        if (!openIds.containsValue(openId)) return null;
        return "sub-" + UUID.randomUUID();
    }

    public synchronized void bind(String openId, String camera, String name) {
        names.put(camera, name);
        see(openId).add(camera);
    }

    public synchronized boolean unbind(String openId, String camera) {
        return see(openId).remove(camera);
    }

    /** Shares an own camera with another account; false when the camera is unknown. */
    public synchronized boolean share(String camera, String openId) {
        if (!names.containsKey(camera)) return false;
        see(openId).add(camera);
        return true;
    }

    public synchronized boolean rename(String camera, String name) {
        if (!names.containsKey(camera)) return false;
        names.put(camera, name);
        return true;
    }

    /** One page (from 1) of the cameras an account sees, and how many it sees in all. */
    public synchronized DeviceDetailListData.Response page(String openId, int pageNo, int pageSize) {
        List<DeviceDetailListData.ResponseData.DeviceListBean> list = new ArrayList<>();
        List<String> all = new ArrayList<>(see(openId));
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            DeviceDetailListData.ResponseData.DeviceListBean bean = new DeviceDetailListData.ResponseData.DeviceListBean();
            bean.deviceId = all.get(i);
            bean.name = names.get(all.get(i));
            DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean channel = new DeviceDetailListData.ResponseData.DeviceListBean.ChannelsBean();
            channel.channelName = bean.name;
            bean.channels.add(channel);
            list.add(bean);
        }
        DeviceDetailListData.Response response = new DeviceDetailListData.Response();
        response.data.deviceList = list;
        response.data.count = all.size();
        return response;
    }

    private Set<String> see(String openId) {
        Set<String> seen = cameras.get(openId);
        if (seen == null) cameras.put(openId, seen = new LinkedHashSet<>());
        return seen;
    }
}
