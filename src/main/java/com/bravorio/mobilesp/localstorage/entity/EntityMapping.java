/*
 * Maps each entity class's property names to mapping names and back, and supplies for each class
 * the property types, table name and unique keys used to store it.
 */
package com.bravorio.mobilesp.localstorage.entity;

/**
 * 实体属性映射
 * 
 *
 */
public interface EntityMapping
{
    public String[] getMappingNames(Class entityClass);

    public String getMappingName(Class entityClass, String propName);

    public String[] getPropertyNames(Class entityClass);

    public String getPropertyName(Class entityClass, String mappingName);
    
    public Class getPropertyType(Class entityClass, String propName);

    public String getTableName(Class entityClass);

    public String[] getUniqueKeys(Class entityClass);
}
