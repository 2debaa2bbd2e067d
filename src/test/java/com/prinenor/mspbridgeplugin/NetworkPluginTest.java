package com.prinenor.mspbridgeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.bravorio.mobilesp.localstorage.utils.Base64Utils;
import com.prinenor.mspcore.network.HeaderUtils;
import com.prinenor.mspcore.secure.MD5Utils;
import com.prinenor.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class NetworkPluginTest {
    private static final String NET = "HadesBridgeNetworkPlugin";
    private BridgeDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; every test relies on BASE_URL being reachable.
        StandInServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        driver = new BridgeDriver();
        // The gateway base keeps a trailing slash, and the signature check later asks
        // HeaderUtils.getToken for the token using the same string.
        call(NET, "initConfig", "{\"accessGw\":\"" + StandInServer.BASE_URL + "/\",\"appId\":\"app1\",\"workspaceId\":\"ws1\",\"domain\":\"access-server\"}");
    }

    /**
     * Makes one bridge call with callback id "c" and a 10000 wait, and requires exactly one
     * script; the failure message lists everything that was recorded.
     */
    private String call(String plugin, String method, String json) throws Exception {
        List<String> out = driver.call(BridgeDriver.url(plugin, method, json, "c"), 10000);
        assertEquals(out.toString(), 1, out.size());
        return out.get(0);
    }

    private static JSONObject success(String script) throws Exception {
        return BridgeDriver.success(script, "c");
    }

    public static void put(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "/files/" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(data);
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Copies the stream in 4096-byte chunks and stops once read returns no bytes.
     */
    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void gatewayGetIsSignedAndGatewayErrorsComeBackAsErrors() throws Exception {
        // The code "list" must be sent as operationType on the target path, and params must become
        // the query string.
        JSONObject answer = success(call(NET, "get", "{\"appName\":\"core\",\"targetPath\":\"/echo\",\"code\":\"list\",\"params\":{\"page\":\"3\"}}"));
        assertEquals(9999, answer.getInt("code"));
        JSONObject sent = new JSONObject(answer.getString("data"));
        assertEquals("3", sent.getJSONObject("query").getString("page"));
        // The echo answer holds the query, path and headers the gateway request arrived with.
        assertEquals("/echo?operationType=list", sent.getString("targetPathInfo"));
        JSONObject h = sent.getJSONObject("headers");
        // Rebuilds the string to be signed from the echoed headers, the plugin name, an empty
        // field and the current token; its MD5 must equal the signature header.
        String link = HeaderUtils.linkStr(h.getString("device_id"), h.getString("request_sn"), h.getString("app_name"),
                h.getString("app_version"), HeaderUtils.getPluginName(), h.getString("plugin_version"), "",
                HeaderUtils.getToken(driver.activity, StandInServer.BASE_URL + "/"));
        assertEquals(MD5Utils.md5(link), h.getString("signature"));

        String error = call(NET, "get", "{\"appName\":\"core\",\"targetPath\":\"/nowhere\",\"code\":\"list\"}");
        // An unknown target path comes back as a hadesError carrying the server's message, with
        // the slash JSON-escaped.
        assertEquals("hadesError(\"c\",\"service not found: \\/nowhere\")", error);
    }

    @Test
    public void postsAnswerDataAndHeaders() throws Exception {
        // purePost hands back the response body as a plain string under "body".
        JSONObject pure = success(call(NET, "purePost", "{\"url\":\"" + StandInServer.BASE_URL + "/echo\",\"body\":\"{\\\"a\\\":1}\"}"));
        assertEquals("{\"a\":1}", pure.getString("body"));
        // post wraps data and response headers in "result"; the X-Test header sent in the request
        // reaches the echo lower-cased as x-test.
        JSONObject result = success(call(NET, "post", "{\"url\":\"" + StandInServer.BASE_URL + "/echo\",\"body\":\"{\\\"b\\\":2}\",\"header\":{\"X-Test\":\"yes\"}}"))
                .getJSONObject("result");
        assertEquals("yes", result.getJSONObject("data").getJSONObject("headers").getString("x-test"));
        assertTrue(result.getJSONObject("headers").toString(), result.getJSONObject("headers").has("Content-type"));
        // An answer with no Content-Type and no body is still a success.
        assertEquals("", success(call(NET, "post", "{\"url\":\"" + StandInServer.BASE_URL + "/empty\",\"body\":\"{}\"}")).getJSONObject("result").getString("data"));
    }

    @Test
    public void downloadsThroughGatewayAndPlainUrlWithPageHeaders() throws Exception {
        // Uploads the file first so that both the gateway download and the plain download can
        // fetch it.
        put("report.txt", "report body".getBytes(StandardCharsets.UTF_8));
        JSONObject gateway = success(call(NET, "download", "{\"appName\":\"core\",\"targetPath\":\"/file/report.txt\",\"code\":\"\",\"fileName\":\"r.txt\",\"returnType\":\"base64\"}"));
        assertEquals("report body", new String(Base64Utils.decodeBase64(gateway.getString("data")), StandardCharsets.UTF_8));

        // Headers passed with pureDownload must reach the server, as the echoed x-page value
        // shows.
        JSONObject echoed = success(call(NET, "pureDownload", "{\"url\":\"" + StandInServer.BASE_URL + "/echo\",\"fileName\":\"e.json\",\"returnType\":\"base64\",\"headers\":{\"X-Page\":\"p1\"}}"));
        JSONObject sent = new JSONObject(new String(Base64Utils.decodeBase64(echoed.getString("data")), StandardCharsets.UTF_8));
        assertEquals("p1", sent.getJSONObject("headers").getString("x-page"));

        // With returnType "uri" the file is handed back as a content URI under the app's provider
        // authority instead of as base64.
        JSONObject uri = success(call(NET, "pureDownload", "{\"url\":\"" + StandInServer.BASE_URL + "/files/report.txt\",\"fileName\":\"r2.txt\",\"returnType\":\"uri\"}"));
        assertTrue(uri.getString("data"), uri.getString("data").startsWith("content://com.prinenor.mspbridgeplugin.provider/"));
    }

    @Test
    public void uploadSendsTheCompressedPhotoAsFilePart() throws Exception {
        File photo = new File(driver.activity.getFilesDir(), "shot.png");
        // A large 4000x3000 PNG, so that the plugin's compression has something to shrink.
        Bitmap bitmap = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String body = new JSONObject().put("uploadedFile", "http://127.0.0.1/photo/" + photo.getPath()).toString();
        JSONObject result = success(call(NET, "upload", new JSONObject().put("url", StandInServer.BASE_URL + "/echo").put("body", body).toString()))
                .getJSONObject("result");
        // The first multipart part must be the photo, sent under the field name "file" with its
        // original file name.
        JSONObject part = result.getJSONObject("data").getJSONArray("parts").getJSONObject(0);
        assertEquals("file", part.getString("name"));
        assertEquals("shot.png", part.getString("filename"));
        // The server keeps the received file, so the size the echo reported can be checked against
        // the stored bytes.
        byte[] sentFile = read(new URL(StandInServer.BASE_URL + "/files/shot.png").openStream());
        assertEquals(part.getInt("size"), sentFile.length);
        // The stored file starts with the JPEG start marker even though a PNG was written, so the
        // upload sends a re-encoded image.
        assertEquals(0xFF, sentFile[0] & 0xFF);
        assertEquals(0xD8, sentFile[1] & 0xFF);
    }

    @Test
    public void zipIsUnpackedAndServedByTheWebView() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        // Three ordinary entries plus one whose path leads out of the target folder.
        String[][] entries = {{"css/iconfont.css", ".icon{}"}, {"js/config.js", "var c=1;"}, {"img/a.txt", "picture"}, {"../escape.txt", "bad"}};
        for (String[] e : entries) {
            z.putNextEntry(new ZipEntry(e[0]));
            z.write(e[1].getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        z.close();
        put("static.zip", zip.toByteArray());
        success(call("HadesZipPlugin", "downAndUnzip", "{\"url\":\"" + StandInServer.BASE_URL + "/files/static.zip\"}"));
        File files = driver.activity.getFilesDir();
        // The "../" entry must not be written next to the files directory.
        assertFalse(new File(files.getParentFile(), "escape.txt").exists());

        WebViewClient client = Shadows.shadowOf(driver.activity.webView).getWebViewClient();
        WebResourceResponse css = client.shouldInterceptRequest(driver.activity.webView, "file:///android_asset/css/iconfont.css");
        assertEquals(".icon{}", new String(read(css.getData()), StandardCharsets.UTF_8));
        WebResourceResponse js = client.shouldInterceptRequest(driver.activity.webView, "file:///android_asset/js/config.js");
        assertEquals("var c=1;", new String(read(js.getData()), StandardCharsets.UTF_8));
        // The photo prefix followed by an absolute path under the files directory serves that
        // file.
        WebResourceResponse photo = client.shouldInterceptRequest(driver.activity.webView,
                "http://127.0.0.1/photo/" + new File(files, "img/a.txt").getPath());
        assertNotNull(photo);
        assertEquals("picture", new String(read(photo.getData()), StandardCharsets.UTF_8));
        // The app's other private data is not served.
        File secret = new File(files.getParentFile(), "shared_prefs/secret.xml");
        secret.getParentFile().mkdirs();
        java.nio.file.Files.write(secret.toPath(), "token".getBytes(StandardCharsets.UTF_8));
        assertNull(client.shouldInterceptRequest(driver.activity.webView, "http://127.0.0.1/photo/" + secret.getPath()));
    }
}
