/*
 * Names that locate the plugin config database, /data/data/<package>/plugin/pluginsConfig.db, and
 * its config and plugin1 tables; as an Entity subtype, its implementers are storable records.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin;

import com.bravorio.mobilesp.localstorage.entity.Entity;

public interface SandBoxPluginInfos extends Entity {
	public static final String PLUGIN_INFO_DB_CONFIG_NAME="pluginsConfig.db";//数据库名
	public static final String PLUGIN_INFO_DIR_NAME="plugin";//插件配置信息目录
	public static final String PLUGIN_INFO_DB_TABLE_CONFIG_NAME="config";//数据库表名 配置文件配置表
	public static final String PLUGIN_INFO_DB_TABLE_RESOURCE_NAME_1="plugin1";//插件信息配置表
	public static final String PLUGIN_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR="/data/data";//不带包名的目录
}
