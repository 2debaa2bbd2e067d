/*
 * Base for plugin config storage. The constructor builds the path of the plugin config database
 * inside the app's data directory and an EntityEngine bound to that path. It exposes the mapping,
 * provider, entity and engine fields to subclasses. The four step methods are empty hooks for
 * subclasses to override.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.PluginInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.InitSandBoxDirs;

public abstract class InitSandBoxPluginsInfosInterface implements InitSandBoxDirs{

	protected Context context;
	protected SimpleEntityMapping sem;//简单实体映射 对象
	protected EntityProviderManager entityProviderManager;
	protected EntityProvider entityProvider;
	protected Entity entity;
	protected EntityEngine entityEngine;
	protected DBConnection dbConnection;
	/**
	 * Absolute path of pluginsConfig.db, fixed at construction.
	 */
	protected String dbFullPath;
	
	public InitSandBoxPluginsInfosInterface(Context context) {
		this.context=context;//全路径 :/data/data/pakagename/plugin/pluginsConfig.db
		// Built from SandBoxPluginInfos constants plus the package name, and must be set before
		// the engine below, which takes it as its path.
		this.dbFullPath=SandBoxPluginInfos.PLUGIN_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR+"/"+context.getPackageName()+"/"+
		SandBoxPluginInfos.PLUGIN_INFO_DIR_NAME+"/"+SandBoxPluginInfos.PLUGIN_INFO_DB_CONFIG_NAME;
		entityProviderManager=EntityProviderManager.getInstance();
		// The engine opens dbFullPath itself on first use, unless a connection is set before.
		entityEngine=new EntityEngine(dbFullPath);
		entityEngine.setConnection(dbConnection);	//设置数据库连接
	}

	/*
	 * Steps of adding a plugin record. ImplInitSandBoxPluginConfigInterface overrides all four;
	 * ImplInitSandBoxPluginInterface uses none, so here they do nothing.
	 */
	protected void initAddToDB(Context context, PluginInfo pluginInfo) {
	}

	protected void initTable() throws Exception {
	}

	protected void initPluginInfo(Context context, PluginInfo pluginInfo) {
	}

	protected void initInfoDir(Context context) {
	}
}
