/*
 * Robolectric tests that drive the location, Bluetooth, Wi-Fi and app-launching bridge plugins
 * through BridgeDriver, and check the hadesSuccess and hadesError scripts that each call sends
 * back. Each test fakes system state with Robolectric shadows and calls a plugin method by its
 * bridge URL. Some answers only come after a later event; for those, the test takes
 * ScriptRecorder.count() as a mark before firing the event, so that only scripts made after the
 * mark are checked. GeocoderStandIn supplies the addresses that the location plugin looks up.
 */
package com.prinenor.mspbridgeplugin;

import static com.prinenor.mspbridgeplugin.BridgeDriver.one;
import static com.prinenor.mspbridgeplugin.BridgeDriver.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptRecorder.class, GeocoderStandIn.class})
public class SensorPluginsTest {
    // Plugin names used in bridge URLs; BT is also the key for the plugin in the activity's
    // pluginMap.
    private static final String LOC = "HadesBridgeLocationPlugin";
    private static final String BT = "HadesBridgeBluetoothPlugin";
    private static final String WIFI = "HadesBridgeWifiPlugin";

    // Builds a GPS fix at the given coordinates, stamped with the current time.
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationAnswersAddressAndCoordinateOfTheFix() throws Exception {
        BridgeDriver d = new BridgeDriver();
        LocationManager lm = (LocationManager) d.activity.getSystemService(Context.LOCATION_SERVICE);
        // With every provider off, both location calls answer at once with the provider error
        // instead of waiting for a fix.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        assertEquals("hadesError(\"n\",\"location provider not enable\")", one(d.call(BridgeDriver.url(LOC, "getLocationInfo", "{}", "n"), 5000)));
        assertEquals("hadesError(\"m\",\"location provider not enable\")", one(d.call(BridgeDriver.url(LOC, "getCoordinate", "{}", "m"), 5000)));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is now on, but the driver refuses permissions, so the call fails with the permission
        // error.
        d.allowPermissions = false;
        assertEquals("hadesError(\"p\",\"no permission\")", one(d.call(BridgeDriver.url(LOC, "getLocationInfo", "{}", "p"), 5000)));
        d.allowPermissions = true;
        Address address = new Address(Locale.CHINA);
        address.setLocality("Shanghai");
        address.setFeatureName("Bund 1");
        address.setLatitude(31.2401);
        address.setLongitude(121.4901);
        GeocoderStandIn.add(address);
        // No fix has arrived yet, so the call sends nothing within 300 ms, and its answer waits
        // for the simulated location below.
        assertEquals("[]", d.call(BridgeDriver.url(LOC, "getLocationInfo", "{}", "a"), 300).toString());
        // The mark is taken before the fix, so await returns only the answer that the fix
        // triggers.
        int start = ScriptRecorder.count();
        shadowOf(lm).simulateLocation(fix(31.24, 121.49));
        assertEquals("{\"address\":\"Shanghai Bund 1\"}", success(one(d.await(start, 5000)), "a").toString());

        d.call(BridgeDriver.url(LOC, "getCoordinate", "{}", "c"), 300);
        start = ScriptRecorder.count();
        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        // The coordinate comes back as latitude and longitude joined by a colon: 39.9 and 116.4
        // give "39.9:116.4".
        assertEquals("{\"coordinate\":\"39.9:116.4\"}", success(one(d.await(start, 5000)), "c").toString());
        assertEquals("{\"msg\":\"success\"}", success(one(d.call(BridgeDriver.url(LOC, "removeLocationListener", "{}", "r"), 5000)), "r").toString());
    }

