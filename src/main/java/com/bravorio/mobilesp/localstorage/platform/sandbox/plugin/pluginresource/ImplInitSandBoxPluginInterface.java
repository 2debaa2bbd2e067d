/*
 * Adds and removes a plugin's sandbox directory together with its config record. Adding builds a
 * record whose ID and name are both the given ID, creates a directory from "/data/data", the
 * package name plus "/plugin", and "plugin" followed by the ID, then saves the record through a
 * fresh config interface. Removing sets the ID on the held record, deletes that directory, then
 * deletes the config row by ID. The file engine is a shared singleton given a new provider before
 * each action.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.pluginresource;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelDir;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.InitSandBoxPluginsInfosInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.ImplInitSandBoxPluginConfigInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.PluginInfo;

public class ImplInitSandBoxPluginInterface extends
		InitSandBoxPluginsInfosInterface {

	private String pluginResource;
	private PluginInfo pluginInfo = new PluginInfo();

	public ImplInitSandBoxPluginInterface(Context context) {
		super(context);
	}

	public void addPlugin(String pluginID) {
		this.initPlugin(pluginID);
		// initPlugin must run first, because the directory name is built from the ID it sets on
		// pluginInfo.
		this.initPluginDir();
		this.savePluginConfigInfo();
	}

	private void savePluginConfigInfo() {
		// A new config interface each time, so its shared record starts fresh and no state carries
		// between calls.
		ImplInitSandBoxPluginConfigInterface i = new ImplInitSandBoxPluginConfigInterface(
				context);
		i.addPluginInfo(context, pluginInfo);

	}

	private void initPluginDir() {
		FileUtilsEngine fue = FileUtilsEngine.getInstance();
		fue.setProvider(new FileUtilsProvider(new FileActionsAddDir(), "/data/data",
				context.getPackageName() + "/plugin", "plugin"
						+ pluginInfo.getPluginID()));
		fue.doFileAction();
	}

	private void initPlugin(String pluginID) {
		Object[] arr = initDownloadPlugin(pluginID);
		// arr[1] is always null here, so pluginResource stays null.
		this.pluginInfo = (PluginInfo) arr[0];
		this.pluginResource = (String) arr[1];
	}

	/**Remove a plugin's directory and its config info
	 * 
	 * @param pluginID
	 */
	public void removePlugin(String pluginID) {
		this.pluginInfo.setPluginID(pluginID);
		this.rmPluginDir();
		this.rmPluginConfigInfo(pluginID);
	}

	private void rmPluginConfigInfo(String pluginID) {
		ImplInitSandBoxPluginConfigInterface i = new ImplInitSandBoxPluginConfigInterface(
				context);
		i.deletePluginInfoByID(pluginID);
	}

	private void rmPluginDir() {
		FileUtilsEngine fue = FileUtilsEngine.getInstance();
		fue.setProvider(new FileUtilsProvider(new FileActionsDelDir(), "/data/data",
				context.getPackageName() + "/plugin", "plugin"
						+ pluginInfo.getPluginID()));
		fue.doFileAction();
	}

	/**
	 * The plugin's record (its ID also names it) and its resource, none yet.
	 */
	private Object[] initDownloadPlugin(String pluginID) {
		PluginInfo info = new PluginInfo();
		info.setPluginID(pluginID);
		info.setPluginName(pluginID);
		return new Object[] { info, null };
	}

}
