/*
 * Three constants, availible, downloading and unavailible, with no members.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config;

public enum PluginInfoStatus {
	availible, downloading, unavailible;
}
