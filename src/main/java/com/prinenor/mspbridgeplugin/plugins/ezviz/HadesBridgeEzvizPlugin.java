package com.prinenor.mspbridgeplugin.plugins.ezviz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HadesBridgeEzvizPlugin extends HadesPlugin {

    private Handler handler;
    LinearLayout hkLl;
    RelativeLayout rootView;


    private int height;
    private int width;
    private SurfaceHolder sh;
    private SurfaceView sv;

    private int x;
    private int y;
    private String deviceSerial;
    private String verifyCode;
    private int cameraNo;
    private String loginCallbackid;
    private String configCallbackid;
    private String playCallbackId;


    /**
     * Non-null only while a login waits for its broadcast; the null check stops a second login
     * from registering twice, while that login's callback id still replaces the first.
     */
    private BroadcastReceiver mLoginResultReceiver = null;
    /** The Ezviz open SDK's broadcast for a finished login. */
    private static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";


    private void registerLoginResultReceiver() {
        if (mLoginResultReceiver == null) {
            mLoginResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters before replying, so only the first broadcast of a login is
                    // reported.
                    unregisterLoginResultReceiver();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", "success");
                        invokeSuccessJs(loginCallbackid, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        invokeErrJs(loginCallbackid, e.getMessage());
                    }
                }
            };
            // Registered on the activity, so it must be unregistered there; onDestroy covers a
            // login whose broadcast never came.
            relate.getActivity().registerReceiver(mLoginResultReceiver, new IntentFilter(OAUTH_SUCCESS_ACTION));
        }

    }

    private void unregisterLoginResultReceiver() {
        if (mLoginResultReceiver != null) {
            relate.getActivity().unregisterReceiver(mLoginResultReceiver);
            // Setting this back to null lets the next login register a new receiver and makes a
            // repeat call do nothing.
            mLoginResultReceiver = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginResultReceiver();
    }

    private void openEzvizApp() {
        PackageManager pm = relate.getActivity().getPackageManager();

        //包名的app存在
        if (checkPackInfo("com.videogo")) {
            Intent intent = pm.getLaunchIntentForPackage("com.videogo");
            relate.getActivity().startActivity(intent);
        } else {
            //应用商店 进行下载
            launchAppDetail(relate.getActivity(), "com.videogo", "");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves packageInfo null and returns false.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = relate.getActivity().getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch-or-store-page path as openEzvizApp, but for a different package, and it sends no
     * reply.
     */
    public void openLoadApp(String params, String callbackid) {
        PackageManager pm = relate.getActivity().getPackageManager();

        //包名的app存在
        if (checkPackInfo("com.tencent.android.qqdownloader")) {
            Intent intent = pm.getLaunchIntentForPackage("com.tencent.android.qqdownloader");
            relate.getActivity().startActivity(intent);
        } else {
            //应用商店 进行下载
            launchAppDetail(relate.getActivity(), "com.tencent.android.qqdownloader", "");
        }
    }

    /**
     * The receiver is registered before the other app launches, so it is ready for the broadcast;
     * the only reply comes from that receiver, so none is sent if the broadcast never arrives.
     */
    public void login(String params, String callbackid) {
        loginCallbackid = callbackid;
        registerLoginResultReceiver();
        openEzvizApp();
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }


    private PopupWindow mPtzPopupWindow = null;
    private ImageButton mRealPlaySoundBtn = null;

    private PopupWindow mQualityPopupWindow = null;


    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private RelativeLayout mRealPlayPlayRl = null;


    private LinearLayout mPtzControlLy = null;

    private boolean mIsOnTalk = false;


    private int mForceOrientation = 0;

    //录像状态成员变量
    private boolean isRecording = false;
    private ImageButton mRealPlayRecordBtn = null;
    private ImageButton mRealPlayRecordStartBtn = null;
    private int mCaptureDisplaySec = 0;//记录录制时间
    private boolean mIsOnStop = false;


    //录像布局
    private LinearLayout mRealPlayRecordLy = null;
    private ImageView mRealPlayRecordIv = null;
    private TextView mRealPlayRecordTv = null;
    private int mRecordSecond = 0;
    private String mRecordTime = null;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;




    //对讲变量
    private PopupWindow mTalkPopupWindow = null;
    private Button mTalkBackControlBtn = null;
    private Button mRealPlayTalkBtn = null;

}
