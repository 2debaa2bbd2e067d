/*
 * Answers two web-page queries, the visible Wi-Fi network names and the SSID of the connected
 * network, replying through invokeSuccessJs or invokeErrJs. On Android M and later both need
 * ACCESS_COARSE_LOCATION; when it is missing the query is deferred by requesting it with code 1
 * for the list or 2 for the current network. onRequestPermissionsResult then runs the matching
 * query or sends an error, and the callback id is kept in a field so the deferred reply reaches
 * the caller.
 */
package com.prinenor.mspbridgeplugin.plugins.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadesBridgeWifiPlugin extends HadesPlugin {

    /**
     * Only the latest request's id is held, so a second call before a permission result sends both
     * answers to the newer id.
     */
    private String callbackid;

    public void getWifiList(String args, String callbackid) {

        this.callbackid = callbackid;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!relate.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            relate.requestPermission(this,1,android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }else {
            getScanResults();
        }

    }

    public void getCurrentWifi(String args, String callbackid) {

        this.callbackid = callbackid;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!relate.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            relate.requestPermission(this, 2, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }else {
            returnCWifi();
        }

    }

    private void returnCWifi() {
        WifiManager manager = (WifiManager) relate.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        ConnectivityManager connectivity = (ConnectivityManager) relate.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity.getActiveNetworkInfo();
        // Errors when there is no connection info or the system withholds the SSID, which it
        // reports as <unknown ssid>.
        if (info==null||info.getSSID()==null||info.getSSID().isEmpty()||info.getSSID().equals("<unknown ssid>")) {
            invokeErrJs(callbackid, "未连接wifi");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            String name = info.getSSID();
            // strip the surrounding quotes of the SSID
            if (name.indexOf("\"") == 0) {
                // Drops the first and last character, so a quoted Home becomes Home; a name not
                // starting with a quote is left as is.
                name = name.substring(1, name.length() - 1);
            }
            object.put("name", name);
            invokeSuccessJs(callbackid,object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    private void getScanResults() {

        WifiManager wifiManager = (WifiManager) relate.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the results of the last system scan; no new scan is started here.
        List<ScanResult> res =wifiManager.getScanResults();
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        if (res==null||res.size()<=0) {
            invokeErrJs(callbackid, "no wifi available");
        }else {
            for (int i=0;i<res.size();i++) {
                // Only SSIDs are sent, in scan order, and a name seen from several access points
                // appears once per result.
                array.put(res.get(i).SSID);
            }
            try {
                object.put("result", array);
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid, e.getMessage());
            }
            invokeSuccessJs(callbackid,object.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes match those passed in getWifiList and getCurrentWifi; an empty grantResults, as
        // when the dialog is interrupted, counts as denied.
        if (requestCode==1) {
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                getScanResults();
            }else {
                invokeErrJs(callbackid, "no permission for wifi");
            }
        }else if (requestCode==2) {
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                returnCWifi();
            }else {
                // The message asks the user to turn on the location permission.
                invokeErrJs(callbackid, "请打开定位权限");
            }
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
