/*
 * Records, for each entity class, a map from kind names to the class used for that kind. A lazily
 * created singleton owns one map keyed by entity class, and each value is an EntityKind holding
 * that class's name-to-class map.
 */
package com.bravorio.mobilesp.localstorage.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体类型管理器,用于记录实体类下的不同类别
 *
 */
public class EntityKindManager
{
    private static EntityKindManager _instance;
    private Map<Class, EntityKind> kindMap = new HashMap<Class, EntityKind>();

    public synchronized static EntityKindManager getInstance()
    {
        if (_instance == null) {
            _instance = new EntityKindManager();
        }
        return _instance;
    }

    /**
     * 注册种类下的实体类
     * 
     * @param entityClass
     * @param kindName
     * @param kindType
     */
    public void registerKindType(Class entityClass, String kindName, Class kindType)
    {
        // The first registration for an entity class creates its EntityKind; registering the same
        // kindName again replaces the earlier class.
        EntityKind entityKind = kindMap.get(entityClass);
        if (entityKind == null) {
            entityKind = new EntityKind(entityClass);
            kindMap.put(entityClass, entityKind);
        }
        entityKind.addKindType(kindName, kindType);
    }

    /**
     * 获取种类类名
     * 
     * @param entityClass
     * @param kindName
     * @return
     */
    public Class getKindType(Class entityClass, String kindName)
    {
        // Returns null both when the entity class has no kinds and when it does not know the kind
        // name.
        EntityKind entityKind = kindMap.get(entityClass);
        if (entityKind != null) {
            return entityKind.getKindType(kindName);
        }
        return null;
    }

    /**
     * 是否存在该实体种类
     * 
     * @param entityClass
     * @return
     */
    public boolean isExistKind(Class entityClass)
    {
        // True once any kind has been registered for the class.
        return kindMap.containsKey(entityClass);
    }

    /**
     * 实体类型
     * 
     *
     */
    private static class EntityKind
    {
        private Map<String, Class> kindMap = new HashMap<String, Class>();

        private Class entityType;

        public EntityKind(Class entityType)
        {
            this.entityType = entityType;
        }

        public void addKindType(String kindName, Class kindType)
        {
            kindMap.put(kindName, kindType);
        }

        public Class getKindType(String kindName)
        {
            return kindMap.get(kindName);
        }

        public String[] getKinds()
        {
            // The names come back in HashMap order, which is unspecified.
            return (String[]) kindMap.keySet().toArray(new String[0]);
        }
    }
}
