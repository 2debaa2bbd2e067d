/*
 * Builds the identity and device values sent with network requests, and keeps a device id and
 * access tokens on the device. Device ids and tokens are each stored twice: in SharedPreferences,
 * and in files under an MS folder on external storage. Each of those files is paired with a
 * companion file holding the MD5 hex of its content. Readers try SharedPreferences first, then
 * fall back to the files; they accept file content only when its MD5 matches the companion, copy a
 * match back into SharedPreferences, and delete the files otherwise. Tokens are AES-encrypted with
 * KEY before storage, and a per-host variant keys them by a name derived from the request URL.
 */
package com.prinenor.mspcore.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.prinenor.mspcore.log.LogFileUtils;
import com.prinenor.mspcore.secure.AESUtils;
import com.prinenor.mspcore.utils.TLog;
import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;

/**
 * Every member is static, so pluginName, pluginVersion and KEY are process-wide state shared by
 * all callers.
 */
public class HeaderUtils {
    /**
     * Public and mutable: every AES encrypt and decrypt in this class reads it at call time, so
     * changing it means tokens stored under the old value no longer decrypt to the same text.
     */
    public static String KEY = "AES_KEY_16_BYTES";
    /**
     * Folder name directly under the external storage root; createDDirFile builds the same folder
     * from the literal "MS".
     */
    private static final String MS = "MS";
    /**
     * Serves three roles: the SharedPreferences file name, the key inside that file, and the
     * device-id file name in the MS folder.
     */
    private static final String deviceId_dir = "DDIR";
    /**
     * The same three roles for the single token; per-host tokens share this preferences file under
     * their own keys.
     */
    private static final String token_dir = "TOKEN";
    /**
     * Companion file holding the MD5 hex of the plain device id.
     */
    private static final String AUTH_D = "AUTHD";
    /**
     * Companion file holding the MD5 hex of the encrypted single token.
     */
    private static final String AUTH_TOKEN = "AUTHT";
    /**
     * 插件相关容器信息
     */
    private static String pluginName = "";
    private static String pluginVersion = "";

    /**
     * 方法描述：获取设备ID
     *
     * @param context
     * @return String
     * @see HeaderUtils
     */
    public static String getDeviceId(Context context) {
        // Fast path: a non-empty cached value is returned without touching external storage.
        String deviceId = context.getSharedPreferences(deviceId_dir, Context.MODE_PRIVATE).getString(deviceId_dir, "");
        if (!deviceId.isEmpty()) {
            return deviceId;
        } else {
            //没有存本地，去取
            String deviceIdFromFile = getDeviceIdFromFile(context);
            // File content is only non-empty after passing the MD5 check, so only verified ids get
            // copied into SharedPreferences.
            if (!deviceIdFromFile.isEmpty()) {
                //从文件里面读出deviceid给sp存一份
                saveDeviceIdToSp(context, deviceIdFromFile);
                return deviceIdFromFile;
            }
        }
        // Empty string when neither store has a verified id; this method never creates one, which
        // is left to generateDeviceId and saveDeviceId.
        return "";
    }

    /**
     * 方法描述：生成随机请求流水号
     *
     * @return String
     * @see HeaderUtils
     */
    public static String getRequestSn(Context context) {
        // Yields 32 lowercase hex characters: the random UUID text with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 方法描述：获取App名称
     *
     * @param context
     * @return String
     * @see HeaderUtils
     */
    public static String getAppName(Context context) {
        //即时的容器信息
        return SP_Config.getAppId() + "$" + SP_Config.getWorkspaceId() + "$ANDROID";
    }

    /**
     * 方法描述：获取应用版本
     *
     * @param context
     * @return String
     * @see HeaderUtils
     */
    public static String getAppVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Reads versionName from the app's own package info.
            return manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty string, when the package lookup fails.
        return null;
    }

    public static String getPluginName() {
        return pluginName;
    }

    /**
     * The value set here is seen by every later getPluginName call in the process until it is set
     * again.
     */
    public static void setPluginName(String pluginName) {
        HeaderUtils.pluginName = pluginName;
    }

    public static String getPluginVersion() {
        return pluginVersion;
    }

    public static void setPluginVersion(String pluginVersion) {
        HeaderUtils.pluginVersion = pluginVersion;
    }

