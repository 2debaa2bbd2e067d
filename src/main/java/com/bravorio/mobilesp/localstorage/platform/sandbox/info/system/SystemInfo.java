/*
 * Holds one system record as four string fields with plain getters and setters. clone overwrites
 * this instance's fields with another record's, so a caller can refresh an existing object in
 * place.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.system;

import com.bravorio.mobilesp.localstorage.entity.Entity;

/**
 * 手机系统信息: one row of the sandbox "system" table, a field per column.
 */
public class SystemInfo implements SandBoxSystemInfo {
	private String id;
	private String systemName;
	private String systemVersion;
	private String kernelVersion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getKernelVersion() {
		return kernelVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	@Override
	public void clone(Entity entity) {
		// The cast throws ClassCastException when the entity is not a SystemInfo. The strings are
		// shared rather than copied, which is harmless because String is immutable.
		SystemInfo other = (SystemInfo) entity;
		this.id = other.id;
		this.systemName = other.systemName;
		this.systemVersion = other.systemVersion;
		this.kernelVersion = other.kernelVersion;
	}
}
