/*
 * Drives the device plugins the way the page does: each test builds a BridgeDriver, sends a
 * plugin, method, JSON and callback-id URL with call, and reads back the script the page receives.
 * Robolectric shadows for the package manager, telephony and dialogs are set before the calls that
 * read them, so the order of setup and call matters. Error answers are checked by their hadesError
 * prefix with the callback id. Success answers are read through success, which gives the JSON the
 * plugin returned for that id.
 */
package com.prinenor.mspbridgeplugin;

import static com.prinenor.mspbridgeplugin.BridgeDriver.one;
import static com.prinenor.mspbridgeplugin.BridgeDriver.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class DevicePluginsTest {

    /**
     * The first call happens before any activity can handle an https VIEW, so the plugin answers
     * an error. A browser with a matching filter is then added, and the same URL now succeeds and
     * launches a chooser.
     */
    @Test
    public void browserOpensAChooserOnlyWhenAnAppCanShowTheUrl() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // The callback id b1 is the first argument of hadesError, which is what this prefix check
        // relies on.
        String none = one(d.call(BridgeDriver.url("HadesBridgeBrowserPlugin", "openBrowser", "{\"url\":\"https://example.org/a\"}", "b1"), 5000));
        assertTrue(none, none.startsWith("hadesError(\"b1\""));

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(d.activity.getPackageManager()).addActivityIfNotPresent(browser);
        // The filter carries CATEGORY_DEFAULT and the https scheme so that the page's https URL
        // resolves to the added browser activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(d.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertEquals("{\"msg\":\"success\"}", success(one(d.call(BridgeDriver.url("HadesBridgeBrowserPlugin", "openBrowser", "{\"url\":\"https://example.org/a\"}", "b2"), 5000)), "b2").toString());
        // getNextStartedActivity returns the intent the plugin started. The chooser wraps the VIEW
        // intent in EXTRA_INTENT, and that intent holds the URL unchanged.
        Intent chooser = shadowOf(d.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/a", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /**
     * rejectLicence shows a dialog instead of answering at once. The negative button leaves the
     * activity running, and the positive one finishes it. The short 300 ms waits only give the
     * dialog time to appear; no answer is read.
     */
    @Test
    public void exitFinishesAndRejectLicenceAsksFirst() throws Exception {
        BridgeDriver d = new BridgeDriver();
        d.call(BridgeDriver.url("HadesBridgeRejectLicensePlugin", "rejectLicence", "{}", "r"), 300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives the click's effects 100 ms to run before the dialog and activity state are
        // checked.
        d.await(0, 100);
        assertFalse(dialog.isShowing());
        assertFalse(d.activity.isFinishing());
        // The callback id r is reused, and the second dialog is fetched again with
        // getLatestDialog.
        d.call(BridgeDriver.url("HadesBridgeRejectLicensePlugin", "rejectLicence", "{}", "r"), 300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.await(0, 100);
        assertTrue(d.activity.isFinishing());

        // A fresh driver is used so the exit check starts from an activity that is not already
        // finishing.
        BridgeDriver e = new BridgeDriver();
        assertEquals("{\"result\":\"success\"}", success(one(e.call(BridgeDriver.url("HadesBridgeExitPlugin", "exit", "{}", "x"), 5000)), "x").toString());
        assertTrue(e.activity.isFinishing());
    }

    @Test
    public void infoPluginsAnswerTheNamesAskedForAfterPhonePermission() throws Exception {
        // The SIM operator and serial are set on the TelephonyManager shadow before any call, so
        // every info plugin that reads them sees CarrierX and 89860012. Each plugin takes its own
        // request key, and the card one must be sent spelled requriedCardInfo.
        BridgeDriver d = new BridgeDriver();
        TelephonyManager tm = (TelephonyManager) d.activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("CarrierX");
        shadowOf(tm).setSimSerialNumber("89860012");
        JSONObject app = success(one(d.call(BridgeDriver.url("HadesBridgeAppInfoPlugin", "getAppInfo",
                "{\"requiredAppInfo\":[\"versionCode\",\"packageName\",\"carrierOperator\",\"iccid\"]}", "a"), 5000)), "a");
        // The exact string compare fixes the key order of the answer and shows that versionCode
        // comes back as the string 1.
        assertEquals("{\"versionCode\":\"1\",\"packageName\":\"com.prinenor.mspbridgeplugin\",\"carrierOperator\":\"CarrierX\",\"iccid\":\"89860012\"}", app.toString());
        JSONObject card = success(one(d.call(BridgeDriver.url("HadesBridgeCardInfoPlugin", "getCardInfo",
                "{\"requriedCardInfo\":[\"carrierOperator\",\"iccid\"]}", "c"), 5000)), "c");
        assertEquals("{\"carrierOperator\":\"CarrierX\",\"iccid\":\"89860012\"}", card.toString());
        JSONObject device = success(one(d.call(BridgeDriver.url("HadesBridgeDeviceInfoPlugin", "getDeviceInfo",
                "{\"requiredDeviceInfo\":[\"deviceModel\",\"deviceManufacture\",\"deviceSystemVersion\",\"deviceCarrier\",\"screenResolution\",\"deviceMemory\",\"cpu\"]}", "d"), 5000)), "d");
        // The model is compared with Build.MODEL as Robolectric sets it, not with a literal.
        assertEquals(android.os.Build.MODEL, device.getString("deviceModel"));
        assertEquals("CarrierX", device.getString("deviceCarrier"));
        JSONObject info = success(one(d.call(BridgeDriver.url("HadesBridgeInfoPlugin", "getInfo",
                "{\"requiredInfo\":[\"appVersion\",\"appIdentifier\",\"deviceModel\",\"deviceResolution\"]}", "i"), 5000)), "i");
        assertEquals("1.0", info.getString("appVersion"));
        assertEquals("com.prinenor.mspbridgeplugin", info.getString("appIdentifier"));
        // deviceResolution is only checked to be present, because its value depends on the
        // emulated display.
        assertNotNull(info.getString("deviceResolution"));
    }

    @Test
    public void refusedPhonePermissionIsAnError() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // With allowPermissions false the phone permission is refused, and the card plugin answers
        // hadesError for callback n instead of data.
        d.allowPermissions = false;
        String refused = one(d.call(BridgeDriver.url("HadesBridgeCardInfoPlugin", "getCardInfo", "{\"requriedCardInfo\":[\"iccid\"]}", "n"), 5000));
        assertTrue(refused, refused.startsWith("hadesError(\"n\""));
    }
}
