/*
 * Carries the element class of a list, so callers can tell what each item should be. The setter
 * can change it later.
 */
package com.bravorio.mobilesp.localstorage.utils;

/**
 * 描述元素类型的List类型
 */
public class ListType {

	private Class componentType;
	
	public ListType(Class componentType) {
		this.componentType = componentType;
	}

	public Class getComponentType() {
		return componentType;
	}

	public void setComponentType(Class componentType) {
		this.componentType = componentType;
	}
}
