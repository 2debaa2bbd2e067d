/*
 * Reports the device position from the Amap location client to a server and tells the web page
 * whether tracking started. startLocation saves the callback id and params, then goes to startAmap
 * directly when coarse and fine location are already granted, or else asks for them and resumes in
 * onRequestPermissionsResult. startAmap reads the upload url and builds a client through initLoc
 * only when none is running. Each fix is posted to that url. stopLocation tears the client down so
 * that a later start builds a new one.
 */
package com.prinenor.mspbridgeplugin.plugins.amaplocation;

import android.Manifest;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prinenor.mspbridgeplugin.HadesBridgeLogUtils;
import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspcore.base.PureRetrofitManager;
import com.prinenor.mspcore.utils.TLog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 高德地图定位
 */
public class HadesBridgeAMapLocationPlugin extends HadesPlugin {

    /**
     * Request code that links the prompt raised in startLocation to the matching branch in
     * onRequestPermissionsResult.
     */
    public static  final  int PERMISSION_LOC_REQUEST = 102;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Callback id and raw JSON of the latest startLocation call, kept in fields so startAmap can
     * still read them after the asynchronous permission prompt returns.
     */
    private String callbackid;
    private String params;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOC_REQUEST:
                // Only the first result is checked; with the array built in startLocation, that is
                // the coarse location entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAmap();
                } else {
                    invokeErrJs(callbackid,"no permission");
                }
                break;
        }
    }

    private void startAmap(){
        try {
            JSONObject mObject = new JSONObject(params);
            String url = mObject.getString("url");
            // A client that is already running is reused, so the url in a second start request is
            // ignored until stopLocation has cleared the client.
            if(mlocationClient == null || !mlocationClient.isStarted()){
                initLoc(url,callbackid);
            }
            // Success here means tracking was started, not that a position exists; fixes arrive
            // later through the listener and are never sent back to the page.
            JSONObject object = new JSONObject();
            object.put("result","success");
            invokeSuccessJs(callbackid,object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }
    }
    /**
     * 让模块检查定位权限
     */
    public void startLocation(String params,String callbackid) {
        this.callbackid = callbackid;
        this.params = params;
        if (relate.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && relate.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) { //有权限了
            startAmap(); //开始定位.
            return;
        }

        relate.requestPermissions(this, PERMISSION_LOC_REQUEST, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION});

    }

    public void stopLocation(String params,String callbackId) {
        try {
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            // Clearing the reference makes the null check in startAmap build a fresh client and
            // listener on the next start.
            mlocationClient = null;

            JSONObject object = new JSONObject();
            object.put("result","success");

            invokeSuccessJs(callbackId,object.toString());

        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
    }

    /**
     * 初始化定位
     * @param url
     * @param callbackId
     */
    private void initLoc(String url,String callbackId) throws Exception{
        // The listener below captures the callbackId given here, so later upload errors go to the
        // call that created the client, even if startLocation is called again.
        mlocationClient = new AMapLocationClient(relate.getActivity());
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Runs once per fix; the options below ask for repeated fixes every 180000 ms,
                // which is about one every three minutes while started.
                JSONObject object = new JSONObject();
                try {
                    object.put("wgLat",amapLocation.getLatitude());
                    object.put("wgLon",amapLocation.getLongitude());

                    TLog.e(object.toString());

                    HadesBridgeLogUtils.saveLogs(relate.getActivity(),
                            object.toString());

                    // Posts the coordinates as a JSON body to the url from the start params, with
                    // an empty header map.
                    PureRetrofitManager.getInstance().post(new HashMap(), url, object.toString(),new Subscriber<Response<ResponseBody>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            invokeErrJs(callbackId,e.getMessage());
                        }
                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            JSONObject dataObject = new JSONObject();
                            try {
                                // The server reply must be a JSON object; it is wrapped under
                                // "data" and only logged, and a parse failure goes to the page as
                                // an error.
                                dataObject.put("data",new JSONObject(response.body().string()));
                                TLog.e(dataObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                invokeErrJs(callbackId,e.getMessage());
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    invokeErrJs(callbackId,e.getMessage());
                }

            }
        });
        //设置定位参数
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否单次定位
        mLocationOption.setOnceLocation(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(180000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
