/*
 * Overwrites the file's content with params[0], encrypting it first when params[1] is non-null;
 * failures are printed and swallowed, and the built path is returned either way.
 */
package com.bravorio.mobilesp.localstorage.files.actions.modify;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsModifyFileInfo extends FileActionsFileModify {

	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		String filePath = getFullPath(rootPath, fileType, fileName);

		try {
			// params needs at least two entries, and the encrypted text replaces params[0] in the
			// caller's array.
			if (params[1] != null) {
				params[0] = FileUtilsUtil.encryptFile(params[0]);
			}
			FileUtilsUtil.modifyAFile(filePath, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

}
