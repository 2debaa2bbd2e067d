/*
 * Creates a directory at the joined path, with the file name as its last segment and any missing
 * parents. Returns that full path even if creation fails, since exceptions are only printed.
 */
package com.bravorio.mobilesp.localstorage.files.actions.add;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsAddDir extends FileActionsAdd {

	@Override
	public Object doAction(String absPath, 
			String relatePath,
			String fileName,
			String... defaultInfo) {
		// 拼凑文件全路径
		String fullPath = getFullPath(absPath, relatePath, fileName);
		try {
			FileUtilsUtil.createADir(fullPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fullPath;
	}
}
