/*
 * Deletes the single file at the path built from root path, type and name, then returns that path;
 * exceptions from the delete are not caught here.
 */
package com.bravorio.mobilesp.localstorage.files.actions.delete;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsDelFile extends FileActionDel {

	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		String filePath = getFullPath(rootPath, fileType, fileName);
		FileUtilsUtil.delAFile(filePath);
		return filePath;
	}

}
