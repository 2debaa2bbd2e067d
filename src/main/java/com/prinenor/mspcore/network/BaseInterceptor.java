/*
 * An OkHttp interceptor that stamps each outgoing request with device, app and plugin headers and
 * an MD5 signature. It first extracts the request's JSON text: the whole body when it is JSON, or
 * the JSON parts of a multipart body joined in order. That text goes into the signed string. The
 * device id falls back to the body's "deviceId" field when HeaderUtils has none. The token-fetch
 * and device-register endpoints are signed with an empty token; all other requests use the stored
 * token for the current gateway. Each step's values are written to the file log and TLog before
 * the request proceeds.
 */
package com.prinenor.mspcore.network;

import android.content.Context;

import com.prinenor.mspcore.log.LogFileUtils;
import com.prinenor.mspcore.secure.MD5Utils;
import com.prinenor.mspcore.utils.TLog;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInterceptor implements Interceptor {

    /** 定义全局的header参数 **/
    protected static final String REQUEST_SN = "request_sn";//请求序列号
    protected static final String DEVICE_ID = "device_id";//设备id
    protected static final String APP_NAME = "app_name";//应用名
    protected static final String APP_VERSION = "app_version";//应用版本
    protected static final String signature = "signature";//签名
    protected static final String PLUGIN_NAME = "plugin_name";//插件名
    protected static final String PLUGIN_VERSION = "plugin_version";//插件版本
    /**
     * Used for the HeaderUtils lookups and for LogFileUtils on each request.
     */
    private Context context;
    private Map<String, String> headers = new HashMap<>();

    public BaseInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        String deviceId = HeaderUtils.getDeviceId(context);
        String appName = HeaderUtils.getAppName(context);
        String appVersion = HeaderUtils.getAppVersion(context);
        // This pluginName is already URL-encoded, and that encoded form enters the signature
        // string.
        String pluginName = HeaderUtils.getValueEncoded(HeaderUtils.getPluginName());
        String pluginVersion=HeaderUtils.getPluginVersion();
        RequestBody requestBody = null;
        // GET requests have no body, so params stays "" for them.
        requestBody =chain.request().body();
        String params = "";
        if (requestBody != null){
            // Only parts whose content type contains "application/json" are read. A part with no
            // content type prints as "null" and is skipped, so file parts never reach the
            // signature.
            if (requestBody instanceof MultipartBody){
                MultipartBody multipartBody = (MultipartBody) requestBody;
                for (MultipartBody.Part part : multipartBody.parts()){
                    if (String.valueOf(part.body().contentType()).contains("application/json")){
                        Buffer buffer = new Buffer();
                        // Copies the part's bytes into an in-memory buffer so they can be read as
                        // text.
                        part.body().writeTo(buffer);
                        Charset charset = Charset.forName("UTF-8");
                        MediaType contentType = part.body().contentType();
                        if (contentType != null) {
                            // Uses the charset the content type declares, and UTF-8 when it
                            // declares none.
                            charset = contentType.charset(Charset.forName("UTF8"));
                        }
                        params += buffer.readString(charset);
                    }
                }
            }else {
                // Form-encoded and other non-JSON bodies leave params empty, so their signature
                // covers "" for the body.
                if (String.valueOf(requestBody.contentType()).contains("application/json")) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(Charset.forName("UTF8"));
                    }
                    params = buffer.readString(charset);
                }
            }

        }
        TLog.e("params ==== "+params);
        // 无设备id时从请求体中取
        if (deviceId.isEmpty()){
            try {
                // Throws JSONException, which is caught, when params is empty, not a JSON object,
                // or lacks "deviceId"; deviceId then stays empty.
                deviceId = new JSONObject(params).getString("deviceId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // With this header present, OkHttp does not add its own gzip request, so the response body
        // arrives uncompressed.
        builder.addHeader("Accept-Encoding", "identity");
        // addHeader appends, so a header of the same name already on the request is sent twice.
        builder.addHeader(DEVICE_ID, deviceId);
        builder.addHeader(APP_NAME, appName);
        builder.addHeader(APP_VERSION, appVersion);
        // Recomputes the same encoded plugin name held in pluginName.
        builder.addHeader(PLUGIN_NAME, HeaderUtils.getValueEncoded(HeaderUtils.getPluginName()));
        builder.addHeader(PLUGIN_VERSION, pluginVersion);
        TLog.e( "pluginname:" +HeaderUtils.getValueEncoded(HeaderUtils.getPluginName()));
        TLog.e("appname:"+appName);
        String sign = "";
        String tokenlivedays = "";
        String encodeTokenPath ="/collection/deviceCollection/getDeviceToken";
        String encodeRegistPath ="/collection/deviceCollection/registerDevice";
        try {
             // Target paths reach the URL encoded by ApiConstans.getUrl, for example
             // "/collection/deviceCollection/getDeviceToken" becomes
             // "%2Fcollection%2FdeviceCollection%2FgetDeviceToken". The check below therefore
             // matches both raw and encoded forms.
             encodeTokenPath = URLEncoder.encode("/collection/deviceCollection/getDeviceToken", "UTF-8");
             encodeRegistPath = URLEncoder.encode("/collection/deviceCollection/registerDevice", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 获取token和注册设备的请求不带token签名
        if (chain.request().url().toString().contains(encodeTokenPath) || chain.request().url().toString().contains("/collection/deviceCollection/getDeviceToken") || chain.request().url().toString().contains("/collection/deviceCollection/registerDevice") || chain.request().url().toString().contains(encodeRegistPath)) {
            // request_sn is read from the incoming request and is not added by this interceptor,
            // so it is null when the caller did not set it. An empty string takes the token's
            // place here.
            String jsonStr = HeaderUtils.linkStr(deviceId, chain.request().header(REQUEST_SN), appName, appVersion, pluginName,pluginVersion, params, "");
            sign = MD5Utils.md5(jsonStr);
            builder.addHeader(signature, sign);
            LogFileUtils.saveLogs(context, "token:");
        }else {
            // The token is looked up for the gateway currently configured in SP_Config.
            String linkStr = HeaderUtils.linkStr(
                    deviceId, chain.request().header(REQUEST_SN),
                    appName, appVersion,
                    pluginName,pluginVersion,
                    params,HeaderUtils.getToken(context, SP_Config.getAccessGW()));
            sign = MD5Utils.md5(linkStr);
            builder.addHeader(signature, sign);
            // tokenlivedays is only filled in this branch, so the masked value below is "***" only
            // for token-signed requests with a non-empty token.
            tokenlivedays = HeaderUtils.getToken(context,SP_Config.getAccessGW());
            LogFileUtils.saveLogs(context, "token:***");
        }
        // 日志中不输出token明文
        String maskedToken = (tokenlivedays == null || tokenlivedays.isEmpty()) ? "" : "***";

        LogFileUtils.saveLogs(context, "url:"+chain.request().url().toString());
        LogFileUtils.saveLogs(context, "deviceid:"+deviceId);
        LogFileUtils.saveLogs(context, "appname:"+appName);
        LogFileUtils.saveLogs(context, "appversion:"+appVersion);
        LogFileUtils.saveLogs(context, "pluginname:"+pluginName);
        LogFileUtils.saveLogs(context, "pluginversion:"+pluginVersion);
        LogFileUtils.saveLogs(context, "body:"+params);
        LogFileUtils.saveLogs(context, "sign:"+sign);
        TLog.e("url:"+chain.request().url().toString());
        TLog.e("deviceid:"+deviceId+";token:"+maskedToken);
        // The logged link string takes the masked token in place of the real one, so it does not
        // reproduce the string that was signed.
        TLog.e(HeaderUtils.linkStr(deviceId, chain.request().header(REQUEST_SN),appName, appVersion, pluginName,pluginVersion,params, maskedToken));
        TLog.e("sign:"+sign);
        LogFileUtils.saveLogs(context, "linkstr:"+HeaderUtils.linkStr(
                deviceId, chain.request().header(REQUEST_SN),
                appName, appVersion,
                pluginName,pluginVersion,
                params, maskedToken));

        // The new request keeps the original body and URL and adds the headers set above.
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

}
