/*
 * Marker interface that extends InitDirs and declares nothing of its own.
 */
package com.bravorio.mobilesp.localstorage.platform.sdcard;

import com.bravorio.mobilesp.localstorage.platform.InitDirs;

public interface InitSDCardDirs  extends InitDirs{
	
}
