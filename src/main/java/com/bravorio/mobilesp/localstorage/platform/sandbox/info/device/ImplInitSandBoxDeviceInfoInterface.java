/*
 * Gathers this device's identity and hardware details into a DeviceInfo and stores them in the
 * device table of the sandbox info database. The constructor registers a mapping for that table,
 * keyed by deviceID, over every column in DEVICE_INFOS. The inherited addSandBoxInfos drives the
 * work: initInfo reads build constants, display metrics, the wlan0 hardware address, the Bluetooth
 * adapter address, data partition size and, with permission, the IMEI. initTable issues the create
 * statement, and the overridden getSandBoxInfos reads the first stored row back without starting
 * an init of its own.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.prinenor.mspcore.network.HeaderUtils;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityLoader;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.platform.TmpDBUtils;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.InitSandBoxInfosInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import net.vidageek.mirror.dsl.Mirror;

/**
 * 可初始化沙盒设备信息接口的实现类
 */

public class ImplInitSandBoxDeviceInfoInterface extends InitSandBoxInfosInterface {

    /**
     * Field initializers run after super(context), so this object exists by the time the
     * constructor body uses its class name; initInfo later replaces it with a fresh instance.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * 初始化参数
     */
    public ImplInitSandBoxDeviceInfoInterface(Context context) {
        super(context);
        // The column list DEVICE_INFOS is passed for both of the last two arguments, and deviceID
        // is the only key column.
        sem = new SimpleEntityMapping(SandBoxDeviceInfo.INFOS_DB_TABLE_DEVICE_NAME, new String[]{SandBoxDeviceInfo.DEVICE_ID},
                SandBoxDeviceInfo.DEVICE_INFOS, SandBoxDeviceInfo.DEVICE_INFOS);
        entityProvider = new EntityProvider(deviceInfo.getClass().getName(), new SimpleEntityLoader(), sem, null);
        entityProviderManager.addEntityProvider(deviceInfo.getClass().getName(), entityProvider);
    }

    /**
     * 初始化当前沙盒的基础信息的SQLite表
     *
     * @throws Exception 异常
     */
    @Override
    protected void initTable() throws Exception {
        // Runs on every addSandBoxInfos; if the statement fails, the base initAddToDB prints the
        // error and goes on to write the row.
        entityEngine.executeUpdate(TmpDBUtils.createTableSentence(SandBoxDeviceInfo.INFOS_DB_TABLE_DEVICE_NAME,
                SandBoxDeviceInfo.DEVICE_INFOS));
    }

