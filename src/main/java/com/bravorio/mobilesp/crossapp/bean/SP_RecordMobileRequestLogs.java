/*
 * Holds one mobile request log entry as string fields: device, request serial, duration, request
 * time, target path, carrier and network channel. It implements the SP_Bean marker interface, so
 * it can be passed where an SP_Bean is expected.
 */
package com.bravorio.mobilesp.crossapp.bean;

public class SP_RecordMobileRequestLogs implements SP_Bean {

	/**
	 * All fields default to empty strings.
	 */
	private String deviceId = "";
	private String requestSn = "";
	/**
	 * Duration and request time are kept as raw strings; no number or date parsing or format check
	 * happens here.
	 */
	private String duration = "";
	private String requestTime = "";
	private String targetPathInfo = "";
	private String carrierOperator = "";
	private String netChannel = "";

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getCarrierOperator() {
		return carrierOperator;
	}

	public void setCarrierOperator(String carrierOperator) {
		this.carrierOperator = carrierOperator;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getNetChannel() {
		return netChannel;
	}

	public void setNetChannel(String netChannel) {
		this.netChannel = netChannel;
	}

	public String getRequestSn() {
		return requestSn;
	}

	public void setRequestSn(String requestSn) {
		this.requestSn = requestSn;
	}

	public String getTargetPathInfo() {
		return targetPathInfo;
	}

	public void setTargetPathInfo(String targetPathInfo) {
		this.targetPathInfo = targetPathInfo;
	}
}
