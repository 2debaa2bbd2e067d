/*
 * Holds the base path for per-package info directories and the directory-kind classes whose static
 * info names a subdirectory.
 */
package com.bravorio.mobilesp.localstorage.platform.sdcard;

import com.bravorio.mobilesp.localstorage.entity.Entity;

public interface SDCardInfos extends Entity {

	/**
	 * the path of info dir in sdcard,the real path is
	 * {@code sdcard/Android/data[dir,pakcage,kind,info]}
	 */
	static final String SDCARD_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR = "/storage/emulated/0/Android/data";

	/**
	 * Static fields are hidden, not overridden, so info read through an SDCardInfoDirKind
	 * reference is always ""; the cache code tells kinds apart by simple class name instead.
	 */
	static class SDCardInfoDirKind  {
		public static final String info = "";
	}

	public static final class SDCardInfoDirKindApplication extends SDCardInfoDirKind {
		public static final String info = "application";
	}

	public static final class SDCardInfoDirKindPlugin extends SDCardInfoDirKind {
		public static final String info = "plugin";
	}

}
