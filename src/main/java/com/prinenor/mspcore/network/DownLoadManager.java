/*
 * Saves a downloaded response body to a file path, reporting progress, success and errors to an
 * optional CallBack. The body is copied in 4096-byte chunks through the stream, so a large file is
 * never held whole in memory.
 */
package com.prinenor.mspcore.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    private CallBack callBack;
    private static DownLoadManager sInstance;
    private Handler handler;

    /**
     * callBack may be null; every use below checks for that.
     */
    public DownLoadManager(CallBack callBack) {
        this.callBack = callBack;

    }

    /**
     * 写文件到磁盘
     *
     * @param body     ResponseBody
     *
     * @param filePath 保存的文件路径
     * @return boolean true/false
     */
    public boolean writeResponseBodyToDisk(Context context, ResponseBody body, String filePath) {


        Log.d(TAG, "contentType:>>>>" + String.valueOf(body.contentType()));
        Log.d(TAG, "path:>>>>" + filePath);
        try {
            File file = new File(filePath);
            // Any existing file at the path is removed, so each call writes from the start rather
            // than appending.
            if (file.exists()) {
                file.delete();
            }
            // Throws IOException if the parent directory does not exist, which the outer catch
            // reports through onError before returning false.
            file.createNewFile();
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            try {
                //长度
                long total = body.contentLength();
                Log.d(TAG, "file length: " + total);
                long current = 0;
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    // current is cumulative: for a 10000-byte body read in full chunks, progress
                    // reports 4096, 8192, then 10000. Reads may return fewer bytes and give more
                    // steps.
                    current += len;
                    Log.d(TAG, "file download: " + current + " of " + total);
                    if (callBack != null){
                        callBack.onProgress(current, total);
                    }

                }
                fos.flush();
                Log.d(TAG, "file downloaded: " + current + " of " + total);
                if (callBack != null){
                    // The reported length is the header's total, not the bytes counted in current.
                    callBack.onSucess(filePath, total);
                    Log.d(TAG, "file downloaded: " + current + " of " + total);
                }
                return true;
            } catch (IOException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
                // On a read or write failure, the partly written file is left at filePath.
                return false;
            } finally {
                // Both streams are closed whether the copy succeeded or failed.
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            // Handles failures from creating the file and from closing the streams.
            if (callBack != null) {
                callBack.onError(e);
            }
            return false;
        }

    }

}
