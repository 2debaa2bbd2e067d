package com.bravorio.mobilesp.localstorage.entity;

/**
 * 实体描述接口
 *
 */
public interface EntityDescribe
{
}
