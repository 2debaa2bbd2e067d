/*
 * Maps the ReachabilityUtils status to a label. Any status other than the three reachable ones,
 * including unknown values, reads as NONE.
 */
package com.prinenor.mspcore.utils;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.utils.ReachabilityUtils;

public class NetWorkUtils {

    /** The network the device is on: "WIFI", "WWAN", "LWAN" or "NONE". */
    public static String getNetwork(Context context) {
        switch (ReachabilityUtils.currentReachabilityStatus(context)) {
            case ReachabilityUtils.ReachableViaWiFi:
                return "WIFI";
            case ReachabilityUtils.ReachableViaWWAN:
                return "WWAN";
            case ReachabilityUtils.ReachableViaLWAN:
                return "LWAN";
            default:
                return "NONE";
        }
    }
}
