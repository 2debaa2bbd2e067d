/*
 * Adds a getTypeName method to the FileUtilsTypeAction contract for file types.
 */
package com.bravorio.mobilesp.localstorage.files.type;

import com.bravorio.mobilesp.localstorage.files.FileUtilsTypeAction;

public interface FileTypes extends FileUtilsTypeAction {
	public String getTypeName();
}
