/*
 * Saves an OkHttp ResponseBody to a file while computing the MD5 of exactly the bytes written,
 * reporting progress, the result and failures to an MD5CallBack. Each manager holds one callback,
 * and getInstance builds a new manager on every call, so each download reports to the caller that
 * started it. writeResponseBodyToDisk reads the body in chunks, writing each chunk and feeding it
 * to the digest in the same step. When the stream ends, it hands the hex digest and byte count to
 * onSucess.
 */
package com.prinenor.mspcore.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.prinenor.mspcore.secure.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.ResponseBody;

public class MD5DownLoadManager {
    private MD5CallBack callBack;
    private Handler handler;
    private static final String TAG="DownLoadManager";
    public MD5DownLoadManager(MD5CallBack callBack){
        this.callBack=callBack;
    }
    /**
     * 取得下载管理器
     */
    private static MD5DownLoadManager sInstance=null;
    /**
     * Replaces sInstance on every call, so the static field holds only the latest manager; callers
     * should keep the returned one.
     */
    public static synchronized   MD5DownLoadManager getInstance(MD5CallBack callBack){
        // Each download gets its own manager, so it reports to its own caller.
        sInstance = new MD5DownLoadManager(callBack);
        return sInstance;
    }
    /**
     * @param body
     * @param fileName  保存路径
     * @return
     */
    public boolean writeResponseBodyToDisk(Context context, ResponseBody body, String fileName) {
        Log.d(TAG, "contentType:>>>>"+String.valueOf(body.contentType()));
        Log.d(TAG, "path:>>>>"+fileName);

        try {
            File file = new File(fileName);
            // An existing file at the path is deleted first, so a failed download leaves a partial
            // file, not the earlier one.
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            InputStream inputStream = null;
            OutputStream outputStream = null;


            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown, and that -1 is then passed as the
                // total to onProgress.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                Log.d(TAG, "file length: " + fileSize);
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                    // The digest uses the same offset and count as the write, so the MD5 covers
                    // exactly the saved bytes.
                    md.update(fileReader,0,read);
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                    if(callBack!=null){
                        //下载进度回调
                        callBack.onProgress(fileSizeDownloaded, fileSize);
                    }
                }
                outputStream.flush();
                Log.d(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);

                if (callBack != null) {
                    // The digest is only computed when a callback exists; the method returns true
                    // either way.
                    String md5code = MD5Utils.bytesToHexString(md.digest());// 下载内容的MD5值

                    callBack.onSucess(fileName, fileSizeDownloaded,md5code);
                    Log.d(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                }
                return true;
            } catch (Exception e) {
                if(callBack!=null){
                    callBack.onError(e);
                }
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if(callBack!=null){
                callBack.onError(e);
            }
            return false;
        }
    }
}
