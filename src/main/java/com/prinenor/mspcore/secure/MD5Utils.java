package com.prinenor.mspcore.secure;

import com.prinenor.mspcore.network.HeaderUtils;

public class MD5Utils {

    /** The MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String md5(String text) {
        return HeaderUtils.getMD5(text);
    }

    public static String bytesToHexString(byte[] bytes) {
        return HeaderUtils.toHexString(bytes);
    }
}
