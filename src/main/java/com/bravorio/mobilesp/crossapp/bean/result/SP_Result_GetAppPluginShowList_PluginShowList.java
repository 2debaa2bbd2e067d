package com.bravorio.mobilesp.crossapp.bean.result;

/**
 * Holds a plugin name and icon path, both defaulting to empty.
 */
public class SP_Result_GetAppPluginShowList_PluginShowList {

	private String pluginName = "";
	private String iconPath = "";
}
