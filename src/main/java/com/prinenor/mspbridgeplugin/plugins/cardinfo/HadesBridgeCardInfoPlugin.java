/*
 * Returns chosen SIM details to the H5 side, first asking for the phone-state permission when it
 * is not yet granted. getCardInfo stores the callback ID and the requested names in fields. It
 * then either answers at once or waits for onRequestPermissionsResult, which reads those same
 * fields to answer later. Each answer is built by calling, through reflection, the no-argument
 * method of this class whose name matches each requested entry.
 */
package com.prinenor.mspbridgeplugin.plugins.cardinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class HadesBridgeCardInfoPlugin extends HadesPlugin {

    /**
     * These fields hold only the latest request, so a second call before the permission result
     * arrives replaces the first.
     */
    private String callbackId;
    private JSONArray array;

    public static final int PERMISSION_READ_PHONE_REQUEST = 201;


    public void getCardInfo(String params, String callbackId) {
        this.callbackId = callbackId;
        try {
            JSONObject paramsObj = new JSONObject(params);
            JSONArray array = paramsObj.getJSONArray("requriedCardInfo");
            this.array = array;
            // 判断是否有权限
            if (relate.hasPermission("android.permission.READ_PHONE_STATE")){
                returnData(array);
            }else{
                // 没有权限就申请
                relate.requestPermission(this, PERMISSION_READ_PHONE_REQUEST,"android.permission.READ_PHONE_STATE");
            }

        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }

    }

    /**
     * 获取手机数据
     * 按请求的名字反射调用本类同名方法
     * */
    private void returnData(JSONArray array) {
        try {
            JSONObject returnData = new JSONObject();
            for (int i = 0; i < array.length(); i++) {
                String methodName = array.getString(i);
                Class<? extends HadesBridgeCardInfoPlugin> aClass = this.getClass();
                // Only no-argument methods declared directly on the runtime class match. For
                // example, ["carrierOperator","iccid"] yields {"carrierOperator":...,"iccid":...},
                // while an unknown name throws NoSuchMethodException and the whole request fails
                // through the catch.
                Method method = aClass.getDeclaredMethod(methodName);
                // The cast requires every matched method to return a String.
                String info = (String) method.invoke(this);
                returnData.put(methodName, info);
            }
            Log.e("requriedCardInfo", returnData.toString());
            invokeSuccessJs(callbackId, returnData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }

    public String carrierOperator() throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    public String iccid() {
        TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults){
        switch (requestCode){
            case PERMISSION_READ_PHONE_REQUEST:
                // An empty grantResults array counts as a denial.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // 通过权限
                    returnData(array);
                }else{
                    // 拒绝授权
                    invokeErrJs(callbackId, "no permission");
                }
                break;
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
