/*
 * Exposes network operations to a web page: each request method parses a JSON string argument,
 * starts an HTTP request or file download through the RetrofitManager or PureRetrofitManager
 * singletons, and reports the outcome by calling invokeSuccessJs or invokeErrJs with the callback
 * id it was given. The requests are asynchronous, so these methods return as soon as the call is
 * started and the result arrives later in a subscriber or CallBack method. A malformed argument is
 * reported at once through invokeErrJs. initConfig writes into SP_Config and ApiConstans.DOMAIN,
 * which is static state held outside this class. uriToFile is a standalone static helper that
 * resolves a file or content Uri to a File through MediaStore.
 */
package com.prinenor.mspbridgeplugin.plugins.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prinenor.mspbridgeplugin.HadesDateUtils;
import com.prinenor.mspbridgeplugin.HadesFileUtils;
import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspbridgeplugin.plugins.photo.Compressor;
import com.prinenor.mspcore.base.PureRetrofitManager;
import com.prinenor.mspcore.network.ApiConstans;
import com.prinenor.mspcore.network.BaseSubscriber;
import com.prinenor.mspcore.network.CallBack;
import com.prinenor.mspcore.network.RetrofitManager;
import com.prinenor.mspcore.utils.TLog;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Relies on the webView field and the invokeSuccessJs and invokeErrJs methods from HadesPlugin.
 * Every request method reports to JavaScript only through those two calls, keyed by callbackid.
 */
public class HadesBridgeNetworkPlugin extends HadesPlugin {

    /**
     * The allowed returnType values for pureDownload and download. They are compared only after
     * the file has been written, so any other value still downloads the file before it reports
     * "unsupported type".
     */
    private static final String BASE64_TYPE = "base64";
    private static final String URI_TYPE = "uri";

