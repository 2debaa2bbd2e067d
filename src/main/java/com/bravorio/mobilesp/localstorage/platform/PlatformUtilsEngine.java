/*
 * Static entry point over the sandbox and SD-card storage helpers. Each method builds a fresh
 * helper from the given Context, makes one delegating call and returns that call's result
 * unchanged. No state is kept in this class between calls, so add, get and remove methods can be
 * called in any order and any persistence belongs to the helpers. Sandbox info methods come in add
 * and get pairs for device, SIM card and system info, while the plugin config, plugin, resource
 * and cache methods pass their names and kinds straight through.
 */
package com.bravorio.mobilesp.localstorage.platform;

import android.content.Context;

import com.bravorio.mobilesp.localstorage.platform.sandbox.info.device.DeviceInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.device.ImplInitSandBoxDeviceInfoInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard.ImplInitSandBoxSimCardInfosInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard.SimCardInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.system.ImplInitSandBoxSystemInfosInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.system.SystemInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.ImplInitSandBoxPluginConfigInterface;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.PluginInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.pluginresource.ImplInitSandBoxPluginInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;
import com.bravorio.mobilesp.localstorage.platform.sdcard.cache.InitSDCardCacheInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.cache.SDCardCacheInfos;
import com.bravorio.mobilesp.localstorage.platform.sdcard.resources.InitSDCardResourcesInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.resources.SDCardResourceInfos;

import java.io.File;

public class PlatformUtilsEngine {

    /**
     * 沙盒设备信息
     *
     * @param context
     */
    public static void addSandBoxDeviceInfos(Context context) {
        // The Context goes to both the constructor and addSandBoxInfos, and a new helper is made
        // on every call.
        ImplInitSandBoxDeviceInfoInterface as = new ImplInitSandBoxDeviceInfoInterface(context);
        as.addSandBoxInfos(context);
    }

    public static DeviceInfo getSandBoxDeviceInfo(Context context) {
        // Builds a separate helper from the one used by addSandBoxDeviceInfos and returns its
        // DeviceInfo unchanged.
        ImplInitSandBoxDeviceInfoInterface as = new ImplInitSandBoxDeviceInfoInterface(context);
        return as.getSandBoxInfos(context);
    }

    /**
     * 沙盒sim信息
     *
     * @param context
     */
    public static void addSandBoxSimCardInfos(Context context) {
        // Same pattern as device info: a new SIM card helper per call, with the Context passed
        // twice.
        ImplInitSandBoxSimCardInfosInterface as = new ImplInitSandBoxSimCardInfosInterface(context);
        as.addSandBoxInfos(context);
    }

    public static SimCardInfo[] getSandBoxSimCardInfos(Context context) {
        // Delegates to getSimcardInfos, not getSandBoxInfos, and returns the helper's array as
        // given.
        ImplInitSandBoxSimCardInfosInterface as = new ImplInitSandBoxSimCardInfosInterface(context);
        return as.getSimcardInfos(context);
    }

    /**
     * 沙盒系统信息
     *
     * @param context
     */
    public static void addSandBoxSystemInfos(Context context) {
        // System info follows the same add pattern, with the Context passed to both the
        // constructor and the call.
        ImplInitSandBoxSystemInfosInterface as = new ImplInitSandBoxSystemInfosInterface(context);
        as.addSandBoxInfos(context);
    }

    public static SystemInfo getSandBoxSystemInfo(Context context) {
        ImplInitSandBoxSystemInfosInterface as = new ImplInitSandBoxSystemInfosInterface(context);
        return as.getSandBoxInfos(context);
    }

    /**
     * 沙盒插件信息：创建、删除插件之后信息都会同时修改、主要用于这些东西
     *
     * @param context
     * @param pluginInfo
     */
    public static void addPluginInfo(Context context, PluginInfo pluginInfo) {
        // The PluginInfo record is passed on unchanged, so handling of a record whose name already
        // exists is left to the helper.
        ImplInitSandBoxPluginConfigInterface as = new ImplInitSandBoxPluginConfigInterface(context);
        as.addPluginInfo(context, pluginInfo);
    }

    public static void deletePluginInfo(Context context, String pluginInfoName) {
        // Only the plugin name is passed on; unlike addPluginInfo, the Context reaches only the
        // constructor.
        ImplInitSandBoxPluginConfigInterface as = new ImplInitSandBoxPluginConfigInterface(context);
        as.deletePluginInfo(pluginInfoName);
    }