    /**
     * 获取当前沙盒基础信息
     *
     * @param context 应用上下文
     * @return 当前沙盒设备信息
     */
    @Override
    public DeviceInfo getSandBoxInfos(Context context) {
        try {
            // Unlike the base version, this never calls addSandBoxInfos, so it cannot recurse. It
            // returns the first loaded row, or null when the table is empty or loading throws. The
            // base initAddToDB uses this result to pick the row it deletes.
            List<Entity> l = (List) entityEngine.loadEntities(DeviceInfo.class, null, null, null);
            if (l != null && l.size() > 0) {
                return (DeviceInfo) l.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化当前沙盒的设备信息
     *
     * @param context 应用上下文
     */
    @Override
    protected void initInfo(Context context) {
        deviceInfo = new DeviceInfo();
        String deviceId = HeaderUtils.getDeviceId(context);
        // A stored device ID is reused when present; only an empty one causes a new ID to be
        // generated.
        if (deviceId.isEmpty()) deviceId = HeaderUtils.generateDeviceId(context);
        String deviceBrand = Build.PRODUCT;
        String deviceModel = Build.MODEL;
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceCPU = Build.CPU_ABI;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        String width = Integer.toString(dm.widthPixels);
        String height = Integer.toString(dm.heightPixels);
        // Resolution is written height first, e.g. metrics of 1080 wide by 1920 high give
        // "1920x1080".
        String screenResolution = height + "x" + width;
        String screenSize = Double.toString(getScreenInch(context));
        String deviceMac = getMacAddr();
        String deviceBlueadd = getBtAddressViaReflection();
        String deviceMemory = getRomTotalSize(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // Without READ_PHONE_STATE, or when the call throws, the IMEI stays an empty string.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Newer platforms keep the id from ordinary apps even with the permission.
                e.printStackTrace();
            }
        }
        // SEID is always stored empty.
        String seid = "";
        deviceInfo.setDeviceID(deviceId);
        deviceInfo.setDeviceModel(deviceModel);
        // Build.PRODUCT, not Build.BRAND, is stored as the business name.
        deviceInfo.setDeviceBusinessName(deviceBrand);
        deviceInfo.setDeviceManufacturer(deviceManufacturer);
        deviceInfo.setScreenResolution(screenResolution);
        deviceInfo.setScreenSize(screenSize);
        deviceInfo.setMacAddress(deviceMac);
        deviceInfo.setBluetoothAddress(deviceBlueadd);
        deviceInfo.setDeviceMemory(deviceMemory);
        deviceInfo.setImei(imei);
        deviceInfo.setSeid(seid);
        deviceInfo.setCpu(deviceCPU);
        entity = deviceInfo;
    }

    /**
     * 获取屏幕尺寸信息
     *
     * @param context 应用上下文
     * @return 屏幕尺寸信息
     */
    public double getScreenInch(Context context) {
        double screenInch = 0;
        try {
            int realWidth = 0;
            int realHeight = 0;
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Real size is taken through getRealSize from API 17, through the reflected
            // getRawWidth and getRawHeight on API 14 to 16, and from the metrics below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                display.getRealSize(size);
                realWidth = size.x;
                realHeight = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } else {
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
            }
            // Diagonal in inches from pixel counts over density. For example, 1080x1920 at 480 dpi
            // on both axes gives 2.25 and 4.0 inches, and sqrt(21.0625) is about 4.589, which
            // rounds to 4.6.
            screenInch = Math.sqrt((realWidth / metrics.xdpi * (realWidth / metrics.xdpi))
                    + (realHeight / metrics.ydpi * (realHeight / metrics.ydpi)));
            screenInch = formatDouble(screenInch, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing reflected method, yields 0.
            screenInch = 0;
        }
        return screenInch;
    }

    /**
     * 格式化double
     *
     * @param d     原double
     * @param scale 尾数位数
     * @return 结果
     */
    private double formatDouble(double d, int scale) {
        BigDecimal bd = new BigDecimal(d);
        // ROUND_HALF_UP applies to the exact binary value of d.
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取设备Mac地址（无wifi时不能获取）
     *
     * @return Mac地址
     */
    public String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared ignoring case, is read. If none exists,
                // or enumeration throws, the loop ends and the fixed fallback address is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface that exposes no hardware address gives an empty string rather
                    // than the fallback.
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is written as two uppercase hex digits and a colon; negative bytes
                    // still give two digits. For example, bytes 0A and 1B become "0A:1B:" before
                    // the trailing colon is removed.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Reads the adapter's private mService field with Mirror and calls getAddress on it. It
     * returns "" when there is no adapter, the field is null, the result is not a String, or
     * anything throws.
     */
    private String getBtAddressViaReflection() {

        try {
            BluetoothAdapter mBluetoothAdapter;
            Object bluetoothManagerService = null;
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                bluetoothManagerService = new Mirror().on(mBluetoothAdapter).get().field("mService");
            }
            if (bluetoothManagerService == null) {
                Log.w("ble", "couldn't find bluetoothManagerService");
                return "";
            }
            Object address = new Mirror().on(bluetoothManagerService).invoke().method("getAddress").withoutArgs();

            // A successful result is also logged at warning level under the "ble" tag.
            if (address != null && address instanceof String) {
                Log.w("ble", "using reflection to get the BT MAC address: " + address);
                return (String) address;
            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 获取手机总内存
     *
     * @return 手机总内存
     */
    private String getRomTotalSize(Context context) {
        // Measures the file system holding the data directory, not RAM. Both values are held as
        // long, so block size times block count is multiplied without int overflow. For example,
        // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which formatFileSize
        // turns into a readable size string.
        long blockSize, totalBlockCount;
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        totalBlockCount = sf.getBlockCount();
        blockSize = sf.getBlockSize();
        return Formatter.formatFileSize(context, blockSize * totalBlockCount);
    }
}
