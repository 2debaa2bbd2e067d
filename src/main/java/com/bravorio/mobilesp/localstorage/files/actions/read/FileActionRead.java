package com.bravorio.mobilesp.localstorage.files.actions.read;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

/**
 * read 一个文件所有内容
 */
public abstract class FileActionRead extends FilesActions {

}
