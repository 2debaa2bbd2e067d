/*
 * Holds the shared date patterns, one at day precision and one at second precision.
 */
package com.bravorio.mobilesp.localstorage.platform;

/**
 * 初始化插件包括DB以及各种文件夹、仅仅只是提供文件夹路径以及初始化文件夹操作
 *
 */
public interface InitDirs {
    String dateFormat_by_day = "yyyy-MM-dd";
    String dateFormat_by_second = "yyyy-MM-dd HH:mm:ss";

}
