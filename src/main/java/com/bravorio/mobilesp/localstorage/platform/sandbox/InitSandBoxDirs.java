package com.bravorio.mobilesp.localstorage.platform.sandbox;

import com.bravorio.mobilesp.localstorage.platform.InitDirs;

/**
 * 建立沙盒文件夹目录的接口
 */

public interface InitSandBoxDirs extends InitDirs {
}
