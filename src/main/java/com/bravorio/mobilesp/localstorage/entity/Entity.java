package com.bravorio.mobilesp.localstorage.entity;

import java.io.Serializable;

/**
 * 实体接口
 * <p>
 * <li>所有希望使用EntityEngine进行处理的类均需实现该接口。
 * <li>主要使用场景 1.传给EntityEngine进行数据库的读取或更新 2.使实体的某些功能可以用clone()方法来快速实现浅拷贝
 */
public interface Entity extends Serializable
{
    /**
     * 使某个Entity完全拷贝另一个Entity的数据
     * 
     * @param entity
     */
    public void clone(Entity entity);
}
