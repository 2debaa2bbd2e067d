package com.bravorio.mobilesp.localstorage.entity;

/**
 * 实体描述提供者接口
 */
public interface EntityDescribeProvider
{
}
