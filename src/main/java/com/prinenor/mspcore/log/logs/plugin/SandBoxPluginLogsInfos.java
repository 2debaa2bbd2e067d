package com.prinenor.mspcore.log.logs.plugin;

import com.prinenor.mspcore.log.logs.SandBoxLogsInfos;

/**
 * -------日志框架的接口类-----------
 */
public interface SandBoxPluginLogsInfos extends SandBoxLogsInfos {



}
