package com.bravorio.mobilesp.localstorage.entity;

/**
 * 实体事件接口
 */
public interface EntityEvent
{
}
