/*
 * Holds one plugin log line: device id, plugin name and version, log type and content as strings,
 * plus a Date. The strings start empty and the time starts at construction, so no field is null
 * unless a setter makes it so.
 */
package com.bravorio.mobilesp.crossapp.bean;

import java.util.Date;

/**
 * plugin normal log record
 */
public class SP_RecordPluginNormalLog {
	private String deviceId = "";
	private String plugName = "";
	private String plugVersion = "";
	private String logType = "";
	private String logContent = "";
	/**
	 * Set when the object is built; call setOccurrenceTime to record an earlier moment.
	 */
	private Date occurrenceTime = new Date();

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public Date getOccurrenceTime() {
		return occurrenceTime;
	}

	public void setOccurrenceTime(Date occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}
}
