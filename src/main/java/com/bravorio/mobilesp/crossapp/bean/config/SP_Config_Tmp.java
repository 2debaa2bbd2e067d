/*
 * Holds the same configuration values as SP_Config, but per instance and only in memory; nothing
 * is read from or written to ConfigSharedPref.
 */
package com.bravorio.mobilesp.crossapp.bean.config;

public class SP_Config_Tmp {

	/**
	 * appKey, pushGW, rootPath, packageName, pushPort and rsaKey start as null and their getters
	 * return null until set; appId and workspaceId start empty.
	 */
	private String appKey;
	private String accessGW = "";
	private String pushGW;
	private String rootPath;
	private String appId = "";
	private String workspaceId = "";
	private String packageName;
	private String pushPort;
	private String rsaKey;

	public String getAccessGW() {
		// Replaces a null value with an empty string, so unlike the other getters this one never
		// returns null.
		if (null != accessGW && !accessGW.isEmpty()) {
			return accessGW;
		}
		accessGW = "";
		return accessGW;
	}

	public void setAccessGW(String accessGW) {
		// Accepts null; the next getAccessGW() call turns it into "".
		this.accessGW = accessGW;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPushGW() {
		return pushGW;
	}

	public void setPushGW(String pushGW) {
		this.pushGW = pushGW;
	}

	public String getPushPort() {
		return pushPort;
	}

	public void setPushPort(String pushPort) {
		this.pushPort = pushPort;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getRsaKey() {
		return rsaKey;
	}

	public void setRsaKey(String rsaKey) {
		this.rsaKey = rsaKey;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
}
