/*
 * Adds a kind column and two aligned arrays, kind values and their classes, to a simple table
 * mapping. The entityType argument is ignored by every method here, so one instance serves one
 * table.
 */
package com.bravorio.mobilesp.localstorage.entity.simple;

public class SimpleClassifiedMapping extends SimpleEntityMapping implements
		ClassifiedMapping {

	private String kindMappingName;
	private String[] kindsName;
	private Class[] kindsType;

	public SimpleClassifiedMapping(String tableName, String[] uniqueKeyNames,
			String[] propertyNames, String[] mappingNames,
			String kindMappingName, String[] kinds, Class[] kindsType) {
		super(tableName, uniqueKeyNames, propertyNames, mappingNames);
		this.kindMappingName = kindMappingName;
		this.kindsName = kinds;
		this.kindsType = kindsType;
	}

	@Override
	public Class getKindType(Class entityType, String kindName) {
		for (int i = 0; i < kindsName.length; i++)
			if (kindsName[i].equals(kindName))
				return kindsType[i];
		return null;
	}

	@Override
	public String[] getKindsName(Class entityType) {
		return kindsName;
	}

	@Override
	public Class[] getKindsType(Class entityType) {
		return this.kindsType;
	}

	@Override
	public String getKindMappingName(Class entityType) {
		return kindMappingName;
	}

}
