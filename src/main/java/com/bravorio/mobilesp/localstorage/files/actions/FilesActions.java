/*
 * Base for the file operations that FileUtilsEngine dispatches. Each subclass implements doAction
 * on a path built by getFullPath and receives fileInfo, isEncrypt and encodeInfo, in that order,
 * as defaultInfo.
 */
package com.bravorio.mobilesp.localstorage.files.actions;

import android.util.Log;

import com.bravorio.mobilesp.localstorage.files.FileUtilsTypeAction;

public abstract class FilesActions implements FileUtilsTypeAction {

	public String getFullPath(	String absPath, 
			String relatePath,
			String fileName){
		//拼凑文件全路径
		StringBuilder sb = new StringBuilder();
		// Null parts are left out, and a non-null relatePath or fileName gets a slash before it,
		// so ("/root", "logs", "a.txt") yields "/root/logs/a.txt" and (null, null, "a.txt") yields
		// "/a.txt".
		if (absPath!=null) {
			sb.append(absPath);
		}
		if (relatePath != null) {
			sb.append("/"+relatePath);
		}
		if (fileName != null) {
			sb.append("/"+fileName);
		}
		Log.e("fullfilepath", sb.toString());
		return sb.toString();
	}
	
	/**
	 * 文件操作抽象方法
	 * @param absPath   文件全路径（不含文件名）
	 * @param relatePath
	 * 				保存的相对路径（相对于全路径）
	 * @param fileName
	 *            带后缀文件名称
	 * @param defaultInfo
	 *            参数 例如：fileInfo isEncrypted encodeinfo
	 */
	public abstract Object doAction(String absPath, 
									String relatePath, 
									String fileName,
									String... defaultInfo);
}
