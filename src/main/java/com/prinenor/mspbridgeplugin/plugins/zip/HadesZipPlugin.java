/*
 * Bridge plugin that downloads a zip archive named by the JSON "url" field into the activity's
 * files directory, unpacks it there and reports the outcome to the page through the callback id.
 * The JSON parsing and path setup run on the caller's thread. The download runs on a new
 * background thread, and the download manager's callbacks then drive extraction and the success or
 * error reply. The class also holds helpers that change a component's enabled state through
 * PackageManager only when that state differs from the current one.
 */
package com.prinenor.mspbridgeplugin.plugins.zip;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspbridgeplugin.zip.ZipUtil;
import com.prinenor.mspcore.base.PureRetrofitManager;
import com.prinenor.mspcore.network.CallBack;

import org.json.JSONObject;

public class HadesZipPlugin extends HadesPlugin {

    String splashActivityName = "com.prinenor.msp.brdigetest.SplashActivity";
    String secondActivityName = "com.prinenor.msp.M2";

    /**
     * 安装 拉取zip并解压
     */
    public void downAndUnzip(String json, final String callbackid) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws if "url" is missing; the outer catch then reports the error to the
            // same callback id.
            final String url = jsonObject.getString("url");


            // Every call targets the same static.zip path in the files directory.
            final String path = relate.getActivity().getFilesDir().getAbsolutePath() + "/static.zip";

            // The download starts on a new thread so the calling thread returns at once. After
            // this point, errors reach JavaScript only through onError or the inner catch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PureRetrofitManager pureRetrofitManager = PureRetrofitManager.getInstance();
                    pureRetrofitManager.download(url, new CallBack() {
                        @Override
                        public void onError(Throwable e) {
                            invokeErrJs(callbackid, e.getMessage());
                        }

                        @Override
                        public void onSucess(String o,long length) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("result", "success");
                                result.put("data", o);
                                // o is opened as the local path of the downloaded archive, and its
                                // entries are extracted relative to the files directory, so a zip
                                // holding css/iconfont.css produces the file that
                                // HadesWebViewClient serves later.
                                ZipUtil.unZipFolder(relate.getActivity(), o);

                                // Success is reported only after extraction finishes; an
                                // extraction exception goes to invokeErrJs instead.
                                invokeSuccessJs(callbackid, result.toString());
                                Log.e("yes", "change desktop icon");

                            } catch (Exception e) {
                                e.printStackTrace();
                                invokeErrJs(callbackid, e.getMessage());
                            }
                        }
                    }, path);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    private void enableComponent(Activity activity, ComponentName componentName) {
        PackageManager pm = activity.getPackageManager();
        int newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        int currentState = pm.getComponentEnabledSetting(
                componentName);
        // Comparing first avoids calling setComponentEnabledSetting when the state already
        // matches; DONT_KILL_APP keeps the running process alive while the change applies.
        if (newState == currentState) {
            // 已经是开启状态，忽略此次操作
        } else {
            pm.setComponentEnabledSetting(
                    componentName, newState, PackageManager.DONT_KILL_APP);
        }
    }

    private void disableComponent(Activity activity, ComponentName componentName) {
        PackageManager pm = activity.getPackageManager();
        int newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        int currentState = pm.getComponentEnabledSetting(
                componentName);
        if (newState == currentState) {
            // 已经是关闭状态，忽略此次操作
        } else {
            pm.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
