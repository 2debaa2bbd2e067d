/*
 * Writes, reads and clears per-plugin log records stored as JSON text under
 * logFullPath/plugin_{id}/{kind}, with one file per day named yyyy-MM-dd, and picks the newest
 * day-named files. initPluginLogDir and then initPluginLogKindDir create the folders and set the
 * two path fields that later steps read, so each operation calls them in that order before any
 * file action. Reading and clearing apply the same date filter: with no first date every file
 * matches, a first date alone matches that day's file, and two dates match the day range including
 * both ends. A null pluginId makes reading and clearing visit every plugin_ folder through
 * recursive calls.
 */
package com.prinenor.mspcore.log.logs.plugin;

import android.content.Context;
import android.util.Log;

import com.prinenor.mspcore.log.logs.InitSandBoxLogsInterface;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordPluginNormalLog;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.append.FileActionsAppendFile;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelFile;
import com.bravorio.mobilesp.localstorage.files.actions.read.FileActionsReadFileInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * -------日志框架初始化创建文件夹-----------
 */
public class ImplInitSandBoxPluginLogsInterface extends InitSandBoxLogsInterface {

    // 此段是针对插件的方法
    // 动态拼接成{logFullPath}/plugin_{pluginId}
    private  String fullPluginLogDir;
    // 动态拼接成{fullPluginLogDir}/{kind}
   private  String fullPluginLogKindDir ;


    /**
     * 构造参数
     * @param context
     */
    public ImplInitSandBoxPluginLogsInterface(Context context) {
        super(context);
    }

    /**
     * 对普通日志书写的入口
     * @param pluginId 当前插件id
     * @param sp_recordPluginNormalLog 要插入的普通信息
     * @return 该插件当天的普通日志条数，解析日期失败返回0
     */
    public int addPluginNormalLog(String pluginId,SP_RecordPluginNormalLog sp_recordPluginNormalLog) {
        // 创建插件日志文件夹
        initPluginLogDir(pluginId);
        // 类型为normal
        initPluginLogKindDir("normal");
        // 写入的创建文件
        String stringDateNow  =writeANormal(sp_recordPluginNormalLog);
        // The day string returned by the write is parsed back, so the count covers only the file
        // just written to: it is today's record count for this plugin, not a total across days.
        SP_RecordPluginNormalLog[] records = null;
        try {
            // This call runs initPluginLogDir for the same plugin again, so the path fields end up
            // with the same values.
            records = getPluginNormalLog(pluginId,new SimpleDateFormat("yyyy-MM-dd").parse(stringDateNow));
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails the method returns 0, even though the record has already been
            // appended.
            return 0;
        }
        return records.length;
    }


