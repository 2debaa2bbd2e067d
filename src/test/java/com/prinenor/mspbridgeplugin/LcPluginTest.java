/*
 * Drives the camera bridge plugin end to end through a Robolectric activity, playing a whole
 * device life cycle in one test: init and login, adding cameras through the add-device screen,
 * listing, renaming, sharing with family members, opening live view and deleting. Each bridge call
 * goes through BridgeDriver, and results are read back from the scripts that ScriptRecorder
 * captures. The add-device and check calls answer only after the started screen is filled and
 * confirmed, so they are sent with a short wait and finished by confirmScreen.
 */
package com.prinenor.mspbridgeplugin;

import static com.prinenor.mspbridgeplugin.BridgeDriver.one;
import static com.prinenor.mspbridgeplugin.BridgeDriver.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.openapi.entity.DeviceDetailListData;
import com.lechange.demo.ui.DeviceOnlineMediaPlayActivity;
import com.mm.android.deviceaddmodule.DeviceAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class LcPluginTest {
    /**
     * Plugin name that every bridge URL in this test is addressed to.
     */
    private static final String LC = "HadesBridgeLcPlugin";
    /**
     * Static counter that gives each run its own account names, so accounts from an earlier run in
     * the same process are not reused.
     */
    private static int run;

    /**
     * Sends one bridge call with callback id "c" and a 5000 wait, then hands the recorded output
     * to one and success for that id. The json argument may be a JSONObject or a String, since
     * only its toString is used.
     */
    private static JSONObject call(BridgeDriver d, String method, Object json) throws Exception {
        return success(one(d.call(BridgeDriver.url(LC, method, json.toString(), "c"), 5000)), "c");
    }

    /** Fills the add-device (or scan) screen the app opened and confirms it. */
    static List<String> confirmScreen(BridgeDriver d, String sn, String second) throws Exception {
        // Takes the intent the plugin started, so the screen is built exactly as the app would
        // launch it.
        Intent opened = shadowOf(d.activity.getApplication()).getNextStartedActivity();
        DeviceAddActivity screen = org.robolectric.Robolectric.buildActivity(DeviceAddActivity.class, opened).setup().get();
        screen.serial.setText(sn);
        screen.second.setText(second);
        // The script count is read before the click so that await returns only the scripts the
        // confirm produces.
        int start = ScriptRecorder.count();
        screen.confirm.performClick();
        return d.await(start, 3000);
    }

    /**
     * Asks for the first page of up to 20 devices and checks that the reported count matches the
     * array length.
     */
    private static JSONArray devices(BridgeDriver d) throws Exception {
        JSONObject list = call(d, "getDeviceList", "{\"pageNum\":1,\"pageSize\":20}");
        assertEquals(list.getJSONArray("devices").length(), list.getInt("count"));
        return list.getJSONArray("devices");
    }

    @Test
    public void camerasAreAddedRenamedSharedWatchedAndDeleted() throws Exception {
        // Three accounts with the same run suffix, for example owner1, mum1 and dad1 on the first
        // run.
        String owner = "owner" + (++run), mum = "mum" + run, dad = "dad" + run;
        BridgeDriver d = new BridgeDriver();
        assertEquals("{\"result\":\"success\"}", call(d, "init", new JSONObject().put("accessToken", "t0")).toString());
        // The owner logs in last, so the later calls run as the owner.
        for (String account : new String[]{mum, dad, owner}) {
            assertEquals("{\"result\":\"success\"}", call(d, "login", new JSONObject().put("userName", account)).toString());
        }
        // The 200 wait only sends the call; its answer comes once confirmScreen submits the form.
        d.call(BridgeDriver.url(LC, "startAddDevice", "{}", "a1"), 200);
        assertEquals("{\"result\":\"success\",\"sn\":\"SN001\",\"name\":\"Door\"}", success(one(confirmScreen(d, "SN001", "Door")), "a1").toString());
        d.call(BridgeDriver.url(LC, "startAddDevice", "{}", "a2"), 200);
        success(one(confirmScreen(d, "SN002", "Garage")), "a2");
        // check opens the same screen; its second field comes back as "mode" instead of "name",
        // and it does not add a device (the list below holds two).
        d.call(BridgeDriver.url(LC, "check", "{}", "s"), 200);
        assertEquals("{\"result\":\"success\",\"sn\":\"SN009\",\"mode\":\"wifi\"}", success(one(confirmScreen(d, "SN009", "wifi")), "s").toString());

        JSONArray cameras = devices(d);
        assertEquals(2, cameras.length());
        // The percent-encoded name must come back decoded, with %20 turned into a space.
        call(d, "modifyName", new JSONObject().put("device", cameras.getJSONObject(1)).put("name", "Garage%20Left"));
        assertEquals("Garage Left", devices(d).getJSONObject(1).getString("name"));

        String share = new JSONObject().put("family", new JSONArray().put(mum).put(dad)).put("devices", cameras).put("option", "add").toString();
        assertEquals("{\"result\":\"success\"}", call(d, "familyMemberAddOrDeleteDevices", share).toString());
        // Only the option differs from the working share; "lend" must fail with "no such option"
        // on callback "w".
        String wrong = one(d.call(BridgeDriver.url(LC, "familyMemberAddOrDeleteDevices", share.replace("\"add\"", "\"lend\""), "w"), 3000));
        assertTrue(wrong, wrong.startsWith("hadesError(\"w\",\"no such option\")"));
        // Same share with an empty family list, which must fail on callback "e".
        String nobody = share.replace("[\"" + mum + "\",\"" + dad + "\"]", "[]");
        assertEquals("hadesError(\"e\",\"添加失败\")", one(d.call(BridgeDriver.url(LC, "familyMemberAddOrDeleteDevices", nobody, "e"), 3000)));
        // Logging in as a family member shows the devices shared with her.
        call(d, "login", new JSONObject().put("userName", mum));
        assertEquals(2, devices(d).length());
        call(d, "login", new JSONObject().put("userName", owner));
        // Takes only the first camera back from mum, leaving her SN002.
        String take = new JSONObject().put("family", new JSONArray().put(mum)).put("devices", new JSONArray().put(cameras.get(0))).put("option", "delete").toString();
        assertEquals("{\"result\":\"success\"}", call(d, "familyMemberAddOrDeleteDevices", take).toString());
        call(d, "login", new JSONObject().put("userName", mum));
        assertEquals("[\"SN002\"]", ids(devices(d)));
        call(d, "login", new JSONObject().put("userName", owner));

        // Live view starts the player screen with the chosen device passed as the serialized
        // "deviceDetail" extra.
        d.call(BridgeDriver.url(LC, "startOnLineWatch", new JSONObject().put("device", cameras.getJSONObject(0)).toString(), "o"), 200);
        Intent play = shadowOf(d.activity.getApplication()).getNextStartedActivity();
        assertEquals(DeviceOnlineMediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("SN001", ((DeviceDetailListData.ResponseData.DeviceListBean) play.getSerializableExtra("deviceDetail")).deviceId);

        call(d, "deleteDevice", new JSONObject().put("devices", new JSONArray().put(cameras.get(0))));
        assertEquals("[\"SN002\"]", ids(devices(d)));
        // Deleting it again: its unbind fails, and so does the call.
        assertEquals("hadesError(\"x\",\"删除失败\")", one(d.call(BridgeDriver.url(LC, "deleteDevice",
                new JSONObject().put("devices", new JSONArray().put(cameras.get(0))).toString(), "x"), 3000)));
    }

    /**
     * Collects the deviceId of each entry in order, giving compact JSON such as ["SN002"] to
     * compare.
     */
    private static String ids(JSONArray devices) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < devices.length(); i++) ids.put(devices.getJSONObject(i).getString("deviceId"));
        return ids.toString();
    }
}
