/*
 * Describes a list whose elements are maps, by fixing the element class to Map.
 */
package com.bravorio.mobilesp.localstorage.utils;

import java.util.Map;

/**
 * List<Map<String, Object>>
 */
public class ListMapType extends ListType{

	public ListMapType() {
		super(Map.class);
	}
}
