package com.bravorio.mobilesp.localstorage.files.actions.read;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsReadFileInfo extends FileActionRead {

	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		// params needs two entries; params[0] is replaced with the file text, or null when the
		// read fails, which mutates the caller's array.
		String filePath = getFullPath(rootPath, fileType, fileName);

		try {
			params[0] = FileUtilsUtil.readAFile(filePath);
			if (params[1] != null) {
				params[0] = FileUtilsUtil.unEncryptFile(params[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			params[0] = null;
		}
		// Outside the try, so an empty params array throws here instead of being caught.
		return params[0];
	}

}
