/*
 * Connects JavaScript calls from a web view to a camera-device SDK. Each public method parses a
 * JSON string argument, starts SDK or network work, and answers the page through invokeSuccessJs
 * or invokeErrJs under the callback id it was given. Login turns a user name into an open id,
 * creating the account when the lookup fails with certain codes, and then fetches a sub-account
 * token that the shared engine keeps. Device-list pages come back through the ISubAccountDevice
 * callbacks, and add or scan results come back as EventBus events; both reply to callback ids
 * stored in fields. Batch grant, revoke and unbind calls count their pending items and answer
 * once, with success if any single item succeeded.
 */
package com.prinenor.mspbridgeplugin.plugins.lc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.common.openapi.ClassInstanceManager;
import com.common.openapi.DeviceDetailService;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.common.openapi.entity.DeviceUnBindData;
import com.prinenor.mspbridgeplugin.HadesPlugin;
import com.prinenor.mspcore.utils.TLog;
import com.example.usermodule.net.IUserDataCallBack;
import com.example.usermodule.net.UserNetManager;
import com.google.gson.Gson;
import com.lechange.demo.ui.DeviceOnlineMediaPlayActivity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mm.android.deviceaddmodule.mobilecommon.AppConsume.BusinessException;
import com.mm.android.deviceaddmodule.mobilecommon.AppConsume.BusinessRunnable;
import com.mm.android.deviceaddmodule.mobilecommon.base.LCBusinessHandler;
import com.mm.android.deviceaddmodule.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.deviceaddmodule.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.deviceaddmodule.mobilecommon.eventbus.event.CommonEvent;
import com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.p_inputsn.ScanFragment;
import com.mm.android.deviceaddmodule.presenter.BindSuccessPresenter;
import com.mm.android.deviceaddmodule.service.DeviceAddService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin itself is the listener for sub-account device-list requests, which is why
 * getDeviceList passes this and the answer arrives in DeviceList or onError.
 */
public class HadesBridgeLcPlugin extends HadesPlugin implements IGetDeviceInfoCallBack.ISubAccountDevice<DeviceDetailListData.Response> {

    public static final String TAG="HadesBridgeLcPlugin";
    /**
     * Holds the id stored by the last init or login call; init(String accessToken) replies to this
     * field rather than to a parameter.
     */
    private String callbackId;
    /**
     * Keeps the most recent device-list page delivered to DeviceList.
     */
    private  DeviceDetailListData.Response response;
    /**
     * One slot for list requests: a second getDeviceList before the first answer replaces it, so
     * both pages are then sent to the newer id.
     */
    private String deviceListCallbackId;
    /**
     * Set by startAddDevice and check, and read by onMessageEvent when the add flow posts its
     * result.
     */
    private String addDeviceCallbackid;
    List<String> openIds = new ArrayList<>();
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the plugin; it is handed to each BusinessRunnable in the family batch.
     */
    Handler handler = new Handler();

