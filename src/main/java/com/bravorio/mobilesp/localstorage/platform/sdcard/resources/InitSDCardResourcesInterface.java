/*
 * Writes and lists resource files under a fixed app-specific external storage directory, with an
 * optional subfolder per kind. The constructor builds the root path from the package name and
 * prepares a file provider and the engine from getInstance. addResource reuses that one provider
 * twice: first with a directory-creation action on the kind path, then with a file-writing action
 * that carries the name and content, running the engine after each. getResources and getResource
 * only read a directory listing. addResource and getResources both overwrite resourceKindFullPath,
 * so that field holds the path from whichever call ran last.
 */
package com.bravorio.mobilesp.localstorage.platform.sdcard.resources;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProvider;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddFileInfo;
import com.bravorio.mobilesp.localstorage.platform.sdcard.InitSDCardDirs;
import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;

import java.io.File;

public abstract class InitSDCardResourcesInterface implements InitSDCardDirs {
	
	protected String resourceFullPath;
	protected String resourceKindFullPath;
	protected DBConnection dbConnection;
	protected EntityProvider entityProvider;
	protected EntityProviderManager entityProviderManager;
	protected Context context;
	protected SimpleEntityMapping sem;
	protected Entity entity;
	protected EntityEngine entityEngine;
	protected FileUtilsEngine fileUtilsEngine;
	protected FileUtilsProvider fileUtilsProvider;
	
	public InitSDCardResourcesInterface(Context context) {
		this.context = context;
		// For package name P, the root becomes /storage/emulated/0/Android/data/P/resource with no
		// trailing slash; the kind paths add the slash.
		this.resourceFullPath = "/storage/emulated/0/Android/data/" + 
		context.getPackageName() + "/" + SDCardResourceInfos.RESOURCE_INFO_DIR_NAME;
		
		/**
         * 初始化实体引擎
         */
        this.entityProviderManager = EntityProviderManager.getInstance();
        this.entityEngine = new EntityEngine(); 
        this.entityEngine.setConnection(this.dbConnection);
        
        /**
         * 初始化文件引擎
         */
        this.fileUtilsEngine = FileUtilsEngine.getInstance();
		// The provider starts out holding only a directory-add action. Before each run, the
		// private helpers replace its action and path.
		this.fileUtilsProvider = new FileUtilsProvider(
                new FileActionsAddDir(),
                null,
                null,
                null
        );	
		this.fileUtilsEngine.setProvider(this.fileUtilsProvider);
	}
	
	/**
	 * 添加某种某类的资源
	 * @param dirKind
	 * @param resourceKind
	 */
	public void addResource(SDCardInfos.SDCardInfoDirKind dirKind, 
							SDCardResourceInfos.SDCardResourceInfosKind resourceKind,
							String info, String kind, String fileName){ 
		// The application directory kind is matched by exact simple class name and drops kind.
		// With kind "img", any other dirKind gives root + "/img/", while
		// SDCardInfoDirKindApplication gives root + "/".
		kind = dirKind.getClass().getSimpleName().
				equals("SDCardInfoDirKindApplication")?null:kind;
		this.resourceKindFullPath = 
				this.resourceFullPath + (kind == null ? "" : "/" + kind) + "/";
		// The directory must exist before the file is written into it, so this call has to come
		// first.
		initKindFullPath();
		writeAResource(fileName, info);
	}
	
	private void writeAResource(String filename, String info){
		// The provider is shared and keeps this action. initKindFullPath therefore sets the
		// directory action again on the next add.
		this.fileUtilsProvider.setFilesActions(new FileActionsAddFileInfo());
		this.fileUtilsProvider.setAbsPath(this.resourceKindFullPath);
		this.fileUtilsProvider.setFileName(filename);
		this.fileUtilsProvider.setFileInfo(info);
		// The provider is set on the engine again right before the action, so the engine runs with
		// these values.
		this.fileUtilsEngine.setProvider(this.fileUtilsProvider);
		this.fileUtilsEngine.doFileAction();
	}
	
	private void initKindFullPath() {
		this.fileUtilsProvider.setFilesActions(new FileActionsAddDir());
		this.fileUtilsProvider.setAbsPath(this.resourceKindFullPath);
		this.fileUtilsEngine.setProvider(this.fileUtilsProvider);
		this.fileUtilsEngine.doFileAction();
	}
	
	/**
	 * 获取某种某类的资源
	 * @param dirKind
	 * @param resourceKind
	 * @return
	 */
	public File[] getResources(SDCardInfos.SDCardInfoDirKind dirKind, 
			  					SDCardResourceInfos.SDCardResourceInfosKind resourceKind,
			  					String kind){
		kind = dirKind.getClass().getSimpleName().
		equals("SDCardInfoDirKindApplication")?null:kind;
		this.resourceKindFullPath = 
		this.resourceFullPath + (kind == null ? "" : "/" + kind) + "/";
		// java.io.File.listFiles returns null when the path is missing or is not a directory.
		return new File(this.resourceKindFullPath).listFiles();
	}
	
	/**
	 * 获取某种某类的一个具体的资源
	 * @param dirKind
	 * @param resourceKind
	 * @param fileName
	 * @return
	 */
	public File getResource(SDCardInfos.SDCardInfoDirKind dirKind, 
			  				SDCardResourceInfos.SDCardResourceInfosKind resourceKind,
			  				String kind, String fileName){
		File[] files = getResources(dirKind, resourceKind, kind);
		if (files == null)
			return null;
		// The scan compares names exactly and case-sensitively and returns the first match. It
		// returns null when nothing matches or the directory is missing.
		for (File file : files) 
			if(file.getName().equals(fileName))
				return file;
		return null;				
	}
}