    /**
     * 方法描述：生成新的deviceid
     *
     * @param context
     * @return String
     * @see HeaderUtils
     */
    public static String generateDeviceId(Context context) {
        // Result is "A", then 32 hex chars, then the current millisecond clock in decimal, then 6
        // random lowercase letters or digits; its length therefore varies with the number of clock
        // digits.
        String id = UUID.randomUUID().toString().replace("-", "");//生成UUID

        String currentTime = System.currentTimeMillis() + "";
        return "A" + id + currentTime + generateRandomString(6);
    }

    /**
     * 方法描述：生成不同长度字符，如abc999999
     *
     * @param number
     * @return String
     * @see HeaderUtils
     */
    private static String generateRandomString(int number) {
        String str = "";
        Random random = new Random();
        for (int i = 0; i < number; i++) {
            String temp = "";
            // Each position picks letter or digit with equal odds; a letter then starts at 65
            // ('A') or 97 ('a') and adds 0 to 25.
            int rn = random.nextInt(2);
            if (rn % 2 == 0) {
                temp = "char";
            } else {
                temp = "num";
            }
            if ("char".equalsIgnoreCase(temp)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                str += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(temp)) {
                str += String.valueOf(random.nextInt(10));
            }
        }
        // Lowercasing undoes the case choice above, so the output holds only a to z and 0 to 9,
        // e.g. "q7b0xk".
        str = str.toLowerCase();
        return str;
    }

