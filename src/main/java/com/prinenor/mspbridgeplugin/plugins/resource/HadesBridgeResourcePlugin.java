/*
 * Exposes the app's storage locations to JavaScript: callers can list a directory, read a resource
 * as text or base64, read or write a text file, and download an image into the system photo album.
 * Each entry point parses its JSON arguments, rejects any path with a .. segment, and resolves the
 * location through HadesFileUtils. It then answers through the success or error callback. The
 * album download may need a storage permission, so its arguments are stashed in fields and the
 * work resumes in onRequestPermissionsResult once the grant arrives.
 */
package com.prinenor.mspbridgeplugin.plugins.resource;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesFileUtils;
import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspcore.base.PureRetrofitManager;
import com.prinenor.mspcore.network.CallBack;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadesBridgeResourcePlugin extends HadesPlugin {

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    /**
     * Replies {"names":[...]} with the entry names of the resolved directory. The args need
     * sourceType, inDirectory and isCache; a missing key throws JSONException, which goes to the
     * error callback.
     */
    public void getResourceNames(String args, String callbackid) {

        try {
            JSONObject jo = new JSONObject(args);
            String sourceType = jo.getString("sourceType");
            String inDirectory = jo.getString("inDirectory");
            boolean isCache = jo.getBoolean("isCache");
            if (hasParentSegment(inDirectory)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }
            String theRoot = HadesFileUtils.getSysDir(webView.getContext(), sourceType, isCache, inDirectory);
            File file = new File(theRoot);
            String[] list = file.list();
            // File.list returns null when the path is not a directory or cannot be read, so that
            // case answers an empty names array rather than failing.
            if (list == null) list = new String[0];
            JSONObject ret = new JSONObject();
            ret.put("names", new JSONArray(Arrays.asList(list)));
            Log.e("ret", ret.toString());
            callJs(callbackid, ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }


    /**
     * Needs resourceName, resourceType, isCache and inDirectory. Any exception, including a read
     * failure, is caught and sent to the error callback.
     */
    public void readResourceData(String args, String callbackid) {
        try {
            JSONObject jo = new JSONObject(args);
            String resourceName = jo.getString("resourceName");
            String resourceType = jo.getString("resourceType");
            boolean isCache = jo.getBoolean("isCache");
            String inDirectory = jo.getString("inDirectory");
            if (hasParentSegment(resourceName) || hasParentSegment(inDirectory)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }

            JSONObject ret = new JSONObject();
            File file = HadesFileUtils.getSysFile(webView.getContext(), resourceType, isCache, resourceName, inDirectory);
            if (file != null) {
                // Type "file" is read as text; any other type, such as an image, is encoded to
                // base64 so that binary data survives the JSON reply. A null file answers an empty
                // resourceData instead of an error.
                if (resourceType.equals("file")) {
                    //if file read to string
                    ret.put("resourceData", HadesFileUtils.readFile(file));
                } else {
                    //else base64
                    ret.put("resourceData", HadesFileUtils.file2Base64(file));
                }
            } else {
                ret.put("resourceData", "");
            }

            callJs(callbackid, ret.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    public void readFileData(String args, String callbackid) {
        try {
            JSONObject jo = new JSONObject(args);

            String fileName = jo.getString("fileName");
            boolean isCache = jo.getBoolean("isCache");
            // inDirectory is optional here and defaults to the empty string, which is then what
            // hasParentSegment and getSysFile receive.
            String inDirectory = "";
            if(jo.has("inDirectory")) {
                inDirectory = jo.getString("inDirectory");
            }
            if (hasParentSegment(fileName) || hasParentSegment(inDirectory)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }
            JSONObject ret = new JSONObject();

            File file = HadesFileUtils.getSysFile(webView.getContext(), "file", isCache, fileName, inDirectory);
            // Unlike readResourceData, a missing file here is an error rather than an empty
            // result.
            if(file == null){
                invokeErrJs(callbackid,"file not exist");
                return;
            }
            //read string from file
            ret.put("resourceData", HadesFileUtils.readFile(file));

            callJs(callbackid,ret.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }
    }

    public void writeFileData(String args, String callbackid) {
        try {
            JSONObject jo = new JSONObject(args);

            String fileName = jo.getString("fileName");
            String fileData = jo.getString("fileData");
            boolean isCache = jo.getBoolean("isCache");
            // option is compared with "append" exactly; any other value, including a different
            // case, passes false to writeStringDataToFile.
            String option = jo.getString("option");
            String inDirectory = "";
            if(jo.has("inDirectory")) {
                inDirectory = jo.getString("inDirectory");
            }
            if (hasParentSegment(fileName) || hasParentSegment(inDirectory)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }


            File file = HadesFileUtils.getSysFile(webView.getContext(), "file", isCache, fileName, inDirectory);
            if (file != null) {
                //write string to file
                HadesFileUtils.writeStringDataToFile(file, fileData, option.equals("append"));
            }
            JSONObject ret = new JSONObject();
            ret.put("msg", "success");

            invokeSuccessJs(callbackid,ret.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }
    }

    /**
     * Pending request for the album download, saved so that onRequestPermissionsResult can resume
     * it. A second call before the permission answer overwrites these fields, and callbackid is
     * also the one the download callbacks reply to.
     */
    private String callbackid;

    private String filename;
    private String url;
    private boolean iscache;
    private String inDirectory;

    //视频图片保存到相册
    public void downloadImageToAlbum(String args, String callbackid) {
        this.callbackid = callbackid;
        try {
            JSONObject jo = new JSONObject(args);
            String filename = jo.getString("filename");
            String url = jo.getString("url");
            boolean iscache = jo.getBoolean("iscache");
            String inDirectory = jo.getString("inDirectory");
            if (hasParentSegment(filename) || hasParentSegment(inDirectory)) {
                invokeErrJs(callbackid, "invalid path");
                return;
            }
            this.filename= filename;
            this.url = url;
            this.iscache = iscache;
            this.inDirectory = inDirectory;

            // With the storage permission, the download starts at once. Otherwise the system
            // prompt is shown, and the answer comes back with request code
            // PERMISSION_STORAGE_REQUEST.
            if (relate.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadAndSave(filename, url, iscache, inDirectory);
            } else {
                relate.requestPermission(this, PERMISSION_STORAGE_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    private void downloadAndSave(String filename, String url, boolean iscache, String inDirectory) {
        try {
            // The target path comes from the "photo" resource type. The download writes to this
            // file, and the same file is later turned into the URI sent to the media scanner and
            // back to JavaScript.
            File file = HadesFileUtils.getSysFile(webView.getContext(), "photo", iscache, filename, inDirectory);
            //1、下载网络图片，存到设备中某一个位置
            if (file != null) {
                PureRetrofitManager.getInstance().download(url, new CallBack() {
                    @Override
                    public void onError(Throwable t) {
                        // Both callbacks read the callbackid field, not a parameter, so they reply
                        // to the latest request that set it.
                        invokeErrJs(callbackid, t.getMessage());
                    }

                    @Override
                    public void onSucess(String path, long totalSize) {
                        try {
                            //2、把下载好的图片插入到系统相册
                            MediaStore.Images.Media.insertImage(webView.getContext().getContentResolver(),
                                    path, filename, null);
                            //3、发送广播，通知手机系统图库更新
                            Uri compatUriForFile = HadesFileUtils.getCompatUriForFile(webView.getContext(), file);
                            // The media scanner broadcast makes gallery apps index the newly
                            // written file.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, compatUriForFile);
                            webView.getContext().sendBroadcast(intent);
                            JSONObject jsonObject = new JSONObject();
                            // The reply carries the URI in its string form as {"uri": ...}.
                            jsonObject.put("uri", compatUriForFile);
                            callJs(callbackid, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            invokeErrJs(callbackid, e.getMessage());
                        }
                    }
                }, file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Thin alias, so the list, read and download paths share one reply call.
     */
    private void callJs(String callbackid,String str){
        invokeSuccessJs(callbackid,str);
    }

    /**
     * Splits on both / and \ and flags only a segment that is exactly "..". For example, "a/../b"
     * and "..\x" return true, while "a..b", "..." and null return false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }
    /* ----- permission -----*/

    public static final int PERMISSION_STORAGE_REQUEST = 102;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. Only the first grant result is checked, which matches
        // the single permission that was requested.
        if (requestCode == PERMISSION_STORAGE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadAndSave(filename, url, iscache, inDirectory);
            } else {
                invokeErrJs(callbackid, "no permission");
            }
        }
    }

}
