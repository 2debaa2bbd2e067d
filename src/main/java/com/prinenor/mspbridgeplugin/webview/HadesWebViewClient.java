package com.prinenor.mspbridgeplugin.webview;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinenor.mspbridgeplugin.HadesActivityPluginRelate;
import com.prinenor.mspbridgeplugin.HadesBridgeLogUtils;
import com.prinenor.mspbridgeplugin.HadesFileUtils;
import com.prinenor.mspbridgeplugin.HadesPluginManager;
import com.prinenor.mspbridgeplugin.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

public class HadesWebViewClient extends WebViewClient {

    protected static final String PRE_FIX = "hades://bridge.";
    private HadesPluginManager pluginManager;

    private HadesActivityPluginRelate relate;

    public HadesWebViewClient(HadesActivityPluginRelate relate,HadesPluginManager pluginManager) {
        this.relate = relate;
        this.pluginManager = pluginManager;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.e("shouldInterceptRequest", url);
        // Matching is by substring, so any URL containing these names, wherever they appear, is
        // answered with the local copy.
        if (url.contains("iconfont.css")) {
            return ZipUtil.getWebResourceResponse(relate.getActivity(),"css");
        }
        if (url.contains("config.js")) {
            return ZipUtil.getWebResourceResponse(relate.getActivity(),"js");
        }
        if(url.startsWith("http://127.0.0.1/photo/")){
            Uri uri=Uri.parse(url.replace("http://127.0.0.1/photo/",""));
            String path=uri.getPath();
            // The extension is taken before the /msp cut and is used only to pick the MIME type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            if(path.startsWith("/msp")){
                path=path.substring(4);
            }

            File file = new File(path);
            // Returning null leaves the URL to the WebView's normal loading instead of reading a
            // file outside the app folders.
            if (!HadesFileUtils.isInsideAppFolders(relate.getActivity(), file)) {
                return null;
            }
            try {
                return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), "UTF-8", new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (!url.startsWith(PRE_FIX)) {
            return super.shouldInterceptRequest(view, url);
        }
        HadesBridgeLogUtils.saveLogs(view.getContext(), url);

        String[] detailInfo = HadesUrlRoute.getDetailInfo(url.replace(PRE_FIX, ""));

        // Before decoding, a % not followed by two hex digits becomes %25 and + becomes %2B, so
        // URLDecoder keeps both literal instead of throwing or turning + into a space. For
        // example, 50%+ becomes 50%25%2B and decodes back to 50%+.
        detailInfo[2] = detailInfo[2].replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        detailInfo[2] = detailInfo[2].replaceAll("\\+", "%2B");
        detailInfo[2] = URLDecoder.decode(detailInfo[2]);

        pluginManager.exec(detailInfo[0], detailInfo[1], detailInfo[2], detailInfo[3]);

        // After exec, the bridge request still falls through to default handling.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("shouldOverrideUrl", url);
        if (!url.startsWith(PRE_FIX)) {
            return false;
        }
        HadesBridgeLogUtils.saveLogs(view.getContext(), url);

        String[] detailInfo = HadesUrlRoute.getDetailInfo(url.replace(PRE_FIX, ""));
        detailInfo[2] = detailInfo[2].replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        detailInfo[2] = detailInfo[2].replaceAll("\\+", "%2B");
        detailInfo[2] = URLDecoder.decode(detailInfo[2]);
        pluginManager.exec(detailInfo[0], detailInfo[1], detailInfo[2], detailInfo[3]);

        // Returning true stops the WebView from navigating to the bridge URL; other URLs return
        // false and load normally.
        return true;
    }


}
