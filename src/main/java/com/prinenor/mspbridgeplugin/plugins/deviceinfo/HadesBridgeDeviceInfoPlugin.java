/*
 * Answers a web page's request for a chosen set of device facts. getDeviceInfo parses the JSON
 * params and stores the callback id and the list of requested names in fields. It then either
 * builds the reply at once or first asks for READ_PHONE_STATE. returnData calls, by reflection,
 * the no-argument method of this class that matches each name and sends every result in one JSON
 * object. After a permission prompt, onRequestPermissionsResult reuses the stored list and
 * callback id, so a second getDeviceInfo made before the answer arrives replaces both.
 */
package com.prinenor.mspbridgeplugin.plugins.deviceinfo;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HadesBridgeDeviceInfoPlugin extends HadesPlugin {
    /**
     * Request code passed to relate.requestPermission and matched in onRequestPermissionsResult; a
     * result with any other code is ignored there.
     */
    public static final int PERMISSION_READ_PHONE_REQUEST = 201;
    /**
     * Callback id of the latest request, shared by returnData, the permission callback and the
     * error path of macAddress.
     */
    private String callbackid;
    /**
     * Requested names kept so the permission callback can build the reply after the user answers.
     */
    private JSONArray array;

    public void getDeviceInfo(String params, String callbackid) {
        this.callbackid = callbackid;
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getJSONArray throws if the key is missing or not an array, and the catch reports
            // that as an error; example params: {"requiredDeviceInfo":["deviceModel","cpu"]}.
            JSONArray requiredDeviceInfo = jsonObject
                    .getJSONArray("requiredDeviceInfo");
            this.array = requiredDeviceInfo;
            // If the permission is already held, the reply goes out now; otherwise nothing is sent
            // until onRequestPermissionsResult runs.
            if (relate.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                returnData(requiredDeviceInfo);
            } else {
                relate.requestPermission(HadesBridgeDeviceInfoPlugin.this,
                        PERMISSION_READ_PHONE_REQUEST,
                        Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }


    /**
     * getDeclaredMethod searches only this class, so an unknown name, or one that needs arguments,
     * throws and the whole reply becomes a single error with no partial result; for example
     * ["deviceModel","deviceSystemName"] gives
     * {"deviceModel":Build.MODEL,"deviceSystemName":"Android"}.
     */
    private void returnData(JSONArray requiredDeviceInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < requiredDeviceInfo.length(); i++) {
                String method = requiredDeviceInfo.getString(i);
                Method m = this.getClass().getDeclaredMethod(method);
                String val = (String) m.invoke(this);
                // A method that returns null leaves its name out of the reply, because put with a
                // null value removes the key.
                jsonObject.put(method, val);
            }
            Log.e("deviceinfo", jsonObject.toString());
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }


    public String deviceBusinessName() {
        return Build.PRODUCT;
    }

    public String deviceID() {
        return "";
    }

    public String deviceSystemName() {
        return "Android";
    }

    public String seid() {
        return "";
    }

    /**
     * Width first, then height, in pixels of the default display, for example "1080 * 1920".
     */
    public String screenResolution() {
        WindowManager windowManager = (WindowManager) webView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels + " * " + outMetrics.heightPixels;

    }

    /**
     * Diagonal in inches from each axis's pixel count divided by its physical dots per inch: 1080
     * px at xdpi 480 is 2.25 in and 1920 px at ydpi 480 is 4.0 in, so sqrt(5.0625 + 16) ≈ 4.59,
     * returned unrounded.
     */
    public String screenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) webView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);//屏幕尺寸
        return screenInches + "";
    }

    public String deviceManufacture() {
        return Build.BRAND;
    }


    public String deviceModel() {
        return Build.MODEL;
    }

    /**
     * Only the interface named wlan0 is read. A wlan0 without a hardware address gives an empty
     * string, and if there is no wlan0 or an exception occurs, the fixed value at the end is
     * returned.
     */
    public String macAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two uppercase hex digits; a negative byte such as
                    // -1 prints as FF.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    // Drops the trailing colon left by the last append.
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception e) {

            // Sends the failure to the stored callback id, then falls through to the fixed return
            // below.
            invokeErrJs(callbackid, e.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Gets info.totalMem and formats it with Formatter.formatFileSize as a readable size string.
     */
    public String deviceMemory() {
        ActivityManager activityManager = (ActivityManager) webView.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        String availMem = Formatter.formatFileSize(webView.getContext(),
                info.totalMem);
        return availMem;

    }


    public String deviceSystemVersion() {

        return Build.VERSION.RELEASE;
    }

    public String deviceCarrier() {

        TelephonyManager manager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    /**
     * TelephonyManager.getDeviceId needs READ_PHONE_STATE, the permission that getDeviceInfo
     * checks or requests first.
     */
    public String imei() {
        TelephonyManager phoneMgr = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getDeviceId();
    }

    /**
     * Returns the text after the first colon on the first line of /proc/cpuinfo that contains
     * Hardware, keeping the leading space, so "Hardware\t: ABC123" gives " ABC123"; with no such
     * line, or on an IOException, it returns an empty string.
     */
    public String cpu() {
        String line;

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr);
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    return parts[1];
                }
            }
            reader.close();

        } catch (IOException e) {

        }
        return "";
    }

    public String bluetoothAddress() {
        // Reads the bluetooth_address entry of Settings.Secure; a null result becomes a missing
        // key in returnData.
        return Settings.Secure.getString(webView.getContext().getContentResolver(), "bluetooth_address");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only the first grant result is checked, since a single permission was requested.
        if (requestCode == PERMISSION_READ_PHONE_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Builds the reply from the list stored by getDeviceInfo.
                returnData(array);
            } else {
                invokeErrJs(callbackid, "no permission");
            }
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
