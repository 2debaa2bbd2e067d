package com.bravorio.mobilesp.localstorage.files.actions.delete;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

/**
 * 删除文件所有内容
 */
public abstract class FileActionDel extends FilesActions {

}
