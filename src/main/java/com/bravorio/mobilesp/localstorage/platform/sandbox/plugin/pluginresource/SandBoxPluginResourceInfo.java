/*
 * Marker interface adding nothing to SandBoxPluginInfos: no constants or methods.
 */
package com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.pluginresource;

import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.SandBoxPluginInfos;

public interface SandBoxPluginResourceInfo extends SandBoxPluginInfos{

}
