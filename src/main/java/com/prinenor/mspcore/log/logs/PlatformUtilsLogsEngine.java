/*
 * Static entry point for reading, adding and clearing stored logs. Consume, crash and H5 logs go
 * to an application-log store, while plugin normal logs and bury logs go to a plugin-log store.
 * Each method builds a new store object from the given context, makes one call on it and returns
 * its result. No state is held here between calls.
 */
package com.prinenor.mspcore.log.logs;

import android.content.Context;

import com.prinenor.mspcore.log.logs.application.ImplInitSandBoxApplicationLogsInterface;
import com.prinenor.mspcore.log.logs.plugin.ImplInitSandBoxPluginLogsInterface;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordCrashLog;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordH5Log;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordPluginNormalLog;

import java.io.File;
import java.util.Date;

public class PlatformUtilsLogsEngine {

    /**
     * 增加系统消费日志
     * @param context
     * @param log
     * @return 更新的行数
     */
    public static int addSystemConsumeLog(Context context,SP_RecordMobileRequestLogs log){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // The log is handed over as is; nothing here fills in or checks its fields.
        return impl.addSystemConsumeLog(log) ;
    }

    public static SP_RecordMobileRequestLogs[] getSystemConsumeLog(Context context){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // Returns the store's array as is; LogUpload treats a length of zero as nothing to send.
        return impl.getSystemConsumeLog();
    }

    public static void clearSystemConsumeLog(Context context){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // Takes no range or filter, which is why LogUpload rereads after a successful upload and
        // adds back the entries it did not send.
        impl.clearSystemConsumeLog();
    }



    /**
     * 增加系统异常日志
     * @param context
     * @param log
     * @return
     */
    public static int addSystemCrashLog(Context context,SP_RecordCrashLog log){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // Same pattern as the consume log; LogUpload re-adds unsent crash logs through this method
        // after a successful upload.
        return impl.addSystemCrashLog(log) ;
    }

    public static SP_RecordCrashLog[] getSystemCrashLog(Context context){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // Also read inside LogUpload's success callback to find crash logs that were not part of
        // the upload.
        return impl.getSystemCrashLog();
    }

    public static void clearSystemCrashLog(Context context){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        impl.clearSystemCrashLog();
    }


    /**
     * 增加H5异常日志
     * @param context
     * @param pluginId
     * @param log
     * @return
     */
    public static int addH5ErrorLog(Context context, String pluginId, SP_RecordH5Log log){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // Unlike consume and crash logs, H5 logs are added and read per plugin id.
        return impl.addH5CrashLog(pluginId,log) ;
    }

    public static SP_RecordH5Log[] getH5ErrorLog(Context context, String pluginId){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        return impl.getH5Log(pluginId);
    }

    public static void clearH5Log(Context context){
        ImplInitSandBoxApplicationLogsInterface impl = new ImplInitSandBoxApplicationLogsInterface(context) ;
        // This clear takes no plugin id, unlike the add and get above.
        impl.clearH5Log();
    }

    /**
     * 增加正常日志
     * @param context
     * @param pluginId
     * @param log
     * @return
     */
    public static int addPluginNormalLog(Context context, String pluginId, SP_RecordPluginNormalLog log){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        // Normal logs are added per plugin id and go to the plugin-log store.
        return impl.addPluginNormalLog(pluginId,log) ;
    }

    /**
     * The six getPluginNormalLog overloads filter by plugin id, by start and end date, by a single
     * date, by a combination of these, or by nothing, and each passes its arguments on unchanged.
     */
    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context, String pluginId, Date dateStart, Date dateEnd){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog(pluginId,dateStart, dateEnd);
    }

    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog();
    }

    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context, String pluginId){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog(pluginId);
    }

    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context, String pluginId, Date dateQuery){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog(pluginId,dateQuery);
    }

    /**
     * The range form that LogUpload uses, with the two dates parsed from the requested time range.
     */
    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context, Date dateStart, Date dateEnd){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog(dateStart, dateEnd);
    }

    public static SP_RecordPluginNormalLog[] getPluginNormalLog(Context context, Date dateQuery){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getPluginNormalLog(dateQuery);
    }

    /**
     * The six clearPluginNormalLog overloads take the same argument lists as the six get
     * overloads, so a clear can be called with exactly the arguments of the read that came before
     * it.
     */
    public static void clearPluginNormalLog(Context context){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        impl.clearPluginNormalLog();
    }

    public static void clearPluginNormalLog(Context context, String pluginId){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        impl.clearPluginNormalLog(pluginId);
    }

    public static void clearPluginNormalLog(Context context, String pluginId, Date dateStart, Date dateEnd){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        impl.clearPluginNormalLog(pluginId,dateStart,dateEnd);
    }

    public static void clearPluginNormalLog(Context context,  Date dateStart, Date dateEnd){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        // Called from LogUpload's success callback with the same start and end dates that were
        // used for the read.
        impl.clearPluginNormalLog(dateStart,dateEnd);
    }

    public static void clearPluginNormalLog(Context context,  Date dateQuery){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        impl.clearPluginNormalLog(dateQuery);
    }

    public static void clearPluginNormalLog(Context context, String pluginId, Date dateQuery){
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        impl.clearPluginNormalLog(pluginId,dateQuery);
    }


    /**
     * @param context
     * @param pluginId
     * @param needSize 需要得文件数量
     * @return null,或文件数组
     */
    public static File[] getBuryLogByNumber(Context context, String pluginId, int needSize){
        // needSize is passed through unchanged; per the doc above, the result may be null, so
        // callers must check it before using the array.
        ImplInitSandBoxPluginLogsInterface impl = new ImplInitSandBoxPluginLogsInterface(context) ;
        return impl.getBuryLogByNumber(pluginId,needSize);
    }
}