    /**
     * Builds the SDK parameters (endpoint, application context, app credentials) and initialises
     * the engine with the token. Any Throwable, including Errors, becomes an error reply to the
     * stored callbackId.
     */
    public void init(String accessToken) {
        try {
            CommonParam commonParam = new CommonParam();
            commonParam.setEnvirment("https://openapi.lechange.cn:443");
            commonParam.setContext(relate.getActivity().getApplication());
            commonParam.setAppId("YOUR_APP_ID");
            commonParam.setAppSecret("YOUR_APP_SECRET");
            LCDeviceEngine.newInstance().init(commonParam, accessToken);
            invokeSuccessJs(callbackId, new JSONObject().put("result", "success").toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            invokeErrJs(callbackId, throwable.getMessage());
        }
    }

    /**
     * Expects {"accessToken": "..."}. The id is stored before parsing because the overload replies
     * through the field; a missing key throws JSONException and is answered here.
     */
    public void init(String init,String callbackId){
        this.callbackId=callbackId;
        try {
            JSONObject jsonObject=new JSONObject(init);
            String accessToken=jsonObject.getString("accessToken");
            init(accessToken);
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
    }

    /**
     * Expects {"userName": "..."}. The lookup is posted to the UI thread of the web view's
     * context, which must be an Activity; otherwise the cast throws and the catch answers with the
     * error.
     */
    public void login(String login, final String callbackid){
        this.callbackId=callbackid;
        try {
            JSONObject jsonObject=new JSONObject(login);
            final String userName=jsonObject.getString("userName");
            ((Activity)(webView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserNetManager.getInstance().getOpenIdByAccount(userName, new IUserDataCallBack() {
                        @Override
                        public void onCallBackOpenId(String openId) {
                            com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"openid::"+ openId);
                            TLog.e("openid::"+openId);
                            // Stores the open id on the shared engine instance, then requests the
                            // token for it; the page's answer comes from getSubAccountToken, not
                            // from here.
                            if (openId!=null){
                                LCDeviceEngine.newInstance().openid = openId;
                                getSubAccountToken(openId,callbackid);
                            }else{
                                invokeErrJs(callbackid,"openid is null");
                            }}
                        @Override
                        public void onError(Throwable throwable) {
                            com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"msg:::"+throwable.getMessage());
                            // Only messages containing either of these two codes lead to creating
                            // the account; any other failure goes to the page with its message
                            // unchanged.
                            if (throwable.getMessage().contains("OP1009")||throwable.getMessage().contains("SUB1008")){
                                register(userName,callbackid);
                            }else {
                                invokeErrJs(callbackid, throwable.getMessage());
                            }
                        }
                    });
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Fetches the sub-account token for the open id. On a non-null token it saves the token on the
     * engine and answers {"result":"success"}; a transport failure is answered with the
     * throwable's message.
     */
    private void getSubAccountToken(String openid, final String callbackid) {
        UserNetManager.getInstance().subAccountToken(openid, new IUserDataCallBack() {
            @Override
            public void onCallBackOpenId(String str) {
                if (str==null) {
                    return;
                } else {
                    TLog.e("openid::"+str);
                    com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"str:::"+str);
                    // The token is set on the engine before the page hears of success, so SDK
                    // calls the page makes after the reply already carry it.
                    LCDeviceEngine.newInstance().setSubAccessToken(str);
                    JSONObject json=new JSONObject();
                    try {
                        json.put("result","success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                    }
                    invokeSuccessJs(callbackid,json.toString());
                }
            }

            @Override
            public void onError(Throwable msg) {
                invokeErrJs(callbackid,msg.getMessage());
            }
        });

    }

    /**
     * Creates an account for the user name. A non-null open id continues down the same token path
     * as login, so the page still gets a single answer from getSubAccountToken.
     */
    private void register(String userName,final String callbackid){
        UserNetManager.getInstance().createAccountToken(userName, new IUserDataCallBack() {
            @Override
            public void onCallBackOpenId(String openid) {
                com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"openId"+openid);
                if (openid!=null){
                    LCDeviceEngine.newInstance().openid = openid;
                    getSubAccountToken(openid,callbackid);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                invokeErrJs(callbackid,throwable.getMessage());
            }
        });
    }

    /**
     * Expects {"pageNum": n, "pageSize": m}. Both must be integers or the call is answered with an
     * error; the request sends pageNum with a page size of 20.
     */
    public void getDeviceList(String params, final String callbackId){
        this.deviceListCallbackId=callbackId;
        try {
            JSONObject json=new JSONObject(params);
            final int pageNum=json.getInt("pageNum");
            json.getInt("pageSize");
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is delivered to DeviceList or onError below, which answer
                    // deviceListCallbackId.
                    ClassInstanceManager.newInstance().getDeviceSubAccountListService().getSubAccountDeviceList(pageNum,HadesBridgeLcPlugin.this,20);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }

    /**
     * Opens the SDK's add-device flow with the flag set to true and subscribes to EventBus so that
     * onMessageEvent sees the outcome. The isRegistered check matters because EventBus throws when
     * the same subscriber registers twice.
     */
    public void startAddDevice(String params , final String callbackid){
        try {
            this.addDeviceCallbackid=callbackid;
            LCDeviceEngine.newInstance().addDevice(relate.getActivity(),true);
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Same as startAddDevice but uses the one-argument addDevice; its outcome arrives through the
     * same event handler and the same stored callback id.
     */
    public void check(String params,String callbackId){
        try {
            this.addDeviceCallbackid=callbackId;
            LCDeviceEngine.newInstance().addDevice(relate.getActivity());
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());

        }
    }
    /**
     * Shared across calls: reset at the start of each family batch and set to true by any item
     * that succeeds, so the batch answer is "any succeeded".
     */
    boolean isFamilySuccess=false;
    /**
     * Expects {"family": [user names], "devices": [device objects], "option": "add" | "delete"},
     * and grants or revokes every listed device for each member's open id.
     */
    public void familyMemberAddOrDeleteDevices(String familyMemberAddOrDeleteDevices,final String callbackid){
        try {
            JSONObject jsonObject=new JSONObject(familyMemberAddOrDeleteDevices);
            JSONArray family=jsonObject.getJSONArray("family");
            final JSONArray devices=jsonObject.getJSONArray("devices");
            final String option=jsonObject.getString("option");
            // fastjson maps each device object to a DeviceListBean; only its deviceId is used
            // below.
            final List<DeviceDetailListData.ResponseData.DeviceListBean> deviceListBeans = JSON.parseArray(devices.toString(), DeviceDetailListData.ResponseData.DeviceListBean.class);
            isFamilySuccess=false;
            // The answer waits for every member's work on every device.
            final AtomicInteger pending = new AtomicInteger(family.length() * deviceListBeans.size());
            // With no member or no device there is no work, so the answer comes at once.
            if (pending.get() == 0) {
                familyWorkDone(pending, 0, option, callbackid);
                return;
            }
            for (int i=0;i<family.length();i++){
                String userName=family.getString(i);
                // Lookups are asynchronous and one is started per member; each callback must
                // account for deviceListBeans.size() items so the total can reach zero.
                UserNetManager.getInstance().getOpenIdByAccount(userName, new IUserDataCallBack() {
                    @Override
                    public void onCallBackOpenId(String openid) {
                        com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"openid::"+ openid);
                        if (openid!=null){
                            for (final DeviceDetailListData.ResponseData.DeviceListBean deviceBean :deviceListBeans){
                                if (option.equals("add")){
                                    // The grant runs inside BusinessRunnable. A BusinessException
                                    // leaves result false and counts as a failed item, but the
                                    // item is still settled below.
                                    new BusinessRunnable(handler) {

                                        @Override
                                        public void doBusiness() {
                                            boolean result=false;
                                            try {
                                                result = DeviceAddService.addPolicyDevice(deviceBean.deviceId, openid);
                                            } catch (BusinessException e) {
                                                e.printStackTrace();
                                            }
                                            if(result){
                                                isFamilySuccess=true;
                                            }
                                            // Every item settles exactly one unit, whether it
                                            // passed or failed, so the counter reaches zero even
                                            // when some grants fail.
                                            familyWorkDone(pending, 1, option, callbackid);
                                        }
                                    };
                                }else if(option.equals("delete")){
                                    new BusinessRunnable(handler) {

                                        @Override
                                        public void doBusiness() {
                                            boolean result=false;
                                            try {
                                                result = DeviceAddService.deletePermission(deviceBean.deviceId, openid);
                                            } catch (BusinessException e) {
                                                e.printStackTrace();
                                            }
                                            if(result){
                                                isFamilySuccess=true;
                                            }
                                            familyWorkDone(pending, 1, option, callbackid);
                                        }
                                    };
                                }else{
                                    // An unknown option settles each device without doing any
                                    // work. isFamilySuccess then stays false, and answerWork
                                    // replies "no such option".
                                    familyWorkDone(pending, 1, option, callbackid);
                                }
                            }
                        }else{
                            // A member without an open id settles all of its devices at once; for
                            // example, with three devices the counter drops by 3 in one step.
                            familyWorkDone(pending, deviceListBeans.size(), option, callbackid);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil.debugLog(TAG,"msg:::"+throwable.getMessage());
                        // A failed lookup answers the page with the error directly.
                        invokeErrJs(callbackid, throwable.getMessage());
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /** Counts finished work; once all is done, answers whether any of it succeeded. */
    private void familyWorkDone(AtomicInteger pending, int done, String option, String callbackid) {
        // addAndGet returns the updated value, so only the call that brings the count to exactly
        // zero goes on to answer. With done = 0 on an empty batch, 0 − 0 = 0 and the answer is
        // immediate.
        if (pending.addAndGet(-done) != 0) {
            return;
        }
        // Reads the shared flag at the moment the last item finishes, so it reflects every item in
        // the batch.
        answerWork(isFamilySuccess, option, callbackid);
    }

    /** Counts finished unbinds; once all are done, answers whether any of them succeeded. */
    private void deleteWorkDone(AtomicInteger pending, int done, String callbackid) {
        // Mirrors familyWorkDone for unbind batches, using isSuccess and fixing the option to
        // "delete" for the failure message.
        if (pending.addAndGet(-done) != 0) {
            return;
        }
        answerWork(isSuccess, "delete", callbackid);
    }

    /**
     * On success replies {"result":"success"}; otherwise picks the failure message by option, and
     * any option other than add or delete gets "no such option".
     */
    private void answerWork(boolean success, String option, String callbackid) {
        if(success){
            JSONObject json=new JSONObject();
            try {
                json.put("result","success");
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid, e.getMessage());
            }
            invokeSuccessJs(callbackid,json.toString());
        }else{
            if (option.equals("add")){
                invokeErrJs(callbackid,"添加失败");
            }else if (option.equals("delete")){
                invokeErrJs(callbackid,"删除失败");
            }else{
                invokeErrJs(callbackid,"no such option");
            }
        }
    }

    /**
     * Expects {"device": {...}, "name": "<URL-encoded>"}. The one-argument URLDecoder.decode uses
     * the platform default charset.
     */
    public  void modifyName(String name,final String callbackid){
        try {
            JSONObject jsonObject=new JSONObject(name);
            JSONObject device= jsonObject.getJSONObject("device");
            String newName= URLDecoder.decode(jsonObject.getString("name"));
            final DeviceDetailListData.ResponseData.DeviceListBean deviceDetail = JSON.parseObject(device.toString(), DeviceDetailListData.ResponseData.DeviceListBean.class);
            // The SDK reports through this handler: what == 1 is treated as success, and any other
            // message is turned into an error tip for the page.
            LCBusinessHandler lcBusinessHandler=new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what==1){
                        JSONObject json=new JSONObject();
                        try {
                            json.put("result","success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeErrJs(callbackid, e.getMessage());
                        }
                        invokeSuccessJs(callbackid,json.toString());
                    }else{
                        invokeErrJs(callbackid,BusinessErrorTip.getErrorTip(msg));
                    }
                }
            };
            // Only the device id and the decoded name are filled in; the second argument is passed
            // as an empty string.
            DeviceAddModel.newInstance().modifyDeviceName(deviceDetail.deviceId, "", newName, lcBusinessHandler);
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Event types other than CommonEvent are
     * ignored, and the reply always goes to the id stored by startAddDevice or check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof CommonEvent) {
            // A completed add reports the serial number and device name read from static fields
            // that the add flow fills in.
            if (event.getCode().equals(CommonEvent.DEVICE_ADD_SUCCESS_ACTION)) {
                JSONObject json=new JSONObject();
                try {
                    json.put("result","success");
                    json.put("sn", DeviceAddModel.sn);
                    json.put("name",BindSuccessPresenter.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    invokeErrJs(this.addDeviceCallbackid, e.getMessage());
                }
                invokeSuccessJs(this.addDeviceCallbackid,json.toString());
                // Unsubscribes after a result, so later events are ignored until startAddDevice or
                // check registers again.
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
            } else if (event.getCode().equals(CommonEvent.DEVICE_SCAN_COMPLETE_ACTION)) {
                JSONObject json=new JSONObject();
                try {
                    json.put("result","success");
                    // A finished scan reports the serial number and mode from the scan fragment's
                    // static result and ends the subscription in the same way.
                    json.put("sn", ScanFragment.scanResult.getSn());
                    json.put("mode",ScanFragment.scanResult.getMode());
                } catch (JSONException e) {
                    e.printStackTrace();
                    invokeErrJs(this.addDeviceCallbackid, e.getMessage());
                }
                invokeSuccessJs(this.addDeviceCallbackid,json.toString());
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
            }else{
                // Other CommonEvent codes answer with the add-failure message but keep the
                // subscription, so a later success event can still reply to the same id.
                invokeErrJs(this.addDeviceCallbackid,"添加失败");
            }
        }
    }

    /**
     * Expects {"device": {...}} and opens the live-view activity for it. The device name and the
     * name of the channel at checkedChannel are URL-decoded; an index outside channels throws and
     * is answered as an error.
     */
    public void startOnLineWatch(String params, String callbackid){
        try {
            JSONObject jsonObject=new JSONObject(params);
            JSONObject device=jsonObject.getJSONObject("device");
            DeviceDetailListData.ResponseData.DeviceListBean deviceDetail = JSON.parseObject(device.toString(), DeviceDetailListData.ResponseData.DeviceListBean.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("deviceDetail",deviceDetail);
            deviceDetail.name=URLDecoder.decode(deviceDetail.name);
            deviceDetail.channels.get(deviceDetail.checkedChannel).channelName = URLDecoder.decode(deviceDetail.channels.get(deviceDetail.checkedChannel).channelName);
            Intent intent = new Intent(relate.getActivity(), DeviceOnlineMediaPlayActivity.class);
            intent.putExtras(bundle);
            relate.getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }
    /**
     * Shared by unbind batches: reset by each deleteDevice call and set to true when any device
     * reports a successful unbind.
     */
    boolean isSuccess=false;
    /**
     * Expects {"devices": [device objects]} and unbinds each one on the UI thread through the
     * device detail service.
     */
    public void deleteDevice(String params, final String callbackid){
        try {
            JSONObject jsonObject=new JSONObject(params);
            JSONArray devices=jsonObject.getJSONArray("devices");
            final List<DeviceDetailListData.ResponseData.DeviceListBean> deviceListBeans = JSON.parseArray(devices.toString(), DeviceDetailListData.ResponseData.DeviceListBean.class);
            isSuccess=false;
            // The answer waits for every device's unbind.
            final AtomicInteger pending = new AtomicInteger(deviceListBeans.size());
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceDetailService deviceDetailService = ClassInstanceManager.newInstance().getDeviceDetailService();
                    for(DeviceDetailListData.ResponseData.DeviceListBean bean:deviceListBeans){
                        DeviceUnBindData param = new DeviceUnBindData();
                        // Only deviceId is filled in on the unbind request.
                        param.data.deviceId = bean.deviceId;
                        deviceDetailService.unBindDevice(param,new IGetDeviceInfoCallBack.IUnbindDeviceCallBack(){

                            @Override
                            public void unBindDevice(boolean status) {
                                if (status) {
                                    isSuccess=true;
                                }
                                // Success and failure each settle one unit. Example: three devices
                                // with one success and two errors take the count from 3 to 0, and
                                // the answer is success.
                                deleteWorkDone(pending, 1, callbackid);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                                // An error leaves isSuccess as it was, so the batch fails only if
                                // no device unbinds.
                                deleteWorkDone(pending, 1, callbackid);
                            }
                        });
                    }
                    // With no device there is no unbind, so the answer comes at once.
                    if (deviceListBeans.isEmpty()) {
                        deleteWorkDone(pending, 0, callbackid);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Receives a page requested by getDeviceList. Gson serialises the device list and the result
     * is parsed back into a JSONArray, so "devices" is sent as an array rather than a string,
     * together with the total "count".
     */
    @Override
    public void DeviceList(DeviceDetailListData.Response response) {
        this.response=response;
        JSONObject json=new JSONObject();
        try {
            json.put("devices",new JSONArray(new Gson().toJson(response.data.deviceList)));
            json.put("count",response.data.count);
            invokeSuccessJs(deviceListCallbackId,json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(deviceListCallbackId, e.getMessage());
        }

    }

    @Override
    public void onError(Throwable msg) {
        invokeErrJs(deviceListCallbackId,msg.getMessage());
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
