/*
 * File type whose getTypeName always returns the constant "dir".
 */
package com.bravorio.mobilesp.localstorage.files.type;

public class FileTypesDir implements FileTypes {

	@Override
	public String getTypeName() {
		return "dir";
	}

}
