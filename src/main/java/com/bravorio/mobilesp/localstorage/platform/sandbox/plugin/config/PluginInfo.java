/*
 * Holds one plugin's identity, version, status and icon path as strings. clone copies all five
 * fields from another PluginInfo into this one, so the receiving object ends up equal in content
 * while keeping its own identity.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config;

import com.bravorio.mobilesp.localstorage.entity.Entity;

/**
 * 插件配置信息: one row of the plugin "config" table, a field per column.
 */
public class PluginInfo implements SandBoxPluginConfigInfo {
	private String pluginID;
	private String pluginName;
	private String pluginVersion;
	private String pluginStatus;
	private String pluginIconPath;

	public String getPluginID() {
		return pluginID;
	}

	public void setPluginID(String pluginID) {
		this.pluginID = pluginID;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public String getPluginStatus() {
		return pluginStatus;
	}

	public void setPluginStatus(String pluginStatus) {
		this.pluginStatus = pluginStatus;
	}

	public String getPluginIconPath() {
		return pluginIconPath;
	}

	public void setPluginIconPath(String pluginIconPath) {
		this.pluginIconPath = pluginIconPath;
	}

	@Override
	public void clone(Entity entity) {
		// Any other Entity type fails here with ClassCastException before a single field is
		// touched, so a bad call never leaves this object half-copied.
		PluginInfo other = (PluginInfo) entity;
		this.pluginID = other.pluginID;
		this.pluginName = other.pluginName;
		this.pluginVersion = other.pluginVersion;
		this.pluginStatus = other.pluginStatus;
		this.pluginIconPath = other.pluginIconPath;
	}
}
