package com.bravorio.mobilesp.localstorage.files.actions.clear;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

/**
 * 若是文件、直接重写文件
 * 若文件夹，则直接删除文件夹
 */
public abstract class FileActionsClear extends FilesActions {

}
