package com.bravorio.mobilesp.localstorage.files.actions.modify;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

/**
 * 修改文件部分内容
 */
public abstract class FileActionsFileModify extends FilesActions {

}
