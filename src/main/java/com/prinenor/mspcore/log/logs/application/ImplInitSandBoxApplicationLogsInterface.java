/*
 * Stores and reads four kinds of application log records as JSON text in folders under the
 * inherited logFullPath. H5 records go into files the caller names, while crash, consume and
 * business records go into one file per day. Each operation sets the action, absolute path, file
 * name and content on the inherited shared fileUtilsProvider, then runs fileUtilsEngine, so those
 * setters must come before every doFileAction call. Writers append a record followed by a fixed
 * separator string, and readers join file contents, split them on that separator and parse each
 * piece back with Gson. Every add method creates its folder first and returns a count found by
 * rereading, and every clear method deletes its folder and then creates it again.
 */
package com.prinenor.mspcore.log.logs.application;

import android.content.Context;

import com.prinenor.mspcore.log.logs.InitSandBoxLogsInterface;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordCrashLog;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordH5Log;
import com.bravorio.mobilesp.crossapp.bean.SP_RecordMobileRequestLogs;
import com.bravorio.mobilesp.crossapp.bean.SP_UploadMobileBusinessLogs;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.append.FileActionsAppendFile;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelDir;
import com.bravorio.mobilesp.localstorage.files.actions.read.FileActionsReadFileInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * -------日志框架的实现类-----------
 */
public class ImplInitSandBoxApplicationLogsInterface extends InitSandBoxLogsInterface {

    // application的日志根目录
    private String fullApplicationLogsPath;
    // 系统崩溃文件夹
    private String fullApplicationExceptionLogsPath;
    // 系统消耗文件夹
    private String fullApplicationConsumeLogsPath;
    // 系统业务流程文件夹
    private String fullApplicationBusinessLogsPath;
    // h5异常的文件夹
    private String fullApplicationH5LogsPath;

    /**
     * 构造参数
     * @param context
     */
    public ImplInitSandBoxApplicationLogsInterface(Context context) {
        // logFullPath is read right after this call, so the superclass constructor must already
        // have set it, and every folder path below is built from it.
        super(context);
        // 初始化一下子文件夹的地址
        this.fullApplicationLogsPath=logFullPath+"/application";
        // These four subfolders are built from fullApplicationLogsPath, so that assignment must
        // stay first, and changing it moves all four.
        this.fullApplicationExceptionLogsPath=fullApplicationLogsPath+"/exception";
        this.fullApplicationConsumeLogsPath=fullApplicationLogsPath+"/consume";
        this.fullApplicationBusinessLogsPath=fullApplicationLogsPath+"/business";
        this.fullApplicationH5LogsPath=fullApplicationLogsPath+"/htmlerror";
    }

    /**
     * 添加H5日志记录，追加到指定名称的文件中
      * @param fileName 文件名称
     * @param recordContent
     * @return 该文件中的日志条数
     */
    public int addH5CrashLog(String fileName ,SP_RecordH5Log recordContent) {
        // 写入之前需要创建文件夹
        initH5Dir();
        // 写入的创建文件
        initH5File(fileName,recordContent);
        // The count comes from rereading and parsing the whole named file after the append, not
        // from a counter: if the file held 2 records before this call, the split now yields 3.
        return getH5Log(fileName).length;
    }

    /**
     * 读取指定文件名的H5日志记录
     * @param  fileName 文件名称
     * @return
     */
    public SP_RecordH5Log[] getH5Log(String fileName) {

        // listFiles returns null when the folder does not exist or cannot be listed, and the check
        // below turns that case into an empty result.
        File[] h5Files=new File(fullApplicationH5LogsPath).listFiles();
        // 先计算出需要查询哪些文件
        if (h5Files==null||(h5Files.length==0))
        {
            return new SP_RecordH5Log[0];
        }
        // 操作的设置文件路径
        fileUtilsProvider.setFilesActions(new FileActionsReadFileInfo());
        // The read action and the folder are set once before the loop, and only the file name
        // changes for a matching file.
        fileUtilsProvider.setAbsPath(fullApplicationH5LogsPath);

        // 定义好所有的记录信息
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : h5Files) {
            // Only a file whose name matches exactly is read, so at most one file adds text. With
            // no match the builder stays empty and an empty array is returned.
            if (file.getName().equals(fileName)) {
                // 要读取的文件名
                fileUtilsProvider.setFileName(file.getName());
                fileUtilsEngine.setProvider(fileUtilsProvider);
                // The text that doFileAction(0) returns is appended here. The provider is handed
                // to the engine each time, so the read uses the file name just set.
                stringBuilder.append(fileUtilsEngine.doFileAction(0));
            }
        }

