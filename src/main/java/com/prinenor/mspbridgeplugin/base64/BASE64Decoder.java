/*
 * Exposes Base64Utils decoding through an instance method called decodeBuffer.
 */
package com.prinenor.mspbridgeplugin.base64;

import com.bravorio.mobilesp.localstorage.utils.Base64Utils;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) {
        return Base64Utils.decodeBase64(data);
    }
}
