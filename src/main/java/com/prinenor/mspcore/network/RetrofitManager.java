/*
 * Wraps one shared OkHttp client and Retrofit instance and sends each network call through a
 * BaseApiService created from them. Request methods take an app name and a path, optionally joined
 * with an operation type by getAction, and build the full URL with ApiConstans.getUrl; most also
 * put a value from HeaderUtils.getRequestSn under the "request_sn" header. Synchronous core calls
 * block, return the body text or an error string, write it to the log file and record a timing
 * entry that can trigger a consume-log upload. Asynchronous calls stamp the WorkSubscriber with
 * that value, the path and the app name, then run on the io scheduler and deliver on the Android
 * main thread. Downloads go through DownloadSubscriber or a ranged writer that resumes from a byte
 * offset, and the client, Retrofit and base URL are static and built when getInstance first loads
 * the singleton holder.
 */
package com.prinenor.mspcore.network;

import android.text.TextUtils;
import android.util.Log;

import com.prinenor.mspcore.log.LogFileUtils;
import com.prinenor.mspcore.log.LogParamsUtils;
import com.prinenor.mspcore.log.LogUpload;
import com.prinenor.mspcore.log.logs.PlatformUtilsLogsEngine;
import com.prinenor.mspcore.utils.NetWorkUtils;
import com.prinenor.mspcore.utils.SPDownloadUtil;
import com.prinenor.mspcore.utils.TLog;
import com.prinenor.mspcore.utils.TimeUtils;
import com.bravorio.mobilesp.crossapp.BaseApplication;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit 的API请求 管理类
 */
public class RetrofitManager {
    /**
     * Read from SP_Config at class load and read again in the constructor, because the no-arg
     * constructor always passes an empty url; buildRetrofit uses whatever value it holds at that
     * moment.
     */
    public static String baseUrl = SP_Config.getAccessGW();
    /**
     * Timeout in seconds, applied to connect, write and read. It is read only while the client is
     * built, so changing it after the first getInstance call does not affect the existing client.
     */
    public static int DEFAULT_TIMEOUT = 30;
    /**
     * Gates clearConnPoolIfIsTimeOutException; while it stays false, timeouts leave queued calls
     * and pooled connections alone.
     */
    public static boolean IS_RESET_CONN = false;
    /**
     * Stays null when the disk cache cannot be created; OkHttp's builder accepts a null cache and
     * then caches nothing.
     */
    private Cache cache = null;
    private File httpCacheDirectory;
    /**
     * Set by buildRetrofit and used by create, so buildRetrofit has to run before any service is
     * created.
     */
    private static Retrofit retrofit;
    /**
     * Every request method in this class goes through this proxy, which the constructor creates
     * after the client and Retrofit are ready.
     */
    private BaseApiService apiService;
    /**
     * Shared by setMaxRequestPerHost, setMaxRequest and clearConnPoolIfIsTimeOutException. It is
     * null until the singleton has been constructed, and until then those methods do nothing.
     */
    private static OkHttpClient okHttpClient;


