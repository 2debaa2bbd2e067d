package com.prinenor.mspcore.log.logs.application;

import com.prinenor.mspcore.log.logs.SandBoxLogsInfos;

/**
 * -------日志框架的接口类-----c
 */
public interface SandBoxApplicationLogsInfos extends SandBoxLogsInfos {

}
