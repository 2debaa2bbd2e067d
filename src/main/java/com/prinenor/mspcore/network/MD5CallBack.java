/*
 * Download callback: onError and onSucess must be implemented; onStart, onProgress and onCompleted
 * default to doing nothing.
 */
package com.prinenor.mspcore.network;

public abstract class MD5CallBack {
    public abstract void onError(Throwable e);
    public abstract void onSucess(String path, long total, String md5code);
    public  void  onStart(){};
    public  void  onProgress(long bytesRead, long contentLength){};
    public  void  onCompleted(){};
}
