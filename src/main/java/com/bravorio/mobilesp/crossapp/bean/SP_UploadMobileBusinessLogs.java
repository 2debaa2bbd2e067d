/*
 * Holds one business log of the app: device id, app name and version, business type and content as
 * strings, plus the Date it occurred. The defaults are empty strings and the construction time, so
 * a record uploaded without any setter call still has every field filled.
 */
package com.bravorio.mobilesp.crossapp.bean;

import java.util.Date;

/**
 * mobile business log record, as uploaded
 */
public class SP_UploadMobileBusinessLogs {
	private String deviceId = "";
	private String appName = "";
	private String appVersion = "";
	private String businessType = "";
	private String businessContent = "";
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

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessContent() {
		return businessContent;
	}

	public void setBusinessContent(String businessContent) {
		this.businessContent = businessContent;
	}

	/**
	 * Returns the held Date itself, so changing the returned object changes this record.
	 */
	public Date getOccurrenceTime() {
		return occurrenceTime;
	}

	public void setOccurrenceTime(Date occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}
}
