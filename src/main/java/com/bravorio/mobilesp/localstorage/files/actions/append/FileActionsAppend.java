/*
 * Abstract grouping for actions that add content after existing file data.
 */
package com.bravorio.mobilesp.localstorage.files.actions.append;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

public abstract class FileActionsAppend extends FilesActions {

}