    @Test
    public void bluetoothScansConnectsReadsAndWrites() throws Exception {
        BridgeDriver d = new BridgeDriver();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, startScan asks the user to enable Bluetooth through
        // startActivityForResult; the test grants the request and then turns the shadow adapter on
        // itself.
        shadowOf(adapter).setEnabled(false);
        d.call(BridgeDriver.url(BT, "startScan", "{}", "s"), 300);
        Intent ask = shadowOf(d.activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(d.activity).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(adapter).setEnabled(true);

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Lock");
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        // The scan registered a single LE callback; feeding it two devices makes the plugin send
        // one result script for each device under callback id s.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(device, -40, new byte[0]);
        scan.onLeScan(other, -60, new byte[0]);
        // Reads from index 0 of the shared recording, which also holds scripts from earlier calls,
        // so the two scan results are taken from the end of the list.
        List<String> found = d.await(0, 300);
        assertEquals("{\"name\":\"Lock\",\"address\":\"00:11:22:33:44:55\",\"state\":10}", success(found.get(found.size() - 2), "s").toString());
        // The second device has no name, so only its address is checked.
        assertTrue(found.get(found.size() - 1).contains("66:77:88:99:AA:BB"));
        success(one(d.call(BridgeDriver.url(BT, "stopScan", "{}", "t"), 5000)), "t");

        d.call(BridgeDriver.url(BT, "connect", "{\"address\":\"00:11:22:33:44:55\"}", "c"), 200);
        // The plugin keeps the GATT it opened in a private field; reflection reaches it, so the
        // test can add services and fire the connection.
        HadesPlugin plugin = d.activity.pluginManager.pluginMap.get(BT);
        Field gattField = plugin.getClass().getDeclaredField("bluetoothGatt");
        gattField.setAccessible(true);
        BluetoothGatt gatt = (BluetoothGatt) gattField.get(plugin);
        UUID uuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        // The service gets a random UUID that is never sent to the plugin; the read and write
        // calls carry only the characteristic UUID.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        int start = ScriptRecorder.count();
        // The connect call answers only after this connection event, so the mark is taken before
        // it.
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        assertEquals("{\"msg\":\"success\"}", success(one(d.await(start, 3000)), "c").toString());

        d.call(BridgeDriver.url(BT, "write", "{\"data\":\"open\",\"uuid\":\"" + uuid + "\"}", "w"), 300);
        // The written text reaches the GATT as its bytes.
        assertEquals("open", new String(shadowOf(gatt).getLatestWrittenBytes()));
        // Reading answers with the characteristic's current value, set here to "closed".
        characteristic.setValue("closed");
        assertEquals("{\"data\":\"closed\"}", success(one(d.call(BridgeDriver.url(BT, "read", "{\"uuid\":\"" + uuid + "\"}", "r"), 3000)), "r").toString());
        success(one(d.call(BridgeDriver.url(BT, "disConnect", "{}", "x"), 5000)), "x");
        // Disconnecting also closes the GATT.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void secondBluetoothEnableIsNotCancelledByTheFirst() throws Exception {
        BridgeDriver d = new BridgeDriver();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The first enable request is granted; the second startScan then opens its own request and
        // answers nothing yet.
        d.call(BridgeDriver.url(BT, "startScan", "{}", "s1"), 200);
        Intent first = shadowOf(d.activity).getNextStartedActivityForResult().intent;
        shadowOf(d.activity).receiveResult(first, Activity.RESULT_OK, null);
        List<String> again = d.call(BridgeDriver.url(BT, "startScan", "{}", "s2"), 300);
        assertEquals("[]", again.toString());
        Intent second = shadowOf(d.activity).getNextStartedActivityForResult().intent;
        int start = ScriptRecorder.count();
        // Cancelling the second request must fail s2 alone, so each enable result is matched to
        // the request that asked for it.
        shadowOf(d.activity).receiveResult(second, Activity.RESULT_CANCELED, null);
        assertEquals("[hadesError(\"s2\",\"no permission for bluetooth\")]", d.await(start, 300).toString());

        // With Bluetooth reported as unsupported, startScan fails at once with its own error.
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("hadesError(\"s3\",\"bluetooth not supported\")", one(d.call(BridgeDriver.url(BT, "startScan", "{}", "s3"), 3000)));
    }

    @Test
    public void wifiListsScanResultsAndTheCurrentNetwork() throws Exception {
        BridgeDriver d = new BridgeDriver();
        WifiManager wifi = (WifiManager) d.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Before any connection info is set, getCurrentWifi answers with an error.
        assertEquals("hadesError(\"e\",\"未连接wifi\")", one(d.call(BridgeDriver.url(WIFI, "getCurrentWifi", "{}", "e"), 5000)));
        ScanResult home = ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:01", "[WPA2]", 2412, -50);
        ScanResult office = ShadowScanResult.newInstance("Office", "aa:bb:cc:dd:ee:02", "[WPA2]", 5180, -70);
        // The list answer holds the SSIDs of the scan results in the order given.
        shadowOf(wifi).setScanResults(Arrays.asList(home, office));
        assertEquals("{\"result\":[\"Home\",\"Office\"]}", success(one(d.call(BridgeDriver.url(WIFI, "getWifiList", "{}", "l"), 5000)), "l").toString());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // Once the connection info carries SSID Home, the current network is answered by that
        // name.
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("{\"name\":\"Home\"}", success(one(d.call(BridgeDriver.url(WIFI, "getCurrentWifi", "{}", "w"), 5000)), "w").toString());
    }

    @Test
    public void ezvizLaunchesTheInstalledAppElseItsStorePage() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // Without the app installed, login opens the app's market details page instead.
        d.call(BridgeDriver.url("HadesBridgeEzvizPlugin", "login", "{}", "z"), 200);
        Intent store = shadowOf(d.activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.videogo", store.getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.videogo";
        // Installing the package and registering a launcher activity for it lets login start the
        // app.
        shadowOf(d.activity.getPackageManager()).installPackage(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.videogo");
        shadowOf(d.activity.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.videogo", "com.videogo.Main"));
        d.call(BridgeDriver.url("HadesBridgeEzvizPlugin", "login", "{}", "z2"), 200);
        assertEquals("com.videogo", shadowOf(d.activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        // The login answers once Ezviz tells that it is signed in.
        int start = ScriptRecorder.count();
        d.activity.sendBroadcast(new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION"));
        assertEquals("[hadesSuccess(\"z2\",\"{\\\"result\\\":\\\"success\\\"}\")]", d.await(start, 1000).toString());

        // openLoadApp opens a market details page for a different package.
        d.call(BridgeDriver.url("HadesBridgeEzvizPlugin", "openLoadApp", "{}", "o"), 200);
        assertEquals("market://details?id=com.tencent.android.qqdownloader", shadowOf(d.activity.getApplication()).getNextStartedActivity().getDataString());
    }

    // Builds the resolve entry that makes the package manager find a launcher activity for the
    // launch intent.
    private static android.content.pm.ResolveInfo resolve(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }
}
