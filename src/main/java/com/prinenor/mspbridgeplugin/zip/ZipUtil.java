/*
 * Extracts a zip archive into the app's files directory and serves two of the extracted files,
 * css/iconfont.css and js/config.js, back to a WebView. unZipFolder reads entries in order from
 * one ZipInputStream, making folders for directory entries and copying data for file entries, and
 * returns the paths it wrote. getWebResourceResponse opens one of the two fixed files and labels
 * it with getMimeType. It therefore depends on an earlier extraction having placed those files.
 */
package com.prinenor.mspbridgeplugin.zip;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static final String TAG = "ZIP";


    /**
     * Entry names are joined under getFilesDir, so the archive's structure is reproduced there,
     * and FileOutputStream truncates any file that already exists.
     */
    public static List<String> unZipFolder(Context context,String zipFileString) throws Exception {

        List<String> fileList = new ArrayList<>();

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                // 获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                // The name has lost its trailing separator; mkdirs also creates any missing
                // parents.
                File folder = new File(context.getFilesDir().getAbsolutePath() + File.separator + szName);
                folder.mkdirs();
            } else {

                Log.e(TAG, context.getFilesDir().getAbsolutePath() + File.separator + szName);

                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + szName);

                // skip entries that would be written outside the files directory
                if (!file.getCanonicalPath().startsWith(context.getFilesDir().getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Parent folders are created here too, because a file entry can come before its
                // directory entry or have none.
                if (!file.exists()) {
                    Log.e(TAG, "Create the file:" + context.getFilesDir().getAbsolutePath() + File.separator + szName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);

                int len;
                byte[] buffer = new byte[1024];

                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {

                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    // Each chunk of up to 1024 bytes is written as soon as it is read; read
                    // returns -1 at the end of the current entry, not at the end of the archive.
                    out.flush();
                }
                out.close();
                // Only written file entries are listed; directory entries and skipped entries are
                // not.
                fileList.add(file.getPath());
                Log.e("add path", file.getPath());
            }
        }
        return fileList;
    }

    public static WebResourceResponse getWebResourceResponse(Context context,String type) {
        try {
            File file;
            // Any type other than "css" selects config.js.
            if(type.equals("css")){
                file = new File(context.getFilesDir().getAbsolutePath() + "/css/iconfont.css");
            }else{
                file = new File(context.getFilesDir().getAbsolutePath() + "/js/config.js");
            }

            return new WebResourceResponse(getMimeType(file.getPath()), "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result, for example when the file is missing, leaves the request to the WebView's
        // normal loading.
        return null;
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            // js gets a fixed type; other extensions go through MimeTypeMap and may give null.
            if(extension.equals("js")){
               return "application/x-javascript";
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
