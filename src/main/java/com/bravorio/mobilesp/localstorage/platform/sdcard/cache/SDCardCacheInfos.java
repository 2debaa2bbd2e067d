/*
 * Constants for the cache area: a database name, a database password constant, the "cache"
 * directory name joined under the package directory, and the cache-kind classes.
 */
package com.bravorio.mobilesp.localstorage.platform.sdcard.cache;

import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;

public interface SDCardCacheInfos extends SDCardInfos {

	public static final String CACHE_INFO_DB_NAME = "cache.db";
	/**
	 * the password of the cache info db.
	 */
	public static final String CACHE_INFO_DB_PASSWORD = "PLUGIN_INFO_DB_PASSWORD";
	
	public static final String CACHE_INFO_DIR_NAME = "cache";
	
	
	/**
	 * As with the directory kinds, info is hidden per subclass, so a reference typed as this base
	 * class reads ".".
	 */
	static class SDCardCacheInfosKind {
		public static final String info = ".";
	}
	
	public static final class SDCardCacheInfosKindNetwork extends SDCardCacheInfosKind {
		public static final String info = "network";
	}
	
	public static final class SDCardCacheInfosKindNotification extends SDCardCacheInfosKind {
		public static final String info = "notification";
	}
	
	
}
