/*
 * Holds one InitDirs action chosen at construction. The five constructors differ only in the
 * parameter type they accept, and each of those types must be an InitDirs for the assignment to
 * compile.
 */
package com.bravorio.mobilesp.localstorage.platform;

import com.prinenor.mspcore.log.logs.InitSandBoxLogsInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.InitSandBoxInfosInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.InitSandBoxPluginsInfosInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.cache.InitSDCardCacheInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.resources.InitSDCardResourcesInterface;

public class PlatformUtilsProvider {
	
	public PlatformUtilsProvider(InitSandBoxInfosInterface ps){
		action = ps;
	}
	
	public PlatformUtilsProvider(InitSandBoxLogsInterface ps){
		action = ps;
	}
	
	public PlatformUtilsProvider(InitSandBoxPluginsInfosInterface ps){
		action = ps;
	}
	
	public PlatformUtilsProvider(InitSDCardCacheInterface ps){
		action = ps;
	}
	
	public PlatformUtilsProvider(InitSDCardResourcesInterface ps){
		action = ps;
	}
	
	
	/**
	 * Public and settable, so callers may replace the action after construction; it is null only
	 * if null was passed in or set.
	 */
	public InitDirs action;


	public InitDirs getAction() {
		return action;
	}


	public void setAction(InitDirs action) {
		this.action = action;
	}

	
	
}
