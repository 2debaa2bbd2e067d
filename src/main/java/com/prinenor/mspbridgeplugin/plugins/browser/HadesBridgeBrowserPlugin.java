/*
 * Opens a URL from the H5 side in an outside app. It parses the JSON argument and builds a view
 * intent; only if some activity can handle that intent does it show a system chooser and report
 * success. Otherwise, or on any exception, the error callback gets a message.
 */
package com.prinenor.mspbridgeplugin.plugins.browser;

import android.content.Intent;
import android.net.Uri;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import org.json.JSONObject;

public class HadesBridgeBrowserPlugin extends HadesPlugin {


    /**
     * Expects data like {"url":"..."}; a missing url key throws and ends in the error callback.
     */
    public void openBrowser(String data, String callbackId) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String url = dataJson.getString("url");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                intent.resolveActivity(webView.getContext().getPackageManager());
                webView.getContext().startActivity(Intent.createChooser(intent, "请选择浏览器"));
                JSONObject resultObj = new JSONObject();
                resultObj.put("msg", "success");
                invokeSuccessJs(callbackId, resultObj.toString());
            } else {
                invokeErrJs(callbackId, "没有匹配的程序");
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }


    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
