package com.prinenor.mspcore.jni;

/**
 * 本地工具
 * Android ndk 开发时，当有jni方法定义在此。
 */
public class NativeUtils {
    static {
        // Loads the native library when the class is first used, and throws UnsatisfiedLinkError
        // if it is absent.
        System.loadLibrary("ms_native");
    }
    /**
     * jni 加密
     */
    public static native String AESEncrypt(String key);
    /**
     * jni 解密
     */
    public static native String AESDecrypt(String key);

    public static native String calculateSign(String str);
}
