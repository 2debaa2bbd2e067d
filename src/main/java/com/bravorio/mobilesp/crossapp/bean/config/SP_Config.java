/*
 * Caches configuration values in static fields and backs each one with a ConfigSharedPref entry,
 * so values outlive the process. Each getter returns the cached field when it is non-empty, and
 * otherwise reads its key from ConfigSharedPref and caches the result; each setter updates the
 * field and writes the key. All callers in the process share these static values.
 */
package com.bravorio.mobilesp.crossapp.bean.config;

import com.prinenor.mspcore.network.ConfigSharedPref;
import com.bravorio.mobilesp.crossapp.BaseApplication;

/**
 * 配置项缓存，未缓存时从 ConfigSharedPref 读取，set 时同时写入 ConfigSharedPref。
 */
public class SP_Config {

	/**
	 * Some fields start as null and others as empty strings; the getters treat both the same and
	 * fall through to ConfigSharedPref.
	 */
	private static String appKey;
	private static String accessGW = "";
	private static String pushGW = "";
	private static String rootPath;
	private static String appId = "";
	private static String workspaceId = "";
	private static String packageName;
	private static String pushPort = "";
	private static String rsaKey;

	public static String getAccessGW() {
		// An empty or null cache counts as unset, so if the stored value is also empty, every call
		// reads ConfigSharedPref again.
		if (null != accessGW && !accessGW.isEmpty()) {
			return accessGW;
		}

		accessGW = ConfigSharedPref.getString("MSP_ACCESS_GATE");
		return accessGW;
	}

	public static void setAccessGW(String accessGW) {
		// The field is set before the write, so getters see the new value even when it is empty;
		// for example setAccessGW("") leaves the next getAccessGW() reading MSP_ACCESS_GATE from
		// the store.
		SP_Config.accessGW = accessGW;
		ConfigSharedPref.saveToSp("MSP_ACCESS_GATE", accessGW);
	}

	public static String getAppId() {
		if (null != appId && !appId.isEmpty()) {
			return appId;
		}

		appId = ConfigSharedPref.getString("MSP_APP_ID");
		return appId;
	}

	public static void setAppId(String appId) {
		SP_Config.appId = appId;
		ConfigSharedPref.saveToSp("MSP_APP_ID", appId);
	}

	public static String getAppKey() {
		if (null != appKey && !appKey.isEmpty()) {
			return appKey;
		}

		appKey = ConfigSharedPref.getString("MSP_APP_KEY");
		return appKey;
	}

	public static void setAppKey(String appKey) {
		SP_Config.appKey = appKey;
		ConfigSharedPref.saveToSp("MSP_APP_KEY", appKey);
	}

	public static String getPackageName() {
		if (null != packageName && !packageName.isEmpty()) {
			return packageName;
		}

		packageName = ConfigSharedPref.getString("MSP_PACKAGE_NAME");
		return packageName;
	}

	public static void setPackageName(String packageName) {
		SP_Config.packageName = packageName;
		ConfigSharedPref.saveToSp("MSP_PACKAGE_NAME", packageName);
	}

	public static String getPushGW() {
		if (null != pushGW && !pushGW.isEmpty()) {
			return pushGW;
		}

		pushGW = ConfigSharedPref.getString("MSP_PUSH_GATE");
		return pushGW;
	}

	public static void setPushGW(String pushGW) {
		SP_Config.pushGW = pushGW;
		ConfigSharedPref.saveToSp("MSP_PUSH_GATE", pushGW);
	}

	public static String getPushPort() {
		if (null != pushPort && !pushPort.isEmpty()) {
			return pushPort;
		}

		pushPort = ConfigSharedPref.getString("MSP_PUSH_PORT");
		return pushPort;
	}

	public static void setPushPort(String pushPort) {
		SP_Config.pushPort = pushPort;
		ConfigSharedPref.saveToSp("MSP_PUSH_PORT", pushPort);
	}

	public static String getRootPath() {
		if (null != rootPath && !rootPath.isEmpty()) {
			return rootPath;
		}

		// 未配置时使用应用内部文件目录
		if (ConfigSharedPref.getString("MSP_ROOT_PATH").isEmpty()) {
			// The fallback is cached in the field but never written to MSP_ROOT_PATH, so the
			// stored key stays empty.
			rootPath = BaseApplication.getInstance().getFilesDir().getPath();
		}
		else{
			// The key is read a second time here rather than reusing the value checked above.
			rootPath = ConfigSharedPref.getString("MSP_ROOT_PATH");
		}
		return rootPath;
	}

	public static void setRootPath(String rootPath) {
		SP_Config.rootPath = rootPath;
		ConfigSharedPref.saveToSp("MSP_ROOT_PATH", rootPath);
	}

	public static String getRsaKey() {
		if (null != rsaKey && !rsaKey.isEmpty()) {
			return rsaKey;
		}

		rsaKey = ConfigSharedPref.getString("MSP_RSA_KEY");
		return rsaKey;
	}

	public static void setRsaKey(String rsaKey) {
		SP_Config.rsaKey = rsaKey;
		ConfigSharedPref.saveToSp("MSP_RSA_KEY", rsaKey);
	}

	public static String getWorkspaceId() {
		if (null != workspaceId && !workspaceId.isEmpty()) {
			return workspaceId;
		}

		workspaceId = ConfigSharedPref.getString("MSP_WORKSPACE_ID");
		return workspaceId;
	}

	public static void setWorkspaceId(String workspaceId) {
		SP_Config.workspaceId = workspaceId;
		ConfigSharedPref.saveToSp("MSP_WORKSPACE_ID", workspaceId);
	}
}
