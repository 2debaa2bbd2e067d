/*
 * Abstract grouping for actions that create directories, files or file content.
 */
package com.bravorio.mobilesp.localstorage.files.actions.add;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

public abstract class FileActionsAdd extends FilesActions {

}
