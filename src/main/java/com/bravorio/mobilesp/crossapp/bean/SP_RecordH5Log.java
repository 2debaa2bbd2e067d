/*
 * Holds one web page error. Its strings name the device, app, plugin and page and hold the error
 * text, and a Date records when it happened. Every string starts empty and the time starts as the
 * moment the object was built, so a fresh record has no null field until a setter passes null.
 */
package com.bravorio.mobilesp.crossapp.bean;

import java.util.Date;

/**
 * h5 page error log record
 */
public class SP_RecordH5Log {
	private String deviceId = "";
	private String appName = "";
	private String appVersion = "";
	private String plugName = "";
	private String plugVersion = "";
	private String pageUrl = "";
	private String errorContent = "";
	/**
	 * The Date is taken at construction, so it marks when the object was made, not when the error
	 * happened, unless setOccurrenceTime is called.
	 */
	private Date occurrenceTime = new Date();

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPlugName() {
		return plugName;
	}

	public void setPlugName(String plugName) {
		this.plugName = plugName;
	}

	public String getPlugVersion() {
		return plugVersion;
	}

	public void setPlugVersion(String plugVersion) {
		this.plugVersion = plugVersion;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getErrorContent() {
		return errorContent;
	}

	public void setErrorContent(String errorContent) {
		this.errorContent = errorContent;
	}

	/**
	 * Returns the Date held, not a copy, so changing the returned object changes this record.
	 */
	public Date getOccurrenceTime() {
		return occurrenceTime;
	}

	public void setOccurrenceTime(Date occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}
}