        // 依次提取出来内容格式化成正常的数组
        if (stringBuilder.toString() == null || stringBuilder.toString().isEmpty()) return new SP_RecordH5Log[0];
        // String.split drops trailing empty strings, so the separator written after the last
        // record adds no empty element: "A"+sep+"B"+sep splits into ["A","B"].
        String[] logTexts = stringBuilder.toString().split("/n/n" + "####################" + "/n/n");

        // 每一个格式化成一个对象
        SP_RecordH5Log[] logs = new SP_RecordH5Log[logTexts.length];
        // This date format must match the one initH5File writes with, or the dates in stored
        // records will not parse back.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        for (int i = 0; i < logTexts.length; i++) {
            logs[i] = gson.fromJson(logTexts[i], SP_RecordH5Log.class);
        }

        return logs;
    }

    /**
     * 将H5日志追加到指定文件中
     * @param fileName
     * @param sp_recordH5Log
     * @return 写入的文件名
     */
    private String initH5File(String fileName,SP_RecordH5Log sp_recordH5Log ) {
        // Every field the append uses is set on the shared provider here, because an earlier
        // operation may have left a different action, path or name on it.
        fileUtilsProvider.setFilesActions(new FileActionsAppendFile());
        fileUtilsProvider.setAbsPath(fullApplicationH5LogsPath);
        fileUtilsProvider.setFileName(fileName);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A separator follows every record, including the last one. This lets readers split a
        // single file and several joined files in the same way.
        String record = gson.toJson(sp_recordH5Log)+"/n/n" +  "####################" + "/n/n";

        fileUtilsProvider.setFileInfo(record);
        fileUtilsEngine.doFileAction();
        return fileName;
    }

    /**
     * 初始化目录，如果目录存在直接使用设置路径
     */
    private void initH5Dir(){
        // This runs before every H5 write and after every H5 clear, so an append always has a
        // folder to write into.
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsProvider.setAbsPath(fullApplicationH5LogsPath);
        fileUtilsEngine.doFileAction();
    }

    /**
     * 清除所有H5日志
     */
    public void clearH5Log() {
        // Deleting the folder removes all H5 files at once. Without the re-creation below, the
        // folder would not exist again until the next add.
        fileUtilsProvider.setFilesActions(new FileActionsDelDir());
        fileUtilsProvider.setAbsPath(fullApplicationH5LogsPath);
        fileUtilsEngine.doFileAction();
        // 清除完成後要重新创建資料夾
        initH5Dir();
    }

    /**
     * 添加日志记录-- 一天会生成一个文件，如果有多则过日期会有很多个文件
     * @param recordContent
     * @return
     */
    public int addSystemCrashLog(SP_RecordCrashLog recordContent) {
        // 写入之前需要创建文件夹
        initSystemCrashDir();
        // 写入的创建文件
        initSystemCrashFile(recordContent);
        // This counts every crash record across all daily files, not only the records written
        // today.
        return getSystemCrashLog().length;
    }

    /**
     * 初始化目录，如果目录存在直接使用设置路径
     */
    private void initSystemCrashDir(){
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsProvider.setAbsPath(fullApplicationExceptionLogsPath);
        fileUtilsEngine.doFileAction();
    }

    /**
     *      将崩溃日志记录插入。
     * @param sp_recordCrashLog 崩溃的记录信息
     * @return 写入的日期文件名
     */
    private String initSystemCrashFile (SP_RecordCrashLog sp_recordCrashLog ) {
        // 得到当前的日期文件名称
        Date date = new Date();
        // The current day, formatted as yyyy-MM-dd in the device's default time zone, names the
        // file. All crashes written on the same day go into one file, and the next day starts a
        // new file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDateNow = simpleDateFormat.format(date);
        fileUtilsProvider.setFilesActions(new FileActionsAppendFile());
        fileUtilsProvider.setAbsPath(fullApplicationExceptionLogsPath);
        fileUtilsProvider.setFileName(stringDateNow);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Crash records are written with the same date-formatting Gson that getSystemCrashLog
        // reads them with, and the two must stay in step.
        String logContent = gson.toJson(sp_recordCrashLog)+"/n/n" +  "####################" + "/n/n";
        fileUtilsProvider.setFileInfo(logContent);
        fileUtilsEngine.doFileAction();
        return stringDateNow;
    }
    /**
     * 返回所有的崩溃日志
     */
    public SP_RecordCrashLog[] getSystemCrashLog() {
        // Every file in the exception folder is read, with no filter on its name. The order in
        // which files are joined follows listFiles, which does not promise date order.
        File[] fileList = new File(fullApplicationExceptionLogsPath).listFiles();
        // 先计算出需要查询哪些文件
        if (fileList==null || (fileList.length == 0)) {
            return new SP_RecordCrashLog[0];
        }
        // 操作的设置文件路径
        fileUtilsProvider.setFilesActions(new FileActionsReadFileInfo());
        fileUtilsProvider.setAbsPath(fullApplicationExceptionLogsPath);

        // 定义好所有的记录信息
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : fileList) {
            // 要读取的文件名
            fileUtilsProvider.setFileName(file.getName());
            fileUtilsEngine.setProvider(fileUtilsProvider);
            // Each daily file ends with the separator, so joining the files one after another
            // still leaves one separator between the last record of one day and the first record
            // of the next.
            stringBuilder.append(fileUtilsEngine.doFileAction(0));
        }

        // 依次提取出来内容格式化成正常的数组
        String[] logTexts = stringBuilder.toString().split("/n/n" + "####################" + "/n/n");

        // 每一个格式化成一个对象
        SP_RecordCrashLog[] logs = new SP_RecordCrashLog[logTexts.length];
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        for (int i = 0; i < logTexts.length; i++) {
            logs[i] = gson.fromJson(logTexts[i], SP_RecordCrashLog.class);
        }

        return logs;
    }

    /**
     * 添加日志记录-- 一天会生成一个文件，如果有多则过日期会有很多个文件
     * @param recordContent
     * @return
     */
    public int addSystemConsumeLog(SP_RecordMobileRequestLogs recordContent) {
        // 写入之前需要创建文件夹
        initSystemConsumeDir();
        // 写入的创建文件
        initSystemConsumeFile(recordContent);
        // Returns the total number of consume records across all days after this write.
        return getSystemConsumeLog().length;
    }

    /**
     * 初始化目录，如果目录存在直接使用设置路径
     */
    private void initSystemConsumeDir(){
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsProvider.setAbsPath(fullApplicationConsumeLogsPath);
        fileUtilsEngine.doFileAction();
    }

    /**
     *      将消耗日志记录插入。
     * @param sp_recordMobileRequestLog 运行过程中消耗的记录信息
     * @return 写入的日期文件名
     */
    private String initSystemConsumeFile(SP_RecordMobileRequestLogs sp_recordMobileRequestLog) {
        // 得到当前的日期文件名称
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDateNow = simpleDateFormat.format(date);
        fileUtilsProvider.setFilesActions(new FileActionsAppendFile());
        fileUtilsProvider.setAbsPath(fullApplicationConsumeLogsPath);
        fileUtilsProvider.setFileName(stringDateNow);

        // Consume records use a plain Gson both when written and when read, unlike crash and H5
        // records. The writer and the reader must keep using the same setup.
        String logContent = new Gson().toJson(sp_recordMobileRequestLog)+"/n/n" +  "####################" + "/n/n";
        fileUtilsProvider.setFileInfo(logContent);
        fileUtilsEngine.doFileAction();
        return stringDateNow;
    }

    /**
     * 返回所有的消耗日志
     */
    public SP_RecordMobileRequestLogs[] getSystemConsumeLog() {
        // The read path is the same as for crash logs, run over the consume folder and parsed with
        // a plain Gson to match initSystemConsumeFile.
        File[] fileList=new File(fullApplicationConsumeLogsPath).listFiles();
        // 先计算出需要查询哪些文件
        if (fileList==null || (fileList.length == 0)) {
            return new SP_RecordMobileRequestLogs[0];
        }
        // 操作的设置文件路径
        fileUtilsProvider.setFilesActions(new FileActionsReadFileInfo());
        fileUtilsProvider.setAbsPath(fullApplicationConsumeLogsPath);

        // 定义好所有的记录信息
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : fileList) {
            // 要读取的文件名
            fileUtilsProvider.setFileName(file.getName());
            fileUtilsEngine.setProvider(fileUtilsProvider);
            stringBuilder.append(fileUtilsEngine.doFileAction(0));
        }

        // 依次提取出来内容格式化成正常的数组
        String[] logTexts = stringBuilder.toString().split("/n/n" + "####################" + "/n/n");

        // 每一个格式化成一个对象
        SP_RecordMobileRequestLogs[] logs = new SP_RecordMobileRequestLogs[logTexts.length];
        Gson gson = new Gson();
        for (int i = 0; i < logTexts.length; i++) {
            logs[i] = gson.fromJson(logTexts[i], SP_RecordMobileRequestLogs.class);
        }

        return logs;
    }


    /**
     * 添加日志记录-- 一天会生成一个文件，如果有多则过日期会有很多个文件
     * @param recordContent
     * @return
     */
    public int addSystemBusinessLog(SP_UploadMobileBusinessLogs recordContent) {
        // 写入之前需要创建文件夹
        initSystemBusinessDir();
        // 写入的创建文件
        initSystemBusinessFile(recordContent);
        // Returns the total number of business records across all daily files after this write.
        return getSystemBusinessLog().length;
    }

    /**
     * 初始化目录，如果目录存在直接使用设置路径
     */
    private void initSystemBusinessDir(){
        fileUtilsProvider.setFilesActions(new FileActionsAddDir());
        fileUtilsProvider.setAbsPath(fullApplicationBusinessLogsPath);
        fileUtilsEngine.doFileAction();
    }

    /**
     *      将业务日志记录插入。
     * @param sp_uploadMobileBusinessLog 业务流程的记录信息
     * @return 写入的日期文件名
     */
    private String initSystemBusinessFile(SP_UploadMobileBusinessLogs sp_uploadMobileBusinessLog) {
        // 得到当前的日期文件名称
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDateNow = simpleDateFormat.format(date);
        fileUtilsProvider.setFilesActions(new FileActionsAppendFile());
        fileUtilsProvider.setAbsPath(fullApplicationBusinessLogsPath);
        fileUtilsProvider.setFileName(stringDateNow);

        // Like consume records, business records are written and read back with a plain Gson, so
        // changing the setup on one side breaks parsing on the other.
        String logContent = new Gson().toJson(sp_uploadMobileBusinessLog)+"/n/n" +  "####################" + "/n/n";
        fileUtilsProvider.setFileInfo(logContent);
        fileUtilsEngine.doFileAction();
        return stringDateNow;
    }

    /**
     * 返回所有的业务日志
     */
    public SP_UploadMobileBusinessLogs[] getSystemBusinessLog() {
        // The read path is the same as for consume logs, run over the business folder.
        File[] fileList = new File(fullApplicationBusinessLogsPath).listFiles();
        // 先计算出需要查询哪些文件
        if (fileList==null || (fileList.length == 0)) {
            return new SP_UploadMobileBusinessLogs[0];
        }
        // 操作的设置文件路径
        fileUtilsProvider.setFilesActions(new FileActionsReadFileInfo());
        fileUtilsProvider.setAbsPath(fullApplicationBusinessLogsPath);

        // 定义好所有的记录信息
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : fileList) {
            // 要读取的文件名
            fileUtilsProvider.setFileName(file.getName());
            fileUtilsEngine.setProvider(fileUtilsProvider);
            stringBuilder.append(fileUtilsEngine.doFileAction(0));
        }

        // 依次提取出来内容格式化成正常的数组
        String[] logTexts = stringBuilder.toString().split("/n/n" + "####################" + "/n/n");

        // 每一个格式化成一个对象
        SP_UploadMobileBusinessLogs[] logs = new SP_UploadMobileBusinessLogs[logTexts.length];
        Gson gson = new Gson();
        for (int i = 0; i < logTexts.length; i++) {
            logs[i] = gson.fromJson(logTexts[i], SP_UploadMobileBusinessLogs.class);
        }

        return logs;
    }

    /**
     * 清除
     */
    public void clearSystemCrashLog() {
        fileUtilsProvider.setFilesActions(new FileActionsDelDir());
        fileUtilsProvider.setAbsPath(fullApplicationExceptionLogsPath);
        // Removes every daily crash file. The folder is created again right after, so
        // addSystemCrashLog and getSystemCrashLog keep finding it.
        fileUtilsEngine.doFileAction();
        // 清除完成後要重新创建資料夾
        initSystemCrashDir();
    }

    /**
     * 清除
     */
    public void clearSystemBusinessLog() {
        fileUtilsProvider.setFilesActions(new FileActionsDelDir());
        fileUtilsProvider.setAbsPath(fullApplicationBusinessLogsPath);
        // Business logs follow the same order: delete the folder first, then create it again.
        fileUtilsEngine.doFileAction();
        // 清除完成後要重新创建資料夾
        initSystemBusinessDir();
    }

    /**
     * 清除所有消耗日志
     */
    public void clearSystemConsumeLog() {
        fileUtilsProvider.setFilesActions(new FileActionsDelDir());
        fileUtilsProvider.setAbsPath(fullApplicationConsumeLogsPath);
        // Consume logs follow the same order: delete the folder first, then create it again, so
        // later reads and writes find it.
        fileUtilsEngine.doFileAction();
        // 清除完成後要重新创建資料夾
        initSystemConsumeDir();
    }
}
