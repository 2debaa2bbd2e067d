package com.bravorio.mobilesp.crossapp.bean;

/**
 * SP_Bean 标记接口
 */
public interface SP_Bean {
}
