/*
 * Exposes Base64Utils encoding through an instance method called encode.
 */
package com.prinenor.mspbridgeplugin.base64;

import com.bravorio.mobilesp.localstorage.utils.Base64Utils;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64Utils.encodeBase64(data);
    }
}
