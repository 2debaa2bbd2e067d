/*
 * Provides one shared BaseRetrofit subclass with a fixed base URL and no interceptors, and adds
 * multipart upload and a resumable ranged download to the inherited helpers. The post and download
 * overrides only forward to the base class. pointDownload requests bytes from a given offset,
 * writes them into the target file at that offset and reports percentage progress. It also saves
 * the offset it reached under the URL, so a later call can resume from there.
 */
package com.prinenor.mspcore.base;

import com.prinenor.mspcore.network.CallBack;
import com.prinenor.mspcore.utils.SPDownloadUtil;
import com.prinenor.mspcore.utils.TLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observer;
import rx.Subscriber;

public class PureRetrofitManager extends BaseRetrofit {


    private BaseRetrofit baseRetrofit;
    //构造方法私有
    private PureRetrofitManager() {
        super("http://api.github.com/",null,null);
    }

    //获取单例
    public static PureRetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //静态内部类
    private static class SingletonHolder {
        /**
         * The JVM initialises the holder class on the first getInstance call, so creation is lazy
         * and happens once even under concurrent access.
         */
        private static PureRetrofitManager INSTANCE = new PureRetrofitManager();

    }


    /**
     * 常用的post请求
     */
    public void post(String url, String json, Subscriber<ResponseBody> subscriber) {
        super.post(url,json,subscriber);
    }
    /**
     * 常用的post请求
     */
    public void post(String url, Map<String,String> map, Subscriber<ResponseBody> subscriber) {
        super.post(url,map,subscriber);
    }


    /**
     * 常用的post请求
     */
    public void post(Map<String,String> headers, String url, String json, Subscriber<Response<ResponseBody>> subscriber) {
        super.post(headers,url,json,subscriber);
    }
    /**
     * 常用的下载
     */
    public void download(String url, CallBack callBack, String path) {
        super.download(url,callBack,path);
    }

    /**
     * 常用的上传
     */
    public void upload(Map<String,String> headers, String url, MultipartBody multipartBody, Subscriber<Response<ResponseBody>> subscriber) {
        // The multipart body is sent as given, and the subscriber receives the whole Response on
        // the main thread.
        apiService.requestUploadWork2(headers, url, multipartBody)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public void pointDownload(long range,String url, String fileName, CallBack downloadCallback) {
        TLog.e(url+"=="+range);
        // The first argument asks for everything from the offset onward, e.g. range 1000 gives
        // "bytes=1000-"; no scheduler is composed, so the transfer runs on the calling thread.
        apiService.downloadFile("bytes="+range+"-",url)
                .subscribe(new Observer<ResponseBody>() {
                               // Left empty because completion is reported from onNext once the
                               // read loop ends.
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                                   downloadCallback.onError(e);
                               }


                               @Override
                               public void onNext(ResponseBody body) {
                                   long newRange = range;
                                   InputStream is = null;
                                   byte[] buf = new byte[2048];
                                   int len = 0;
                                   RandomAccessFile savedFile = null;
                                   File file;
                                   try {
                                       long total = body.contentLength();
                                       is = body.byteStream();
                                       file = new File(fileName);
                                       // Mode "rwd" writes each change to the file content
                                       // synchronously to the storage device.
                                       savedFile = new RandomAccessFile(file, "rwd");
                                       //跳过已经下载的字节
                                       if (range == 0) {
                                           // On a fresh download the file is presized to the full
                                           // length, or emptied when it is unknown (-1). On a resume
                                           // the earlier length is kept, so progress below is
                                           // measured against the whole file.
                                           savedFile.setLength(Math.max(0, total));
                                       }
                                       // Seeking to range places new bytes after the part already
                                       // on disk instead of overwriting from the start.
                                       savedFile.seek(range);
                                       int lastProgress = 0;
                                       //开始下载
                                       while ((len = is.read(buf)) != -1) {
                                           savedFile.write(buf, 0, len);

                                           newRange = newRange + len;
                                           // With range 0 and a 10000-byte body the file is
                                           // presized to 10000, so after the first 2048-byte chunk
                                           // this is 20; if the length was unknown, the file grows
                                           // with each write and this is 100.
                                           int currentProgress = (int) (100 * newRange / savedFile.length());
                                           TLog.e(currentProgress + "==" + newRange);
                                           // Reports only when the integer percent changes, so
                                           // many chunks within one percent produce a single
                                           // onProgress call, and 0 percent is never reported.
                                           if (currentProgress > 0 && currentProgress != lastProgress) {
                                               downloadCallback.onProgress(newRange, savedFile.length());
                                           }
                                           lastProgress = currentProgress;
                                       }
                                       downloadCallback.onCompleted();

                                   } catch (Exception e) {
                                       // Failures while reading or writing reach the callback
                                       // here; the Observer's onError sees only failures that
                                       // occur before onNext.
                                       downloadCallback.onError(e);
                                       e.printStackTrace();
                                   } finally {
                                       try {
                                           // Saved in finally so that a failed or interrupted
                                           // transfer still records how far it got, which a caller
                                           // can pass back as range.
                                           SPDownloadUtil.getInstance().save(url,newRange);
                                           if (savedFile != null) {
                                               savedFile.close();
                                           }
                                           if (is != null) {
                                               is.close();
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }


                           }

                );
    }
}
