/*
 * Carries the settings for one file operation: the action to run, a base path, a relative path, a
 * file name, and up to three optional strings for content, an encryption flag and decoding info.
 * FileUtilsEngine reads every getter when it dispatches. The setters let one provider be reused
 * for another operation before the next call.
 */
package com.bravorio.mobilesp.localstorage.files;

import com.bravorio.mobilesp.localstorage.files.actions.FilesActions;

public class FileUtilsProvider {

	//操作类型
	private FilesActions filesActions;
	//读写文件信息
	private String fileInfo;
	//是否加密
	private String isEncrypt;
	//解密方式
	private String encodeInfo;
	//文件名
	private String fileName;
	//文件目录
	private String absPath;
	/**
	 * Placed between absPath and fileName, with a slash before it, by FilesActions.getFullPath.
	 */
	private String relatePath;
	/**
	 * 文件操作提供者
	 * @param filesActions
	 * @param filesPath
	 * @param relatePath
	 * @param fileName
	 * @param defaultInfo fileInfo isEncrypt encodeInfo
	 */
	public FileUtilsProvider(FilesActions filesActions,
			String filesPath,
			String relatePath,
			String fileName,
			String... defaultInfo){
		this.filesActions = filesActions;
		this.absPath = filesPath;
		this.relatePath = relatePath;
		this.fileName = fileName;
		// Extra arguments fill fileInfo, isEncrypt and encodeInfo in that order, and values past
		// the third are ignored. Missing ones stay null, so passing only content leaves isEncrypt
		// null, which the add and append actions treat as not encrypted.
		if (defaultInfo.length>0) {//读写文件信息
			fileInfo = defaultInfo[0];
		}
		if (defaultInfo.length>1) {//是否加密
			isEncrypt = defaultInfo[1];
		}
		if (defaultInfo.length>2) {//解密方式
			encodeInfo = defaultInfo[2];
		}
	}
	public FilesActions getAction() {
		return filesActions;
	}
	public String getFileInfo() {
		return fileInfo;
	}
	public String getEncodeInfo() {
		return encodeInfo;
	}
	public String getIsEncrypt() {
		return isEncrypt;
	}
	public String getFileName() {
		return fileName;
	}
	public String getAbsPath() {
		return absPath;
	}
	public String getRelatePath() {
		return relatePath;
	}
	public void setAbsPath(String absPath) {
		this.absPath = absPath;
	}
	public void setEncodeInfo(String encodeInfo) {
		this.encodeInfo = encodeInfo;
	}
	public void setFileInfo(String fileInfo) {
		this.fileInfo = fileInfo;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFilesActions(FilesActions filesActions) {
		this.filesActions = filesActions;
	}
	public void setIsEncrypt(String isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	public void setRelatePath(String relatePath) {
		this.relatePath = relatePath;
	}
}
