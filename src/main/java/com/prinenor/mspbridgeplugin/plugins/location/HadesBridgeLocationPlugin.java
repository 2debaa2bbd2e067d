/*
 * Bridge calls that get one location fix. getLocationInfo answers with a reverse-geocoded address,
 * and getCoordinate answers with "latitude:longitude". Both choose a provider and check both
 * location permissions on API 23 and above. If the permissions are missing, they request them and
 * resume in onRequestPermissionsResult. upLoc then asks for a single update on the UI thread. The
 * shared locationListener passes the fix to a worker thread, which builds the reply. The callback
 * id and the reply mode are kept in fields, so a call made before the previous fix arrives
 * overwrites them and the reply goes to the newest caller. removeLocationListener and onDestroy
 * drop any pending request.
 */
package com.prinenor.mspbridgeplugin.plugins.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinenor.mspbridgeplugin.HadesBridgeLogUtils;
import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspcore.utils.TLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HadesBridgeLocationPlugin extends HadesPlugin {

    private LocationManager locationManager;
    private String provider;
    /**
     * Kept because the reply comes later, from the listener or from the permission result, and not
     * from the bridge call that set it.
     */
    private String callbackid;

    /**
     * Request code that onRequestPermissionsResult compares against, to tell this plugin's
     * permission result apart from others.
     */
    public static final int PERMISSION_LOC_REQUEST = 102;

    // 0为获取address，1为获取coordinate
    private int type = 0;

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public void getLocationInfo(String jsonStr, String callbackid) {

        this.callbackid = callbackid;
        type = 0;

        try {
            // Only a malformed jsonStr matters here. Parsing it throws, and the call answers
            // through invokeErrJs.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (locationManager == null) {
                locationManager = (LocationManager) webView.getContext().getSystemService(Context.LOCATION_SERVICE);
            }

            // Asks for fine accuracy at low power, with cost allowed. getBestProvider with
            // enabledOnly true returns null when no enabled provider fits, which is answered as an
            // error.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setSpeedRequired(false);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                invokeErrJs(callbackid, "location provider not enable");
                return;
            }

            // From API 23 both permissions must be held at run time. Otherwise they are requested,
            // and the fix is started from onRequestPermissionsResult instead of here. Below 23
            // they are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (relate.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        && relate.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    HadesBridgeLogUtils.saveLogs(webView.getContext(), "have permission");

                    upLoc();
                } else {
                    relate.requestPermissions(this, PERMISSION_LOC_REQUEST, new String[]{
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION});
                }
            } else {
                upLoc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Prefers GPS and falls back to network. Like getLocationInfo, it answers with an error at
     * once when neither provider is enabled.
     */
    public void getCoordinate(String jsonStr, String callbackid) {

        this.callbackid = callbackid;
        type = 1;

        if (locationManager == null) {
            locationManager = (LocationManager) webView.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        // 获取gps 设置是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            HadesBridgeLogUtils.saveLogs(webView.getContext(), "gps: enable");
            provider = LocationManager.GPS_PROVIDER;
        } else {
            HadesBridgeLogUtils.saveLogs(webView.getContext(), "gps: disable");
            // 获取network 设置是否开启
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                invokeErrJs(callbackid, "location provider not enable");
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (relate.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    && relate.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                HadesBridgeLogUtils.saveLogs(webView.getContext(), "have permission");

                upLoc();
            } else {
                relate.requestPermissions(this, PERMISSION_LOC_REQUEST, new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION});
            }
        } else {
            upLoc();
        }
    }


    /**
     * Stops any pending single update. It answers success even when nothing was requested.
     */
    public void removeLocationListener(String jsonStr, String callbackid) {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        JSONObject retObject = new JSONObject();
        try {
            retObject.put("msg", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeSuccessJs(callbackid, retObject.toString());
    }

    /**
     * requestSingleUpdate with a null Looper delivers callbacks on the calling thread's Looper, so
     * the request is posted to the Activity's UI thread. The try covers only the cast and the
     * posting. An exception thrown inside run happens later on the UI thread, outside this catch.
     */
    public void upLoc() {

        try {
            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HadesBridgeLogUtils.saveLogs(webView.getContext(), "request loc");

                    locationManager.requestSingleUpdate(provider, locationListener, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Shared by both modes. Only onLocationChanged produces a reply, and it reads the mode and the
     * callback id from the fields at that time.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            TLog.e(provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        // 这里最多只调一次
        @Override
        public void onLocationChanged(final Location location) {
            TLog.e(location.getLatitude() + "==" + location.getLongitude());
            HadesBridgeLogUtils.saveLogs(webView.getContext(), "request loc succ: " + location.getLatitude() + location.getLongitude());

            // Geocoder lookups block on I/O, so the reply is built off the UI thread that delivers
            // this callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateLocation(location, callbackid);
                }
            }).start();
        }
    };

    private void updateLocation(Location location, String callbackid) {

        JSONObject retObject = new JSONObject();
        try {
            if (type == 0) {
                Geocoder.isPresent();
                Geocoder geocoder = new Geocoder(webView.getContext());
                // Asks for at most one address. An IOException, such as one from a missing
                // geocoding backend, is reported through invokeErrJs.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    // Uses the locality, followed by a space and the feature name when there is
                    // one. For example, locality "Springfield" and feature "12" give "Springfield
                    // 12". Without a locality the reply is "can not get address", even if a
                    // feature name exists.
                    String addressStr = "";
                    if (TextUtils.isEmpty(address.getLocality())) {
                        addressStr = "can not get address";
                    } else {

                        if (TextUtils.isEmpty(address.getFeatureName())) {
                            addressStr = address.getLocality();
                        } else {
                            addressStr = address.getLocality() + " " + address.getFeatureName();
                        }
                    }

                    retObject.put("address", addressStr);
                } else {
                    retObject.put("address", "can not get address");
                }
            } else {
                // Joins the two doubles with a colon. For example, 31.2 and 121.5 give
                // "31.2:121.5".
                String coordinate = location.getLatitude() + ":" + location.getLongitude();
                retObject.put("coordinate", coordinate);
            }

            invokeSuccessJs(callbackid, retObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_LOC_REQUEST) {
            // Only the first grant result is checked, which is the coarse-location one in the
            // requested order. A denial answers the stored callback id with "no permission".
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HadesBridgeLogUtils.saveLogs(webView.getContext(), "request permission");
                upLoc();
            } else {
                invokeErrJs(callbackid, "no permission");
            }

        }
    }
}
