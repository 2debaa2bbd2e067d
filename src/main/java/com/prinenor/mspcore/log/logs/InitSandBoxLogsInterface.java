/*
 * Base for the sandbox log stores. The constructor keeps the context and sets the log directory to
 * the configured root path plus the logs directory name. It also prepares the entity engine and
 * the file engine used by subclasses. The entity mapping, entity and entity provider fields are
 * not set here.
 */
package com.prinenor.mspcore.log.logs;

import android.content.Context;

import com.bravorio.mobilesp.crossapp.bean.config.SP_Config;
import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.platform.sandbox.InitSandBoxDirs;

public abstract class InitSandBoxLogsInterface implements InitSandBoxDirs {
    protected Context context ;
    protected String logFullPath ; //以根目录为起点

    protected EntityProviderManager entityProviderManager ;

    protected SimpleEntityMapping sem;
    protected Entity entity;
    protected DBConnection dbConnection ;//使用时设置数据库连接池连接
    protected EntityEngine entityEngine ;

    protected EntityProvider entityProvider;

    protected FileUtilsEngine fileUtilsEngine ;

    protected FileUtilsProvider fileUtilsProvider ;

    public InitSandBoxLogsInterface(Context context) {
        this.context = context;
        logFullPath = SP_Config.getRootPath()+"/"+SandBoxLogsInfos.LOG_INFO_DIR_NAME ;

        //实体可参考数据库操作模块使用
        this.entityProviderManager = EntityProviderManager.getInstance() ;
        this.entityEngine = new EntityEngine() ;
        // dbConnection has not been assigned when this line runs, so the engine is handed null
        // here.
        this.entityEngine.setConnection(dbConnection);//使用时设置连接池

        //文件操作可参考文件操作模块使用
        this.fileUtilsEngine = FileUtilsEngine.getInstance() ;
        // The provider is built with an add-directory action only and the other three slots null,
        // then installed on the engine obtained just above.
        this.fileUtilsProvider = new FileUtilsProvider(new FileActionsAddDir(),null,null,null) ;
        this.fileUtilsEngine.setProvider(this.fileUtilsProvider);
    }


}
