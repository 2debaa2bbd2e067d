package com.bravorio.mobilesp.localstorage.platform.sdcard.cache;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddFileInfo;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelDir;
import com.bravorio.mobilesp.localstorage.platform.sdcard.InitSDCardDirs;
import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes, lists and clears timestamp-named cache files under <SD data
 * dir>/<package>/cache/<kindDir>.
 */
public abstract class InitSDCardCacheInterface implements	InitSDCardDirs {

	protected Entity entity;
	protected Context context;
	protected DBConnection dbConnection;
	protected EntityEngine entityEngine;
	protected EntityProvider entityProvider;
	protected SimpleEntityMapping sem;
	protected EntityProviderManager entityProviderManager;
	protected FileUtilsEngine fileUtilsEngine;
	protected FileUtilsProvider fileUtilsProvider;
	protected String cacheFullPath;
	protected String cacheKindFullPath;

	public InitSDCardCacheInterface(Context context) {
		this.context = context;
		// For package "a.b" this gives "/storage/emulated/0/Android/data/a.b/cache".
		cacheFullPath = SDCardInfos.SDCARD_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR + '/'
				+ context.getPackageName() + "/"
				+ SDCardCacheInfos.CACHE_INFO_DIR_NAME;
		this.entityProviderManager = EntityProviderManager.getInstance();
		this.entityEngine = new EntityEngine();
		// dbConnection is still null here, so this constructor gives the engine no connection.
		this.entityEngine.setConnection(dbConnection);
		this.fileUtilsEngine = FileUtilsEngine.getInstance();
		// One provider is shared by all methods, and each call resets its action and path in place
		// and hands it to the shared engine before running. Calls on one instance therefore must
		// not overlap.
		this.fileUtilsProvider = new FileUtilsProvider(new FileActionsAddDir(),
				null, null, null);
		fileUtilsEngine.setProvider(fileUtilsProvider);
	}

	/**add a cache to app
	 * @param kind info dir kind
	 * @param cacheKind
	 * @param fileInfo
	 * @param kindDir
	 */
	public void addCache(SDCardInfos.SDCardInfoDirKind kind, SDCardCacheInfos.SDCardCacheInfosKind cacheKind,String fileInfo,String kindDir) {
		// For the application kind, the caller's kindDir is discarded before the path is built.
		if (kind.getClass().getSimpleName().equals("SDCardInfoDirKindApplication")) {
			kindDir = null;
			 cacheKind = new SDCardCacheInfos.SDCardCacheInfosKind();
		}
		
		// For example, kindDir "x" gives cacheFullPath + "/x/.", which names the kind directory
		// itself.
		cacheKindFullPath = cacheFullPath + (kindDir == null ? "" : "/" + kindDir)
				+ "/.";
		this.initKindFullPath();
		this.writeACache(fileInfo);
	}

	/**write a cache to cache dir of specified type
	 * @param fileInfo
	 */
	private void writeACache(String fileInfo) {
		// The directory must already exist, so addCache runs initKindFullPath before this.
		fileUtilsProvider.setFilesActions(new FileActionsAddFileInfo());
		fileUtilsProvider.setAbsPath(cacheKindFullPath);
		Date d = new Date();
		// Names have one-second resolution, so two writes to the same kind within one second share
		// a file name.
		String fileName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(d);
		fileUtilsProvider.setFileName(fileName);
		fileUtilsProvider.setFileInfo(fileInfo);
		fileUtilsEngine.setProvider(fileUtilsProvider);
		fileUtilsEngine.doFileAction();
	}

	/**
	 * init full path of app cache
	 */
	private void initKindFullPath() {
		fileUtilsProvider.setFilesActions(new FileActionsAddDir());
		fileUtilsProvider.setAbsPath(cacheKindFullPath);
		fileUtilsEngine.setProvider(fileUtilsProvider);
		fileUtilsEngine.doFileAction();
	}

	/**
	 * get caches by cache kind
	 * @param kind
	 * @param cacheKind
	 * @param kindDir
	 * @return the cache files
	 */
	public File[] getCaches(SDCardInfos.SDCardInfoDirKind kind, SDCardCacheInfos.SDCardCacheInfosKind cacheKind,
			String kindDir) {
		if (kind.getClass().getSimpleName().equals("SDCardInfoDirKindApplication")) {
			kindDir = null;
			 cacheKind = new SDCardCacheInfos.SDCardCacheInfosKind();
		}
		
		cacheKindFullPath = cacheFullPath + (kindDir == null ? "" : "/" + kindDir)
				+ "/.";
		File f = new File(cacheKindFullPath);
		// listFiles returns null if the directory is missing or cannot be read.
		return f.listFiles();
	}

	/**
	 * remove the caches of cache kind
	 * @param kind
	 * @param cacheKind
	 * @param kindDir
	 */
	public void rmCache(SDCardInfos.SDCardInfoDirKind kind, SDCardCacheInfos.SDCardCacheInfosKind cacheKind,
			String kindDir) {
		if (kind.getClass().getSimpleName().equals("SDCardInfoDirKindApplication")) {
			kindDir = null;
			 cacheKind = new SDCardCacheInfos.SDCardCacheInfosKind();
		}
		
		cacheKindFullPath = cacheFullPath + (kindDir == null ? "" : "/" + kindDir)
				+ "/.";
		// Deletes the kind directory, then recreates it empty at the same path so later writes
		// still find it.
		fileUtilsProvider.setFilesActions(new FileActionsDelDir());
		fileUtilsProvider.setAbsPath(cacheKindFullPath);
		fileUtilsEngine.setProvider(fileUtilsProvider);
		fileUtilsEngine.doFileAction();
		fileUtilsProvider.setFilesActions(new FileActionsAddDir());
		fileUtilsEngine.setProvider(fileUtilsProvider);
		fileUtilsEngine.doFileAction();
	}

}