    /**
     * 获取所有插件所有时间的普通日志
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog() {
        // Three nulls mean every plugin folder and every daily file.
        return getPluginNormalLog(null,null,null);
    }

    /**
     * 获取指定插件的所有普通日志，如果pluginId是null，则返回所有插件所有时间的普通信息
     * @param pluginId 插件id
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog(String pluginId) {
        return getPluginNormalLog(pluginId,null,null);
    }

    /**
     * 获取指定插件在指定日期的普通日志，次日不管
     * @param pluginId 插件的id
     * @param firstDate 起始时间节点
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog(String pluginId,Date firstDate) {
        return getPluginNormalLog(pluginId,firstDate,null);
    }

    /**
     * 获取所有插件在指定日期范围内的普通日志
     * @param firstDate 起始时间节点
     * @param secondDate 终止时间节点
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog(Date firstDate,Date secondDate) {
        return getPluginNormalLog(null,firstDate,secondDate);
    }

    /**
     * 获取所有插件在指定日期的普通日志，次日不管
     * @param firstDate 起始时间节点
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog(Date firstDate) {
        return getPluginNormalLog(null, firstDate,null);
    }

    /**
     * 清除普通日志，pluginId为null则清除所有插件的；日期规则同getPluginNormalLog
     * @param pluginId 插件id
     * @param firstDate 起始日期
     * @param secondDate 终止日期
     */
    public void clearPluginNormalLog(String pluginId,Date firstDate,Date secondDate) {
        //pluginId为空，清除所有的插件和指定插件
        if (pluginId==null){


            // With no pluginId, the log root is scanned, and each entry whose name starts with
            // "plugin_" is cleared by a recursive call with the same dates.
            File[] allPluginFiles=new File(logFullPath).listFiles();
            if (allPluginFiles==null){
                return;
            }
            //这里写递归方法就是清除插件专属的
            for (int i = 0; i < allPluginFiles.length; i++) {
                if (allPluginFiles[i].getName().startsWith("plugin_")) {

                    // The id is the part after the first underscore: "plugin_42" gives "42", which
                    // initPluginLogDir turns back into the same folder name.
                    clearPluginNormalLog(allPluginFiles[i].getName().split("_")[1],firstDate,secondDate);
                }
            }

        }
        //然后走下面
        if (pluginId!=null)
        {
            // These calls create the folders if they are missing and set fullPluginLogKindDir,
            // which the listing below reads. They also leave the add-folder action on the
            // provider, which is replaced below before any file is deleted.
            initPluginLogDir(pluginId);
            // 类型为normal
            initPluginLogKindDir("normal");
            // 直接删除满足范围的文件即可
            File[] fullList = new File(fullPluginLogKindDir).listFiles();

            // yyyy-MM-dd strings sort in the same order as the days they name, and the range check
            // relies on this when it compares firstDate's day with file names as text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // 先计算出需要查询哪些文件
            if (fullList==null || (fullList.length == 0)) {

                return;
            }
            // != null 才不会报错
            fileUtilsProvider.setFilesActions(new FileActionsDelFile());
            fileUtilsProvider.setAbsPath(fullPluginLogKindDir);

            // 大于等于-> (起始时间<=文件时间<=终止时间)
            for (File file : fullList) {

                // Three cases pass this test. Without firstDate every file matches, even when
                // secondDate is set. With both dates the file goes on to the range check. With
                // firstDate alone only the file named with its day matches.
                if (firstDate==null || (firstDate != null && secondDate != null) || (simpleDateFormat.format(firstDate).equals(file.getName()))) {
                    // Take firstDate on day D at 10:00 and secondDate on day D+2 at 10:00. File D
                    // compares equal to D's string, so it is kept. The midnight of file D+3 falls
                    // after secondDate, so it is skipped. File D-1 sorts before D, so it is
                    // skipped.
                    if (firstDate != null && secondDate != null) {
                        Date fileDate = null;
                        // 获取遍历文件的时间
                        try {
                            // When a range is given, every file name must parse as yyyy-MM-dd. An
                            // unparsable name leaves fileDate null for the comparison.
                            fileDate=simpleDateFormat.parse(file.getName());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A file's date is its midnight. firstDate counts by its day, so a
                        // firstDate of 10:00 keeps its own day. A secondDate of 10:00 keeps its
                        // day.
                        if (secondDate.before(fileDate) || simpleDateFormat.format(firstDate).compareTo(file.getName()) > 0) continue; // 继续
                    }
                    // 要删除的文件名
                    fileUtilsProvider.setFileName(file.getName());
                    fileUtilsEngine.setProvider(fileUtilsProvider);
                    // The delete action and the folder were set before the loop, so each file that
                    // passes only changes the file name.
                    fileUtilsEngine.doFileAction();

                }

            }

        }

    }


    /**
     * 清除所有插件指定时间的普通日志,如果都是null即删除所有
     * @param firstDate 删除的第一天
     * @param secondDate 删除的最后一天
     */
    public void clearPluginNormalLog(Date firstDate,Date secondDate) {
        // Passing null as pluginId makes the three-argument method loop over every plugin folder.
        clearPluginNormalLog(null,firstDate,secondDate);
    }


    /**
     * 清除指定插件在指定日期的普通日志
     * @param pluginId 插件的pluginId
     * @param firstDate 要删除的日期
     */
    public void clearPluginNormalLog(String pluginId,Date firstDate) {
        clearPluginNormalLog(pluginId,firstDate,null);
    }
    /**
     * Three nulls clear every normal log file of every plugin.
     */
    public void clearPluginNormalLog() {
        clearPluginNormalLog(null,null,null);
    }
    /**
     * 清除所有插件在firstDate当天的普通日志
     * @param firstDate 要删除的日期
     */
    public void clearPluginNormalLog(Date firstDate) {
        clearPluginNormalLog(null,firstDate,null);
    }

 /**
     * 清除指定插件的所有普通日志
     * @param pluginId 插件的pluginId
     */
    public void clearPluginNormalLog(String pluginId) {
        clearPluginNormalLog(pluginId,null,null);
    }



    /**
     * 拼接两个数组
     * @return 拼接后的新数组
     */
    private <T> T[] concat (T[] first,T[] second)
    {
        // Arrays.copyOf keeps the runtime element type of first and fills the new slots with
        // nulls, which the copy of second then overwrites. Lengths 2 and 3 give a 5-element array
        // with second starting at index 2.
        T[] result= Arrays.copyOf(first,first.length + second.length);
        System.arraycopy(second,0,result,first.length,second.length);
        return  result;
    }





    /**
     * 获取指定插件在指定时间段内的普通日志。
     *         pluginId为null则汇总所有插件的日志。
     *         firstDate为null则查询所有时间。
     *         只有firstDate则只查询这一天的。
     *         firstDate和secondDate都有则查询 firstDate <= 文件日期 <= secondDate。
     * @param
     * @return
     */
    public SP_RecordPluginNormalLog[] getPluginNormalLog(String pluginId,Date firstDate,Date secondDate) {
        // result starts empty so the null-pluginId branch can grow it with concat even when no
        // plugin folder exists.
        SP_RecordPluginNormalLog[] result=new SP_RecordPluginNormalLog[0];

        if (pluginId==null) {


            ArrayList<SP_RecordPluginNormalLog[]> pluginLogs=new ArrayList<>() ;

            File[] allPluginFiles=new File(logFullPath).listFiles();
            if (allPluginFiles==null){
                return result;
            }
            //这里写递归方法就是获取插件专属的
            for (int i = 0; i < allPluginFiles.length; i++) {
                // Every entry name in the root is logged at error level, including entries that
                // are not plugin folders.
                Log.e("file plugin Name",allPluginFiles[i].getName());
                if (allPluginFiles[i].getName().startsWith("plugin_")) {

                    // Each plugin's records are collected by a recursive call with a non-null id,
                    // which takes the per-plugin branch below.
                    pluginLogs.add(getPluginNormalLog(allPluginFiles[i].getName().split("_")[1],firstDate,secondDate));

                }
            }
                for (SP_RecordPluginNormalLog[] pluginNormalLogs : pluginLogs) {
                    // Plugin folders are joined in listFiles order. Each concat copies the whole
                    // running result, so the work grows with the total number of records.
                    result=concat(result,pluginNormalLogs);
                }
        }
        //然后走下面
        if (pluginId!=null)
        {
            // Reading for an id that has no folder yet creates its empty plugin and normal
            // folders.
            initPluginLogDir(pluginId);
            // 类型为normal
            initPluginLogKindDir("normal");


            // 直接读取满足范围的文件即可
            File[] fullList = new File(fullPluginLogKindDir).listFiles();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // 先计算出需要查询哪些文件
            if (fullList==null || (fullList.length == 0)) {
                return new SP_RecordPluginNormalLog[0];
            }
            fileUtilsProvider.setFilesActions(new FileActionsReadFileInfo());
            fileUtilsProvider.setAbsPath(fullPluginLogKindDir);

            // 定义好所有的记录信息
            StringBuilder stringBuilder = new StringBuilder();
            // 大于等于-> (起始时间<=文件时间<=终止时间)
            for (File file : fullList) {

                // This is the same three-case filter as in clearPluginNormalLog, so change both
                // together to keep reading and clearing on the same files.
                if (firstDate==null || (firstDate != null && secondDate != null) || (simpleDateFormat.format(firstDate).equals(file.getName()))) {
                    if (firstDate != null && secondDate != null) {
                        Date fileDate = null;
                        // 获取遍历文件的时间
                        try {
                            fileDate=simpleDateFormat.parse(file.getName());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (secondDate.before(fileDate) || simpleDateFormat.format(firstDate).compareTo(file.getName()) > 0) continue; // 继续
                    }
                    // 要读取的文件名
                    fileUtilsProvider.setFileName(file.getName());
                    fileUtilsEngine.setProvider(fileUtilsProvider);
                    // The file text from doFileAction(0) is appended in listFiles order, and each
                    // file ends with the separator.
                    stringBuilder.append(fileUtilsEngine.doFileAction(0));
                }

            }


            // 依次提取出来内容格式化成正常的数组
            String[] sp_recordPluginNormalLogString = stringBuilder.length() == 0 ? new String[0] : stringBuilder.toString().split("/n/n" +  "####################" + "/n/n");

            // 每一个格式化成一个对象
            result =new SP_RecordPluginNormalLog[sp_recordPluginNormalLogString.length];
            // This must use the same date format that writeANormal writes with.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            for (int i = 0; i < sp_recordPluginNormalLogString.length; i++) {
                result[i] = gson.fromJson(sp_recordPluginNormalLogString[i], SP_RecordPluginNormalLog.class);
            }
        }
        return (result==null?new SP_RecordPluginNormalLog[0]:result);
    }

    /**
     *      将普通的日志记录插入。
     * @param sp_recordPluginNormalLog 要插入的普通日志
     * @return 写入的日期文件名
     */
    private String writeANormal(SP_RecordPluginNormalLog sp_recordPluginNormalLog) {
        // 得到当前的日期文件名称
        Date date = new Date();
        // The current day in the default time zone names the file, matching the names that the
        // readers parse and compare.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDateNow = simpleDateFormat.format(date);
        fileUtilsProvider.setFilesActions(new FileActionsAppendFile());
        // The record goes into whatever fullPluginLogKindDir holds at this moment, so
        // initPluginLogDir and initPluginLogKindDir must already have run for the intended plugin
        // and kind.
        fileUtilsProvider.setAbsPath(fullPluginLogKindDir);
        fileUtilsProvider.setFileName(stringDateNow);
        // 默认为datetime
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String record = gson.toJson(sp_recordPluginNormalLog)+"/n/n" +  "####################" + "/n/n";

        fileUtilsProvider.setFileInfo(record);
        fileUtilsEngine.setProvider(fileUtilsProvider);
        fileUtilsEngine.doFileAction();
        return stringDateNow;
    }


    /**
     *      将埋点的日志存储。
     * @param sp_recordPluginBuryLog 埋点日志
     */
    private void writeABury(Object sp_recordPluginBuryLog) {

    }


    /**
     * 返回插件指定数量的埋点
     * @param pluginId 插件id
     * @param sum 数量
     * @return
     */
    public File[] getBuryLogByNumber(String pluginId, int sum) {
       // 1. 初始化插件文件夹
        initPluginLogDir(pluginId);
        // "." makes the kind folder the plugin folder itself, so the listing covers the entries
        // directly inside plugin_{id}, such as the normal folder and any day-named files.
        initPluginLogKindDir(".");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        File file = new File(fullPluginLogKindDir);
        File[] fileList = file.listFiles();
        // sum is capped twice: first by the number of entries, then by the number whose names
        // parse as days.
        if (sum > fileList.length) {
            sum = fileList.length;
        }
        ArrayList<Long> fileLongNameList = new ArrayList<Long>();
        for (int i = 0; i < fileList.length; i++) {
            try {
                // An entry whose name does not parse as yyyy-MM-dd throws, and it is left out of
                // the list.
                fileLongNameList.add(simpleDateFormat.parse(fileList[i].getName()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Long[] fileLongNames = fileLongNameList.toArray(new Long[0]);
        // 无法解析为日期的文件不计入
        if (sum > fileLongNames.length) {
            sum = fileLongNames.length;
        }

        // 冒泡排序（降序），排序后前sum个就是最新的文件
        for (int i = 0; i < fileLongNames.length - 1; i++) {

            // For each position i, any later larger value is swapped into it, so after the inner
            // loop position i holds the newest remaining day and the array ends up in descending
            // order.
            for (int j = i+1; j < fileLongNames.length; j++) {
                if (fileLongNames[i] < fileLongNames[j]) {
                    Long temp = fileLongNames[i];
                    fileLongNames[i] = fileLongNames[j];
                    fileLongNames[j] = temp;
                }
            }

        }
        ArrayList<File> finalFiles = new ArrayList<File>();
        // A zero or negative sum skips this loop and returns an empty array.
        for (int i = 0; i < sum; i++) {
            // Take days D, D+2 and D+1 with sum 2: they sort to D+2, D+1, D, so the files named
            // D+2 and D+1 are returned. The names are rebuilt by formatting the timestamps again.
            finalFiles.add(new File(fullPluginLogKindDir+"/"+simpleDateFormat.format(new Date(fileLongNames[i]))));
        }

        return finalFiles.toArray(new File[0]);
    }


    /**
     * 初始化目录
     * @param kindName 日志种类的名字，如普通日志normal
     */
    private void initPluginLogKindDir(String kindName){
        // The field is overwritten on each call, so it always points at the plugin and kind
        // prepared most recently.
        this.fullPluginLogKindDir=this.fullPluginLogDir+"/"+kindName;
        fileUtilsProvider.setAbsPath(fullPluginLogKindDir);
        // Resets the relative path and file name that earlier operations may have left on the
        // shared provider before the add-folder action runs.
        fileUtilsProvider.setRelatePath(null);
        fileUtilsProvider.setFileName(null);
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsEngine.doFileAction();
        Log.e("fullPluginLogKindDir",fullPluginLogKindDir);
    }
    /**
     * 初始化目录
     * @param pluginid 插件id
     */
    private void initPluginLogDir(String pluginid){
        // The path depends on logFullPath from the superclass, and the "plugin_" prefix is what
        // the null-pluginId scans look for.
        this.fullPluginLogDir=logFullPath+"/plugin_"+pluginid;
        fileUtilsProvider.setAbsPath(fullPluginLogDir);
        fileUtilsProvider.setRelatePath(null);
        fileUtilsProvider.setFileName(null);
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsEngine.doFileAction();
        Log.e("fullPluginLogDir",fullPluginLogDir);
    }



}
