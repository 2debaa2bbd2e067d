package com.bravorio.mobilesp.localstorage.entity;

import java.util.List;

/**
 * 实体处理器
 * <p>
 * <li>用于对持久化实体进行处理
 */
public interface EntityLoader
{
    /**
     * 按指定查询条件加载Entity对象
     * 
     * @param entityEngine
     * @param entityClass
     * @param condition
     * @param parameters
     * @throws Exception
     */
    public List<Entity> loadEntities(EntityEngine entityEngine, Class entityClass, String condition,
            Object[] parameters, EntityDescribeProvider provider)
            throws Exception;

    /**
     * 加载Entity对象的数据
     * 
     * @param entityEngine
     * @param newEntity
     * @throws Exception
     */
    public void loadEntity(EntityEngine entityEngine, Entity newEntity, EntityDescribeProvider provider)
            throws Exception;

    /**
     * 创建一个Entity
     * 
     * @param entityEngine
     * @param entity
     * @throws Exception
     */
    public void createEntity(EntityEngine entityEngine, Entity entity, EntityDescribeProvider provider)
            throws Exception;

    /**
     * 更新一个Entity
     * 
     * @param entityEngine
     * @param entity
     * @throws Exception
     */
    public void updateEntity(EntityEngine entityEngine, Entity entity, EntityDescribeProvider provider)
            throws Exception;

    /**
     * 删除一个Entity
     * 
     * @param entityEngine
     * @param entity
     * @throws Exception
     */
    public void deleteEntity(EntityEngine entityEngine, Entity entity, EntityDescribeProvider provider)
            throws Exception;
}
