/*
 * Builds and fills files for the bridge plugins under per-type folders (sounds, video, photo,
 * file), in the app's cache or external files directory, optionally below a user-id folder.
 * getSysDir computes the folder and the create and get methods add the file name.
 * checkInsideBaseDir then rejects any path that resolves outside the base before the file is made.
 * Base64 helpers convert between files, bitmaps and text, and the getUriForFile variants turn a
 * file into a URI another app can open.
 */
package com.prinenor.mspbridgeplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.prinenor.mspbridgeplugin.base64.BASE64Decoder;
import com.prinenor.mspbridgeplugin.base64.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HadesFileUtils {


    public static final String FILE_TYPE_SOUND = "sounds";
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_PHOTO = "photo";
    public static final String FILE_TYPE_FILE = "file";

    //获取当前时间文件
    public static File createCurrFile(Context context, String type, String fileSuffix, boolean isCache, String userId) throws Exception {
        // Two calls in the same second get the same name, so the second call replaces the first
        // file.
        String fileName = HadesDateUtils.getCurrTime();
        return createFile(context, type, fileName, fileSuffix, isCache, userId);
    }

    //    创建文件
    public static File createFile(Context context, String type, String fileName, String fileSuffix, boolean isCache, String userId) throws Exception {
        // The path is base/[userId/]type/name[.suffix]. Example: isCache true, userId "u1", type
        // "photo", name "a" and suffix "jpg" give cache/u1/photo/a.jpg, while an empty suffix
        // gives cache/u1/photo/a. userId and fileSuffix must not be null.
        String dir = getSysDir(context, type, isCache, userId);
        File dirFile = new File(dir);
        File file;
        if (!fileSuffix.isEmpty()) {
            file = new File(dir, fileName + "." + fileSuffix);
        } else {
            file = new File(dir, fileName);
        }
        // Checked before any folder is made, so a name like "../../x" throws without touching the
        // disk.
        checkInsideBaseDir(context, isCache, file);
        if (!dirFile.isDirectory()) dirFile.mkdirs();

        // An existing file is deleted and replaced with an empty one.
        if (file.exists()) file.delete();
        file.createNewFile();
        return file;
    }

    public static String bitmap2Base64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the maximum JPEG quality; the result is the Base64 of the compressed
        // bytes, not of raw pixels.
        bm.compress(Bitmap.CompressFormat.JPEG /* 设置为jpg格式的压缩 */, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return new BASE64Encoder().encode(bitmapBytes);
    }

    public static String file2Base64(File file) throws Exception {
        FileInputStream fis;
        byte[] buffer;

        // Reads the whole file into one array sized from file.length() cast to int, with a single
        // read call.
        fis = new FileInputStream(file);
        // 创建一个数组，长度为文件字节数长度
        buffer = new byte[(int) file.length()];
        // 读入数组
        fis.read(buffer);
        //close
        fis.close();
        return new BASE64Encoder().encode(buffer);
    }


    public static File base642File(Context context, String type, String fileBase64, String fileName, String fileSuffix, boolean isCache, String userId) throws Exception {
        BASE64Decoder decoder = new BASE64Decoder();
        // Decoding comes first, so input the decoder rejects fails before any file is created; the
        // file is then made fresh through createFile with the same path rules.
        byte[] bytes = decoder.decodeBuffer(fileBase64); //base64转换为byte数组
        File file = createFile(context, type, fileName, fileSuffix, isCache, userId);
        FileOutputStream os = new FileOutputStream(file);
        os.write(bytes);
        os.close();
        return file;
    }

    public static byte[] base642Byte(String fileBase64) throws Exception {
        return new BASE64Decoder().decodeBuffer(fileBase64); //base64转换为byte数组
    }


    public static final String FILE_PREFIX = "file://";

    //初始化目录结构
    public static void initDir(Context context) {
        // Creates the four type folders under each of the four storage roots; folders that already
        // exist are left as they are.
        createFolder(context.getFilesDir().getPath());
        createFolder(context.getCacheDir().getPath());
        createFolder(context.getExternalCacheDir().getPath());
        createFolder(context.getExternalFilesDir(null).getPath());
    }


    public static void createFolder(String parentDir) {
        createSysFolder(parentDir, FILE_TYPE_SOUND);
        createSysFolder(parentDir, FILE_TYPE_VIDEO);
        createSysFolder(parentDir, FILE_TYPE_PHOTO);
        createSysFolder(parentDir, FILE_TYPE_FILE);
    }

    private static void checkInsideBaseDir(Context context, boolean isCache, File file) throws IOException {
        // Uses the same base that getSysDir uses for the same isCache flag, so the check matches
        // the folder getSysDir built.
        File base = isCache ? context.getCacheDir() : context.getExternalFilesDir(null);
        // A sibling such as "cache2" does not count as inside "cache", nor does the base itself.
        if (!isInsideDir(base, file)) {
            throw new IOException("Invalid file path: " + file.getPath());
        }
    }

    /**
     * Whether the file lies in the app's files, cache, external cache or external files folder,
     * the four that initDir prepares and where the page's photos and resources are kept; the app's
     * other private data is not among them.
     */
    public static boolean isInsideAppFolders(Context context, File file) {
        // Roots that are null, as the external ones can be when storage is unavailable, are
        // skipped.
        for (File dir : new File[]{context.getFilesDir(), context.getCacheDir(), context.getExternalCacheDir(), context.getExternalFilesDir(null)}) {
            if (dir != null && isInsideDir(dir, file)) {
                return true;
            }
        }
        return false;
    }

    /** Whether target, with ".." resolved, lies below baseDir; an unreadable path does not. */
    public static boolean isInsideDir(File baseDir, File target) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing. Example: with base
            // /x/cache the prefix is /x/cache/, and /x/cache/u1/../photo/a resolves to
            // /x/cache/photo/a and passes.
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the folder path whether or not it had to be made; a failed mkdirs is not reported.
     */
    public static String createSysFolder(String parentDir, String sysFolder) {
        File dir = new File(parentDir, sysFolder);
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    public static String getSysDir(Context context, String type, boolean isCache, String userId) {
        String rs;
        if (isCache) {
            // An empty userId skips the user folder; a non-empty one is inserted between the base
            // and the type.
            if (userId.isEmpty()) {
                rs = context.getCacheDir().getPath() + "/" + type;
            } else {
                rs = context.getCacheDir().getPath() + "/" + userId + "/" + type;
            }
        } else {
            if (userId.isEmpty()) {
                rs = context.getExternalFilesDir(null).getPath() + "/" + type;
            } else {
                rs = context.getExternalFilesDir(null).getPath() + "/" + userId + "/" + type;
            }
        }
        return rs;
    }

    /**
     * Unlike createSysFile, an existing file is returned untouched; only a missing one is created
     * empty, together with its parent folders.
     */
    public static File getSysFile(Context context, String type, boolean isCache, String fileName, String userId) throws Exception {
        String sysDir = getSysDir(context, type, isCache, userId);
        File file = new File(sysDir, fileName);
        checkInsideBaseDir(context, isCache, file);
        if (file.exists()) {
            return file;
        } else {
            file.getParentFile().mkdirs();
            file.createNewFile();
            return file;
        }
    }

    public static File createSysFile(Context context, String type, boolean isCache, String fileName, String userId) throws Exception {
        return createSysFile(context, type, isCache, fileName, null, userId);
    }

    /**
     * Always starts from an empty file. With base64 null it stays empty; otherwise the decoded
     * bytes are written over it.
     */
    public static File createSysFile(Context context, String type, boolean isCache, String fileName, String base64, String userId) throws Exception {
        String dir = getSysDir(context, type, isCache, userId);
        File dirFile = new File(dir);
        File file = new File(dir, fileName);
        checkInsideBaseDir(context, isCache, file);
        if (!dirFile.isDirectory()) dirFile.mkdirs();

        if (file.exists()) file.delete();
        file.createNewFile();
        if (base64 != null) {
            writeDataToFile(file, base64, false);
        }
        return file;
    }

    public static void writeDataToFile(File file, String base64, boolean isAdd) throws Exception {
        FileOutputStream os;
        // Decoded before the file is opened, so bad text leaves the file as it was.
        byte[] data = base642Byte(base64);
        // isAdd true appends to the end; false overwrites from the start.
        if (isAdd) {
            os = new FileOutputStream(file, true);
        } else {
            os = new FileOutputStream(file, false);
        }

        os.write(data);
        os.close();
    }

    public static void writeStringDataToFile(File file, String string, boolean isAdd) throws Exception {
        FileOutputStream os;
        if (isAdd) {
            os = new FileOutputStream(file, true);
        } else {
            os = new FileOutputStream(file, false);
        }

        // Encodes with the platform default charset, the same one readFile uses for decoding.
        os.write(string.getBytes());
        os.close();
    }

    public static String readFile(File file) throws Exception {
        FileInputStream fis;
        byte[] buffer;

        fis = new FileInputStream(file);
        // 创建一个数组，长度为文件字节数长度
        buffer = new byte[(int) file.length()];
        // 读入数组
        fis.read(buffer);
        //close
        fis.close();

        // Decodes the bytes with the platform default charset.
        return new String(buffer);
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".provider", which must match the FileProvider
        // entry in the app manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static Uri getUriForFile(Context context, File file, Intent callIntent) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // Returns null when no activity can handle the intent. Otherwise it grants write access on
        // the URI, not read access, to each matching package.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(callIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList.size() == 0)
            return null;
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return uri;
    }

    public static Uri getCompatUriForFile(Context context, File file) {
        // From Android N a FileProvider content URI is used, since file URIs may not be shared
        // with other apps there; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getCompatUriForFile(Context context, File file, Intent callIntent) {
        // Same version split as above; the per-package grants are applied only on N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile(context, file, callIntent);
        } else {
            return Uri.fromFile(file);
        }
    }

}
