package com.prinenor.mspbridgeplugin;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudUrls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Points the app's intercom encryption at the stand-in server's key, as stubs/hosts points its host names. */
public class IntercomSetting {

    public static void pointAtStandIn() throws Exception {
        try (InputStream in = new URL("http://api.intercom.example:8090/standin/publicKey").openStream()) {
            CloudUrls.publicKey = new String(NetworkPluginTest.read(in), StandardCharsets.US_ASCII);
        }
    }

    /** The code the stand-in "sent" by SMS or e-mail to that address. */
    public static String codeSentTo(String to) throws Exception {
        try (InputStream in = new URL("http://api.intercom.example:8090/standin/code?to=" + java.net.URLEncoder.encode(to, "UTF-8")).openStream()) {
            return new String(NetworkPluginTest.read(in), StandardCharsets.UTF_8);
        }
    }
}