    public static PluginInfo[] getPluginInfos(Context context) {
        ImplInitSandBoxPluginConfigInterface as = new ImplInitSandBoxPluginConfigInterface(context);
        return as.getPluginInfos(context);
    }

    public static PluginInfo getPluginInfo(Context context, PluginInfo pluginInfo){
        // Looks up a stored record matching the given PluginInfo; which fields are compared is
        // decided by the helper.
        ImplInitSandBoxPluginConfigInterface as = new ImplInitSandBoxPluginConfigInterface(context);
        return as.getPluginInfo(context, pluginInfo);
    }

    /**
     * 沙盒插件，这个真实的插件
     *
     * @param context
     * @param pluginName
     *            是插件内的东西
     */

    public static void addPlugin(Context context, String pluginName) {
        // The plugin helper takes only the plugin name, and the Context is used only to build it.
        ImplInitSandBoxPluginInterface as = new ImplInitSandBoxPluginInterface(context);
        as.addPlugin(pluginName);
    }

    public static void removePlugin(Context context, String pluginName) {
        // Removal mirrors addPlugin: a new helper per call, with nothing returned to show whether
        // the plugin existed.
        ImplInitSandBoxPluginInterface as = new ImplInitSandBoxPluginInterface(context);
        as.removePlugin(pluginName);
    }

    /**
     * sdcard资源文件
     *
     * @param context
     * @param sdCardInfoDirKind
     * @param sdCardResourceInfosKind
     * @param PluginName
     * @param resName
     * @param content
     */
    public static void addResource(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardResourceInfos.SDCardResourceInfosKind sdCardResourceInfosKind, String PluginName, String resName, String content) {

        // An anonymous subclass with an empty body, so the helper runs with its inherited
        // behaviour unchanged.
        InitSDCardResourcesInterface irs = new InitSDCardResourcesInterface(context) {};
        // The delegated argument order differs from this method's own: content moves third, ahead
        // of PluginName and resName, so keep the mapping when editing either signature.
        irs.addResource(sdCardInfoDirKind, sdCardResourceInfosKind, content, PluginName, resName);

    }

    public static File[] getResources(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardResourceInfos.SDCardResourceInfosKind sdCardResourceInfosKind, String PluginName) {
        // Lists the files for one dir kind, resource kind and plugin, returning the helper's File
        // array as given.
        InitSDCardResourcesInterface irs = new InitSDCardResourcesInterface(context) {};
        return irs.getResources(sdCardInfoDirKind, sdCardResourceInfosKind, PluginName);
    }

    public static File getResource(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardResourceInfos.SDCardResourceInfosKind sdCardResourceInfosKind, String PluginName, String fileName) {
        // The same lookup narrowed to one file name; the helper's File is returned unchanged.
        InitSDCardResourcesInterface irs = new InitSDCardResourcesInterface(context) {};
        return irs.getResource(sdCardInfoDirKind, sdCardResourceInfosKind, PluginName, fileName);
    }

    /**
     * sdcard-cache缓存文件
     *
     * @param context
     * @param sdCardInfoDirKind
     * @param sdCardCacheInfosKind
     * @param PluginName
     * @param content
     *            fileName与之对应的内容
     */
    public static void addCache(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardCacheInfos.SDCardCacheInfosKind sdCardCacheInfosKind, String PluginName, String content) {
        InitSDCardCacheInterface ics = new InitSDCardCacheInterface(context) {};
        // As in addResource, content moves ahead of PluginName in the delegated call, and there is
        // no file-name parameter here.
        ics.addCache(sdCardInfoDirKind, sdCardCacheInfosKind, content, PluginName);
    }

    public static File[] getCaches(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardCacheInfos.SDCardCacheInfosKind sdCardCacheInfosKind, String pluginName) {
        InitSDCardCacheInterface ics = new InitSDCardCacheInterface(context) {};
        // Cache listing takes the plugin name last, in the same order as this method's parameters.
        return ics.getCaches(sdCardInfoDirKind, sdCardCacheInfosKind, pluginName);
    }

    public static void rmCache(Context context, SDCardInfos.SDCardInfoDirKind sdCardInfoDirKind,
            SDCardCacheInfos.SDCardCacheInfosKind sdCardCacheInfosKind, String pluginName) {
        InitSDCardCacheInterface ics = new InitSDCardCacheInterface(context) {};
        // Removes the cache for the given kinds and plugin; nothing is returned, so callers cannot
        // tell from here whether anything was removed.
        ics.rmCache(sdCardInfoDirKind, sdCardCacheInfosKind, pluginName);
    }

}