    /**
     * Requires the string keys accessGw, appId, workspaceId and domain. The generic catch reports
     * any missing key, or any other exception, through invokeErrJs.
     */
    public void initConfig(String jsonObj, final String callbackid) {
        TLog.e("i am step 1");
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            TLog.e("i am step 2");
            // All four getString calls run before any setter. A missing key therefore throws
            // before SP_Config or ApiConstans is touched, and the earlier configuration is left as
            // it was.
            String accessGW = dataObj.getString("accessGw");
            String appId = dataObj.getString("appId");
            String workspaceId = dataObj.getString("workspaceId");
            String domain=dataObj.getString("domain");
            TLog.e("i am step 3:" + accessGW + "==" + appId + "==" + workspaceId);
            SP_Config.setAccessGW(accessGW);
            SP_Config.setAppId(appId);
            SP_Config.setWorkspaceId(workspaceId);
            // This is a plain static assignment, so the new domain replaces the old one for every
            // reader of ApiConstans.DOMAIN in the process.
            ApiConstans.DOMAIN=domain;
            TLog.e("i am step 4");
            TLog.e("init succ");
            // The success payload here is only {"result":"success"}, with no code or data field.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());

            TLog.e("init succ");
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
            TLog.e("init error:" + e.getMessage());
        }
    }

    /**
     * get请求
     *
     * @param jsonObj
     * @param callbackid
     */
    public void get(String jsonObj, final String callbackid) {
        try {
            // appName, targetPath and code are required, and getString throws JSONException if any
            // is absent. params and headers are optional objects.
            JSONObject dataObj = new JSONObject(jsonObj);
            String appName = dataObj.getString("appName");
            String targetPath = dataObj.getString("targetPath");
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space. For example, "a%2Bb+c" becomes "a+b c".
            String code = URLDecoder.decode(dataObj.getString("code"));

            // Android's getString coerces non-string JSON values, so {"page":2} becomes the map
            // entry "page" -> "2". An empty or absent params object gives an empty map.
            JSONObject paramsObj = dataObj.optJSONObject("params");
            Map<String, String> params = new HashMap<String, String>();
            if (paramsObj != null) {
                Iterator<String> iterator = paramsObj.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = paramsObj.getString(key);
                    params.put(key, value);
                }
            }
            // The presence of a headers object selects the RetrofitManager.get overload that takes
            // a header map. Without it the overload without headers is used. Both overloads wrap
            // the response the same way.
            JSONObject headerObj = dataObj.optJSONObject("headers");
            if (headerObj != null) {
                Iterator<String> iterator = headerObj.keys();
                Map<String, String> headersMap = new HashMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headerObj.getString(key);
                    headersMap.put(key, value);
                }
                RetrofitManager.getInstance().get(headersMap, appName, targetPath, code, params, new
                        BaseSubscriber<ResponseBody>() {

                            @Override
                            public void onErr(Throwable e) {
                                invokeErrJs(callbackid, e.getMessage());
                            }

                            // The response text is stored as a JSON string under "data", not
                            // parsed. A JSON response therefore reaches the caller as escaped text
                            // inside {"result":"success","code":9999,"data":...}.
                            @Override
                            public void onSucc(String content) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("code", 9999);
                                    jsonObject.put("data", content);
                                    invokeSuccessJs(callbackid, jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    invokeErrJs(callbackid, e.getMessage());
                                }
                            }

                            // onFail receives a numeric code and a message, but only the message
                            // is forwarded to invokeErrJs.
                            @Override
                            public void onFail(int code, String msg) {
                                invokeErrJs(callbackid, msg);
                            }
                        });

                return;
            } else {
                RetrofitManager.getInstance().get(appName, targetPath, code, params, new
                        BaseSubscriber<ResponseBody>() {

                            @Override
                            public void onErr(Throwable e) {
                                invokeErrJs(callbackid, e.getMessage());
                            }

                            @Override
                            public void onSucc(String content) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("code", 9999);
                                    jsonObject.put("data", content);
                                    invokeSuccessJs(callbackid, jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    invokeErrJs(callbackid, e.getMessage());
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                invokeErrJs(callbackid, msg);
                            }
                        });

            }

        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * 普通下载
     *
     * @param jsonObj
     * @param callbackid
     */
    public void pureDownload(String jsonObj, final String callbackid) {
        // Downloads from an absolute url instead of the appName/targetPath/code addressing that
        // download uses. url, fileName and returnType are required, and headers is optional.
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            String url = dataObj.getString("url");
            final String fileName = dataObj.getString("fileName");
            final String returnType = dataObj.getString("returnType");
            JSONObject headerObj = dataObj.optJSONObject("headers");
            Map headers = new HashMap<String, String>();
            if (headerObj != null) {
                Iterator<String> iterator = headerObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headerObj.getString(key);
                    headers.put(key, value);
                }
            }

            // The destination is resolved from fileName before the request starts, and only its
            // path string is passed to the download call.
            File downloadDest = HadesFileUtils.getSysFile(webView.getContext(), "file", false, fileName, "");

            RetrofitManager.getInstance().download(headers, url, downloadDest.getPath(), new CallBack() {
                @Override
                public void onError(Throwable e) {
                    invokeErrJs(callbackid, e.getMessage());
                    return;
                }

                // fileSize is ignored. path is the location the CallBack reports, and it is
                // reopened as a File in either branch.
                @Override
                public void onSucess(String path, long fileSize) {
                    try {
                        if (returnType.equals(URI_TYPE)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", "success");
                            jsonObject.put("code", 9999);
                            Uri uri = HadesFileUtils.getCompatUriForFile(webView.getContext(), new File(path));

                            // A Uri is not a JSON type, so JSONObject serializes it through
                            // toString(). "data" therefore ends up as the URI text.
                            jsonObject.put("data", uri);
                            invokeSuccessJs(callbackid, jsonObject.toString());
                        } else if (returnType.equals(BASE64_TYPE)) {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", "success");
                            jsonObject.put("code", 9999);
                            // The whole file is encoded into one in-memory string, so memory use
                            // grows with the size of the downloaded file.
                            String base64 = HadesFileUtils.file2Base64(new File(path));
                            jsonObject.put("data", base64);
                            invokeSuccessJs(callbackid, jsonObject.toString());

                        } else {
                            invokeErrJs(callbackid, "unsupported type");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                        return;
                    }

                }
            });

        } catch (Exception e) {
            // Catches any exception raised while parsing the argument or starting the download,
            // such as a missing fileName.
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }


    }

    /**
     * 下载
     *
     * @param jsonObj
     * @param callbackid
     */
    public void download(String jsonObj, final String callbackid) {
        // Same flow as pureDownload, but the target is addressed by appName, targetPath and code.
        // Unlike get, code is passed as given, without URL decoding.
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            String appName = dataObj.getString("appName");
            String targetPath = dataObj.getString("targetPath");
            String code = dataObj.getString("code");
            final String fileName = dataObj.getString("fileName");
            final String returnType = dataObj.getString("returnType");
            JSONObject headerObj = dataObj.optJSONObject("headers");
            Map<String, String> headers = new HashMap<>();

            if (headerObj != null) {
                Iterator<String> iterator = headerObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headerObj.getString(key);
                    headers.put(key, value);
                }
            }

            File downloadDest = HadesFileUtils.getSysFile(webView.getContext(), "file", false, fileName, "");

            // This uses the header-taking download overload even when headers is an empty map.
            RetrofitManager.getInstance().download(headers, appName, targetPath, code, downloadDest.getPath(), new
                    CallBack() {
                        @Override
                        public void onError(Throwable e) {
                            invokeErrJs(callbackid, e.getMessage());
                            return;
                        }

                        @Override
                        public void onSucess(String path, long fileSize) {
                            try {
                                if (returnType.equals(URI_TYPE)) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("code", 9999);
                                    Uri uri = HadesFileUtils.getCompatUriForFile(webView.getContext(), new File
                                            (path));

                                    jsonObject.put("data", uri);
                                    invokeSuccessJs(callbackid, jsonObject.toString());
                                } else if (returnType.equals(BASE64_TYPE)) {

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("code", 9999);
                                    String base64 = HadesFileUtils.file2Base64(new File(path));
                                    jsonObject.put("data", base64);
                                    invokeSuccessJs(callbackid, jsonObject.toString());

                                } else {
                                    invokeErrJs(callbackid, "unsupported type");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                invokeErrJs(callbackid, e.getMessage());
                                return;
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }


    }


    /**
     * 普通post请求
     * 普通post请求不配置任何header
     *
     * @param jsonObj
     * @param callbackid
     */
    public void purePost(String jsonObj, final String callbackid) {
        // Both url and body are required strings. The body is passed to PureRetrofitManager.post
        // unchanged.
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            String url = dataObj.getString("url");
            String body = dataObj.getString("body");
            PureRetrofitManager.getInstance().post(url, body, new Subscriber<ResponseBody>() {
                // Results are handled entirely in onNext and onError, so completion needs no work.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    invokeErrJs(callbackid, e.getMessage());
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {

                        invokeSuccessJs(callbackid, responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }


    /**
     * 附带headers的post请求
     *
     * @param jsonObj
     * @param callbackid
     */
    public void post(String jsonObj, final String callbackid) {
        // url is required. body defaults to an empty string when the key is absent.
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            String url = dataObj.getString("url");
            String body = "";
            if (dataObj.has("body")) {
                body = dataObj.getString("body");
            }
            Map headers = new HashMap();
            // The key here is the singular "header", unlike "headers" in get and the download
            // methods. Header values are read with getString, so non-string values are coerced to
            // text.
            if (dataObj.has("header")) {
                JSONObject headerObj = dataObj.getJSONObject("header");
                Iterator<String> iterator = headerObj.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    headers.put(key, headerObj.getString(key));
                }

            }

            PureRetrofitManager.getInstance().post(headers, url, body, new Subscriber<Response<ResponseBody>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    invokeErrJs(callbackid, e.getMessage());
                }

                @Override
                public void onNext(Response response) {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject headers = new JSONObject();

                        Headers headersSet = response.headers();
                        String contentType = headersSet.get("Content-Type");
                        // A substring match on "json" means "application/json; charset=utf-8"
                        // takes this branch. The body is then parsed as a JSON object, so a JSON
                        // array or an invalid body throws and is reported through the catch below.
                        if (contentType != null && contentType.contains("json")) {
                            // ResponseBody.string() reads and consumes the body, so it is called
                            // once on each path.
                            data.put("data", new JSONObject(((ResponseBody) response.body()).string()));

                        } else {
                            // A 204 has no body at all.
                            data.put("data", response.body() == null ? "" : ((ResponseBody) response.body()).string());
                        }

                        // OkHttp's Headers.get returns the last value for a name, so a repeated
                        // header such as two Set-Cookie lines keeps only its final value.
                        for (String key : headersSet.names()) {
                            headers.put(key, headersSet.get(key));
                        }

                        data.put("headers", headers);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", data);
                        invokeSuccessJs(callbackid, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * 文件上传 目前支持单文件
     * jsonObj:{
     * "url":"",
     * "body":"{uploadedFile:""}"
     * }
     *
     * @param jsonObj
     * @param callbackid
     */
    public void upload(String jsonObj, final String callbackid) {
        // The argument has the form {"url":...,"body":...}, where body is URL-encoded JSON text
        // containing an uploadedFile entry. Only one file is sent for each call.
        try {
            JSONObject dataObj = new JSONObject(jsonObj);
            String url = dataObj.getString("url");

            String bodyContent = URLDecoder.decode(dataObj.getString("body"));
            JSONObject bodyObj = new JSONObject(bodyContent);
            MultipartBody.Builder builder = new MultipartBody.Builder();

            String file = bodyObj.getString("uploadedFile").replace("http://127.0.0.1/photo/", "");
            file = Uri.parse(file).getPath();

            TLog.e(file);
            // Drops the four-character "/msp" prefix, so "/msp/a.jpg" becomes "/a.jpg". If getPath
            // returned null, startsWith throws here and the outer catch reports it.
            if (file.startsWith("/msp")) {
                file = file.substring(4);
            }


            // The temporary name comes from the current time with a ".jpg" suffix. The compressor
            // is capped at the screen's width and height at quality 80.
            String tmpFileName = HadesDateUtils.getCurrTime() + ".jpg";
            Compressor compressor = new Compressor(webView.getContext()).setQuality(80).setMaxWidth(ScreenUtils
                    .getScreenWidth(webView.getContext())).setMaxHeight(ScreenUtils.getScreenHeight(webView
                    .getContext()));
            File photo = new File(file);
            // The path check runs before any compression or network work. A file outside the app
            // folders is rejected with "invalid path" and nothing is sent.
            if (!HadesFileUtils.isInsideAppFolders(webView.getContext(), photo)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }
            // The compressed copy, not the original photo, becomes the uploaded content. The part
            // still carries the original file name.
            File tmpFile = compressor.compressToFile(photo, tmpFileName);
            // The multipart part is named "file" and is sent with the media type "multipart/jpg".
            RequestBody body = RequestBody.create(MediaType.parse("multipart/jpg"), tmpFile);
            builder.addFormDataPart("file", photo.getName(), body);
            builder.setType(MultipartBody.FORM);

            // The upload is sent with an empty header map, because this method reads no headers
            // from its argument.
            Map headers = new HashMap();
            PureRetrofitManager.getInstance().upload(headers, url, builder.build(), new Subscriber<Response<ResponseBody>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    invokeErrJs(callbackid, e.getMessage());
                }

                @Override
                public void onNext(Response response) {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject headers = new JSONObject();

                        Headers headersSet = response.headers();
                        String contentType = headersSet.get("Content-Type");
                        if (contentType != null && contentType.contains("json")) {
                            data.put("data", new JSONObject(((ResponseBody) response.body()).string()));

                        } else {
                            // A 204 has no body at all.
                            data.put("data", response.body() == null ? "" : ((ResponseBody) response.body()).string());
                        }

                        for (String key : headersSet.names()) {
                            headers.put(key, headersSet.get(key));
                        }

                        data.put("headers", headers);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", data);
                        invokeSuccessJs(callbackid, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }


    }


    /**
     * 内容提供商方式获取MediaStore中的文件
     *
     * @param uri 文件uri
     * @return 本地文件
     */
    public static File uriToFile(Uri uri, Context context) {

        File file = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // Uses the encoded path and decodes it explicitly, so "%20" in the Uri becomes a space
            // before the lookup.
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(DATA=?)" with the path passed as a bound argument, so the
                // path is never spliced into the SQL text.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=").append("?")
                        .append(")");

                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);

                int index = 0;
                // When several rows match, the last row wins for both the id and path. With no
                // rows, path keeps the decoded value from the Uri.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {
                    index = cur
                            .getInt(cur
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                // index stays 0 only when the cursor had no rows. Otherwise the content Uri is
                // built just for logging and does not change the returned file.
                if (index == 0) {
                    //do nothing
                } else {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                file = new File(path);
            }


        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Reads the DATA column from the given content Uri. If the cursor is empty, imgPath
            // stays null, and new File(null) below throws NullPointerException.
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = 0;
            String imgPath = null;
            if (cursor.moveToFirst()) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imgPath = cursor.getString(column_index);
            }
            cursor.close();
            file = new File(imgPath);
        }

        return file;

    }

    /**
     * Returns this instance so the HadesPlugin base can reach the concrete plugin.
     */
    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }


}
