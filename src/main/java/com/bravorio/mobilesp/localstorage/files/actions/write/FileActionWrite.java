package com.bravorio.mobilesp.localstorage.files.actions.write;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

/**
 * 在文件里面写内容，若不存在、自动创建所需文件
 */
public abstract class FileActionWrite extends FilesActions {

}
