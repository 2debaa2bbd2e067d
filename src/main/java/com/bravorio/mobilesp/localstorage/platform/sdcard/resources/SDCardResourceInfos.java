/*
 * Constants for the resource storage area (database name, directory name), plus a small class
 * family where each subclass carries its own static info label.
 */
package com.bravorio.mobilesp.localstorage.platform.sdcard.resources;

import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;

public interface SDCardResourceInfos extends SDCardInfos{

	public final static String RESOURCE_INFO_DB_NAME = "resource.db";

	/**
	 * InitSDCardResourcesInterface appends this to the app data path to form the resource root.
	 */
	public final static String RESOURCE_INFO_DIR_NAME = "resource";

	public final static String RESOURCE_INFO_DB_PASSWORD = "RESOURCE_INFO_DB_PASSWORD";

	/**
	 * The subclasses hide this field with their own static info. Static fields are not
	 * polymorphic, so the value read depends on which class name the code uses.
	 */
	public static class SDCardResourceInfosKind {
		public final static String info = "";
	}

	public static final class SDCardResourceInfosKindPicture extends
			SDCardResourceInfosKind {
		public final static String info = "picture";
	}

	public static final class SDCardResourceInfosKindVideo extends
			SDCardResourceInfosKind {
		public final static String info = "video";
	}

	public static final class SDCardResourceInfosKindVoice extends
			SDCardResourceInfosKind {
		public final static String info = "voice";
	}

	public static final class SDCardResourceInfosKindOthers extends
			SDCardResourceInfosKind {
		public final static String info = "others";
	}
}
