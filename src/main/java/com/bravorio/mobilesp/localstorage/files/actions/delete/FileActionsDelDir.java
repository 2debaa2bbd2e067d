/*
 * Deletes the directory at the path built from root path, type and name; any exception is printed
 * and swallowed, so the path is returned even when deletion fails.
 */
package com.bravorio.mobilesp.localstorage.files.actions.delete;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsDelDir extends FileActionDel {

	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		String filePath = getFullPath(rootPath, fileType, fileName);
		try {
			FileUtilsUtil.delADir(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

}
