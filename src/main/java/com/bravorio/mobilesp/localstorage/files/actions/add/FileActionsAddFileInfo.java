/*
 * Writes content over the file at the joined path, encrypting it first when a flag is set, and
 * returns that path.
 */
package com.bravorio.mobilesp.localstorage.files.actions.add;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;

public class FileActionsAddFileInfo extends FileActionsAdd {

	@Override
	public Object doAction(String absPath, 
			String relatePath,
			String fileName,
			String... defaultInfo) {
		// 拼凑文件全路径
		String fullPath = getFullPath(absPath, relatePath, fileName);
		try {
			// defaultInfo[0] is the content and defaultInfo[1] the encryption flag; any non-null
			// flag, even "false", triggers encryption. Both indexes must exist, which holds when
			// FileUtilsEngine passes its three values.
			if (defaultInfo[1] != null) {//加密了
				defaultInfo[0] = FileUtilsUtil.encryptFile(defaultInfo[0]);
			}
			FileUtilsUtil.writeAFile(fullPath, defaultInfo[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fullPath;
	}
}
