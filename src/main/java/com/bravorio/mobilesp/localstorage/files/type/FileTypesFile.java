/*
 * File type whose getTypeName always returns the constant "file".
 */
package com.bravorio.mobilesp.localstorage.files.type;

public class FileTypesFile implements FileTypes {

	@Override
	public String getTypeName() {
		return "file";
	}

}
