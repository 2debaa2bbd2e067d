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
        String[] buffer1 = url.split("\\?",2);
        // 获取到 j.m
        String[] buffer2 = buffer1[0].split("/",2);
        String pluginName = buffer2[0];
        String method = buffer2[1];

        String[] buffer3 = buffer1[1].split("&callbackid=");
        String jsonParameters = buffer3[0].replace("jsonParameters=","");
        String callbackid = buffer3[1].replace("callbackid=","");

        return new String[]{pluginName,method,jsonParameters,buffer3[1]};
    }

}
