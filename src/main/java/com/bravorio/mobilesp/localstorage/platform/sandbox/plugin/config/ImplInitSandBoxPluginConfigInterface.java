/*
 * Keeps plugin records in a "config" table keyed by plugin ID, through an entity engine whose
 * provider for the record class the constructor registers. Adding creates the plugin directory,
 * makes the given record the shared current record, creates the database file, runs the table
 * statement, then deletes and recreates the row; modifying takes the same path. Lookups and
 * deletions reuse that shared record, so they read or change whatever object was last added or
 * read. Every method that catches exceptions prints and swallows them.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.database.DBUtils;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityLoader;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddFile;
import com.bravorio.mobilesp.localstorage.platform.TmpDBUtils;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.InitSandBoxPluginsInfosInterface;

public class ImplInitSandBoxPluginConfigInterface extends
		InitSandBoxPluginsInfosInterface {

	/**
	 * Shared current record; after an add it is the caller's own object, which the delete methods
	 * then modify.
	 */
	private PluginInfo pluginInfo = new PluginInfo();

	public ImplInitSandBoxPluginConfigInterface(Context context) {
		super(context);
		sem = new SimpleEntityMapping("config",
				new String[] { SandBoxPluginConfigInfo.PLUGIN_ID },
				SandBoxPluginConfigInfo.PLUGIN_CONFIG_INFOS,
				SandBoxPluginConfigInfo.PLUGIN_CONFIG_INFOS);
		entityProvider = new EntityProvider(pluginInfo.getClass().getName(),
				new SimpleEntityLoader(), sem, null);
		entityProviderManager.addEntityProvider(pluginInfo.getClass().getName(),
				entityProvider);
	}

	public void addPluginInfo(Context context, PluginInfo pluginInfo) {
		this.initInfoDir(context);
		// Must come before initAddToDB, which stores the entity field set here, not its own
		// parameter.
		this.initPluginInfo(context, pluginInfo);
		this.initAddToDB(context, pluginInfo);
	}

	/**
	 * A failure at any step is only printed, so the caller cannot tell that the row went
	 * unwritten.
	 */
	@Override
	protected void initAddToDB(Context context, PluginInfo pluginInfo) {

		try {
			FileUtilsEngine fue = FileUtilsEngine.getInstance();
			fue.setProvider(new FileUtilsProvider(new FileActionsAddFile(), dbFullPath, null, null));
			fue.doFileAction();
			dbConnection = DBUtils.getConnection(dbFullPath);
			entityEngine.setConnection(dbConnection);
			this.initTable();
			// Deleted by the new record's plugin ID, which loading the stored row would overwrite.
			entityEngine.deleteEntity(entity, null);
			// Create follows the delete so adding an existing key replaces that row.
			entityEngine.createEntity(entity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The argument is a plugin name; it is set on the shared record, and every stored record of
	 * that name is deleted.
	 */
	public void deletePluginInfo(String pluginName) {
		this.pluginInfo.setPluginName(pluginName);
		try {
			// No match deletes nothing; an exception stops the loop at that record and is only
			// printed.
			for (Entity stored : entityEngine.loadEntities(PluginInfo.class,
					SandBoxPluginConfigInfo.PLUGIN_NAME + "=?", new String[] { pluginName }, null)) {
				entityEngine.deleteEntity(stored, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is a plugin ID; only the stored record with that ID is deleted.
	 */
	public void deletePluginInfoByID(String pluginID) {
		this.pluginInfo.setPluginID(pluginID);
		try {
			entityEngine.deleteEntity(this.pluginInfo, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void modifyPluginInfo(Context context, PluginInfo pluginInfo) {
		this.addPluginInfo(context, pluginInfo);
	}

	@Override
	protected void initTable() throws Exception {
		entityEngine.executeUpdate(TmpDBUtils.createTableSentence("config",
				SandBoxPluginConfigInfo.PLUGIN_CONFIG_INFOS));
	}

	@Override
	protected void initPluginInfo(Context context, PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
		this.entity = pluginInfo;
	}

	@Override
	protected void initInfoDir(Context context) {
		FileUtilsEngine fue = FileUtilsEngine.getInstance();

		fue.setProvider(new FileUtilsProvider(new FileActionsAddDir(), "/data/data",
				context.getPackageName(), "plugin"));

		fue.doFileAction();
	}

	public PluginInfo[] getPluginInfos(Context context) {
		try {
			// Returns null rather than an array when loading throws.
			return entityEngine.loadEntities(pluginInfo.getClass(), null, null, null).toArray(new PluginInfo[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public PluginInfo getPluginInfo(Context context, PluginInfo pluginInfo) {
		try {

			// The passed record is the lookup key; adding it would replace the stored row.
			if (entity == null) {
				// The argument is used only while entity is null; after an add or an earlier
				// lookup it is ignored, e.g. getPluginInfo(c, a) then getPluginInfo(c, b) reloads
				// and returns a both times.
				this.initPluginInfo(context, pluginInfo);
			}
			entityEngine.loadEntity(entity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (PluginInfo) entity;
	}

}
