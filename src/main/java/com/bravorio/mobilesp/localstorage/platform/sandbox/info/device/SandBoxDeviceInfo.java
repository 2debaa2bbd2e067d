package com.bravorio.mobilesp.localstorage.platform.sandbox.info.device;

import com.bravorio.mobilesp.localstorage.platform.sandbox.info.SandBoxInfos;

/**
 * 定义沙盒设备信息
 */

public interface SandBoxDeviceInfo extends SandBoxInfos{

    //存放沙盒基础信息的数据库中设备信息表的设备ID的字段名称
    String DEVICE_ID = "deviceID";
    //存放沙盒基础信息的数据库中设备信息表的设备业务名称的字段名称
    String DEVICE_BUSINESS_NAME = "deviceBusinessName";
    //存放沙盒基础信息的数据库中设备信息表的设备型号名称的字段名称
    String DEVICE_MODEL = "deviceModel";
    //存放沙盒基础信息的数据库中设备信息表的设备制造商名称的字段名称
    String DEVICE_MANUFACTURER = "deviceManufacturer";
    //存放沙盒基础信息的数据库中设备信息表的设备屏幕尺寸的字段名称
    String SCREEN_SIZE = "screenSize";
    //存放沙盒基础信息的数据库中设备信息表的设备屏幕分辨率的字段名称
    String SCREEN_RESOLUTION = "screenResolution";
    //存放沙盒基础信息的数据库中设备信息表的设备Mac地址的字段名称
    String MAC_ADDRESS = "macAddress";
    //存放沙盒基础信息的数据库中设备信息表的设备蓝牙地址的字段名称
    String BLUETOOTH_ADDRESS = "bluetoothAddress";
    //存放沙盒基础信息的数据库中设备信息表的设备内存大小的字段名称
    String DEVICE_MEMORY = "deviceMemory";
    //存放沙盒基础信息的数据库中设备信息表的设备IMEI的字段名称
    String IMEI = "imei";
    //存放沙盒基础信息的数据库中设备信息表的设备SEID的字段名称
    String SEID = "seid";
    //存放沙盒基础信息的数据库中设备信息表的设备CPU的字段名称
    String CPU = "cpu";

    //存放沙盒基础信息的数据库中设备信息表的所有字段名称（方便操作）
    String[] DEVICE_INFOS = new String[]{DEVICE_ID, DEVICE_BUSINESS_NAME, DEVICE_MODEL, DEVICE_MANUFACTURER
            , SCREEN_SIZE, SCREEN_RESOLUTION, MAC_ADDRESS, BLUETOOTH_ADDRESS, DEVICE_MEMORY, IMEI, SEID, CPU
    };

}
