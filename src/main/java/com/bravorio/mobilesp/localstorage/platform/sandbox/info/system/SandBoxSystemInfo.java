/*
 * Column names of the system table; SYSTEM_INFOS gives their order, which is used both to create
 * the table and to map it to SystemInfo fields.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.system;

import com.bravorio.mobilesp.localstorage.platform.sandbox.info.SandBoxInfos;

public interface SandBoxSystemInfo extends SandBoxInfos {
	public static final String ID="id";//主键
	public static final String SYSTEM_NAME="systemName";//系统名称
	public static final String SYSTEM_VERSION="systemVersion";//系统版本
	public static final String KERNEL_VERSION="kernelVersion";//linux内核版本
	public static final String[] SYSTEM_INFOS=new String[]{ID,SYSTEM_NAME,SYSTEM_VERSION,KERNEL_VERSION};
}
