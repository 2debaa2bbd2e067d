/*
 * Robolectric tests for the core network and log layer, run against the local StandInServer. They
 * cover signed gateway calls through RetrofitManager, multipart upload, whole and resumed
 * downloads, the plain PureRetrofitManager client with MD5 downloads, the stored device id and
 * token, and log storage and upload through PlatformUtilsLogsEngine and LogUpload. The server is
 * started once for the class, and every test points the gateway at it. Asynchronous answers land
 * in fields or lists and are polled with await, which idles the main looper so that callbacks
 * posted there run. The server echoes what it receives and records uploads under keys, so the
 * tests check what was actually sent.
 */
package com.prinenor.mspcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bravorio.mobilesp.crossapp.bean.SP_RecordCrashLog;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordH5Log;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordPluginNormalLog;
import com.bravorio.mobilesp.crossapp.bean.SP_UploadMobileBusinessLogs;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;
import com.prinenor.mspbridgeplugin.NetworkPluginTest;
import com.prinenor.mspcore.base.PureRetrofitManager;
import com.prinenor.mspcore.log.LogParamsUtils;
import com.prinenor.mspcore.log.LogUpload;
import com.prinenor.mspcore.log.logs.PlatformUtilsLogsEngine;
import com.prinenor.mspcore.log.logs.application.ImplInitSandBoxApplicationLogsInterface;
import com.prinenor.mspcore.network.BaseSubscriber;
import com.prinenor.mspcore.network.CallBack;
import com.prinenor.mspcore.network.HeaderUtils;
import com.prinenor.mspcore.network.MD5CallBack;
import com.prinenor.mspcore.network.RetrofitManager;
import com.prinenor.mspcore.secure.MD5Utils;
import com.prinenor.mspcore.utils.TimeUtils;
import com.prinenor.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
    /**
     * Gateway base with a trailing slash; it is also the address under which the token is saved
     * and read.
     */
    private static final String GW = StandInServer.BASE_URL + "/";
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test in the class.
        StandInServer.ensureStarted();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SP_Config.setAccessGW(GW);
    }

    /** Runs the main looper until the condition holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 10 s. Each round checks the condition, fails with "timed out" past the
        // limit, runs pending main-looper tasks, then sleeps 20 ms so network threads can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Collects what a gateway call answers: "ok:<result>", "fail:<code>" or "err:<message>". */
    private static class Answer extends BaseSubscriber<ResponseBody> {
        /**
         * Volatile because a callback thread writes it while the test thread polls it.
         */
        volatile String value;
        public void onSucc(String result) { value = "ok:" + result; }
        /**
         * Only the code is kept, e.g. "fail:4004" for an unknown path.
         */
        public void onFail(int code, String msg) { value = "fail:" + code; }
        public void onErr(Throwable t) { value = "err:" + t; }
    }

    private static String get(final Answer a) throws Exception {
        // Returns once any callback has set the value.
        await(() -> a.value != null);
        return a.value;
    }

    /**
     * Raw digest, turned into hex below to compare with MD5Utils output.
     */
    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    @Test
    public void signedGatewayCallsAsyncAndSync() throws Exception {
        Map<String, String> params = Collections.singletonMap("k", "v");
        Answer asyncGet = new Answer();
        RetrofitManager.getInstance().coreGet("/echo", "find", params, asyncGet);
        // substring(3) drops the "ok:" prefix. The echo reports the query and the path joined with
        // the operation type: "/echo" and "find" give "/echo?operationType=find".
        JSONObject got = new JSONObject(get(asyncGet).substring(3));
        assertEquals("v", got.getJSONObject("query").getString("k"));
        assertEquals("/echo?operationType=find", got.getString("targetPathInfo"));

        Answer asyncPost = new Answer();
        RetrofitManager.getInstance().corePost("/echo", "save", "{\"x\":1}", asyncPost);
        JSONObject posted = new JSONObject(get(asyncPost).substring(3));
        assertEquals("{\"x\":1}", posted.getString("body"));
        JSONObject h = posted.getJSONObject("headers");
        // Rebuilds the signature input from the headers the server received, the body and the
        // saved token; its MD5 must equal the signature header, so the signing covers all of these
        // values.
        String link = HeaderUtils.linkStr(h.getString("device_id"), h.getString("request_sn"), h.getString("app_name"),
                h.getString("app_version"), HeaderUtils.getPluginName(), h.getString("plugin_version"), "{\"x\":1}",
                HeaderUtils.getToken(app, GW));
        assertEquals(MD5Utils.md5(link), h.getString("signature"));

        Answer missing = new Answer();
        // An unknown path makes the server answer with code 4004, which reaches onFail.
        RetrofitManager.getInstance().corePost("/missing", "save", "{}", missing);
        assertEquals("fail:4004", get(missing));

        // Sync calls return the gateway JSON as a string, with the echo under "result".
        JSONObject syncGet = new JSONObject(RetrofitManager.getInstance().syncCoreGet("/echo", "one", params));
        assertEquals("v", syncGet.getJSONObject("result").getJSONObject("query").getString("k"));
        JSONObject syncPost = new JSONObject(RetrofitManager.getInstance().syncCorePost("/echo", "two", "{\"y\":2}"));
        assertEquals("{\"y\":2}", syncPost.getJSONObject("result").getString("body"));
    }

    @Test
    public void uploadDownloadAndPointDownload() throws Exception {
        File photo = new File(app.getFilesDir(), "u.bin");
        Files.write(photo.toPath(), "uploaded bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, List<File>> files = new HashMap<>();
        files.put("attach", Collections.singletonList(photo));
        Answer upload = new Answer();
        // Files go up as parts named by their map key; the echo lists each part with its size.
        RetrofitManager.getInstance().upload("core", "/echo", "put", files, upload, "{\"note\":\"n\"}");
        JSONArray parts = new JSONObject(get(upload).substring(3)).getJSONArray("parts");
        assertEquals("attach", parts.getJSONObject(0).getString("name"));
        // "uploaded bytes" is 14 ASCII characters, so 14 bytes.
        assertEquals(14, parts.getJSONObject(0).getInt("size"));

        byte[] data = new byte[5000];
        // A repeating 0..255 pattern, so bytes that land at a wrong offset fail the comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // Puts the data on the server, where it is served under /files/big.bin.
        NetworkPluginTest.put("big.bin", data);
        final String[] done = new String[1];
        File whole = new File(app.getCacheDir(), "whole.bin");
        RetrofitManager.getInstance().download(StandInServer.BASE_URL + "/files/big.bin", whole.getPath(), new CallBack() {
            public void onSucess(String path, long length) { done[0] = path; }
            public void onError(Throwable e) { done[0] = "error " + e; }
        });
        await(() -> done[0] != null);
        // The whole download must match all 5000 bytes.
        assertArrayEquals(data, Files.readAllBytes(whole.toPath()));

        // The first 1000 bytes are already on disk; resuming from offset 1000 must append the
        // other 4000 to give the whole file.
        File part = new File(app.getCacheDir(), "part.bin");
        Files.write(part.toPath(), java.util.Arrays.copyOf(data, 1000));
        final boolean[] completed = new boolean[1];
        RetrofitManager.getInstance().pointDownload(1000, "/file/big.bin", "", part.getPath(), new CallBack() {
            public void onSucess(String path, long length) { }
            public void onError(Throwable e) { throw new AssertionError(e); }
            public void onCompleted() { completed[0] = true; }
        });
        await(() -> completed[0]);
        assertArrayEquals(data, Files.readAllBytes(part.toPath()));
        String url = StandInServer.BASE_URL + "/access-server/proxyClientInvoke?appName=core&reqType=service&targetPathInfo=%2Ffile%2Fbig.bin";
        // The offset store keys each download by its full gateway proxy URL, with the target path
        // URL-encoded ("/file/big.bin" becomes "%2Ffile%2Fbig.bin"), and ends at 5000, the whole
        // length.
        assertEquals(5000, app.getSharedPreferences("download_offsets", 0).getLong(url, -1));
    }

    @Test
    public void plainClientAndMd5Download() throws Exception {
        final List<String> answers = new ArrayList<>();
        // Three requests run at once through the plain client; each answer adds one string, and
        // the test waits for all three.
        PureRetrofitManager.getInstance().get(StandInServer.BASE_URL + "/echo?q=1", new Subscriber<ResponseBody>() {
            public void onCompleted() { }
            public void onError(Throwable e) { answers.add("error " + e); }
            public void onNext(ResponseBody body) { try { answers.add(body.string()); } catch (Exception e) { answers.add("error"); } }
        });
        PureRetrofitManager.getInstance().post(StandInServer.BASE_URL + "/echo", "{\"p\":1}", new Subscriber<ResponseBody>() {
            public void onCompleted() { }
            public void onError(Throwable e) { answers.add("error " + e); }
            public void onNext(ResponseBody body) { try { answers.add(body.string()); } catch (Exception e) { answers.add("error"); } }
        });
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("doc", "d.txt", RequestBody.create(MediaType.parse("text/plain"), "doc text")).build();
        PureRetrofitManager.getInstance().upload(new HashMap<String, String>(), StandInServer.BASE_URL + "/echo", multipart, new Subscriber<Response<ResponseBody>>() {
            public void onCompleted() { }
            public void onError(Throwable e) { answers.add("error " + e); }
            public void onNext(Response<ResponseBody> r) { try { answers.add(r.body().string()); } catch (Exception e) { answers.add("error"); } }
        });
        await(() -> answers.size() == 3);
        String all = answers.toString();
        assertTrue(all, all.contains("\"q\":\"1\""));
        // The posted body comes back as a JSON string value, so its quotes appear escaped.
        assertTrue(all, all.contains("{\\\"p\\\":1}"));
        assertTrue(all, all.contains("\"filename\":\"d.txt\""));
        assertEquals("doc text", new String(NetworkPluginTest.read(new URL(StandInServer.BASE_URL + "/files/d.txt").openStream()), StandardCharsets.UTF_8));

        final String[] first = new String[1];
        final String[] second = new String[1];
        NetworkPluginTest.put("m1.txt", "one".getBytes(StandardCharsets.UTF_8));
        NetworkPluginTest.put("m2.txt", "two".getBytes(StandardCharsets.UTF_8));
        // Two MD5 downloads run together; each callback reports the hex MD5 of the file it saved.
        PureRetrofitManager.getInstance().md5Download(StandInServer.BASE_URL + "/files/m1.txt", new MD5CallBack() {
            public void onError(Throwable e) { first[0] = "error"; }
            public void onSucess(String path, long total, String md5) { first[0] = md5; }
        }, new File(app.getCacheDir(), "m1.txt").getPath());
        PureRetrofitManager.getInstance().md5Download(StandInServer.BASE_URL + "/files/m2.txt", new MD5CallBack() {
            public void onError(Throwable e) { second[0] = "error"; }
            public void onSucess(String path, long total, String md5) { second[0] = md5; }
        }, new File(app.getCacheDir(), "m2.txt").getPath());
        await(() -> first[0] != null && second[0] != null);
        // One result is checked against the hex of a raw digest, the other against MD5Utils.md5 of
        // the text.
        assertEquals(MD5Utils.bytesToHexString(md5("one".getBytes(StandardCharsets.UTF_8))), first[0]);
        assertEquals(MD5Utils.md5("two"), second[0]);

        // A stream with no Content-Type and no length downloads whole, through each manager.
        final List<String> streamed = new ArrayList<>();
        PureRetrofitManager.getInstance().md5Download(StandInServer.BASE_URL + "/stream/m1.txt", new MD5CallBack() {
            public void onError(Throwable e) { streamed.add("error " + e); }
            public void onSucess(String path, long total, String md5) { streamed.add(total + " " + md5); }
        }, new File(app.getCacheDir(), "s1.txt").getPath());
        RetrofitManager.getInstance().download(StandInServer.BASE_URL + "/stream/m2.txt", new File(app.getCacheDir(), "s2.txt").getPath(), new CallBack() {
            public void onSucess(String path, long length) { streamed.add("whole"); }
            public void onError(Throwable e) { streamed.add("error " + e); }
        });
        PureRetrofitManager.getInstance().pointDownload(0, StandInServer.BASE_URL + "/stream/m2.txt", new File(app.getCacheDir(), "s3.txt").getPath(), new CallBack() {
            public void onSucess(String path, long length) { }
            public void onError(Throwable e) { streamed.add("error " + e); }
            public void onCompleted() { streamed.add("point"); }
        });
        await(() -> streamed.size() == 3);
        // The MD5 download reports 3 bytes for "one"; the resumed download from 0 writes the whole
        // of "two".
        assertTrue(streamed.toString(), streamed.containsAll(Arrays.asList("3 " + MD5Utils.md5("one"), "whole", "point")));
        assertEquals("two", new String(Files.readAllBytes(new File(app.getCacheDir(), "s3.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deviceIdAndTokenAreSavedAndReadBack() {
        // The device id and the token are saved and read back through the application context.
        HeaderUtils.saveDeviceId(app, "dev-42");
        assertEquals("dev-42", HeaderUtils.getDeviceId(app));
        HeaderUtils.saveToken(app, GW, "tok-1");
        assertEquals("tok-1", HeaderUtils.getToken(app, GW));
        // Tokens are stored per gateway address, so saving one for another address leaves GW's
        // token as it was.
        HeaderUtils.saveToken(app, "http://other.example/", "tok-2");
        assertEquals("tok-1", HeaderUtils.getToken(app, GW));
    }

    private static String received(String key) throws Exception {
        return new String(NetworkPluginTest.read(new URL(StandInServer.BASE_URL + "/received?key=" + key).openStream()), StandardCharsets.UTF_8);
    }

    @Test
    public void consumeLogsAreUploadedAndClearedAtTheCount() throws Exception {
        // Starts from an empty store and sets the upload threshold to 3, so the third stored
        // consume log triggers an upload.
        PlatformUtilsLogsEngine.clearSystemConsumeLog(app);
        LogParamsUtils.setConsumeCount(3);
        try {
            // Each gateway call stores one consume log; two logs stay below the threshold.
            for (int i = 0; i < 2; i++) {
                Answer a = new Answer();
                RetrofitManager.getInstance().coreGet("/echo", "n" + i, new HashMap<String, String>(), a);
                get(a);
            }
            assertEquals(2, PlatformUtilsLogsEngine.getSystemConsumeLog(app).length);
            Answer third = new Answer();
            RetrofitManager.getInstance().coreGet("/echo", "n2", new HashMap<String, String>(), third);
            get(third);
            await(() -> PlatformUtilsLogsEngine.getSystemConsumeLog(app).length == 0);
            // The recording holds one string per upload; the first string is itself a JSON array
            // of the 3 logs in call order, ending with n2.
            JSONArray uploaded = new JSONArray(new JSONArray(received(LogUpload.ConsumeLog)).getString(0));
            assertEquals(3, uploaded.length());
            assertEquals("/echo?operationType=n2", uploaded.getJSONObject(2).getString("targetPathInfo"));

            // A log stored while the upload is on its way stays for the next upload.
            PlatformUtilsLogsEngine.addSystemConsumeLog(app, new SP_RecordMobileRequestLogs());
            // The upload starts with one log stored; "later" is added while the upload is under
            // way.
            LogUpload.uploadConsumeLog(app);
            SP_RecordMobileRequestLogs later = new SP_RecordMobileRequestLogs();
            later.setRequestSn("later");
            PlatformUtilsLogsEngine.addSystemConsumeLog(app, later);
            // Waits for the second recorded upload and for the store to shrink; the log left is
            // "later", so clearing after an upload drops only what was sent.
            await(() -> new JSONArray(received(LogUpload.ConsumeLog)).length() == 2 && PlatformUtilsLogsEngine.getSystemConsumeLog(app).length < 2);
            assertEquals("later", PlatformUtilsLogsEngine.getSystemConsumeLog(app)[0].getRequestSn());
        } finally {
            // Restores the threshold, a setting shared with other tests.
            LogParamsUtils.setConsumeCount(50);
        }
    }

    @Test
    public void crashNormalH5AndBusinessLogs() throws Exception {
        SP_RecordCrashLog crash = new SP_RecordCrashLog();
        crash.setExceptionContent("boom");
        PlatformUtilsLogsEngine.addSystemCrashLog(app, crash);
        assertEquals("boom", PlatformUtilsLogsEngine.getSystemCrashLog(app)[0].getExceptionContent());
        // The crash log is uploaded, then cleared from the store.
        LogUpload.uploadExceptionLog(app);
        await(() -> PlatformUtilsLogsEngine.getSystemCrashLog(app).length == 0);
        assertTrue(received(LogUpload.ExceptionLog).contains("boom"));

        SP_RecordPluginNormalLog normal = new SP_RecordPluginNormalLog();
        normal.setLogContent("opened");
        // The same log is stored under two plugin ids, p7 and p8.
        PlatformUtilsLogsEngine.addPluginNormalLog(app, "p7", normal);
        PlatformUtilsLogsEngine.addPluginNormalLog(app, "p8", normal);
        assertEquals("opened", PlatformUtilsLogsEngine.getPluginNormalLog(app, "p7")[0].getLogContent());
        // A range that starts now, past midnight, holds today's logs, to read and to clear.
        Date today = new Date();
        // 86400000 ms is one day.
        Date tomorrow = new Date(today.getTime() + 86400000L);
        assertEquals(1, PlatformUtilsLogsEngine.getPluginNormalLog(app, "p7", today, tomorrow).length);
        // Clearing the range empties p7 and leaves p8 for the upload below.
        PlatformUtilsLogsEngine.clearPluginNormalLog(app, "p7", today, tomorrow);
        assertEquals(0, PlatformUtilsLogsEngine.getPluginNormalLog(app, "p7").length);
        // A range with no logs posts nothing; one with logs posts them and clears them.
        LogUpload.uploadNormalLog(app, "2001-01-01 00:00:00,2001-12-31 00:00:00", 5);
        long now = System.currentTimeMillis();
        // A range from yesterday to tomorrow, given as two TimeUtils dates joined by a comma; p8's
        // log falls inside it, is posted, and is then cleared.
        LogUpload.uploadNormalLog(app, TimeUtils.getCurrDate(now - 86400000L) + "," + TimeUtils.getCurrDate(now + 86400000L), 5);
        await(() -> PlatformUtilsLogsEngine.getPluginNormalLog(app, "p8").length == 0);
        assertTrue(received(LogUpload.BusinessLog).contains("opened"));
        // The 2001 range posted nothing.
        assertFalse(received(LogUpload.BusinessLog).contains("2001-"));

        SP_RecordH5Log h5 = new SP_RecordH5Log();
        h5.setErrorContent("undefined is not a function");
        PlatformUtilsLogsEngine.addH5ErrorLog(app, "p7", h5);
        assertEquals("undefined is not a function", PlatformUtilsLogsEngine.getH5ErrorLog(app, "p7")[0].getErrorContent());
        // clearH5Log takes no plugin id and still empties p7's logs.
        PlatformUtilsLogsEngine.clearH5Log(app);
        assertEquals(0, PlatformUtilsLogsEngine.getH5ErrorLog(app, "p7").length);

        // A new log store for each call, as PlatformUtilsLogsEngine makes them.
        new ImplInitSandBoxApplicationLogsInterface(app).clearSystemBusinessLog();
        SP_UploadMobileBusinessLogs business = new SP_UploadMobileBusinessLogs();
        business.setBusinessContent("paid");
        // After clearing, adding the first business log returns 1, and a fresh store instance
        // reads the log back.
        assertEquals(1, new ImplInitSandBoxApplicationLogsInterface(app).addSystemBusinessLog(business));
        assertEquals("paid", new ImplInitSandBoxApplicationLogsInterface(app).getSystemBusinessLog()[0].getBusinessContent());
        new ImplInitSandBoxApplicationLogsInterface(app).clearSystemBusinessLog();
        assertEquals(0, new ImplInitSandBoxApplicationLogsInterface(app).getSystemBusinessLog().length);
    }
}
