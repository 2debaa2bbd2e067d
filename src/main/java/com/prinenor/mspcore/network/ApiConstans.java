/*
 * Builds proxy URLs and signed request headers for the access gateway. getUrl URL-encodes a target
 * path and places it as the targetPathInfo query parameter of the gateway's proxyClientInvoke
 * endpoint, with the app name and reqType=service before it. getHeaderMap reads device, app and
 * plugin identity from HeaderUtils and returns them as a header map. It also adds an MD5 signature
 * over those values, the caller's params and the stored token.
 */
package com.prinenor.mspcore.network;

import android.content.Context;

import com.prinenor.mspcore.secure.MD5Utils;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiConstans {
    /**
     * Read once when the class loads; getUrl reads SP_Config.getAccessGW() again on each call
     * instead of using this field.
     */
    public static String BASE_URL = SP_Config.getAccessGW();

    public static final String REQ_TYPE = "reqType=service";
    public static final String TARGET_PATH = "targetPathInfo";
    public static final String APPNAME = "appName";
    public static final String COLLECTION_SERVE ="collection-server";
    public static String DOMAIN = "access-server";

    public static String getUrl(String appName, String path) {
        try {
            // Encodes the whole path, slashes included: "/a b" becomes "%2Fa+b". Java always
            // supports UTF-8, so in practice the catch leaves the path unencoded only in theory.
            path = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return SP_Config.getAccessGW()+DOMAIN+"/proxyClientInvoke?"
                + (APPNAME + "=" + appName + "&")
                + (REQ_TYPE + "&")
                + TARGET_PATH + "=" + path;
    }

    public static String getUrl(String path) {
        // Defaults the app name to "collection-server".
        return getUrl(COLLECTION_SERVE, path);
    }


    public static String getUrl(String s, int value) {
        // Returns s as given; value is not read.
        return s;
    }

    public static Map<String, String> getHeaderMap(Context context, String params) {

        String deviceId = HeaderUtils.getDeviceId(context);
        String requestSn = HeaderUtils.getRequestSn(context);
        String appName = HeaderUtils.getAppName(context);
        String appVersion = HeaderUtils.getAppVersion(context);
        String pluginName =HeaderUtils.getPluginName();
        String pluginVersion=HeaderUtils.getPluginVersion()  ;
        // The header gets the encoded plugin name, but the raw pluginName goes into the signature
        // string below.
        String pluginNameEncode= HeaderUtils.getValueEncoded(pluginName);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("device_id", deviceId);
        headerMap.put("request_sn", requestSn);
        headerMap.put("app_name", appName);
        headerMap.put("app_version", appVersion);
        headerMap.put("plugin_name", pluginNameEncode);
        headerMap.put("plugin_version",pluginVersion );

        String linkStr = HeaderUtils.linkStr(
                deviceId, requestSn,
                appName, appVersion,
                pluginName,pluginVersion,
                params, HeaderUtils.getToken(context, SP_Config.getAccessGW()));
        // The signature string takes the token for the current gateway, so a header map built
        // before a gateway or token change no longer matches.
        String signature = MD5Utils.md5(linkStr);
        headerMap.put("signature", signature);

        return headerMap;
    }
}
