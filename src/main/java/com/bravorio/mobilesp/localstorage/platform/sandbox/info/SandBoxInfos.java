package com.bravorio.mobilesp.localstorage.platform.sandbox.info;

import com.bravorio.mobilesp.localstorage.entity.Entity;

/**
 * 定义沙盒实体信息
 */

public interface SandBoxInfos extends Entity{

    //存放沙盒基础信息文件夹所在的路径
    String INFOS_DIR_PATH = "/data/data";
    //存放沙盒基础信息文件夹的名字
    String INFOS_DIR_NAME = "info";
    //存放沙盒基础信息的数据库文件的名字
    String INFOS_DB_NAME = "info.db";
    //存放沙盒基础信息的数据库中设备信息的表名
    String INFOS_DB_TABLE_DEVICE_NAME = "device";
    //存放沙盒基础信息的数据库中系统信息的表名
    String INFOS_DB_TABLE_SYSTEM_NAME = "system";
    //存放沙盒基础信息的数据库中Sim卡信息的表名
    String INFOS_DB_TABLE_SIMCARD_NAME = "simcard";

}
