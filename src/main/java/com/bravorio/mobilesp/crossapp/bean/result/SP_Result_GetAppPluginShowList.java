package com.bravorio.mobilesp.crossapp.bean.result;

/**
 * Wraps an array of plugin show-list entries; it has no accessors.
 */
public class SP_Result_GetAppPluginShowList {

	private SP_Result_GetAppPluginShowList_PluginShowList[] pluginShowList;

}
