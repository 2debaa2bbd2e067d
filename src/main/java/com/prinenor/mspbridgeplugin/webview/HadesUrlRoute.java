package com.prinenor.mspbridgeplugin.webview;

public class HadesUrlRoute {

    /**
     * 剪url中有效信息路由 到具体的plugin method 当中
     * @param url
     * @return 0- pluginName
     * @return 1- methodName
     * @return 2- jsonParameters
     * @return 3- callbackid
     */
    public static String[] getDetailInfo(String url) {
        String[] urlParts = url.split("\\?",2);
        // 获取到 j.m
        String[] pathParts = urlParts[0].split("/",2);
        String pluginName = pathParts[0];
        String method = pathParts[1];

        String[] queryParts = urlParts[1].split("&callbackid=");
        String jsonParameters = queryParts[0].replace("jsonParameters=","");

        return new String[]{pluginName,method,jsonParameters,queryParts[1]};
    }

}
