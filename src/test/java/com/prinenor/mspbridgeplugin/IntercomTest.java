/*
 * Runs the ABB intercom plugin and direct CloudServerRequest calls against the local HTTP server
 * started by StandInServer, with the public key fetched through IntercomSetting. setUp resets the
 * private state of the CloudServerManage singleton by reflection and reruns the application's
 * onCreate with push on, so each test starts logged out. Server calls answer asynchronously: each
 * Answer queues its callback, and ok or failure waits up to 10 s for it. Each test registers a
 * fresh phone number so it never meets an account an earlier test made. Page-side steps go through
 * BridgeDriver, and the scripts the page receives are read from ScriptRecorder.
 */
package com.prinenor.mspbridgeplugin;

import static com.prinenor.mspbridgeplugin.BridgeDriver.one;
import static com.prinenor.mspbridgeplugin.BridgeDriver.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Vibrator;
import android.webkit.WebResourceResponse;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ClockRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.CommunityRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.LoginRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnitInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserDeviceRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;

import com.alibaba.fastjson.JSON;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.igexin.sdk.PushManager;
import com.prinenor.mspbridgeplugin.plugins.push.CloudTalkBackInterface;
import com.prinenor.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class IntercomTest {
    private static final String ABB = "HadesBridgeABBPlugin";
    /**
     * Static counter shared by every newPhone call in the run, so it keeps growing from test to
     * test.
     */
    private static int users;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        IntercomSetting.pointAtStandIn();
        // Each test is a new start of the app with push on: the manager keeps no login or
        // listeners of an earlier one, and TestApplication starts the intercom.
        CloudServerManage manager = CloudServerManage.getInstance();
        // The field names listeners, loginState and loginInfo must match CloudServerManage, or
        // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
        java.lang.reflect.Field listeners = CloudServerManage.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(manager)).clear();
        java.lang.reflect.Field state = CloudServerManage.class.getDeclaredField("loginState");
        state.setAccessible(true);
        state.set(manager, CloudServerManage.SERVER_UNLOGIN);
        java.lang.reflect.Field login = CloudServerManage.class.getDeclaredField("loginInfo");
        login.setAccessible(true);
        login.set(manager, new cn.com.oblenex.star.cloudtalk.general.cloud.server.LoginInfoBean());
        Context app = RuntimeEnvironment.getApplication();
        // isPush is committed before onCreate runs, because onCreate reads it.
        app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("isPush", 1).commit();
        ((android.app.Application) app).onCreate();
    }

    /** A server call made as a caller makes it, with its answer. */
    private static class Answer implements ICloudServerRequestCallBack {
        /**
         * Capacity 4: add throws IllegalStateException if more than four answers arrive without
         * being read.
         */
        final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);

        public void onResult(boolean ok, BaseRet ret) {
            // May run on the request library's thread; the queue hands the pair over to the test
            // thread waiting in ok or failure.
            results.add(new Object[]{ok, ret});
        }

        BaseRet ok() throws Exception {
            Object[] r = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer", r);
            // The message is the result code when a reply exists, or request failed when ret is
            // null, so a failed check shows why.
            assertTrue(r[1] == null ? "request failed" : ((BaseRet) r[1]).getResultCode(), (Boolean) r[0]);
            return (BaseRet) r[1];
        }

        String failure() throws Exception {
            Object[] r = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer", r);
            assertFalse((Boolean) r[0]);
            // Expects a non-null ret on failure, so the result code can be compared with the
            // RESULT_CODE constants.
            return ((BaseRet) r[1]).getResultCode();
        }
    }

    private static String newPhone() {
        // For example, if users becomes 1 and nanoTime % 5000 is 1234, the number is 1380000
        // followed by 1235.
        return "1380000" + String.format("%04d", ++users + (int) (System.nanoTime() % 5000));
    }

    private static void registered(String account, String password) throws Exception {
        Answer a = new Answer();
        // Registers without a code and waits for success, so the account exists before any logon.
        CloudServerRequest.registerNoVerificationCode(account, password, a);
        a.ok();
    }

    private static JSONObject call(BridgeDriver d, String method, String json) throws Exception {
        return success(one(d.call(BridgeDriver.url(ABB, method, json, "c"), 10000)), "c");
    }

    private static JSONObject loggedOn(BridgeDriver d, String phone) throws Exception {
        // logon takes the phone without the 86 prefix used at registration. The password is always
        // pw1 here.
        return call(d, "logon", "{\"phoneNumber\":\"" + phone + "\",\"password\":\"pw1\"}");
    }

    @Test
    public void logonDevicesHousesAndUnlockCodes() throws Exception {
        String phone = newPhone();
        registered("86" + phone, "pw1");
        BridgeDriver d = new BridgeDriver();
        // A wrong password comes back as hadesError carrying the server's message text, checked
        // exactly.
        String wrong = one(d.call(BridgeDriver.url(ABB, "logon", "{\"phoneNumber\":\"" + phone + "\",\"password\":\"bad\"}", "w"), 10000));
        assertEquals("hadesError(\"w\",\"密码错误\")", wrong);
        assertEquals("{\"result\":\"success\"}", loggedOn(d, phone).toString());
        // A second logon while already signed in is refused with an error.
        assertEquals("hadesError(\"x\",\"已登录\")", one(d.call(BridgeDriver.url(ABB, "logon", "{\"phoneNumber\":\"" + phone + "\",\"password\":\"pw1\"}", "x"), 10000)));

        // The devices and the house are bound directly through CloudServerRequest, on the session
        // the plugin's logon opened in the shared CloudServerManage.
        for (String device : new String[]{"D100", "D200"}) {
            Answer bound = new Answer();
            CloudServerRequest.bindDevice(device, bound);
            bound.ok();
        }
        Answer house = new Answer();
        CloudServerRequest.bindHouse("H101", "me", "addr", "13800000000", "1", "1", house);
        house.ok();
        JSONArray devices = call(d, "getDeviceList", "{}").getJSONArray("devices");
        assertEquals(2, devices.length());
        // The first device is checked by its type name, and its whole JSON object is passed back
        // as device.
        JSONObject door = devices.getJSONObject(0);
        assertEquals("门口机", door.getString("deviceTypeName"));
        JSONArray houses = call(d, "getHousesInfomationFromDevice", new JSONObject().put("device", door).toString()).getJSONArray("houses");
        assertEquals("H101", houses.getJSONObject(0).getString("houseId"));

        // From the same device, house, count and time, the plugin makes both a six-digit random
        // password and a QR code.
        String unlock = new JSONObject().put("device", door).put("house", houses.getJSONObject(0)).put("count", "3").put("time", "2026-12-17").toString();
        String pwd = call(d, "createRandomPwdUnlock", unlock).getString("randomPwd");
        assertTrue(pwd, pwd.matches("\\d{6}"));
        // qrCode is a file path. The image is decoded with ZXing and must hold a different
        // six-digit code.
        File qr = new File(call(d, "createQrCodeUnlock", unlock).getString("qrCode"));
        Bitmap image = BitmapFactory.decodeFile(qr.getPath());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertTrue(decoded, decoded.matches("\\d{6}") && !decoded.equals(pwd));
        // The page shows the saved image through its photo URL.
        WebResourceResponse shown = shadowOf(d.activity.webView).getWebViewClient().shouldInterceptRequest(d.activity.webView, "http://127.0.0.1/photo/" + qr.getPath());
        assertNotNull(shown);
        assertEquals("image/jpeg", shown.getMimeType());
        assertEquals(qr.length(), shown.getData().available());

        // After logout the plugin answers calls with an error, shown here with getDeviceList.
        assertEquals("{\"result\":\"success\"}", call(d, "logout", "{}").toString());
        assertEquals("hadesError(\"n\",\"未登录\")", one(d.call(BridgeDriver.url(ABB, "getDeviceList", "{}", "n"), 5000)));
    }

    @Test
    public void talkBackFromDialAndFromAnIncomingCall() throws Exception {
        String phone = newPhone();
        registered("86" + phone, "pw1");
        BridgeDriver d = new BridgeDriver();
        loggedOn(d, phone);
        Answer bound = new Answer();
        CloudServerRequest.bindDevice("D100", bound);
        bound.ok();
        JSONObject door = call(d, "getDeviceList", "{}").getJSONArray("devices").getJSONObject(0);
        // The rect places the video view. The checks show y 20 becoming the top margin and width
        // 300 the view's width.
        JSONObject rect = new JSONObject().put("x", 10).put("y", 20).put("width", 300).put("height", 200);
        assertEquals("{\"result\":\"success\"}", call(d, "dial", new JSONObject().put("rect", rect).put("device", door).toString()).toString());
        // The root layout is found by id 1000, and the video view is added as its last child.
        RelativeLayout root = d.activity.findViewById(1000);
        LinearLayout video = (LinearLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) video.getLayoutParams()).topMargin);
        assertEquals(300, video.getLayoutParams().width);

        hungUp(d);
        // Hanging up removes the video view from the root.
        assertEquals(-1, root.indexOfChild(video));

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        ((AudioManager) d.activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int start = ScriptRecorder.count();
        // A push message of type call with a DEST, delivered by building and starting the app's
        // push IntentService.
        Intent push = new Intent().putExtra("message", new JSONObject().put("type", "call").put("DEST", "Garden:OS:1-2-1").toString());
        Robolectric.buildService(PushManager.getInstance().getPushIntentService().asSubclass(android.app.IntentService.class), push)
                .create().startCommand(0, 1);
        // The page gets hadesTalking with the DEST, the phone vibrates in normal ringer mode, and
        // the screen lock is off.
        assertEquals("[hadesTalking(\"Garden:OS:1-2-1\")]", d.await(start, 3000).toString());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(PhoneControls.screenLockOn(RuntimeEnvironment.getApplication()));
        // pick stops the ring and adds a talk view sized by rect. unlock then succeeds during the
        // call.
        assertEquals("{\"result\":\"success\"}", call(d, "pick", new JSONObject().put("rect", rect).toString()).toString());
        assertFalse(shadowOf(vibrator).isVibrating());
        LinearLayout talk = (LinearLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals(300, talk.getLayoutParams().width);
        assertEquals("{\"result\":\"success\"}", call(d, "unlock", "{}").toString());
        hungUp(d);
        assertEquals(-1, root.indexOfChild(talk));

        // A call rejected: the ring stops and the page hears the hang-up.
        Robolectric.buildService(PushManager.getInstance().getPushIntentService().asSubclass(android.app.IntentService.class), push)
                .create().startCommand(0, 1);
        // Only waits for the ring to start; the scripts are not checked.
        d.await(ScriptRecorder.count(), 1000);
        assertTrue(shadowOf(vibrator).isVibrating());
        start = ScriptRecorder.count();
        d.call(BridgeDriver.url(ABB, "reject", "{}", "j"), 1500);
        // reject answers j, then the page gets hadesHungup. The vibration stops and the screen
        // lock is on again.
        assertEquals("[hadesSuccess(\"j\",\"{\\\"result\\\":\\\"success\\\"}\"), hadesHungup()]", d.await(start, 1500).toString());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(PhoneControls.screenLockOn(RuntimeEnvironment.getApplication()));
    }

    /** Hangs up and returns what the page got: the answer, then hadesHungup(). */
    private static List<String> hungUp(BridgeDriver d) throws Exception {
        // start is taken before the call, so since(start) holds both the hungup answer and the
        // hadesHungup that follows it.
        int start = ScriptRecorder.count();
        d.call(BridgeDriver.url(ABB, "hungup", "{}", "h"), 1500);
        // A second wait from the current count, for a hadesHungup that arrives after the answer.
        d.await(ScriptRecorder.count(), 1500);
        List<String> page = ScriptRecorder.since(start);
        assertEquals("[hadesSuccess(\"h\",\"{\\\"result\\\":\\\"success\\\"}\"), hadesHungup()]", page.toString());
        return page;
    }

    /** One field of each item of a reply's list, as a JSON array. */
    private static String fields(List<?> items, String field) {
        // Converts each bean with fastjson and takes one property, so the expected arrays check
        // the list order too.
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        for (Object item : items) out.add(((com.alibaba.fastjson.JSONObject) JSON.toJSON(item)).get(field));
        return out.toJSONString();
    }

    @Test
    public void initPushStartsPushAndTheRingFollowsTheRingerMode() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // initPush stores isPush 1 in the push preferences, the value the application's onCreate
        // reads on the next start.
        assertEquals("{\"result\":\"success\"}", success(one(d.call(BridgeDriver.url("HadesBridgeJPushPlugin", "initPush", "{}", "p"), 5000)), "p").toString());
        assertEquals(1, d.activity.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("isPush", 0));

        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // starRing follows the ringer mode: vibrate mode vibrates, and silent mode does not.
        CloudTalkBackInterface ring = new CloudTalkBackInterface(app);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ring.starRing();
        assertTrue(shadowOf(vibrator).isVibrating());
        ring.stopRing();
        assertFalse(shadowOf(vibrator).isVibrating());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ring.starRing();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void accountsWithCodesAndEmail() throws Exception {
        // Full code flow: get a clock, send an SMS with it, then register with the code the server
        // recorded for the phone.
        String phone = newPhone();
        Answer clock = new Answer();
        CloudServerRequest.requestVerifiCode(clock);
        Answer sms = new Answer();
        // sendSmsMessage is given the clock value returned by requestVerifiCode.
        CloudServerRequest.sendSmsMessage(phone, ((ClockRet) clock.ok()).getClock(), "0", sms);
        sms.ok();
        Answer register = new Answer();
        CloudServerRequest.register(phone, "first", IntercomSetting.codeSentTo(phone), register);
        register.ok();
        Answer again = new Answer();
        CloudServerRequest.registerNoVerificationCode(phone, "x", again);
        // Registering the same phone again fails with RESULT_CODE_ACCOUNT_EXIST.
        assertEquals(CloudServerRequest.RESULT_CODE_ACCOUNT_EXIST, again.failure());

        Answer staleClock = new Answer();
        // A clock of 1000 is refused with RESULT_CODE_TIMEMAP_ERROR. The current time in
        // milliseconds is accepted on the next send.
        CloudServerRequest.sendSmsMessage("86", phone, "1000", "1", staleClock);
        assertEquals(CloudServerRequest.RESULT_CODE_TIMEMAP_ERROR, staleClock.failure());
        Answer sms2 = new Answer();
        CloudServerRequest.sendSmsMessage(phone, String.valueOf(System.currentTimeMillis()), "1", sms2);
        sms2.ok();
        Answer badCode = new Answer();
        // A wrong code gives RESULT_CODE_VERIFICODE_ERROR. The code sent to the phone then changes
        // the password to second, and a change without a code sets third, which the login uses.
        CloudServerRequest.changePassword(phone, "second", "000000x", badCode);
        assertEquals(CloudServerRequest.RESULT_CODE_VERIFICODE_ERROR, badCode.failure());
        Answer change = new Answer();
        CloudServerRequest.changePassword(phone, "second", IntercomSetting.codeSentTo(phone), change);
        change.ok();
        Answer change2 = new Answer();
        CloudServerRequest.changePasswordNoVerificationCode(phone, "third", change2);
        change2.ok();
        Answer login = new Answer();
        CloudServerRequest.login("client", phone, "third", login);
        assertEquals(phone, ((LoginRet) login.ok()).getPhoneNo());

        // Email flow: send a code to an address unique to this phone, then register with the code
        // the server recorded for it.
        String email = "u" + phone + "@example.org";
        Answer mail = new Answer();
        CloudServerRequest.sendEmailSmsMessage(email, mail);
        mail.ok();
        Answer emailRegister = new Answer();
        CloudServerRequest.emailRegister(1, email, "pw", IntercomSetting.codeSentTo(email), emailRegister);
        emailRegister.ok();
    }

    @Test
    public void serverCallsOfASignedInUserAndTokenExpiry() throws Exception {
        String phone = "86" + newPhone();
        registered(phone, "pw1");
        final BlockingQueue<Integer> states = new ArrayBlockingQueue<>(10);
        ICloudServerStateListener listener = new ICloudServerStateListener() {
            public void onLoginState(int state, String info) {
                states.add(state);
            }
        };
        CloudServerManage.getInstance().setiCloudServerStateListener(listener);
        try {
            CloudServerManage.getInstance().login(phone, "pw1");
            // Skips other login states until the listener reports SERVER_LOGIN_SUCCESS.
            while (states.poll(10, TimeUnit.SECONDS) != CloudServerManage.SERVER_LOGIN_SUCCESS) { }

            Answer a = new Answer();
            CloudServerRequest.bindDevice("D100", a);
            a.ok();
            Answer second = new Answer();
            CloudServerRequest.bindDevice("D200", second);
            second.ok();
            Answer missing = new Answer();
            CloudServerRequest.bindDevice("D999", missing);
            // An unknown device is refused with RESULT_CODE_DEVICE_NOEXIST.
            assertEquals(CloudServerRequest.RESULT_CODE_DEVICE_NOEXIST, missing.failure());
            Answer info = new Answer();
            CloudServerRequest.getDeviceInfo("D100", info);
            info.ok();
            Answer list = new Answer();
            CloudServerRequest.getDeviceList(list);
            // deviceUserId and houseUserId are kept for the deletes at the end.
            String deviceUserId = ((MachineListRet) list.ok()).getDeviceList().get(0).getDeviceUserId();
            Answer userDevices = new Answer();
            CloudServerRequest.getUserDevInfo(CloudServerManage.getInstance().getLoginInfoBean().getUserId(), userDevices);
            assertEquals("[\"D100\",\"D200\"]", fields(((UserDeviceRet) userDevices.ok()).getDeviceList(), "deviceId"));

            Answer bindHouse = new Answer();
            CloudServerRequest.bindHouse("H101", "me", "addr", "13800000000", "1", "1", bindHouse);
            bindHouse.ok();
            Answer houses = new Answer();
            CloudServerRequest.getHouseList(houses);
            String houseUserId = ((UserHouseRet) houses.ok()).getList().get(0).getHouseUserId();
            Answer update = new Answer();
            CloudServerRequest.updateHouseInfo("H101", houseUserId, "Me Too", "card", "13800000001", "2", update);
            update.ok();
            Answer community = new Answer();
            CloudServerRequest.getGroupCommunityList("H101", community);
            // These lists come from the server's fixed data for H101, C1 and its buildings and
            // units.
            assertEquals("[\"1-2-101\",\"1-2-102\",\"2-1-201\"]", fields(((CommunityRet) community.ok()).getList(), "houseName"));
            Answer builds = new Answer();
            CloudServerRequest.getBuildInfo("C1", builds);
            assertEquals("[\"1栋\",\"2栋\"]", fields(((BuildInfoRet) builds.ok()).getList(), "buildName"));
            Answer units = new Answer();
            CloudServerRequest.getUnitInfo("C1", "B2", units);
            assertEquals("[\"U2\"]", fields(((UnitInfoRet) units.ok()).getList(), "unitId"));
            Answer unitHouses = new Answer();
            CloudServerRequest.getHouseInfo("C1", "B1", "U1", unitHouses);
            assertEquals("[\"H101\",\"H102\"]", fields(((HouseInfoRet) unitHouses.ok()).getList(), "houseId"));

            Answer remote = new Answer();
            // An unlock from the app, which appears as remote in the unlock records read below.
            CloudServerRequest.remoteUnlock("queue-D100", "1", "1-2-101", phone, "1", remote);
            remote.ok();
            // The stations' records in the range, and the unlock made from the app.
            String[] expected = {"[\"answered\",\"missed\"]", "[\"card\",\"password\",\"remote\"]", "[\"tamper\",\"fire\"]"};
            for (int kind = 0; kind < 3; kind++) {
                Answer r = new Answer();
                if (kind == 0) CloudServerRequest.requestCallRecord("2026-01-01", "2026-12-31", r);
                if (kind == 1) CloudServerRequest.requestUnlockRecord("2026-01-01", "2026-12-31", r);
                if (kind == 2) CloudServerRequest.requestAlarmRecord("2026-01-01", "2026-12-31", r);
                assertEquals(expected[kind], fields(((RecodeRet) r.ok()).getList(), "type"));
            }
            Answer snap = new Answer();
            CloudServerRequest.getRecordSnapInfo("K1", "jpg", 0, snap);
            RecordSnapInfo file = (RecordSnapInfo) ((RecordSnapRet) snap.ok()).getListFile().get(0);
            // K1 maps to a file URL on the intercom server. An unknown key gives
            // RESULT_CODE_PARAM_ERROR.
            assertEquals("http://www.intercom-server.example:8003/icloud/file/K1.jpg", file.getFile_path());
            Answer unknown = new Answer();
            CloudServerRequest.getRecordSnapInfo("42", "jpg", 0, unknown);
            assertEquals(CloudServerRequest.RESULT_CODE_PARAM_ERROR, unknown.failure());

            Answer deleteHouse = new Answer();
            CloudServerRequest.deleteHouse(houseUserId, deleteHouse);
            deleteHouse.ok();
            Answer deleteDevice = new Answer();
            CloudServerRequest.deleteDevice(deviceUserId, deleteDevice);
            deleteDevice.ok();

            // Cleared so the next poll sees only the state that the stale token causes.
            states.clear();
            CloudServerManage.getInstance().getLoginInfoBean().setToken("stale");
            Answer expired = new Answer();
            CloudServerRequest.getDeviceList(expired);
            // A stale token fails the request with RESULT_CODE_TOKEN_OVERDU, and listeners are
            // told SERVER_LOGIN_OVERDUE.
            assertEquals(CloudServerRequest.RESULT_CODE_TOKEN_OVERDU, expired.failure());
            assertEquals(Integer.valueOf(CloudServerManage.SERVER_LOGIN_OVERDUE), states.poll(5, TimeUnit.SECONDS));
        } finally {
            // Removed in finally, so the listener is not left on the singleton even when an assert
            // fails.
            CloudServerManage.getInstance().removeiCloudServerStateListener(listener);
        }
    }
}
