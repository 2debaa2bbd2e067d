/*
 * Empty marker interface that FilesActions implements; it declares no methods.
 */
package com.bravorio.mobilesp.localstorage.files;

public interface FileUtilsTypeAction {

}
