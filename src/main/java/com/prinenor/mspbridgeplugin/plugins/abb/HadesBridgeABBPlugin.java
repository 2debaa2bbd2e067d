/*
 * Connects JavaScript calls from the web view to a cloud intercom SDK: login and logout, device
 * and house lists, monitoring a device, answering, rejecting and hanging up calls, door unlock,
 * and unlock QR codes or random passwords. Each public bridge method takes a JSON params string
 * and a callback id, and answers through invokeSuccessJs or invokeErrJs, often later from an SDK
 * callback. logon and dial check runtime permissions first. When a permission is missing, they
 * keep their params and callback id in fields and resume from onRequestPermissionsResult. The
 * class is also TalkBackPresenter's talkback view, so call events arrive in the show...Page
 * methods, which either build a video container or call the page's hadesTalking and hadesHungup
 * functions.
 */
package com.prinenor.mspbridgeplugin.plugins.abb;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnlockPwdRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudRemoteInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspbridgeplugin.R;
import com.prinenor.mspcore.utils.TLog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadesBridgeABBPlugin extends HadesPlugin implements ICloudServerStateListener, ITalkbackView {
    /**
     * Shared by logon, getDeviceList and the login handler. The handler always reports to whatever
     * id was stored last, so a later getDeviceList call redirects a pending login result to its
     * own callback.
     */
    private String callbackid;
    /**
     * Passed to requestFloatPermission from login and matched again in onActivityResult; it must
     * differ from the permission request codes 0 and 1.
     */
    private static final int FloatRequestCode = 1002;

    private Map<String, Integer> message = null;


    /**
     * Moves login outcomes from the SDK listener onto this handler's looper before the JavaScript
     * callback runs. What 0 means success; what 1 means failure, and msg.obj then carries the
     * SDK's error code string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", "success");
                        invokeSuccessJs(callbackid, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                    }
                    break;
                case 1:
                    // getMessage turns known codes into readable text; an unknown code produces an
                    // empty error message.
                    invokeErrJs(callbackid, getMessage((String) msg.obj));
                    break;
            }
        }
    };

    /**
     * Request code 0 comes from logon and code 1 from dial. Only the first grant result is
     * examined; for code 0 that is READ_PHONE_STATE, so the other two permissions are not checked
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                login();
            } else {
                invokeErrJs(callbackid, "no permission");
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes with the dialParams and dialCallbakcid that the public dial stored
                // before asking for permission.
                dial();
            } else {
                invokeErrJs(dialCallbakcid, "no permission");
            }
        }
    }

    /**
     * Holds the logon JSON until login runs, which may only happen after the permission dialog
     * returns.
     */
    private String params;
    private String dialParams;
    /**
     * Kept so showTalkPage can read the video rect once the talk event arrives after pick.
     */
    private String pickParams;
    private String dialCallbakcid;
    private String pickCallbackid;

    /**
     * Expects params like {"phoneNumber":...,"password":...}. login runs directly only when all
     * three permissions are already held.
     */
    public void logon(String params, String callbackid) {
        this.callbackid = callbackid;
        this.params = params;
        try {
            if (relate.hasPermission(Manifest.permission.READ_PHONE_STATE)
                    && relate.hasPermission(Manifest.permission.RECORD_AUDIO)
                    && relate.hasPermission(Manifest.permission.CAMERA)) {
                login();
            } else {
                relate.requestPermissions(this, 0, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA});
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        // Registers as the talkback view at plugin start, so incoming call events reach this
        // plugin before any bridge method is called.
        setTalkbackView();

    }

    public void setTalkbackView() {
        TalkBackPresenter.getInstance().setTalkbackView(this);
    }

    /**
     * Does not block on the overlay permission. The settings screen may open while the login
     * request proceeds.
     */
    private void login() {
        TalkBackPresenter.getInstance().setTalkbackView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TLog.e(Settings.canDrawOverlays(relate.getActivity()) + "");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(relate.getActivity())) {
                requestFloatPermission(relate.getActivity(), FloatRequestCode);
            }
        }
        // Stops with an error (the text means "already logged in") rather than logging in twice.
        if (CloudServerManage.getInstance().getLogInState() == CloudServerManage.SERVER_LOGIN_SUCCESS) {
            invokeErrJs(callbackid, "已登录");
            return;
        }
        try {
            JSONObject obj = new JSONObject(params);
            String phoneNum = obj.getString("phoneNumber");
            String pwd = obj.getString("password");
            // Removing before adding keeps repeated logins from registering this listener more
            // than once, which would post duplicate results.
            CloudServerManage.getInstance().removeiCloudServerStateListener(this);
            CloudServerManage.getInstance().setiCloudServerStateListener(this);
            // The account is the number with 86 in front. For example, phoneNumber 13800000000 is
            // sent as 8613800000000.
            CloudServerManage.getInstance().login("86" + phoneNum, pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Only the success and fail states produce a callback. Any other state is logged and ignored,
     * so the page gets no answer for it.
     */
    @Override
    public void onLoginState(int success, String msg) {
        Log.e("login", success+"==="+msg);
        if (success == CloudServerManage.SERVER_LOGIN_SUCCESS) {
            handler.sendEmptyMessage(0);
        } else if (success == CloudServerManage.SERVER_LOGIN_FAIL) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    /**
     * Reports success as soon as logout() returns, without waiting for any state change from the
     * server.
     */
    public void logout(String params, String callbackid) {
        try {
            CloudServerManage.getInstance().logout();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Fails at once with a "not logged in" message unless the SDK reports a successful login. The
     * answer has the shape {"devices":[...]} with Gson field names of MachineInfo.
     */
    public void getDeviceList(String params, String callbackid) {
        try {
            if (CloudServerManage.getInstance().getLogInState() != CloudServerManage.SERVER_LOGIN_SUCCESS) {
                invokeErrJs(callbackid, "未登录");
                return;
            }
            this.callbackid = callbackid;
            CloudServerRequest.getDeviceList(new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isSuccess, BaseRet baseRet) {
                    MachineListRet ret = (MachineListRet) baseRet;
                    List<MachineInfo> list = new ArrayList<>();
                    if (ret != null) {
                        list = ret.getDeviceList();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // If getDeviceList() itself returns null, Gson writes "null", JSONArray
                        // rejects it, and the error callback fires instead.
                        JSONArray jsonArray = new JSONArray(new Gson().toJson(list));
                        jsonObject.put("devices", jsonArray);
                        invokeSuccessJs(callbackid, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * The private dial adds views to the activity, so it is posted to the UI thread. The
     * permission path resumes from onRequestPermissionsResult instead.
     */
    public void dial(String dialParams, String dialCallbakcid) {
        this.dialCallbakcid = dialCallbakcid;
        this.dialParams = dialParams;
        try {
            if (relate.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                relate.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dial();
                    }
                });
            } else {
                relate.requestPermission(this, 1, Manifest.permission.RECORD_AUDIO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(dialCallbakcid, e.getMessage());
        }

    }

    LinearLayout linearLayout;
    RelativeLayout rootView;

    /**
     * Expects {"rect":{x,y,width,height},"device":{...}}. The rect values are used directly as
     * pixel size and left/top margins of a black container. The SDK renders video into that
     * container, and then monitoring starts. Any parse or view error is reported to
     * dialCallbakcid.
     */
    private void dial() {
        try {
            JSONObject obj = new JSONObject(dialParams);
            JSONObject rectObj = obj.getJSONObject("rect");
            JSONObject device = obj.getJSONObject("device");
            int height = rectObj.getInt("height");
            int width = rectObj.getInt("width");
            int top = rectObj.getInt("y");
            int left = rectObj.getInt("x");
            linearLayout = new LinearLayout(relate.getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(left, top, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            ViewGroup rootview = relate.getActivity().findViewById(android.R.id.content);
            // The activity content must contain a RelativeLayout with id 1000. If it is missing or
            // has another type, the exception goes to the error callback.
            rootView = (RelativeLayout) rootview.findViewById(1000);
            rootView.addView(linearLayout);
            linearLayout.setBackgroundColor(Color.BLACK);
            LinearLayout llCover = new LinearLayout(relate.getActivity());
            llCover.setBackgroundColor(Color.BLACK);
            // The second black layout is handed to the SDK together with the video container.
            CloudTalkBackControl.getInstance().initVideoView(relate.getActivity(), linearLayout, llCover);
            SpeakMonitor.getInstance().startMonitorHeadSet(relate.getActivity());
            CloudRemoteInfo remoteInfo = new CloudRemoteInfo();
            remoteInfo.setUserId(device.getString("key"));
            String communityName = device.getString("communityName");
            String dest = null;
            // Builds the destination address from the device names. For a door unit with
            // communityName C1, buildingName 1栋, unitName 2单元 and deviceName 3号, the address is
            // C1:OS:1-2-3. For any other type the unit is skipped, giving C1:GS:1-3.
            if (device.getString("deviceTypeName").equals("门口机")) {
                dest = communityName +
                        ":OS:" + device.getString("buildingName").replace("栋", "-") +
                        device.getString("unitName").replace("单元", "-") +
                        device.getString("deviceName").replace("号", "");
            } else {
                dest = communityName +
                        ":GS:" + device.getString("buildingName").replace("栋", "-") +
                        device.getString("deviceName").replace("号", "");
            }
            remoteInfo.setDestAddr(dest);
            // Success is reported once monitor() returns, not when the video connects.
            TalkBackPresenter.getInstance().monitor(remoteInfo);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            invokeSuccessJs(dialCallbakcid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(dialCallbakcid, e.getMessage());
        }
    }

    /**
     * Answers the current call and reports success immediately. The video view is built later in
     * showTalkPage from the rect in pickParams.
     */
    public void pick(String pickParams, String pickCallbackid) {
        this.pickCallbackid = pickCallbackid;
        this.pickParams = pickParams;
        try {
            TalkBackPresenter.getInstance().pick();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            invokeSuccessJs(pickCallbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(pickCallbackid, e.getMessage());
        }

    }

    /**
     * Ends the call like hungup, but leaves any video container in place.
     */
    public void reject(String params, String callbackid) {
        try {
            TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Ends the call, then removes the container on the UI thread. Only the container built most
     * recently is tracked, together with the rootView found alongside it.
     */
    public void hungup(String params, String callbackid) {
        TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
        relate.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                    rootView.removeView(linearLayout);
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Reports success once unlock() returns; the door's response is not awaited.
     */
    public void unlock(String params, String callbackid) {
        TalkBackPresenter.getInstance().unlock();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
            invokeSuccessJs(callbackid, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }


    /**
     * Expects {"device":{"deviceId":...}} and answers {"houses":[...]}. As in getDeviceList, the
     * success flag is ignored and a null result gives an empty array.
     */
    public void getHousesInfomationFromDevice(String params, String callbackid) {
        try {
            JSONObject obj = new JSONObject(params);
            JSONObject device = obj.getJSONObject("device");
            String deviceId = device.getString("deviceId");
            CloudServerRequest.requestHouseListByDevice(deviceId, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean success, BaseRet baseRet) {
                    UserHouseRet ret = (UserHouseRet) baseRet;
                    List<HouseInfo> list = new ArrayList<>();
                    if (ret != null) {
                        list = ret.getList();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray(new Gson().toJson(list));
                        jsonObject.put("houses", jsonArray);
                        invokeSuccessJs(callbackid, jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());

        }
    }

    /**
     * Expects device.deviceId, house.houseId and the strings time and count. The server's code is
     * drawn as a 400x400 QR image with the unlock2 drawable passed in. It is written to share.jpg
     * in the external cache dir, and the path is returned as qrCode. Each call writes to the same
     * file, so the newest code replaces the last.
     */
    public void createQrCodeUnlock(String params, String callbackid) {
        try {
            JSONObject obj = new JSONObject(params);
            JSONObject device = obj.getJSONObject("device");
            JSONObject house = obj.getJSONObject("house");
            String deviceId = device.getString("deviceId");
            String houseId = house.getString("houseId");
            CloudServerRequest.requestUnlockQRCode(deviceId, obj.getString("time"), obj.getString("count"), houseId, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean success, BaseRet baseRet) {
                    UnlockPwdRet ret = (UnlockPwdRet) baseRet;
                    // A null result, a result code other than OK, and an empty code all end in the
                    // same "get code fail" error.
                    if (ret == null) {
                        invokeErrJs(callbackid, "get code fail");
                        return;
                    }
                    if (CloudServerRequest.RESULT_CODE_OK.equals(ret.getResultCode())) {
                        String code = ret.getRandomPwd();
                        if (!CheckUtils.isNullOrEmpty(code)) {
                            Bitmap bitmap = BitmapFactory.decodeResource(relate.getActivity().getResources(), R.drawable.unlock2);
                            String pathDir = relate.getActivity().getExternalCacheDir().getPath();
                            String strPath = pathDir + "/share.jpg";
                            //创建图片
                            QrcodeUtils.createQRImage(ret.getRandomPwd(), 400, 400, bitmap, strPath);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("qrCode", strPath);
                                invokeSuccessJs(callbackid, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                invokeErrJs(callbackid, e.getMessage());
                            }
                        } else {
                            invokeErrJs(callbackid, "get code fail");
                        }
                    } else {
                        invokeErrJs(callbackid, "get code fail");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }

    /**
     * Takes the same inputs as createQrCodeUnlock, but returns the server's code as plain text
     * under randomPwd instead of drawing an image.
     */
    public void createRandomPwdUnlock(String params, String callbackid) {
        try {
            JSONObject obj = new JSONObject(params);
            JSONObject device = obj.getJSONObject("device");
            JSONObject house = obj.getJSONObject("house");
            String deviceId = device.getString("deviceId");
            String houseId = house.getString("houseId");
            CloudServerRequest.requestRandomPassword(deviceId, obj.getString("time"), obj.getString("count"), houseId, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean success, BaseRet baseRet) {
                    UnlockPwdRet ret = (UnlockPwdRet) baseRet;
                    if (CheckUtils.isNull(ret)) {
                        invokeErrJs(callbackid, "get code fail");
                        return;
                    }
                    if (CloudServerRequest.RESULT_CODE_OK.equals(ret.getResultCode())) {
                        String code = ret.getRandomPwd();
                        if (!CheckUtils.isNullOrEmpty(code)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("randomPwd", ret.getRandomPwd());
                                invokeSuccessJs(callbackid, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                invokeErrJs(callbackid, e.getMessage());
                            }
                        } else {
                            invokeErrJs(callbackid, "get code fail");
                        }
                    } else {
                        invokeErrJs(callbackid, "get code fail");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }


    @Override
    public void showRingPage(TalkBackEvent event) {

    }

    /**
     * On an incoming call, wakes the screen and disables the keyguard. It then reads DEST from the
     * event and calls hadesTalking with it 500 ms later. Any exception before the post, including
     * from the reflective class lookup, skips the JavaScript call.
     */
    @Override
    public void showCallInPage(TalkBackEvent event) {
        try {

            wakeUpAndUnlock(relate.getActivity());

            //判断应用在前台还是后台
            Class<?> clz = Class.forName("com.prinenor.msp.brdigetest.TestApplication");
            boolean b = (boolean) clz.getMethod("isForegroundRunning").invoke(null);
            Log.e("callIn", b+"");

            //判断锁屏还是解锁
            PowerManager pm = (PowerManager) relate.getActivity().getSystemService(Context.POWER_SERVICE);
            pm.isScreenOn();
            String content = event.getMessage().getString("DEST");

            Log.e("callIn", content);
            final String finalContent = content;
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote escapes the value into a JavaScript string literal. For
                    // example, C1:OS:1-2-3 becomes "C1:OS:1-2-3", so quotes or backslashes in DEST
                    // cannot break the call.
                    String intentContent = "hadesTalking(" + JSONObject.quote(finalContent) + ")";
                    com.prinenor.mspcore.utils.TLog.e(intentContent);
                    // evaluateJavascript exists from API 19. Older systems run the same expression
                    // through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(intentContent, null);
                    } else {
                        webView.loadUrl("javascript:" + intentContent);
                    }

                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCallOutPage(TalkBackEvent event) {

    }

    /**
     * Builds the same video container as dial, sized from the rect in pickParams. pick must have
     * stored those params first; otherwise parsing fails and the error goes to pickCallbackid.
     */
    @Override
    public void showTalkPage(TalkBackEvent event) {
        try {
            TLog.e("show page");
            JSONObject obj = new JSONObject(pickParams);
            JSONObject rectObj = obj.getJSONObject("rect");
            int height = rectObj.getInt("height");
            int width = rectObj.getInt("width");
            int top = rectObj.getInt("y");
            int left = rectObj.getInt("x");
            linearLayout = new LinearLayout(relate.getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(left, top, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            ViewGroup rootview = relate.getActivity().findViewById(android.R.id.content);
            rootView = (RelativeLayout) rootview.findViewById(1000);
            rootView.addView(linearLayout);
            linearLayout.setBackgroundColor(Color.BLACK);
            LinearLayout llCover = new LinearLayout(relate.getActivity());
            llCover.setBackgroundColor(Color.BLACK);
            CloudTalkBackControl.getInstance().initVideoView(relate.getActivity(), linearLayout, llCover);
            SpeakMonitor.getInstance().startMonitorHeadSet(relate.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(pickCallbackid, e.getMessage());
        }

    }

    /**
     * Re-enables the keyguard that wakeUpAndUnlock disabled. Nulling the field keeps a second
     * hang-up event from re-enabling a stale lock. The video container is left for hungup to
     * remove.
     */
    @Override
    public void showHandupPage(TalkBackEvent event) {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        // Uses the same 500 ms delay as the call-in notice before the page's hang-up handler runs.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String intentContent = "hadesHungup()";
                com.prinenor.mspcore.utils.TLog.e(intentContent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(intentContent, null);
                } else {
                    webView.loadUrl("javascript:" + intentContent);
                }
            }
        }, 500);
    }

    @Override
    public void showUnlockPage(TalkBackEvent event) {

    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    @Override
    public void showCountDown(TalkBackEvent event) {

    }

    @Override
    public void showMonitorPage(TalkBackEvent event) {

    }

    @Override
    public void showNewCallPage(TalkBackEvent event) {

    }

    @Override
    public void showRadioPage(TalkBackEvent event) {

    }

    @Override

    public void showNewCallHandUpPage(TalkBackEvent event) {

    }

    /**
     * Maps the SDK's login error codes to user-facing text. A code that matches no case returns an
     * empty string.
     */
    private String getMessage(String errCode) {
        String message = "";
        switch (errCode) {
            case CloudServerRequest.RESULT_CODE_ERROR:
                message = "操作失败";
                break;
            case CloudServerRequest.RESULT_CODE_DECRYPT_ERROR:
                message = "解密错误";
                break;
            case CloudServerRequest.RESULT_CODE_PARAM_ERROR:
                message = "参数错误";
                break;
            case CloudServerRequest.RESULT_CODE_ACCOUNT_NULL:
                message = "请输入账号";
                break;
            case CloudServerRequest.RESULT_CODE_PASSWD_NULL:
                message = "请输入密码";
                break;
            case CloudServerRequest.RESULT_CODE_ACCOUNT_NOEXIST:
                message = "账号不存在";
                break;
            case CloudServerRequest.RESULT_CODE_PASSWD_ERROR:
                message = "密码错误";
                break;
            case CloudServerRequest.RESULT_CODE_SERVER_ERROR:
                message = "服务器错误";
                break;
        }
        return message;
    }

    /**
     * Branches by API level. Below 19 it always returns true. From 19 to 22 it reaches
     * AppOpsManager through reflection, and any reflective failure counts as denied. From 23 it
     * relies on Settings.canDrawOverlays. On 26 and above, an app-op mode of ALLOWED or IGNORED
     * also counts as granted.
     */
    public boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        //4.4至6.0之间的判断方式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                @SuppressWarnings("rawtypes") Class cls = Class.forName("android.content.Context");
                Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String serviceName = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, serviceName);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // Compares the reflective checkOp result with the MODE_ALLOWED constant read the
                // same way, so no mode value is hard-coded.
                int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                return result == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else {
            //6.0及以上版本判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return false;
                }
                int mode = appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                if (Settings.canDrawOverlays(context)) {
                    return true;
                }
                return (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED);
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Waits one second before reading the overlay state after the settings screen closes. The
        // result is only logged.
        if (requestCode == FloatRequestCode) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Declined: not asked again now, only at the next login.
                        TLog.e(Settings.canDrawOverlays(relate.getActivity()) + "");
                    }
                }
            }, 1000);
        }
    }

    /**
     * 请求Float权限
     * */
    public void requestFloatPermission(Activity context, int requestCode) {
        // The package: URI opens the overlay settings entry for this app. The outcome comes back
        // to onActivityResult with the given request code.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, requestCode);
    }

    /** Disabled for an incoming call, and enabled again when the call is hung up. */
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static void wakeUpAndUnlock(Context context) {
        //屏锁管理器
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Each call makes a new lock and overwrites the static field. Only the latest lock is
        // re-enabled by showHandupPage.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //解锁
        kl.disableKeyguard();
        // Stored so showHandupPage can turn the keyguard back on when the call ends.
        keyguardLock = kl;
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. It is released
        // right away, so the screen then follows its normal timeout.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "deepSmart:bright");
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }
}
