/*
 * Maps one entity type to one table using fixed names: a table name, unique key columns, and
 * aligned arrays of property names and column names. The entityType argument is ignored
 * throughout, so one instance serves one table. Names missing from the arrays pass through
 * unchanged in both directions, and every property is reported as a String.
 */
package com.bravorio.mobilesp.localstorage.entity.simple;

import com.bravorio.mobilesp.localstorage.entity.EntityMapping;

public class SimpleEntityMapping implements EntityMapping {
	protected String tableName;
	protected String[] uniqueKeyNames;
	protected String[] propertyNames;
	protected String[] mappingNames;

	/**
	 * Leaves every field null; a subclass must assign them before the lookups run, or getPropIndex
	 * throws NullPointerException.
	 */
	public SimpleEntityMapping() {

	}

	public SimpleEntityMapping(String tableName, String[] uniqueKeyNames,
			String[] propertyNames, String[] mappingNames) {
		super();
		this.tableName = tableName;
		this.uniqueKeyNames = uniqueKeyNames;
		this.propertyNames = propertyNames;
		this.mappingNames = mappingNames;
	}

	@Override
	public String getTableName(Class entityType) {
		return tableName;
	}

	@Override
	public String[] getUniqueKeys(Class entityType) {
		return uniqueKeyNames;
	}

	/**
	 * Returns the first index whose element equals value, or -1; array elements must be non-null.
	 */
	protected int getPropIndex(String[] arr, String value) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i].equals(value))
				return i;
		return -1;
	}

	@Override
	public String getPropertyName(Class entityType, String mappingName) {
		// Example: propertyNames {"userName"} with mappingNames {"user_name"} turns "user_name"
		// into "userName", and an unlisted "age" stays "age".
		int index = getPropIndex(mappingNames, mappingName);
		if (index != -1)
			return propertyNames[index];
		else
			return mappingName;
	}

	@Override
	public String getMappingName(Class entityType, String propertyName) {
		int index = getPropIndex(propertyNames, propertyName);
		if (index != -1)
			return mappingNames[index];
		else
			return propertyName;
	}

	@Override
	public Class getPropertyType(Class entityType, String propertyName) {
		// Every property is treated as text, so loaders convert and bind values as String.
		return String.class;
	}

	@Override
	public String[] getMappingNames(Class entityType) {
		return mappingNames;
	}

	@Override
	public String[] getPropertyNames(Class entityType) {
		return propertyNames;
	}

}
