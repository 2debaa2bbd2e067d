/*
 * Creates and refreshes one stored record of sandbox base info in a SQLite file kept under the
 * app's data directory. The constructor resolves the database path, asks the shared file engine to
 * create the file, and opens a connection for the entity engine. addSandBoxInfos then runs three
 * steps in order: make the info directory, let the subclass fill entity through initInfo, and
 * write it through initAddToDB. Subclasses supply initInfo and initTable and register their own
 * mapping. initAddToDB may replace getSandBoxInfos's lookup with their own, since it calls
 * getSandBoxInfos to find the old record.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.database.DBUtils;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddFile;
import com.bravorio.mobilesp.localstorage.platform.sandbox.InitSandBoxDirs;

/**
 * 通用的可初始化沙盒基础信息接口
 */

public abstract class InitSandBoxInfosInterface implements InitSandBoxDirs {

    //实体类
    protected Entity entity;
    //相关数据信息操作的通用类
    protected SimpleEntityMapping sem;
    //实体类的提供者
    protected EntityProvider entityProvider;
    //存储信息的sqlite文件的位置
    protected String dbFullPath;
    //文件操作的通用类
    protected FileUtilsProvider fileUtilsProvider;
    //文件操作的提供者
    protected FileUtilsEngine fileUtilsEngine;
    //实体类的提供者管理者
    protected EntityProviderManager entityProviderManager;
    //建表的通用类
    protected EntityEngine entityEngine;
    //数据库连接
    protected DBConnection dbConnection;

    /**
     * 初始化参数
     *
     * @param context 应用上下文
     */
    protected InitSandBoxInfosInterface(Context context) {
        // The path is fixed per package: for a package com.example.app it becomes
        // /data/data/com.example.app/info/info.db.
        dbFullPath = SandBoxInfos.INFOS_DIR_PATH + "/" + context.getPackageName() + "/"
                + SandBoxInfos.INFOS_DIR_NAME + "/" + SandBoxInfos.INFOS_DB_NAME;
        fileUtilsProvider = new FileUtilsProvider(new FileActionsAddFile(), dbFullPath, null, null);
        fileUtilsEngine = FileUtilsEngine.getInstance();
        // FileUtilsEngine is a shared instance, so the provider must be set right before
        // doFileAction; a later setProvider, as in initInfoDir, replaces this one.
        fileUtilsEngine.setProvider(fileUtilsProvider);
        fileUtilsEngine.doFileAction();
        entityProviderManager = EntityProviderManager.getInstance();
        entityEngine = new EntityEngine();
        try {
            // If opening fails, the trace is printed and dbConnection stays null, which is still
            // handed to the entity engine below.
            dbConnection = DBUtils.getConnection(dbFullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        entityEngine.setConnection(dbConnection);
    }

    /**
     * 初始化当前沙盒的基础信息文件夹、基础信息并写入数据库
     * @param context 应用上下文
     */
    public void addSandBoxInfos(Context context) {
        initInfoDir(context);
        initInfo(context);
        // initInfo must run before initAddToDB, because the write stores whatever entity holds at
        // that point.
        initAddToDB(context);
    }

    /**
     * 将实体信息添加到当前沙盒对应的SQLite数据库中
     * @param context 应用上下文
     */
    protected void initAddToDB(Context context) {
        try {
            // Table creation errors are printed and swallowed, so the write below is still tried.
            initTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any record already stored is deleted before the new one is created, so repeated runs
            // replace the old record rather than add another. Subclasses may override
            // getSandBoxInfos, which changes which record is found here.
            SandBoxInfos sd = getSandBoxInfos(context);
            if (sd != null) {
                entityEngine.deleteEntity(sd, null);
            }
            entityEngine.createEntity(entity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化当前沙盒的基础信息
     * @param context 应用上下文
     */
    protected abstract void initInfo(Context context);

    /**
     * 初始化当前沙盒的基础信息的SQLite表
     * @throws Exception 异常
     */
    protected abstract void initTable() throws Exception;

    /**
     * 初始化当前沙盒的基础信息文件夹
     * @param context 应用上下文
     */
    protected void initInfoDir(Context context) {
        FileUtilsEngine fileUtilsEngine;
        FileUtilsProvider fileUtilsProvider;
        fileUtilsEngine = FileUtilsEngine.getInstance();
        fileUtilsProvider = new FileUtilsProvider(new FileActionsAddDir(),
                SandBoxInfos.INFOS_DIR_PATH + "/" + context.getPackageName(), null, SandBoxInfos.INFOS_DIR_NAME);
        fileUtilsEngine.setProvider(fileUtilsProvider);
        fileUtilsEngine.doFileAction();
    }

    /**
     * 获取当前沙盒基础信息
     * @param context 应用上下文
     * @return 当前沙盒基础信息
     */
    public SandBoxInfos getSandBoxInfos(Context context) {
        try {
            // With no entity yet, a full init runs first. initInfo sets entity before initAddToDB
            // calls back here, so the nested call does not enter addSandBoxInfos again.
            if (entity == null) {
                addSandBoxInfos(context);
            }
            // loadEntity fills the existing entity object in place; this method hands that same
            // object back.
            entityEngine.loadEntity(entity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast is outside the try, so an entity that is not a SandBoxInfos throws here instead
        // of being printed.
        return (SandBoxInfos) entity;
    }

}
