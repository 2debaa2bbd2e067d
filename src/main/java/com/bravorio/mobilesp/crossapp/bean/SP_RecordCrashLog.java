/*
 * Holds one crash report as a mutable bean: device, app, plugin and system identity strings plus
 * the exception's type, content and time. Each field is read and written only through its getter
 * and setter, with no validation.
 */
package com.bravorio.mobilesp.crossapp.bean;

import java.util.Date;

/**
 * crash log record
 */
public class SP_RecordCrashLog {

	/**
	 * String fields start as empty strings, so getters return "" rather than null unless a setter
	 * is given null.
	 */
	private String deviceId = "";
	private String appName = "";
	private String appVersion = "";
	private String plugName = "";
	private String plugVersion = "";
	private String systemName = "";
	private String systemVersion = "";
	private String exceptionType = "";
	/**
	 * Defaults to the time the record object is constructed.
	 */
	private Date occurrenceTime = new Date();
	private String exceptionContent = "";

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExceptionContent() {
		return exceptionContent;
	}

	public void setExceptionContent(String exceptionContent) {
		this.exceptionContent = exceptionContent;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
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

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * Returns the stored Date object itself, so mutating it changes this record's time.
	 */
	public Date getOccurrenceTime() {
		return occurrenceTime;
	}

	/**
	 * Keeps the caller's Date reference as given, including null.
	 */
	public void setOccurrenceTime(Date occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}

}
