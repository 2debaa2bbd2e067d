/*
 * Listener for a file download: success and error must be implemented, while start, progress and
 * completion default to doing nothing.
 */
package com.prinenor.mspcore.network;

public abstract class CallBack {
        //开始下载
        public void onStart() {
        }
        //下载成功时调用
        public abstract void onSucess(String path,long fileLength);
        //下载进度
        public void onProgress(long currentLength,long totalLength) {
        }
        //下载失败调用
        public abstract void onError(Throwable e);
        //完成
        public void onCompleted() {
        }
}
