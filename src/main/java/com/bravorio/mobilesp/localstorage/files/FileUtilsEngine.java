/*
 * Holds one shared engine that runs the file action set on a FileUtilsProvider. Callers first
 * store a provider with setProvider. Each doFileAction call then reads the action and its six path
 * and option values from that provider and passes them to the action's doAction. doStreamAction
 * does not use the provider: it joins its own path parts with slashes and copies the stream there
 * through FileUtilsUtil.copyFile.
 */
package com.bravorio.mobilesp.localstorage.files;

import android.util.Log;

import java.io.InputStream;

public class FileUtilsEngine {

	private FileUtilsProvider provider;
	private static FileUtilsEngine engine;

	//单例模式
	private FileUtilsEngine() {
		
	}
	/**
	 * Creates the engine on the first call and returns that same instance afterwards, so the
	 * provider set on it is shared by all callers.
	 */
	public static FileUtilsEngine getInstance() {
		if (engine==null) {
			engine = new FileUtilsEngine();
		}
		return engine;
	}
	public void setProvider(FileUtilsProvider provider){
		this.provider = provider;
	}
	public FileUtilsProvider getProvider() {
		return provider;
	}
	/**
	 * 执行文件操作
	 */
	public void doFileAction() {
		// A NullPointerException is thrown here if no provider or no action has been set, since
		// getAction is dereferenced before doAction runs.
		Log.e("actionname", provider.getAction().toString());
		//执行操作
		provider
		.getAction()
		.doAction(provider.getAbsPath(), 
				provider.getRelatePath(),
						provider.getFileName(),
						provider.getFileInfo(),
						provider.getIsEncrypt(),
						provider.getEncodeInfo());
	}
	
	/**
	 * 执行文件操作
	 */
	public Object doFileAction(int num) {
		// Same dispatch as doFileAction(), but returns what doAction yields, which for the add and
		// append actions is the full path.
		Log.e("actionname", provider.getAction().toString());
		//执行操作
		Object obj = provider
		.getAction()
		.doAction(provider.getAbsPath(), 
				provider.getRelatePath(),
						provider.getFileName(),
						provider.getFileInfo(),
						provider.getIsEncrypt(),
						provider.getEncodeInfo());
		return obj;
	}
	
	
	/**
	 * 执行文件流操作
	 */
	public boolean doStreamAction(String absPath, String relatePath, String fileName,InputStream inputStream) {
		// Null parts are skipped, so absPath "/data", relatePath null and fileName "a.txt" give
		// "/data/a.txt".
		StringBuilder filesb = new StringBuilder();
		if (absPath != null) {
			filesb.append(absPath);
		}
		if (relatePath != null) {
			filesb.append("/"+relatePath);
		}
		if (fileName != null) {
			filesb.append("/"+fileName);
		}
		Log.e("fullfilepath", filesb.toString());
		//执行操作
		return FileUtilsUtil.copyFile(inputStream,filesb.toString());
	}

	
}