    /**
     * 方法描述：缓存deviceid
     *
     * @param context
     * @return void
     * @see HeaderUtils
     */
    public static void saveDeviceId(Context context, String device) {
        try {
            // createDDirFile deletes and recreates each file before the write, so the old id is
            // gone even if writing the new one fails.
            File ddir = createDDirFile(context, deviceId_dir);
            writeDataToFile(ddir, device, false);
            File authFile = createDDirFile(context, AUTH_D);
            // The AUTHD companion holds the MD5 hex of the plain id; getDeviceIdFromFile accepts
            // the id only when the two match.
            String md5 = getMD5(device);
            writeDataToFile(authFile, md5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the file writes threw, so SharedPreferences can hold an id that the files
        // do not.
        saveDeviceIdToSp(context, device);
    }

    /**
     * 方法描述：创建文件
     *
     * @param context
     * @return File
     * @see HeaderUtils
     */
    private static File createDDirFile(Context context, String filename) {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        // Only this one folder level is created with mkdir; the external storage root is expected
        // to exist already.
        File ddirFolder = new File(sdcardPath, "MS");
        if (!(ddirFolder.exists() && ddirFolder.isDirectory())) {
            ddirFolder.mkdir();
        }
        File ddirFile = new File(ddirFolder, filename);
        // Always hands back a fresh empty file, so earlier content is lost before the caller
        // writes.
        if (ddirFile.exists()) {
            ddirFile.delete();
        }
        try {
            ddirFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ddirFile;
    }

    /**方法描述：写入数据到文件*/
    private static void writeDataToFile(File file, String data, boolean append) throws Exception {
        // append chooses between adding to the end and truncating; every caller in this class
        // passes false.
        FileOutputStream fos;
        if (append) {
            fos = new FileOutputStream(file, true);
        } else {
            fos = new FileOutputStream(file, false);
        }
        // Bytes use the platform default charset, the same one FileReader uses in getDataFromFile.
        fos.write(data.getBytes());
        fos.close();
    }

    /**
     * 方法描述：从文件获取数据
     *
     * @param file
     * @return String
     * @see HeaderUtils
     */
    private static String getDataFromFile(File file) {
        StringBuilder content = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            // Lines are joined with no separator, so any line breaks in the stored value are
            // dropped.
            while ((line = reader.readLine()) != null) {

                content.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or unreadable file yields an empty or partial string instead of an exception.
        return content.toString();
    }

    /*从sdcard获取deviceid*/
    public static String getDeviceIdFromFile(Context context) {
        // These paths match the ones createDDirFile builds for DDIR and AUTHD.
        File ddirFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, deviceId_dir);
        File authFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_D);
        //判断deviceid文件和验证文件是否存在
        if (ddirFile.exists() && authFile.exists()) {
            // Logs the MD5 of both contents joined together, not the contents themselves.
            TLog.e(getMD5(getDataFromFile(ddirFile) + "===!!!!!!" + getDataFromFile(authFile)));
            //开始判断文件是否持可以获取到deviceid
            if (getMD5(getDataFromFile(ddirFile)).equals(getDataFromFile(authFile))) {
                return getDataFromFile(ddirFile);
            } else {
                // A mismatch removes both id files and also the TOKEN and AUTHT files, so a
                // rejected device id clears the stored single token file too.
                if (ddirFile.exists()) {
                    ddirFile.delete();
                }
                if (authFile.exists()) {
                    authFile.delete();
                }
                //再去掉文件里的TOKEN和验证TOKEN
                File tokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, token_dir);
                File authTokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_TOKEN);
                if (tokenFile.exists()) {
                    tokenFile.delete();
                }
                if (authTokenFile.exists()) {
                    authTokenFile.delete();
                }
            }
        } else {
            // If either file of the pair is missing, the other is deleted along with the token
            // file pair.
            if (ddirFile.exists()) {
                ddirFile.delete();
            }
            if (authFile.exists()) {
                authFile.delete();
            }
            //再去掉文件里的TOKEN和验证TOKEN
            File tokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, token_dir);
            File authTokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_TOKEN);
            if (tokenFile.exists()) {
                tokenFile.delete();
            }
            if (authTokenFile.exists()) {
                authTokenFile.delete();
            }
        }
        // Empty string means no verified id, and by now the files have been deleted.
        return "";
    }

    /*从sdcard获取protexttoken*/
    private static String getTokenFromFile(Context context) {
        // Counterpart of getDeviceIdFromFile for the single token: TOKEN holds AES ciphertext,
        // AUTHT holds the MD5 hex of that ciphertext, and the ciphertext is returned without
        // decrypting.
        File tokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, token_dir);
        File authTokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_TOKEN);
        //判断token文件和验证文件是否存在
        if (tokenFile.exists() && authTokenFile.exists()) {
            TLog.e(getMD5(getDataFromFile(tokenFile) + "===!!!!!!" + getDataFromFile(authTokenFile)));
            //开始判断文件是否持可以获取到token
            if (getMD5(getDataFromFile(tokenFile)).equals(getDataFromFile(authTokenFile))) {
                return getDataFromFile(tokenFile);
            } else {
                //token文件验证失败
                if (tokenFile.exists()) {
                    tokenFile.delete();
                }
                if (authTokenFile.exists()) {
                    authTokenFile.delete();
                }
                //把deviceid文件现在也给删掉
                //把文件里的DDIR和验证DDIR也删掉
                File ddirFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, deviceId_dir);
                File authFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_D);
                if (ddirFile.exists()) {
                    ddirFile.delete();
                }
                if (authFile.exists()) {
                    authFile.delete();
                }
            }

        } else {
            //token文件不存在
            if (tokenFile.exists()) {
                tokenFile.delete();
            }
            if (authTokenFile.exists()) {
                authTokenFile.delete();
            }
            //把文件里的DDIR和验证DDIR也删掉
            File ddirFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, deviceId_dir);
            File authFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, AUTH_D);
            if (ddirFile.exists()) {
                ddirFile.delete();
            }
            if (authFile.exists()) {
                authFile.delete();
            }
        }
        return "";
    }
    /* 多token获取保存分割线----------------------------------------------------------------------------- */
    private static String getTokenFromFile(Context context, String pureIp) {
        // Per-host files are named pureIp and "auth" + pureIp inside MS; unlike the single-token
        // reader, a failure here deletes only this host's pair.
        File tokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, pureIp);
        File authTokenFile = new File(Environment.getExternalStorageDirectory() + File.separator + MS, "auth" + pureIp);
        //判断token文件和验证文件是否存在
        if (tokenFile.exists() && authTokenFile.exists()) {
            TLog.e(getMD5(getDataFromFile(tokenFile) + "===!!!!!!" + getDataFromFile(authTokenFile)));
            //开始判断文件是否持可以获取到token
            if (getMD5(getDataFromFile(tokenFile)).equals(getDataFromFile(authTokenFile))) {
                return getDataFromFile(tokenFile);
            } else {
                //token文件验证失败
                if (tokenFile.exists()) {
                    tokenFile.delete();
                }
                if (authTokenFile.exists()) {
                    authTokenFile.delete();
                }
            }

        } else {
            //token文件不存在
            if (tokenFile.exists()) {
                tokenFile.delete();
            }
            if (authTokenFile.exists()) {
                authTokenFile.delete();
            }
        }
        return "";

    }

    /**
     * 方法描述：缓存deviceid到sp
     *
     * @param context
     * @param deviceId
     * @return void
     * @see HeaderUtils
     */
    private static void saveDeviceIdToSp(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences(deviceId_dir, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(deviceId_dir, deviceId);
        // apply writes to disk in the background and does not report failure.
        editor.apply();
    }

    /**
     * 方法描述：缓存TOKEN到sp
     *
     * @param context
     * @param token
     * @return void
     * @see HeaderUtils
     */
    private static void saveTokenToSp(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(token_dir, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String s = "";
        try {
            // Stores ciphertext, not the token; getToken decrypts on read.
            s = AESUtils.AES_ECB_Encrypt(token, KEY);
            editor.putString(token_dir, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs only whether encryption produced output; if it threw, nothing was put and the apply
        // commits no change.
        LogFileUtils.saveLogs(context, "afterEnToken:" + !s.isEmpty());

        editor.apply();
    }

    /* 多token获取保存分割线----------------------------------------------------------------------------- */
    /**
     * 方法描述：按地址缓存protectoken到sp
     *
     * @param context
     * @param token
     * @return void
     * @see HeaderUtils
     */
    private static void saveTokenToSp(Context context, String pureIp, String token) {
        SharedPreferences sp = context.getSharedPreferences(token_dir, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // Keyed by pureIp in the same TOKEN preferences file that keeps the single token under
            // the key "TOKEN".
            editor.putString(pureIp, AESUtils.AES_ECB_Encrypt(token, KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 方法描述：缓存protectoken到文件
     *
     * @param context
     * @param token
     * @return void
     * @see HeaderUtils
     */
    public static void saveToken(Context context, String token) {
        try {
            File ddir = createDDirFile(context, token_dir);
            // The file gets the ciphertext and the companion gets the MD5 of a second encryption
            // of the same token, so the check in getTokenFromFile passes only when both
            // encryptions give identical text.
            String dt = AESUtils.AES_ECB_Encrypt(token, KEY);
            writeDataToFile(ddir, dt, false);
            File authFile = createDDirFile(context, AUTH_TOKEN);
            String md5 = getMD5(AESUtils.AES_ECB_Encrypt(token, KEY));
            writeDataToFile(authFile, md5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SharedPreferences are updated even if the file writes failed.
        saveTokenToSp(context, token);
    }

    /* 多token获取保存分割线----------------------------------------------------------------------------- */
    public static void saveToken(Context context, String url, String token) {
        // The file names and the preferences key for this token all come from getPureIp.
        String pureIp = getPureIp(url);
        try {
            File ddir = createDDirFile(context, pureIp);
            String dt = AESUtils.AES_ECB_Encrypt(token, KEY);
            writeDataToFile(ddir, dt, false);
            File authFile = createDDirFile(context, "auth" + pureIp);
            String md5 = getMD5(AESUtils.AES_ECB_Encrypt(token, KEY));
            writeDataToFile(authFile, md5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveTokenToSp(context, pureIp, token);
    }

    /**
     * 方法描述：获取protecttoken
     *
     * @param context
     * @return String
     * @see HeaderUtils
     */
    public static String getToken(Context context) {
        String tk = context.getSharedPreferences(token_dir, Context.MODE_PRIVATE).getString(token_dir, "");
        if (!tk.isEmpty()) {
            // A preferences hit is ciphertext and is decrypted before being returned.
            return AESUtils.AES_ECB_Decrypt(tk, KEY);
        } else {
            //没有存本地，去取
            String tokenFromFile = getTokenFromFile(context);
            // File content is ciphertext; it is decrypted, then saveTokenToSp encrypts it again
            // for storage.
            if (!tokenFromFile.isEmpty()) {
                //从文件里面读出token
                //存一份到sp
                saveTokenToSp(context, AESUtils.AES_ECB_Decrypt(tokenFromFile, KEY));
                return AESUtils.AES_ECB_Decrypt(tokenFromFile, KEY);
            }
        }
        // Empty string when neither store holds a verified token.
        return "";
    }

    /* 多token获取保存分割线----------------------------------------------------------------------------- */
    public static String getToken(Context context, String url) {
        String pureIp = getPureIp(url);
        // Keyed by pureIp, so tokens for different hosts or ports are kept apart.
        String tk = context.getSharedPreferences(token_dir, Context.MODE_PRIVATE).getString(pureIp, "");
        // Logs only whether a value was found, not the token.
        TLog.e("sptoken:" + !tk.isEmpty());
        if (!tk.isEmpty()) {
            return AESUtils.AES_ECB_Decrypt(tk, KEY);
        } else {
            //没有存本地，去取
            String tokenFromFile = getTokenFromFile(context, pureIp);
            TLog.e("filetoken:" + !tokenFromFile.isEmpty());
            if (!tokenFromFile.isEmpty()) {
                //从文件里面读出token
                //存一份到sp
                saveTokenToSp(context, pureIp, AESUtils.AES_ECB_Decrypt(tokenFromFile, KEY));
                return AESUtils.AES_ECB_Decrypt(tokenFromFile, KEY);
            }
        }
        return "";
    }

    public static String getPureIp(String url) {
        return url.replace("http://", "").replace("https://", "").replace(":", "-");
    }

    /**
     * 方法描述：拼接参数
     *
     * @return String
     * @see HeaderUtils
     */
    public static String linkStr(String appName, String deviceId, String appVersion, String projectName, String longitude, String latitude, String targetName, String targetVersion) {
        // Joins the eight values with '&' in this fixed order; nothing is escaped, and a null
        // argument becomes the text "null".
        return appName + "&" + deviceId + "&" + appVersion + "&" + projectName + "&" + longitude + "&" + latitude + "&" + targetName + "&" + targetVersion;
    }

    /**
     * 方法描述：获取设备型号
     *
     * @return String
     * @see HeaderUtils
     */
    public static String deviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 方法描述：获取设备厂商
     *
     * @return String
     * @see HeaderUtils
     */
    public static String deviceManufacture() {
        // Reports Build.BRAND.
        return android.os.Build.BRAND;
    }

    /**
     * 方法描述：获取屏幕分辨率
     *
     * @return String
     * @see HeaderUtils
     */
    public static String screenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int W = displayMetrics.widthPixels;
        int H = displayMetrics.heightPixels;
        // Format is width, " * ", height in pixels, e.g. "1080 * 1920".
        return W + " * " + H;
    }

    /**
     * 方法描述：获取屏幕尺寸
     *
     * @return String
     * @see HeaderUtils
     */
    public static String screenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Each axis in inches is pixels divided by dpi; e.g. 1080 and 1920 pixels at 400 dpi give
        // 2.7 and 4.8, sqrt(7.29 + 23.04) ≈ 5.507, formatted as "5.51".
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        return "" + new DecimalFormat("0.00").format(screenInches);
    }

    /**
     * 方法描述：获取终端系统版本号
     *
     * @return String
     * @see HeaderUtils
     */
    public static String deviceSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 方法描述：获取终端系统名字
     *
     * @return String
     * @see HeaderUtils
     */
    public static String deviceSystemName() {
        return "Android";
    }

    /**
     * 方法描述：获取运营商信息
     *
     * @return String
     * @see HeaderUtils
     */
    public static String carrierOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM operator name exactly as TelephonyManager gives it.
        return manager.getSimOperatorName();
    }

    /* 需要权限：Manifest.permission.READ_PHONE_STATE
     * 方法描述：获取iccid
     * @return String
     * @see HeaderUtils
     */
    public static String iccid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of info; both checked failures return "" instead of
     * throwing.
     */
    public static String getMD5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();
            return toHexString(encryption);
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The bytes as lower-case hex, two digits each. */
    public static String toHexString(byte[] encryption) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < encryption.length; i++) {
            // 0xff & widens the signed byte to 0 to 255, e.g. -1 becomes "ff"; values below 16 get
            // a leading zero, e.g. 10 becomes "0a".
            if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
            } else {
                strBuf.append(Integer.toHexString(0xff & encryption[i]));
            }
        }
        return strBuf.toString();
    }


    public static String getValueEncoded(String value) {
        if (value == null) {
            return "";
        }
        // Newlines are stripped first, so a value whose only control characters were "\n" comes
        // back unencoded.
        value = value.replace("\n", "");
        int len = value.length();
        // scan the string for any unprintable characters
        // and encode it if any are found
        for (int i = 0; i < len; ++i) {
            char c = value.charAt(i);
            // One control or non-ASCII character makes the whole string URL-encoded, e.g. "a\tb"
            // becomes "a%09b" and spaces then become '+'; "a b" alone is returned as is.
            if ((c <= 31) || (c >= 127)) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If encoding threw, value is still the unencoded text and is returned that way.
                return value;
            }
        }
        return value;
    }
}
