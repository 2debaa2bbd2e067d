/*
 * Builds a SystemInfo record of system name, API level and Linux kernel version, stores it in a
 * system table and reads it back. The constructor registers the table mapping with the shared
 * provider manager. initInfo fills systemInfo and entity, initTable creates the table, and
 * getSandBoxInfos returns the first stored row. The kernel version comes from parsing
 * /proc/version.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.info.system;

import android.content.Context;
import android.os.Build;

import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityLoader;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.platform.TmpDBUtils;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.InitSandBoxInfosInterface;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 实现类
 *
 */
public class ImplInitSandBoxSystemInfosInterface extends InitSandBoxInfosInterface{
	private SystemInfo systemInfo=new SystemInfo();
	public ImplInitSandBoxSystemInfosInterface(Context context) {
		super(context);
		sem=new SimpleEntityMapping("system", new String[]{SandBoxSystemInfo.ID},
				SandBoxSystemInfo.SYSTEM_INFOS,
				SandBoxSystemInfo.SYSTEM_INFOS
				);
		entityProvider=new EntityProvider(systemInfo.getClass().getName(), new SimpleEntityLoader(), sem, null);
		entityProviderManager.addEntityProvider(systemInfo.getClass().getName(), entityProvider);
	}
	@Override
	protected void initTable() throws Exception {
		entityEngine.executeUpdate(TmpDBUtils.createTableSentence("system", SandBoxSystemInfo.SYSTEM_INFOS));
	}

	public SystemInfo getInitInfo(Context context){
		this.initInfo(context);
		return this.systemInfo;
	}
	@Override
	protected void initInfo(Context context) {
		this.systemInfo=new SystemInfo();
		// SDK_INT as text, such as "28", not a release name.
		String systemVersion=Integer.toString(Build.VERSION.SDK_INT);//系统版本
		String kernelVersion =getKernelVersion();//linux内核版本
		systemInfo.setId("0");
		systemInfo.setSystemName("Android");//系统名称
		systemInfo.setSystemVersion(systemVersion);
		systemInfo.setKernelVersion(kernelVersion);
		this.entity=systemInfo;
	}
	@Override
	public SystemInfo getSandBoxInfos(Context context) {
		try {
			// Returns the first loaded row, or null when there are none or loading fails.
			List<Entity> list=entityEngine.loadEntities(SystemInfo.class, null, null, null);
			if(list!=null && list.size()>0){
				return (SystemInfo) list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  获取android linux内核版本
	 */
	private String getKernelVersion() {
		String kernelVersion = "";
		InputStream inputStream = null;
		try {
			// If the file can't be opened, the version is the empty string.
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return kernelVersion;
		}
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream), 8 * 1024);
		String info="";
		String line="";
		try {
			// Lines are joined without separators; /proc/version normally holds a single line.
			while ((line = bufferedReader.readLine()) != null) {
				info += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				bufferedReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Skipped when nothing was read, since info is then still the initial literal.
			if(info!=""){
				String prefix = "version ";
				// For "Linux version 4.14.186 (build@host) ...", the text after "version " is
				// "4.14.186 (build@host) ...", and cutting at the first space leaves "4.14.186".
				info = info.substring(info.indexOf(prefix) + prefix.length());
				info = info.substring(0, info.indexOf(" "));
				kernelVersion=info;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return kernelVersion;
	}
}
