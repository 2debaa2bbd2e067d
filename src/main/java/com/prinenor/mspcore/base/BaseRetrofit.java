/*
 * Builds one OkHttp client and a Retrofit instance around it, then exposes a BaseApiService proxy
 * through asynchronous GET and POST helpers, a blocking GET and two file-download paths. The
 * constructor's order matters: the client is built first, Retrofit wraps it, and only then is
 * apiService created, so every helper shares the same interceptors and timeouts. The asynchronous
 * helpers run the request on the io scheduler and deliver results to the main thread, or, for
 * sonPost, stay on io, while the download helpers compose no scheduler.
 */
package com.prinenor.mspcore.base;

import com.prinenor.mspcore.network.BaseApiService;
import com.prinenor.mspcore.network.CallBack;
import com.prinenor.mspcore.network.MD5CallBack;
import com.prinenor.mspcore.network.MD5DownLoadManager;
import com.prinenor.mspcore.network.RetrofitManager;
import com.bravorio.mobilesp.crossapp.BaseApplication;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 此工具类针对json请求，可根据需要自行修改
 *
 */
public class BaseRetrofit {

    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Left null, so the client is built with no HTTP response cache.
     */
    private Cache cache = null;
    private File httpCacheDirectory;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    public BaseApiService apiService;

    /**
     * Either interceptor list may be null and is then skipped; within a list, interceptors run in
     * the order given.
     */
    public BaseRetrofit(String baseUrl, List<Interceptor> networkInterceptorList, List<Interceptor> interceptorList) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache);
        if (networkInterceptorList != null) {
            // Network interceptors sit next to the connection, so they run for each network hop,
            // including redirects and retries, and see the request as actually sent.
            for (Interceptor i : networkInterceptorList) {
                builder.addNetworkInterceptor(i);
            }
        }
        if (interceptorList != null) {
            for (Interceptor i : interceptorList) {
                // Application interceptors run once per call, before any redirect or retry
                // handling.
                builder.addInterceptor(i);
            }
        }
        // Only the connect and write timeouts are raised to 30 seconds; the read timeout stays at
        // the OkHttp default.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient = builder.build();

        buildRetrofit(baseUrl);
        apiService = create(BaseApiService.class);

    }

    /**
     * Gson converts bodies, and the RxJava adapter lets service methods return Observables;
     * Retrofit rejects a base URL whose path does not end in '/'.
     */
    private void buildRetrofit(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();


    }

    /**
     * get new service
     *
     * @param serviceClass the service class
     * @param <T>          Generic T
     * @return instance of the service
     */
    public <T> T create(Class<T> serviceClass) {
        if (serviceClass == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(serviceClass);
    }



    /**
     * 常用的get请求
     */
    public void get(String url, Subscriber<ResponseBody> subscriber) {
        apiService.executeGet(url)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * 常用的get请求
     */
    public String syncGet(String url) throws Exception {
        // Executes on the calling thread and blocks, so it must not be called from the Android
        // main thread.
        Response<ResponseBody> response = apiService.syncExecuteGet(url).execute();
        if (response.isSuccessful()) {
            // string() reads the whole body into memory; a non-2xx status gives null rather than
            // an exception, while I/O failures propagate as exceptions.
            return response.body().string();
        }
        return null;
    }

    /**
     * 常用的post请求
     */
    public void post(String url, String json, Subscriber<ResponseBody> subscriber) {
        // The JSON string is sent unchanged with an application/json UTF-8 content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        apiService.executeExactPost(url, body)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * 常用的post请求
     * 多线程
     */
    public void sonPost(String url, String json, Subscriber<ResponseBody> subscriber) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Same request as post, but onNext and onError stay on the io scheduler, so the subscriber
        // must not touch views directly.
        apiService.executeExactPost(url, body)
                .compose(sonSchedulersTransformer())
                .subscribe(subscriber);
    }


    /**
     * 常用的post请求
     */
    public void post(String url, Map<String, String> map, Subscriber<ResponseBody> subscriber) {
        apiService.executeExactPost(url, map)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * 常用的post请求
     */
    public void post(Map<String, String> headers, String url, String json, Subscriber<Response<ResponseBody>> subscriber) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The subscriber receives the whole Retrofit Response, so it can read the status code and
        // headers as well as the body.
        apiService.executeExactPostWithHeader(headers, url, body)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }


    /**
     * 常用的下载
     */
    public void download(String url, CallBack callBack, String path) {
        // No transformer is composed, and the adapter factory is created without a scheduler, so
        // the request and the subscriber's disk write run on the thread that calls download.
        apiService.downloadFile(url)
                .subscribe(new RetrofitManager.DownloadSubscriber(callBack, path));
    }

    /**
     * md5下载
     */
    public void md5Download(String url, MD5CallBack callBack, String path) {
        apiService.downloadFile(url)
                .subscribe(new Md5DownloadSubscriber(callBack, path));
    }

    /**
     * The type parameter named ResponseBody shadows okhttp3.ResponseBody, which is why onNext
     * casts its argument back to the OkHttp type.
     */
    public static class Md5DownloadSubscriber<ResponseBody> extends Subscriber<ResponseBody> {
        MD5CallBack callBack;
        String path;

        public Md5DownloadSubscriber(MD5CallBack callBack, String path) {
            this.callBack = callBack;
            this.path = path;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Every callback here is null-checked, so a null MD5CallBack makes start, completion
            // and error notifications no-ops.
            if (callBack != null) {
                callBack.onStart();
            }
        }

        @Override
        public void onCompleted() {
            if (callBack != null) {
                callBack.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // The whole body goes to MD5DownLoadManager with the application context and target
            // path; onCompleted is delivered only after this returns.
            MD5DownLoadManager.getInstance(callBack).writeResponseBodyToDisk(BaseApplication.getInstance(), (okhttp3.ResponseBody) responseBody, path);
        }

    }

    /**
     * compose线程转换
     */
    @SuppressWarnings("unchecked")
    Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // unsubscribeOn(io) moves the cancellation of the underlying HTTP call off the
                // main thread when a subscriber unsubscribes there.
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    /**
     * compose线程转换
     */
    @SuppressWarnings("unchecked")
    Observable.Transformer sonSchedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };

    }

}
