/*
 * Holds one phone's facts as twelve strings, from ids, model and maker to screen, addresses,
 * memory, IMEI, SEID and CPU. It implements SandBoxDeviceInfo, and overrides its clone(Entity) to
 * copy every field of another DeviceInfo into this object.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.device;

import com.bravorio.mobilesp.localstorage.entity.Entity;

/**
 * 手机设备信息: one row of the sandbox "device" table, a field per column.
 */
public class DeviceInfo implements SandBoxDeviceInfo {
	/**
	 * Every field is null until it is set or copied in; nothing here supplies a default.
	 */
	private String deviceID;
	private String deviceBusinessName;
	private String deviceModel;
	private String deviceManufacturer;
	private String screenSize;
	private String screenResolution;
	private String macAddress;
	private String bluetoothAddress;
	private String deviceMemory;
	private String imei;
	private String seid;
	private String cpu;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceBusinessName() {
		return deviceBusinessName;
	}

	public void setDeviceBusinessName(String deviceBusinessName) {
		this.deviceBusinessName = deviceBusinessName;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public String getDeviceMemory() {
		return deviceMemory;
	}

	public void setDeviceMemory(String deviceMemory) {
		this.deviceMemory = deviceMemory;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSeid() {
		return seid;
	}

	public void setSeid(String seid) {
		this.seid = seid;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	/**
	 * Copies into this object rather than making a new one. Each of the twelve fields takes the
	 * other object's reference, so afterwards both objects share the same String objects. Because
	 * String is immutable, a later setter on either object does not affect the other.
	 */
	@Override
	public void clone(Entity entity) {
		// The cast throws ClassCastException when entity is some other Entity type. A null entity
		// throws NullPointerException at the first field read.
		DeviceInfo other = (DeviceInfo) entity;
		// The fields are read directly, not through getters; this works because both objects are
		// DeviceInfo, and private access is granted per class.
		this.deviceID = other.deviceID;
		this.deviceBusinessName = other.deviceBusinessName;
		this.deviceModel = other.deviceModel;
		this.deviceManufacturer = other.deviceManufacturer;
		this.screenSize = other.screenSize;
		this.screenResolution = other.screenResolution;
		this.macAddress = other.macAddress;
		this.bluetoothAddress = other.bluetoothAddress;
		this.deviceMemory = other.deviceMemory;
		this.imei = other.imei;
		this.seid = other.seid;
		this.cpu = other.cpu;
	}
}