    /**
     * 获取RetrofitManager
     */
    public static RetrofitManager getInstance() {
        // The first call loads SingletonHolder, and JVM class initialisation runs the constructor
        // exactly once, even when several threads call this at the same time.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: its static field is initialised only when getInstance first touches it, which
     * delays building the client until it is needed.
     */
    private static class SingletonHolder {
        private static RetrofitManager INSTANCE = new RetrofitManager();
    }

    /**
     * Changes the per-host limit on the shared client's dispatcher. OkHttp rejects a value below 1
     * with an exception, which is swallowed here, so the previous limit stays.
     */
    public static void setMaxRequestPerHost(int value) {
        try {
            if (okHttpClient != null) {
                okHttpClient.dispatcher().setMaxRequestsPerHost(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as setMaxRequestPerHost, but for the dispatcher's limit on all concurrent calls.
     */
    public static void setMaxRequest(int value) {
        try {
            if (okHttpClient != null) {
                okHttpClient.dispatcher().setMaxRequests(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passing an empty url makes the full constructor fall back to the access gateway from
     * SP_Config; the header argument is not read there.
     */
    private RetrofitManager() {
        this("", null);
    }

    /**
     * 开启重置且为超时异常时，取消所有请求并清空连接池
     *
     * @param e
     */
    public static void clearConnPoolIfIsTimeOutException(Throwable e) {
        // cancelAll stops every queued and running call on the shared client, not only the one
        // that timed out, so those calls fail in their own subscribers. evictAll closes the idle
        // pooled connections, so the next request opens a fresh one. Failures are swallowed so the
        // caller's timeout handling carries on.
        try {
            if (IS_RESET_CONN &&
                    e instanceof SocketTimeoutException && okHttpClient != null) {
                TLog.e("clear");
                okHttpClient.dispatcher().cancelAll();
                okHttpClient.connectionPool().evictAll();
            }
        } catch (Exception e1) {
        }
    }


    /**
     * Order matters: cache directory, then cache, then client, then Retrofit (which reads the
     * static client), then apiService (which needs Retrofit).
     */
    private RetrofitManager(String url,
                            Map<String, String> header) {
        if (TextUtils.isEmpty(url)) {
            baseUrl = SP_Config.getAccessGW();
            url = baseUrl;
        }
        // A new instance starts with this field null, so the cache goes in a "retrofit_cache"
        // folder under the app's cache directory.
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(BaseApplication.getInstance().getCacheDir(), "retrofit_cache");
        }

        try {
            if (cache == null) {
                // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int, so the
                // multiplication does not overflow.
                cache = new Cache(httpCacheDirectory, 500 * 1024 * 1024);
            }
        } catch (Exception e) {
            // After a failure the cache stays null and the client below is built without a disk
            // cache.
            Log.e("OKHttp", "Could not create http cache", e);
        }

        try {
            // BaseInterceptor gets the application instance and runs as an application interceptor
            // on every call made with this client. All three timeouts use DEFAULT_TIMEOUT seconds,
            // 30 by default.
            okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(new BaseInterceptor(BaseApplication.getInstance()))
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after the client is built, because buildRetrofit reads the static okHttpClient
        // field.
        buildRetrofit();
        apiService = create(BaseApiService.class);
    }

    /**
     * Builds a new mutable map holding only the request_sn entry. The variants that take no caller
     * header send this map.
     */
    public Map<String, String> generateSnHeader(String requestSn) {
        Map<String, String> map = new HashMap<>();
        map.put("request_sn", requestSn);
        return map;
    }


    /**
     * Blocks the calling thread, so on Android it must not run on the main thread. It posts JSON
     * to the core URL and returns the body text, or status code and message joined together. A
     * timeout returns the exception's message and may reset the pool. Any other exception
     * propagates, and then no log or timing record is written.
     */
    public String syncCorePost(
            String targetPath,
            String targetMethod,
            String jsonStr) throws Exception {
        String responseJson = "";
        String requestSn;
        String requestTimer;
        long consumeTime;
        String targetPathInfo;
        long startTime = System.currentTimeMillis();
        {
            requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
            // A null or empty method keeps the raw path; otherwise getAction turns "order/list"
            // with method "query" into "order/list?operationType=query".
            if (targetMethod != null && !targetMethod.isEmpty()) {
                targetPathInfo = getAction(targetPath, targetMethod);
            } else {
                targetPathInfo = targetPath;
            }
            MediaType json = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(json, jsonStr);
            TLog.e(ApiConstans.getUrl("core", targetPathInfo));
            retrofit2.Call<okhttp3.ResponseBody> call = apiService.syncExecuteExactPostWithHeader(generateSnHeader(requestSn), ApiConstans.getUrl("core", targetPathInfo), body);
            try {
                retrofit2.Response response = call.execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    responseJson = ((okhttp3.ResponseBody) response.body()).string();
                } else {
                    // An int plus a String concatenates without a separator, so code 404 with
                    // message "Not Found" returns "404Not Found".
                    responseJson = response.code() + response.message();
                }

            } catch (SocketTimeoutException e) {
                responseJson = e.getMessage();
                clearConnPoolIfIsTimeOutException(e);
            }
        }
        // Runs for success, HTTP error and timeout alike. consumeTime is taken afterwards, so the
        // measured duration includes this log write.
        LogFileUtils.saveLogs(BaseApplication.getInstance(), responseJson);
        consumeTime = System.currentTimeMillis() - startTime;
        // The recorded request time is the start of the call, not the end.
        requestTimer = TimeUtils.getCurrDate(startTime);
        recordRequestConsumeInfo(consumeTime, requestSn, requestTimer, targetPathInfo);
        return responseJson;
    }

    /**
     * Same flow as syncCorePost, but the caller's header map is sent. That map must be non-null
     * and mutable, because request_sn is written into it and overwrites any earlier value.
     */
    public String syncCorePostWithHeader(
            Map<String, String> header,
            String targetPath,
            String targetMethod,
            String jsonStr) throws Exception {
        String responseJson = "";
        String requestSn;
        String requestTimer;
        long consumeTime;
        String targetPathInfo;
        long startTime = System.currentTimeMillis();
        {
            requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
            if (targetMethod != null && !targetMethod.isEmpty()) {
                targetPathInfo = getAction(targetPath, targetMethod);
            } else {
                targetPathInfo = targetPath;
            }
            // The caller's map keeps this entry after the method returns; an unmodifiable map
            // would throw UnsupportedOperationException here.
            header.put("request_sn", requestSn);
            MediaType json = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(json, jsonStr);
            TLog.e(ApiConstans.getUrl("core", targetPathInfo));
            retrofit2.Call<okhttp3.ResponseBody> call = apiService.syncExecuteExactPostWithHeader(header, ApiConstans.getUrl("core", targetPathInfo), body);
            try {
                retrofit2.Response response = call.execute();
                if (response.isSuccessful()) {
                    responseJson = ((okhttp3.ResponseBody) response.body()).string();
                } else {
                    responseJson = response.code() + response.message();
                }

            } catch (SocketTimeoutException e) {
                responseJson = e.getMessage();
                clearConnPoolIfIsTimeOutException(e);
            }
        }
        LogFileUtils.saveLogs(BaseApplication.getInstance(), responseJson);
        consumeTime = System.currentTimeMillis() - startTime;
        requestTimer = TimeUtils.getCurrDate(startTime);
        recordRequestConsumeInfo(consumeTime, requestSn, requestTimer, targetPathInfo);
        return responseJson;
    }


    /**
     * Sends to the "core" app. With a method it uses the public post that applies getAction;
     * without one it uses the private overload that sends the path as given.
     */
    public void corePost(
            String targetPath,
            String targetMethod,
            String jsonStr,
            WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        if (targetMethod != null && !targetMethod.isEmpty()) {
            post("core", targetPath, targetMethod, jsonStr, subscriber);
        } else {
            post("core", targetPath, subscriber, jsonStr);
        }
    }

    /**
     * Header-carrying counterpart of corePost, with the same choice between the getAction route
     * and the raw-path route.
     */
    public void corePostWithHeader(Map<String, String> header,
                                   String targetPath,
                                   String targetMethod,
                                   String jsonStr,
                                   WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        if (targetMethod != null && !targetMethod.isEmpty()) {
            post(header, "core", targetPath, targetMethod, jsonStr, subscriber);
        } else {
            post(header, "core", targetPath, subscriber, jsonStr);
        }
    }

    /**
     * Always applies getAction, so a null paramsMethod is appended as the text "null". The URL and
     * JSON body are built, then the chain converts non-2xx replies into errors and moves delivery
     * to the main thread.
     */
    public void post(String fromApp,
                     String targetPath,
                     String paramsMethod,
                     String jsonStr,
                     WorkSubscriber<okhttp3.ResponseBody> subscriber) {

        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        String targetPathInfo = getAction(targetPath, paramsMethod);
        // The subscriber is stamped before subscribe, because subscribing starts the request and
        // its callbacks may read these values.
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(targetPathInfo);
        subscriber.setAppName(fromApp);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        TLog.e(ApiConstans.getUrl(fromApp, targetPathInfo));
        // responseBody() is composed before the scheduler switch, so its map runs on the io thread
        // and an HttpException reaches the subscriber's onError on the main thread.
        apiService.executeExactPostWithHeader(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, targetPathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Same as the plain post with a method, but sends the caller's header map after writing
     * request_sn into it.
     */
    public void post(Map<String, String> header,
                     String fromApp,
                     String targetPath,
                     String paramsMethod,
                     String jsonStr,
                     WorkSubscriber<okhttp3.ResponseBody> subscriber) {

        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        String targetPathInfo = getAction(targetPath, paramsMethod);
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(targetPathInfo);
        subscriber.setAppName(fromApp);
        // Mutates the caller's map, so it must be non-null and writable.
        header.put("request_sn", requestSn);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        apiService.executeExactPostWithHeader(header, ApiConstans.getUrl(fromApp, targetPathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Fixed to the "collection-server" app with the path used as given. It logs the URL and the
     * whole JSON body at error level before sending.
     */
    public void post(String pathInfo,
                     String jsonStr, WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName("collection-server");
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        Log.e("url", ApiConstans.getUrl("collection-server", pathInfo));
        Log.e("jsonstr", jsonStr);
        apiService.executeExactPostWithHeader(generateSnHeader(requestSn), ApiConstans.getUrl("collection-server", pathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Raw-path variant used by corePost when no method is given; the path is not passed through
     * getAction.
     */
    private void post(String fromApp,
                      String pathInfo,
                      WorkSubscriber<okhttp3.ResponseBody> subscriber,
                      String jsonStr) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName(fromApp);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        Log.e("url", ApiConstans.getUrl(fromApp, pathInfo));
        Log.e("jsonstr", jsonStr);
        TLog.e(ApiConstans.getUrl(fromApp, pathInfo));
        apiService.executeExactPostWithHeader(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, pathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Raw-path variant with the caller's header, used by corePostWithHeader when no method is
     * given.
     */
    private void post(Map<String, String> header,
                      String fromApp,
                      String pathInfo,
                      WorkSubscriber<okhttp3.ResponseBody> subscriber,
                      String jsonStr) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName(fromApp);
        header.put("request_sn", requestSn);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        Log.e("url", ApiConstans.getUrl(fromApp, pathInfo));
        Log.e("jsonstr", jsonStr);
        apiService.executeExactPostWithHeader(header, ApiConstans.getUrl(fromApp, pathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * "collection-server" variant that sends the caller's header map after adding request_sn to
     * it.
     */
    public void post(Map<String, String> header,
                     String pathInfo,
                     String jsonStr, WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName("collection-server");
        header.put("request_sn", requestSn);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        apiService.executeExactPostWithHeader(header, ApiConstans.getUrl("collection-server", pathInfo),
                body).compose(responseBody()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Blocking GET counterpart of syncCorePost: params go to syncExecuteGet, and the result
     * string, the timeout handling, the log write and the timing record follow the same rules.
     */
    public String syncCoreGet(
            String targetPath,
            String targetMethod,
            Map<String, String> params) throws Exception {
        String responseJson = "";
        String requestSn;
        String requestTimer;
        long consumeTime;
        String targetPathInfo;
        long startTime = System.currentTimeMillis();
        {
            requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
            if (targetMethod != null && !targetMethod.isEmpty()) {
                targetPathInfo = getAction(targetPath, targetMethod);
            } else {
                targetPathInfo = targetPath;
            }
            // An HTTP error status is not thrown; it comes back as status code and message joined
            // together, the same as in the POST variant.
            retrofit2.Call<okhttp3.ResponseBody> call = apiService.syncExecuteGet(generateSnHeader(requestSn), ApiConstans.getUrl("core", targetPathInfo),
                    params);
            try {
                retrofit2.Response response = call.execute();
                if (response.isSuccessful()) {
                    responseJson = ((okhttp3.ResponseBody) response.body()).string();
                } else {
                    responseJson = response.code() + response.message();
                }

            } catch (SocketTimeoutException e) {
                responseJson = e.getMessage();
                clearConnPoolIfIsTimeOutException(e);
            }
        }
        LogFileUtils.saveLogs(BaseApplication.getInstance(), responseJson);
        consumeTime = System.currentTimeMillis() - startTime;
        requestTimer = TimeUtils.getCurrDate(startTime);
        recordRequestConsumeInfo(consumeTime, requestSn, requestTimer, targetPathInfo);
        return responseJson;
    }

    /**
     * Blocking GET with the caller's header, which must be mutable because request_sn is written
     * into it.
     */
    public String syncCoreGetWithHeader(Map<String, String> header,
                                        String targetPath,
                                        String targetMethod,
                                        Map<String, String> params) throws Exception {
        String responseJson = "";
        String requestSn;
        String requestTimer;
        long consumeTime;
        String targetPathInfo;
        long startTime = System.currentTimeMillis();
        {
            requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
            if (targetMethod != null && !targetMethod.isEmpty()) {
                targetPathInfo = getAction(targetPath, targetMethod);
            } else {
                targetPathInfo = targetPath;
            }
            header.put("request_sn", requestSn);
            retrofit2.Call<okhttp3.ResponseBody> call = apiService.syncExecuteGet(header, ApiConstans.getUrl("core", targetPathInfo),
                    params);
            try {
                retrofit2.Response response = call.execute();
                if (response.isSuccessful()) {
                    responseJson = ((okhttp3.ResponseBody) response.body()).string();
                } else {
                    responseJson = response.code() + response.message();
                }

            } catch (SocketTimeoutException e) {
                responseJson = e.getMessage();
                clearConnPoolIfIsTimeOutException(e);
            }
        }
        LogFileUtils.saveLogs(BaseApplication.getInstance(), responseJson);
        consumeTime = System.currentTimeMillis() - startTime;
        requestTimer = TimeUtils.getCurrDate(startTime);
        recordRequestConsumeInfo(consumeTime, requestSn, requestTimer, targetPathInfo);
        return responseJson;
    }

    public void coreGet(
            String targetPath,
            String targetMethod,
            Map<String, String> params,
            WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        // Chooses between the getAction route and the raw-path route, the same way corePost does.
        if (targetMethod != null && !targetMethod.isEmpty()) {
            get("core", targetPath, targetMethod, params, subscriber);
        } else {
            get("core", targetPath, subscriber, params);
        }
    }

    /**
     * Header-carrying counterpart of coreGet.
     */
    public void coreGetWithHeader(Map<String, String> header,
                                  String targetPath,
                                  String targetMethod,
                                  Map<String, String> params,
                                  WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        if (targetMethod != null && !targetMethod.isEmpty()) {
            get(header, "core", targetPath, targetMethod, params, subscriber);
        } else {
            get(header, "core", targetPath, subscriber, params);
        }
    }

    /**
     * Unlike the POST methods, no responseBody() step is composed here, so whatever executeGet
     * emits goes straight to the subscriber once the scheduler switch is applied.
     */
    public void get(String fromApp,
                    String targetPath,
                    String paramsMethod,
                    Map<String, String> params,
                    WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        String targetPathInfo = getAction(targetPath, paramsMethod);
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(targetPathInfo);
        subscriber.setAppName(fromApp);
        apiService.executeGet(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, targetPathInfo),
                params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * GET with operation type and caller header; request_sn is written into the caller's map
     * before sending.
     */
    public void get(Map<String, String> header,
                    String fromApp,
                    String targetPath,
                    String paramsMethod,
                    Map<String, String> params,
                    WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        String targetPathInfo = getAction(targetPath, paramsMethod);
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(targetPathInfo);
        subscriber.setAppName(fromApp);
        header.put("request_sn", requestSn);
        apiService.executeGet(header, ApiConstans.getUrl(fromApp, targetPathInfo),
                params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * GET to "collection-server" with the path used as given; it logs the URL before sending.
     */
    public void get(String pathInfo,
                    Map<String, String> params,
                    WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName("collection-server");
        TLog.e(ApiConstans.getUrl("collection-server", pathInfo));
        apiService.executeGet(generateSnHeader(requestSn), ApiConstans.getUrl("collection-server", pathInfo),
                params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * "collection-server" GET that sends the caller's header map after adding request_sn to it.
     */
    public void get(Map<String, String> header,
                    String pathInfo,
                    Map<String, String> params,
                    WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName("collection-server");
        header.put("request_sn", requestSn);
        apiService.executeGet(header, ApiConstans.getUrl("collection-server",
                pathInfo), params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Raw-path GET used by coreGet when no method is given.
     */
    private void get(String fromApp,
                     String pathInfo,
                     WorkSubscriber<okhttp3.ResponseBody> subscriber,
                     Map<String, String> params) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName(fromApp);
        apiService.executeGet(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, pathInfo),
                params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Raw-path GET with the caller's header, used by coreGetWithHeader.
     */
    private void get(Map<String, String> header,
                     String fromApp,
                     String pathInfo,
                     WorkSubscriber<okhttp3.ResponseBody> subscriber,
                     Map<String, String> params) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName(fromApp);
        header.put("request_sn", requestSn);
        apiService.executeGet(header, ApiConstans.getUrl(fromApp, pathInfo),
                params).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Sends a prepared body to the URL built from pathInfo and fileType through getAction. This
     * overload adds no request_sn header and does not stamp the subscriber.
     */
    private void upload(String fromApp,
                        String pathInfo,
                        String fileType,
                        RequestBody requestBody,
                        WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        apiService.uploadFile(ApiConstans.getUrl(fromApp, getAction(pathInfo, fileType)), requestBody).compose(schedulersTransformer()).subscribe(subscriber);

    }

    /**
     * Builds a multipart form: each file becomes its own part under its map key, with the file
     * name attached. For example {"img": [a.jpg, b.jpg]} gives two parts named img. Each key must
     * map to a non-null list.
     */
    private void upload(String fromApp,
                        String pathInfo,
                        Map<String, List<File>> map,
                        String jsonStr,
                        WorkSubscriber<okhttp3.ResponseBody> subscriber) {
        MultipartBody.Builder mbodyBuilder = new MultipartBody.Builder();
        Set<String> keys = map.keySet();
        // Parts follow the map's keySet iteration order, so a HashMap gives no fixed order of
        // parts.
        for (String key : keys) {
            List<File> files = map.get(key);
            for (File file : files) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                mbodyBuilder.addFormDataPart(key, file.getName(), fileBody);
            }
        }
        // A null JSON string adds no part. With an empty map as well, the builder has no parts,
        // and OkHttp's build() throws IllegalStateException.
        if (jsonStr != null) {
            mbodyBuilder.addPart(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
        }
        // setType may come after the parts because build() is what reads it.
        mbodyBuilder.setType(MultipartBody.FORM);
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(pathInfo);
        subscriber.setAppName(fromApp);
        apiService.requestUploadWork(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, pathInfo), mbodyBuilder.build()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Public multipart upload: the form is built as in the private overload, and the target path
     * is pathInfo joined with targetMethod by getAction. That join is computed three times with
     * the same result, for the subscriber, the log and the request.
     */
    public void upload(String fromApp,
                       String pathInfo,
                       String targetMethod,
                       Map<String, List<File>> map,
                       WorkSubscriber<okhttp3.ResponseBody> subscriber,
                       String jsonStr) {
        MultipartBody.Builder mbodyBuilder = new MultipartBody.Builder();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<File> files = map.get(key);
            for (File file : files) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                mbodyBuilder.addFormDataPart(key, file.getName(), fileBody);
            }
        }
        if (jsonStr != null) {
            mbodyBuilder.addPart(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
        }
        mbodyBuilder.setType(MultipartBody.FORM);
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(getAction(pathInfo, targetMethod));
        subscriber.setAppName(fromApp);
        TLog.e(ApiConstans.getUrl(fromApp, getAction(pathInfo, targetMethod)));
        apiService.requestUploadWork(generateSnHeader(requestSn),
                ApiConstans.getUrl(fromApp, getAction(pathInfo, targetMethod)), mbodyBuilder.build()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Same as the previous upload, but request_sn is written into the caller's heads map, which is
     * then sent as the headers.
     */
    public void upload(Map<String, String> heads,
                       String fromApp,
                       String pathInfo,
                       String targetMethod,
                       Map<String, List<File>> map,
                       WorkSubscriber<okhttp3.ResponseBody> subscriber,
                       String jsonStr) {
        MultipartBody.Builder mbodyBuilder = new MultipartBody.Builder();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<File> files = map.get(key);
            for (File file : files) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                mbodyBuilder.addFormDataPart(key, file.getName(), fileBody);
            }
        }
        if (jsonStr != null) {
            mbodyBuilder.addPart(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
        }
        mbodyBuilder.setType(MultipartBody.FORM);
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        subscriber.setRequestSn(requestSn);
        subscriber.setTargetPathInfo(getAction(pathInfo, targetMethod));
        subscriber.setAppName(fromApp);
        TLog.e(ApiConstans.getUrl(fromApp, getAction(pathInfo, targetMethod)));
        heads.put("request_sn", requestSn);
        apiService.requestUploadWork(heads,
                ApiConstans.getUrl(fromApp, getAction(pathInfo, targetMethod)), mbodyBuilder.build()).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * No scheduler is applied, and RxJavaCallAdapterFactory.create() makes synchronous
     * observables. The request and DownloadSubscriber's file write therefore run on the thread
     * that calls this method.
     */
    private void download(String fromApp, String pathInfo, CallBack downloadCallback, String fileName) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        apiService.downloadFile(generateSnHeader(requestSn), ApiConstans.getUrl(fromApp, pathInfo)).subscribe(new DownloadSubscriber(downloadCallback, fileName));
    }

    /**
     * Downloads from "core", adding the operation type only when paramsMethod is non-empty. It
     * runs synchronously on the caller's thread, as the private download does.
     */
    public void coreDownload(String pathInfo, String paramsMethod, String fileName, CallBack downloadCallback) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        if (paramsMethod != null && !paramsMethod.isEmpty()) {
            pathInfo = getAction(pathInfo, paramsMethod);
        }
        TLog.e(ApiConstans.getUrl("core", pathInfo));
        apiService.downloadFile(generateSnHeader(requestSn), ApiConstans.getUrl("core", pathInfo)).subscribe(new DownloadSubscriber(downloadCallback, fileName));

    }

    /**
     * Header-carrying coreDownload; the caller's map receives request_sn and must be mutable.
     */
    public void coreDownload(Map<String, String> header, String pathInfo, String paramsMethod, String fileName, CallBack downloadCallback) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        header.put("request_sn", requestSn);
        if (paramsMethod != null && !paramsMethod.isEmpty()) {
            pathInfo = getAction(pathInfo, paramsMethod);
        }
        TLog.e(ApiConstans.getUrl("core", pathInfo));
        apiService.downloadFile(header, ApiConstans.getUrl("core", pathInfo)).subscribe(new DownloadSubscriber(downloadCallback, fileName));

    }

    /**
     * Same as coreDownload with a header, but for any app name instead of "core".
     */
    public void download(Map<String, String> header, String fromApp, String pathInfo, String paramsMethod, String fileName, CallBack downloadCallback) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        header.put("request_sn", requestSn);
        if (paramsMethod != null && !paramsMethod.isEmpty()) {
            pathInfo = getAction(pathInfo, paramsMethod);
        }
        TLog.e(ApiConstans.getUrl(fromApp, pathInfo));
        apiService.downloadFile(header, ApiConstans.getUrl(fromApp, pathInfo)).subscribe(new DownloadSubscriber(downloadCallback, fileName));

    }

    /**
     * Passing a null header makes the full overload build a new map with only request_sn.
     */
    public void pointDownload(long currentProgress, String pathInfo, String paramsMethod, String fileName, CallBack downloadCalllback) {
        pointDownload(null, currentProgress, pathInfo, paramsMethod, fileName, downloadCalllback);
    }


    /**
     * Resumes a download from byte currentProgress: with 1024 it passes "bytes=1024-" and the core
     * URL to downloadFile, then writes the received bytes into fileName from offset 1024. It runs
     * without a scheduler, so the file I/O happens on the thread that emits the response.
     */
    public void pointDownload(Map<String, String> header, final long currentProgress, String pathInfo, String paramsMethod, final String fileName, final CallBack downloadCalllback) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        // A null header gets a new map; otherwise the caller's map is changed in place.
        if (header == null) {
            header = generateSnHeader(requestSn);
        } else {
            header.put("request_sn", requestSn);
        }
        if (paramsMethod != null && !paramsMethod.isEmpty()) {
            pathInfo = getAction(pathInfo, paramsMethod);
        }
        final String targetUrl = ApiConstans.getUrl("core", pathInfo);
        apiService.downloadFile(header, "bytes=" + currentProgress + "-", targetUrl).subscribe(new Observer<okhttp3.ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors before any body arrives go to the callback here. onCompleted stays empty
                // because onNext reports completion or failure itself.
                downloadCalllback.onError(e);
            }

            @Override
            public void onNext(okhttp3.ResponseBody responseBody) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                RandomAccessFile savedFile = null;
                File file = null;
                // Stays -1 when the server gives no length; the emptying step below relies on that
                // value.
                long fileSize = -1;
                long startTime = currentProgress;
                int progress_temp = 0;
                // 已下载的总字节数，从续传位置开始计
                long now_length = currentProgress;
                try {
                    // contentLength counts only the bytes in this response, not the whole file.
                    fileSize = responseBody.contentLength();
                    is = responseBody.byteStream();
                    file = new File(fileName);
                    // In "rwd" mode each write also goes synchronously to storage, so every
                    // 2048-byte chunk waits for the disk.
                    savedFile = new RandomAccessFile(file, "rwd");
                    // Only a fresh download (offset 0) presizes the file. A resumed one keeps the
                    // file's existing length, so earlier bytes are not truncated.
                    if (startTime == 0l) {
                        // An unknown length (-1) empties the file instead.
                        savedFile.setLength(Math.max(0, fileSize));
                    }
                    // Seeking to the resume offset makes the new bytes follow the data already on
                    // disk.
                    savedFile.seek(startTime);
                    while ((len = is.read(buf)) != -1) {
                        savedFile.write(buf, 0, len);
                        now_length += len;
                        // The percent is measured against the file's current length. When the file
                        // was presized to 10,000 bytes, chunks of 2048 give 20, 40, 61, 81, 100.
                        // When it was emptied, each write extends the file to now_length, so the
                        // ratio reads 100. The length is at least 1 after a write, so there is no
                        // division by zero.
                        int progressNow = (int) (now_length * 100 / savedFile.length());
                        // Fires only when the integer percent changes and is above 0, so the
                        // 10,000-byte example produces five progress calls.
                        if (progressNow > 0 && progressNow != progress_temp) {
                            downloadCalllback.onProgress(now_length, savedFile.length());
                        }
                        progress_temp = progressNow;
                    }
                    // Reached only after read returns -1 at the end of the stream.
                    downloadCalllback.onCompleted();
                } catch (Exception e) {
                    // A failure during the write skips onCompleted, but the finally block still
                    // records the offset reached and closes both streams.
                    downloadCalllback.onError(e);
                    e.printStackTrace();
                } finally {
                    try {
                        // now_length is stored under targetUrl after success and after failure
                        // alike, so after an error it holds the count of bytes written before the
                        // exception.
                        SPDownloadUtil.getInstance().save(targetUrl, now_length);
                        if (savedFile != null)
                            savedFile.close();
                        if (is != null)
                            is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the ranged request and hands the raw response body to the caller's observer, which
     * does all the writing itself. No scheduler is applied here either.
     */
    public void pointDownload(Map<String, String> header, final long currentProgress, String pathInfo, String paramsMethod, final Observer observer) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        if (header == null) {
            header = generateSnHeader(requestSn);
        } else {
            header.put("request_sn", requestSn);
        }
        if (paramsMethod != null && !paramsMethod.isEmpty()) {
            pathInfo = getAction(pathInfo, paramsMethod);
        }
        final String targetUrl = ApiConstans.getUrl("core", pathInfo);
        apiService.downloadFile(header, "bytes=" + currentProgress + "-", targetUrl).subscribe(observer);
    }

    /**
     * A null header makes the full overload build a new map with only request_sn.
     */
    public void pointDownload(long currentProgress, String pathInfo, String paramsMethod, Observer observer) {
        pointDownload(null, currentProgress, pathInfo, paramsMethod, observer);
    }

    /**
     * The baseUrl parameter hides the static field and is used as the whole download URL. pathInfo
     * is handed to DownloadSubscriber as the file path to write. The caller's header map receives
     * request_sn.
     */
    public void download(Map<String, String> header, String baseUrl, String pathInfo, CallBack downloadCallBack) {
        header.put("request_sn", HeaderUtils.getRequestSn(BaseApplication.getInstance()));
        apiService.downloadFile(header, baseUrl).subscribe(new DownloadSubscriber(downloadCallBack, pathInfo));
    }

    /**
     * Same as the previous download, but sends a new header map holding only request_sn.
     */
    public void download(String baseUrl, String pathInfo, CallBack downloadCallBack) {
        String requestSn = HeaderUtils.getRequestSn(BaseApplication.getInstance());
        apiService.downloadFile(generateSnHeader(requestSn), baseUrl).subscribe(new DownloadSubscriber(downloadCallBack, pathInfo));
    }

    /**
     * Plain GET to a full URL with no request_sn header and no stamping of the subscriber; only
     * the io/main-thread switch is applied.
     */
    public void get(String url, Subscriber<okhttp3.ResponseBody> subscriber) {

        apiService.executeGet(url).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * Blocks and returns null for any non-2xx reply. I/O failures propagate to the caller, and no
     * log file or timing record is written.
     */
    public String syncGet(String url) throws Exception {
        retrofit2.Response<okhttp3.ResponseBody> response = apiService.syncExecuteGet(url).execute();

        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            return null;
        }

    }

    /**
     * 创建成功后的 API Service
     */
    public <T> T create(Class<T> service) {
        // A null class fails fast here rather than inside Retrofit; every other class gets a
        // Retrofit proxy that uses the shared client.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * Gson converts bodies and the RxJava 1 adapter lets service methods return Observables.
     * Retrofit rejects a base URL that has path segments but does not end in "/".
     */
    private static void buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl).build();
    }


    /**
     * RxJava实现的基本事件转换
     */
    public static <T> T execute(Observable<T> ob,
                                Subscriber<T> s) {
        // Subscribes on io, unsubscribes on io and delivers to s on the main thread; results
        // arrive only through s.
        ob.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
        // Always returns null.
        return null;
    }


    /**
     * RxJava转换异步
     */
    Observable.Transformer schedulersTransformer() {
        // Raw transformer shared by every asynchronous call. unsubscribeOn(io) keeps the
        // cancellation work off the main thread when a subscriber unsubscribes.
        return new Observable.Transformer() {

            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers
                        .io()).unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public String getAction(String ac, String method) {
        // Plain concatenation: ("upload", "img") gives "upload?operationType=img", and a null
        // method gives "upload?operationType=null".
        return ac + "?operationType=" + method;
    }

    /**
     * The body of a signed POST's answer; an answer that is not 2xx fails as an HttpException.
     */
    Observable.Transformer<retrofit2.Response<okhttp3.ResponseBody>, okhttp3.ResponseBody> responseBody() {
        return new Observable.Transformer<retrofit2.Response<okhttp3.ResponseBody>, okhttp3.ResponseBody>() {
            @Override
            public Observable<okhttp3.ResponseBody> call(Observable<retrofit2.Response<okhttp3.ResponseBody>> observable) {
                // The map runs on the emitting io thread. A successful reply whose body Retrofit
                // leaves null, such as a 204, is passed on as null.
                return observable.map(new rx.functions.Func1<retrofit2.Response<okhttp3.ResponseBody>, okhttp3.ResponseBody>() {
                    @Override
                    public okhttp3.ResponseBody call(retrofit2.Response<okhttp3.ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            throw new retrofit2.HttpException(response);
                        }
                        return response.body();
                    }
                });
            }
        };
    }

    /**
     * Stores one timing entry: the duration in milliseconds as text, the current network, the
     * request_sn value, the start time and the path. When the count returned by
     * addSystemConsumeLog reaches LogParamsUtils.getConsumeCount(), for example the 50th entry
     * with a limit of 50, it uploads the consume logs.
     */
    private void recordRequestConsumeInfo(
            long consumeTime,
            String requestSn,
            String requestTimer,
            String targetPathInfo) {
        SP_RecordMobileRequestLogs requestLog = new SP_RecordMobileRequestLogs();
        requestLog.setDuration(consumeTime + "");
        requestLog.setNetChannel(NetWorkUtils.getNetwork(BaseApplication.getInstance()));
        requestLog.setRequestSn(requestSn);
        requestLog.setRequestTime(requestTimer);
        requestLog.setTargetPathInfo(targetPathInfo);
        long count = PlatformUtilsLogsEngine.addSystemConsumeLog(BaseApplication.getInstance(), requestLog);
        if (count >= LogParamsUtils.getConsumeCount()) {
            LogUpload.uploadConsumeLog(BaseApplication.getInstance());
        }
    }

    /**
     * Here ResponseBody is the class's own type parameter, not okhttp3's type, which is why onNext
     * casts it. Each lifecycle event is forwarded to the CallBack, and onNext hands the body to
     * DownLoadManager to write to path.
     */
    public static class DownloadSubscriber<ResponseBody> extends Subscriber<ResponseBody> {
        CallBack callBack;
        String path;

        public DownloadSubscriber(CallBack callBack, String path) {
            this.callBack = callBack;
            this.path = path;
        }

        @Override
        public void onStart() {
            super.onStart();
            // A null callBack is allowed; the start, completion and error events are then simply
            // dropped.
            if (callBack != null)
                callBack.onStart();

        }

        @Override
        public void onCompleted() {
            if (callBack != null)
                callBack.onCompleted();

        }

        @Override
        public void onError(Throwable e) {
            if (callBack != null)
                callBack.onError(e);
        }


        @Override
        public void onNext(ResponseBody body) {
            // A new DownLoadManager is made for each body. It writes on the thread that emitted
            // the body, which is the caller's thread for the download methods above.
            DownLoadManager downLoadManager = new DownLoadManager(callBack);
            downLoadManager.writeResponseBodyToDisk(BaseApplication.getInstance(), (okhttp3.ResponseBody) body, path);
        }
    }


}
