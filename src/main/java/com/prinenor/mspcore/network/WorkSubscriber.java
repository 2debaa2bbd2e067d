/*
 * Base RxJava subscriber for OkHttp response bodies; it times each request and records it in a
 * consumption log before handing the body to the subclass. The start time is taken when the
 * subscriber is constructed, so the duration covers construction up to onNext, not just the
 * network call. Callers set appName, targetPathInfo and requestSn before subscribing. onNext logs,
 * records, then calls onRequestSuccess, while onError passes the error to RetrofitManager and then
 * to onException.
 */
package com.prinenor.mspcore.network;

import com.prinenor.mspcore.log.LogParamsUtils;
import com.prinenor.mspcore.log.LogUpload;
import com.prinenor.mspcore.log.logs.PlatformUtilsLogsEngine;
import com.prinenor.mspcore.utils.NetWorkUtils;
import com.prinenor.mspcore.utils.TLog;
import com.prinenor.mspcore.utils.TimeUtils;
import com.bravorio.mobilesp.crossapp.BaseApplication;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;

import rx.Subscriber;

public abstract class WorkSubscriber<ResponseBody> extends Subscriber<okhttp3.ResponseBody> {
    private String appName;
    private String targetPathInfo;
    private String requestSn;
    private String date;
    /**
     * Construction time; both date and duration are derived from it.
     */
    private long occTime =System.currentTimeMillis();
    /**
     * Zero until onNext sets it.
     */
    long duration;
    public WorkSubscriber(){
        date= TimeUtils.getCurrDate(occTime);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetPathInfo() {
        return targetPathInfo;
    }

    public void setTargetPathInfo(String targetPathInfo) {
        this.targetPathInfo = targetPathInfo;
    }

    public String getRequestSn() {
        return requestSn;
    }

    public void setRequestSn(String requestSn) {
        this.requestSn = requestSn;
    }

    public abstract void onException(Throwable e);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Runs before the subclass handler, so this step happens even if onException throws.
        RetrofitManager.clearConnPoolIfIsTimeOutException(e);
        onException(e);
    }

    @Override
    public void onNext(okhttp3.ResponseBody responseBody) {
        // Recomputed on each onNext, so a later emission would record a longer duration.
        duration=System.currentTimeMillis() -occTime;
        TLog.e(requestSn+"===="+duration+"==="+occTime+"===="+targetPathInfo+"==="+date+"=="+ NetWorkUtils.getNetwork(BaseApplication.getInstance())+"=="+ HeaderUtils.carrierOperator(BaseApplication.getInstance()));
        recordRequestConsumeInfo();
        onRequestSuccess(responseBody);
    }

    public abstract void onRequestSuccess(okhttp3.ResponseBody responseBody);

    private void recordRequestConsumeInfo() {
        // Records only paths containing "?operationType=" whose appName is not
        // "collection-server". targetPathInfo must be set before onNext, since a null value throws
        // here, while a null appName just passes the first test.
        if(!"collection-server".equals(appName)&&targetPathInfo.contains("?operationType=")){
            SP_RecordMobileRequestLogs recordTabConsume=new SP_RecordMobileRequestLogs();
            recordTabConsume.setDuration(""+duration);
            recordTabConsume.setNetChannel(NetWorkUtils.getNetwork(BaseApplication.getInstance()));
            recordTabConsume.setRequestSn(requestSn);
            recordTabConsume.setRequestTime(date);
            recordTabConsume.setTargetPathInfo(targetPathInfo);
            int count = PlatformUtilsLogsEngine.addSystemConsumeLog(BaseApplication.getInstance(), recordTabConsume);
            // When the count returned by addSystemConsumeLog reaches
            // LogParamsUtils.getConsumeCount(), an upload of the consume logs is triggered.
            if (count>= LogParamsUtils.getConsumeCount()) {
                LogUpload.uploadConsumeLog(BaseApplication.getInstance());
            }
        }
    }
}
