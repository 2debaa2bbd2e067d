/*
 * Turns a raw HTTP response into the service's result envelope and sends it to one of three
 * abstract callbacks. The body is parsed as JSON with "resultCode", "resultMsg" and "result". Code
 * 9999 goes to onSucc with the result text, and any other code goes to onFail. Parse errors,
 * failures inside the callbacks and transport exceptions all end in onErr.
 */
package com.prinenor.mspcore.network;

import com.prinenor.mspcore.log.LogFileUtils;
import com.prinenor.mspcore.utils.TLog;
import com.bravorio.mobilesp.crossapp.BaseApplication;

import org.json.JSONObject;

/**
 * The type parameter is named ResponseBody, which hides the OkHttp type, so okhttp3.ResponseBody
 * is written out in full.
 */
public abstract class BaseSubscriber<ResponseBody> extends WorkSubscriber<okhttp3.ResponseBody> {

    protected String resultJson ;

    @Override
    public void onRequestSuccess(okhttp3.ResponseBody result) {

        try {
            // string() consumes the body, so it can be read only once.
            String jsonStr = result.string();
            TLog.e(jsonStr);
            LogFileUtils.saveLogs(BaseApplication.getInstance(), jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            int resultCode = jsonObject.getInt("resultCode");
            String resultMsg = jsonObject.getString("resultMsg");
            // All three keys are required: a missing "result" throws and reaches onErr even when
            // the code is a failure code.
            String resultData = jsonObject.getString("result");
            // Set before dispatch so subclasses can read the full envelope inside onSucc or
            // onFail.
            resultJson = jsonObject.toString();
            if (resultCode == 9999 ) {
                onSucc(resultData);
            }else {
                onFail(resultCode,resultMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by onSucc or onFail is also caught here and passed to onErr.
            onErr(e);
        }

    }

    @Override
    public void onException(Throwable t) {
        try {
            LogFileUtils.saveLogs(BaseApplication.getInstance(), t);
            TLog.e("baseSUbEx" + t.getMessage());
            onErr(t);
        }catch (Exception e){
            e.printStackTrace();
            // Failures raised inside onErr itself end here and are only logged.
            LogFileUtils.saveLogs(BaseApplication.getInstance(), e);
        }

    }

    public abstract void onSucc(String result);

    public abstract void onFail(int code,String msg );

    public abstract void onErr(Throwable t);

}
