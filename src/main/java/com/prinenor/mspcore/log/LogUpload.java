/*
 * Uploads locally stored logs to the server. Crash and consume logs are read in full, and normal
 * logs are read for a parsed time range. Each batch is serialized to JSON with Gson and posted
 * through RetrofitManager, and nothing is sent when a read yields an empty array. Deletion waits
 * for the success callback, while the error and failure callbacks do nothing, so the logs stay
 * stored for a later call. Crash and consume logs are removed by rereading the store, clearing it
 * and adding back the entries that were not in the upload, while normal logs are removed by
 * clearing the same date range.
 */
package com.prinenor.mspcore.log;

import android.content.Context;

import com.prinenor.mspcore.log.logs.PlatformUtilsLogsEngine;
import com.prinenor.mspcore.network.BaseSubscriber;
import com.prinenor.mspcore.network.RetrofitManager;
import com.prinenor.mspcore.utils.TLog;
import com.prinenor.mspcore.utils.TimeUtils;
import com.bravorio.mobilesp.crossapp.BaseApplication;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordCrashLog;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordPluginNormalLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUpload {
    //访问接口
    public static final String ExceptionLog = "/collection/crashLogCollection/uploadAppCrashLogs";
    public static final String ConsumeLog = "/collection/mobileRequestLogCollection/uploadMobileRequestLogs";
    public static final String BusinessLog = "/collection/mobileBusinessLogCollection/uploadMobileBusinessLogs";

    //自定义json字段
    public static final String plugName = "plugName";
    public static final String plugVersion = "plugVersion";
    public static final String occurrenceTime = "occurrenceTime";
    public static final String exceptionContent = "exceptionContent";
    public static final String exceptionType = "exceptionType";

    public static void uploadExceptionLog(Context context){
        //获取异常信息
        final SP_RecordCrashLog[] logs = PlatformUtilsLogsEngine.getSystemCrashLog(context);
        if(logs.length > 0){
            // Date fields are written in this pattern, the same one stringToDate parses, rather
            // than in Gson's default date format.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            String params = gson.toJson(Arrays.asList(logs));
            RetrofitManager.getInstance().post(ExceptionLog, params, new BaseSubscriber<ResponseBody>() {
                @Override
                public void onSucc(String response) {
                    // This clears with the application instance, not the context passed in. The
                    // clear takes no range, so crash logs stored between the read and this
                    // callback are stored again.
                    SP_RecordCrashLog[] stored = PlatformUtilsLogsEngine.getSystemCrashLog(BaseApplication.getInstance());
                    PlatformUtilsLogsEngine.clearSystemCrashLog(BaseApplication.getInstance());
                    for (SP_RecordCrashLog log : notIn(stored, logs)) {
                        PlatformUtilsLogsEngine.addSystemCrashLog(BaseApplication.getInstance(), log);
                    }
                }

                // Left empty, so on a transport error or server failure the stored crash logs are
                // not touched and the next call uploads them again along with newer ones.
                @Override
                public void onErr(Throwable e) {

                }

                @Override
                public void onFail(int errCode, String errMessage) {

                }
            });
        }
    }

    /** The stored logs that are not among the uploaded ones, compared as JSON. */
    private static <T> List<T> notIn(T[] stored, T[] uploaded) {
        Gson gson = new Gson();
        // A list rather than a set, so each uploaded entry can cancel exactly one stored entry.
        List<String> sent = new ArrayList<>();
        for (T log : uploaded) sent.add(gson.toJson(log));
        List<T> newer = new ArrayList<>();
        for (T log : stored) {
            // remove drops only one matching string, so duplicates are counted: if A was uploaded
            // once but is stored twice, the first stored A uses up the match and the second is
            // kept as newer.
            if (!sent.remove(gson.toJson(log))) newer.add(log);
        }
        return newer;
    }

    public static void uploadConsumeLog(Context context){
        //获取消费日志
        final SP_RecordMobileRequestLogs[] logs = PlatformUtilsLogsEngine.getSystemConsumeLog(context);
        if(logs.length > 0){
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            String params = gson.toJson(Arrays.asList(logs));
            RetrofitManager.getInstance().post(ConsumeLog, params, new BaseSubscriber<ResponseBody>() {
                @Override
                public void onSucc(String response) {
                    // The clear takes no range, so consume logs stored after the read are stored
                    // again.
                    SP_RecordMobileRequestLogs[] stored = PlatformUtilsLogsEngine.getSystemConsumeLog(context);
                    // Unlike the crash path, the reread, clear and re-add all use the context
                    // captured from the caller.
                    PlatformUtilsLogsEngine.clearSystemConsumeLog(context);
                    for (SP_RecordMobileRequestLogs log : notIn(stored, logs)) {
                        PlatformUtilsLogsEngine.addSystemConsumeLog(context, log);
                    }
                }

                @Override
                public void onErr(Throwable e) {

                }

                @Override
                public void onFail(int errCode, String errMessage) {

                }
            });
        }
    }

    //正常行为日志
    public static void uploadNormalLog(final Context context, final String timeRange, int profileId){
        // Both dates feed the read here and, later, the clear inside onSucc, so the uploaded and
        // the deleted ranges are the same.
        Date[] dates = TimeUtils.parseDate(timeRange);
        //获取时间范围内的正常日志
        final SP_RecordPluginNormalLog[] logs = PlatformUtilsLogsEngine.getPluginNormalLog(context, dates[0], dates[1]);
        if(logs.length > 0){
            JSONObject jObject = new JSONObject();
            // If any put throws, the trace is printed and the request still goes out with the
            // fields added so far.
            try {
                jObject.put("profileId",profileId) ;
                jObject.put("timeRange",timeRange) ;
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                jObject.put("list",new JSONArray(gson.toJson(Arrays.asList(logs)))) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TLog.e(jObject.toString());
            RetrofitManager.getInstance().post(BusinessLog, jObject.toString(), new BaseSubscriber<ResponseBody>() {
                @Override
                public void onSucc(String response) {
                    // Deletes by the same date range rather than by the uploaded entries, unlike
                    // the crash and consume paths.
                    PlatformUtilsLogsEngine.clearPluginNormalLog(context, dates[0], dates[1]);
                }

                @Override
                public void onErr(Throwable e) {

                }

                @Override
                public void onFail(int errCode, String errMessage) {

                }
            });
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call; on a parse failure the trace is printed and null
     * is returned, so callers must check for null.
     */
    public static Date stringToDate(String source){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
        try {
            return dateFormat.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null ;
    }

    //埋点日志暂不处理
    public static void uploadBuryLog(Context context){
    }
}
