/*
 * Names the plugin config columns; PLUGIN_CONFIG_INFOS holds all five in this order, and the
 * config interface uses it both to build the "config" table and as its mapped fields, with
 * PLUGIN_ID as key.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config;

import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.SandBoxPluginInfos;

public interface SandBoxPluginConfigInfo extends SandBoxPluginInfos{
	public static final String PLUGIN_ID = "pluginID";
	public static final String PLUGIN_NAME = "pluginName";
	public static final String PLUGIN_VERSION = "pluginVersion";
	public static final String PLUGIN_STATUS = "pluginStatus";
	public static final String PLUGIN_ICON_PATH = "pluginIconPath";
	public static final String[] PLUGIN_CONFIG_INFOS = new String[] { PLUGIN_ID,
			PLUGIN_NAME, PLUGIN_VERSION,PLUGIN_STATUS,PLUGIN_ICON_PATH};
	
}
