/*
 * Writes params[0] to the built path, encrypting it first when params[1] is non-null; returns the
 * path on success, or null when any exception occurs, including too short a params array.
 */
package com.bravorio.mobilesp.localstorage.files.actions.write;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsWriteFileInfo extends FileActionWrite {

	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		String filePath = getFullPath(rootPath, fileType, fileName);
		try {
			if (params[1] != null) {
				params[0] = FileUtilsUtil.encryptFile(params[0]);
			}
			FileUtilsUtil.writeAFile(filePath, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return filePath;
	}

}
