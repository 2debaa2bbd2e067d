/*
 * Extends an entity mapping so that one table can hold several entity classes, told apart by the
 * value of one column.
 */
package com.bravorio.mobilesp.localstorage.entity.simple;

import com.bravorio.mobilesp.localstorage.entity.EntityMapping;

public interface ClassifiedMapping extends EntityMapping {
	// 获取所有可能的分类类型
	Class[] getKindsType(Class entityType);

	// 获取所有可能的分类名称
	String[] getKindsName(Class entityType);

	// 获取与分类内容相关联的字段名称
	String getKindMappingName(Class entityType);

	// 获取分类类型
	Class getKindType(Class entityType, String kindName);
}
