/*
 * Copies an InputStream into the file at the path built from root path, type and name, returning
 * copyFile's boolean result. The string-based doAction does nothing and always returns null, so
 * stream data must go through doStreamAction.
 */
package com.bravorio.mobilesp.localstorage.files.stream;

import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;
import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

import java.io.InputStream;

public class FileActionsStreamWriting extends FilesActions {
	   public boolean doStreamAction(String rootPath, String fileType, String fileName, InputStream streams){
		   String filePath = getFullPath(rootPath, fileType, fileName);
		   return FileUtilsUtil.copyFile(streams, filePath);

	   }
	   
	@Override
	public Object doAction(String rootPath, String fileType, String fileName, String... params) {
		return null;
	}

}
