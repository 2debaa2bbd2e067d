/*
 * Turns entity objects into SQL statements and runs them through an EntityEngine, for load,
 * create, update and delete. Every table, column and key name comes from the EntityMapping that
 * EntityProviderManager resolves for the entity's class on each call. Statements use "?"
 * placeholders, and each method collects parameters in the same order as the placeholders it
 * emits. Loading and reloading both end in loadEntities; update and delete reuse the load filter
 * built from the mapping's unique keys. The protected hooks return empty or unchanged values so
 * subclasses can override them.
 */
package com.bravorio.mobilesp.localstorage.entity.simple;

import com.bravorio.mobilesp.localstorage.database.ResultSet;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityDescribeProvider;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.EntityLoader;
import com.bravorio.mobilesp.localstorage.entity.EntityMapping;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.utils.PropertyFieldDescriptor;
import com.bravorio.mobilesp.localstorage.utils.PropertyFieldUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleEntityLoader implements EntityLoader {

	@Override
	public List<Entity> loadEntities(EntityEngine engine, Class entityType,
			String filterSql, Object[] filterParameter,
			EntityDescribeProvider describeProvider) throws Exception {

		// "*" selects every column. Example: table "users" with filter "id=? " becomes " select *
		// from users where id=? ".
		String sql = this.getLoadSql(entityType, "*", filterSql);
		// With a null entity, getLoadParameter returns filterParameter unchanged, which may be
		// null.
		Object[] parameters = getLoadParameter(null, filterParameter);

		List<Entity> entitys = new ArrayList<Entity>();

		ResultSet rs = engine.executeQuery(sql, parameters);
		if (rs != null) {
			while (rs.next()) {
				// entityType needs a public no-argument constructor and must implement Entity, or
				// the cast fails.
				Entity entitysp = (Entity) entityType.newInstance();
				// Columns are indexed from 0 by this ResultSet type, and the count is read again
				// on every pass.
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String mappingName = rs.getMetaData().getColumenName(i);
					String propertyName = getPropertyName(
							entitysp.getClass(), mappingName);
					Object value = rs.getObject(i);
					// Columns with no property name or a null value are skipped, so those
					// properties keep whatever the new instance set.
					if (propertyName != null && value != null) {
						PropertyFieldUtils.setProperty(entitysp, propertyName,
								value);
					}
				}
				entitys.add(entitysp);
			}
		}

		return entitys;
	}

	@Override
	public void loadEntity(EntityEngine engine, Entity entity,
			EntityDescribeProvider describeProvider) throws Exception {
		// The filter and its parameters both come from the entity's unique keys, so the key
		// properties must be filled before reloading.
		List<Entity> ets = this.loadEntities(engine, entity.getClass(),
				getLoadFilterSql(entity), getLoadFilterParameter(entity),
				describeProvider);
		// Only the first matching row is copied in; with no rows, clone receives null.
		if (ets != null && ets.size() != 0)
			entity.clone(ets.get(0));
		else
			entity.clone(null);

	}

	protected String getLoadSql(Class entityType, String kindFilter,
			String filterSql) {
		StringBuilder builder = new StringBuilder();
		builder.append(" select ");
		builder.append(kindFilter);
		builder.append(" from ");
		builder.append(getTableName(entityType));
		// A null or blank filter adds no where clause, so every row of the table is selected.
		if (filterSql != null && filterSql.trim().length() > 0) {
			builder.append(" where ");
			builder.append(filterSql);
		}
		return builder.toString();
	}

	/**
	 * Explicit parameters take precedence; otherwise an entity supplies its non-null String fields
	 * via getUpdateValueSql.
	 */
	protected Object[] getLoadParameter(Entity entity, Object[] _parameter) {
		if (_parameter != null)
			return _parameter;
		else if (entity != null)
			return getUpdateValueSql(entity, null);
		else
			return null;
	}

	/**
	 * Example: unique keys {"id","type"} give "id=?  and type=? ". With no keys the result is
	 * empty, which getLoadSql treats as no filter.
	 */
	protected String getLoadFilterSql(Entity entity) {
		StringBuilder builder = new StringBuilder();
		String[] uniqueKeys = getUniqueKeys(entity.getClass());
		for (int i = 0; uniqueKeys != null && i < uniqueKeys.length; i++) {
			builder.append(uniqueKeys[i]);
			builder.append("=");
			builder.append("? ");
			if (i < uniqueKeys.length - 1)
				builder.append(" and ");
		}
		return builder.toString();
	}

	/**
	 * Values follow the placeholder order of getLoadFilterSql, as text. A null or unreadable key
	 * value is not added, and read errors are printed, not thrown.
	 */
	protected Object[] getLoadFilterParameter(Entity entitysp) {
		List<Object> loadSqlParameter = new ArrayList<Object>();
		String[] uniqueKeys = getUniqueKeys(entitysp.getClass());
		for (int i = 0; uniqueKeys != null && i < uniqueKeys.length; i++) {
			String propertyName = getPropertyName(entitysp.getClass(),
					uniqueKeys[i]);
			try {
				Object value = PropertyFieldUtils.getProperty(entitysp,
						propertyName);
				if (value != null)
					loadSqlParameter.add(String.valueOf(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loadSqlParameter.toArray(new String[0]);
	}

	@Override
	public void createEntity(EntityEngine engine, Entity entity,
			EntityDescribeProvider describeProvider) throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		// The declare part and the begin part are independent, and the closing "; end; " is added
		// only when an init part exists. Both default to null, giving a plain insert.
		String declareVariable = getCreateDeclareVariableSql(entity);
		if (declareVariable != null && declareVariable.trim().length() > 0) {
			sqlBuilder.append("declare ");
			sqlBuilder.append(declareVariable);
		}

		String initVariable = getCreateInitVariableSql(entity);
		if (initVariable != null && initVariable.trim().length() > 0) {
			sqlBuilder.append(" begin ");
			sqlBuilder.append(initVariable);
		}

		sqlBuilder.append(" insert into ");
		sqlBuilder.append(getTableName(entity.getClass()));
		sqlBuilder.append("(");
		sqlBuilder.append(getCreateFieldSql(entity));
		sqlBuilder.append(") ");
		String createValueSql = getCreateValueSql(entity);
		// A value part beginning with "select" is used as an insert-from-select; the default
		// placeholder list goes inside values(...).
		if (createValueSql.trim().toLowerCase().startsWith("select"))
			sqlBuilder.append(createValueSql);
		else {
			sqlBuilder.append("values");
			sqlBuilder.append("(");
			sqlBuilder.append(createValueSql);
			sqlBuilder.append(")");
		}

		if (initVariable != null && initVariable.trim().length() > 0) {
			sqlBuilder.append("; ");
			sqlBuilder.append("end");
			sqlBuilder.append("; ");
		}

		// Parameter order matches the column list: unique keys first, then the other mapped
		// properties.
		Object[] parameter = getCreateParameter(entity);
		engine.executeUpdate(sqlBuilder.toString(), parameter);
	}

	/**
	 * Key columns come first, and key properties are skipped in the second loop so no column
	 * appears twice. Example: keys {"id"}, properties {"userName","age"} mapped to
	 * {"user_name","age"} give "id,user_name,age".
	 */
	protected String getCreateFieldSql(Entity entitysp) {
		String[] propertyNames = this.getMapping(entitysp.getClass())
				.getPropertyNames(entitysp.getClass());
		StringBuilder fieldBuilder = new StringBuilder();
		String[] uniqueKeys = getUniqueKeys(entitysp.getClass());
		for (int i = 0; uniqueKeys != null && i < uniqueKeys.length; i++) {
			fieldBuilder.append(uniqueKeys[i]);
			fieldBuilder.append(",");
		}
		for (int i = 0; i < propertyNames.length; i++) {
			String mappingName = getMappingName(entitysp.getClass(),
					propertyNames[i]);
			if (mappingName != null && !isUniqueKey(entitysp.getClass(), mappingName)) {
				fieldBuilder.append(mappingName);
				fieldBuilder.append(",");
			}
		}
		// drop the trailing comma
		if (fieldBuilder.length() > 0)
			fieldBuilder.setLength(fieldBuilder.length() - 1);
		return fieldBuilder.toString();
	}

	/**
	 * Runs the same two loops as getCreateFieldSql so the placeholder count equals the column
	 * count; the example there gives "?,?,?".
	 */
	protected String getCreateValueSql(Entity entitysp) {
		String[] propertyNames = this.getMapping(entitysp.getClass())
				.getPropertyNames(entitysp.getClass());
		StringBuilder valueBuilder = new StringBuilder();
		String[] uniqueKeys = getUniqueKeys(entitysp.getClass());
		for (int i = 0; uniqueKeys != null && i < uniqueKeys.length; i++) {
			valueBuilder.append("?");
			valueBuilder.append(",");
		}
		for (int i = 0; i < propertyNames.length; i++) {
			String mappingName = getMappingName(entitysp.getClass(),
					propertyNames[i]);
			if (mappingName != null && !isUniqueKey(entitysp.getClass(), mappingName)) {
				valueBuilder.append("?");
				valueBuilder.append(",");
			}
		}
		// drop the trailing comma
		if (valueBuilder.length() > 0)
			valueBuilder.setLength(valueBuilder.length() - 1);
		return valueBuilder.toString();
	}

	protected Object[] getCreateParameter(Entity entitysp) {
		List<Object> parameter = new ArrayList<Object>();
		String[] uniqueKeys = getUniqueKeys(entitysp.getClass());
		for (int i = 0; uniqueKeys != null && i < uniqueKeys.length; i++) {
			String value = null;
			String propertyName = getPropertyName(entitysp.getClass(),
					uniqueKeys[i]);
			// The key's current value as text; the first match is used.
			String[] values = getUpdateValueSql(entitysp, propertyName);
			if (values != null && values.length > 0) {
				value = values[0];
			}
			// A missing key value is generated by createUniqueKeyValue, which by default yields an
			// empty string.
			if (value == null)
				value = createUniqueKeyValue(entitysp.getClass(), uniqueKeys[i]);
			parameter.add(convertTo(value,
					getPropertyType(entitysp.getClass(), propertyName)));
		}
		String[] propertyNames = this.getMapping(entitysp.getClass())
				.getPropertyNames(entitysp.getClass());
		for (int i = 0; i < propertyNames.length; i++) {
			String propertyName = propertyNames[i];
			String mappingName = getMappingName(entitysp.getClass(),
					propertyNames[i]);
			if (mappingName != null && !isUniqueKey(entitysp.getClass(), mappingName)) {
				// getPropertyValue returns null when the property cannot be read, so that column
				// is inserted as null.
				Object value = getPropertyValue(entitysp, propertyName);
				parameter.add(convertTo(value, getPropertyType(entitysp
						.getClass(), propertyNames[i])));
			}
		}
		return parameter.toArray();
	}

	/**
	 * Read errors are swallowed and reported as a null value.
	 */
	protected Object getPropertyValue(Object entitysp, String propertyName) {
		try {
			return PropertyFieldUtils.getProperty(entitysp, propertyName);
		} catch (Exception e) {
		}
		return null;
	}

	protected String getCreateDeclareVariableSql(Entity entity) {
		return null;
	}

	protected String getCreateInitVariableSql(Entity entity) {
		return null;
	}

	protected Object convertFrom(Object value, Class propertyType) {
		return value;
	}

	/**
	 * Identity by default; create and delete pass each bound value through it with the property's
	 * declared type.
	 */
	protected Object convertTo(Object value, Class propertyType) {
		return value;
	}

	protected String createUniqueKeyValue(Class entityType,
			String unitypropertyName) {
		return "";
	}

	/**
	 * Exact, case-sensitive match against the mapping's unique key column names; a type with no
	 * keys has none.
	 */
	protected boolean isUniqueKey(Class entityType, String mappingName) {
		String[] ukeys = this.getUniqueKeys(entityType);
		if (ukeys != null)
			for (int i = 0; i < ukeys.length; i++) {
				if (ukeys[i].equals(mappingName))
					return true;
			}
		return false;
	}

	@Override
	public void updateEntity(EntityEngine engine, Entity entity,
			EntityDescribeProvider describeProvider) throws Exception {

		StringBuilder builder = new StringBuilder();
		builder.append("update ");
		builder.append(getTableName(entity.getClass()));
		builder.append(" set ");
		// Both lists come from the same descriptor order and the same non-null String filter, so
		// index i pairs a column with its value; Math.min keeps the loop within the shorter list.
		// Example: name="a", city=null, age=3 gives " set name=?" with parameter "a". Key fields
		// that are non-null Strings are set too.
		String[] fields = getUpdateFieldSql(entity);
		String[] values = getUpdateValueSql(entity, null);
		List<Object> parameter = new ArrayList<Object>();
		for (int i = 0; i < Math.min(fields.length, values.length); i++) {
			builder.append(fields[i]);
			builder.append("=");
			builder.append("?");
			parameter.add(values[i]);
			if (i >= 0 && i < Math.min(fields.length, values.length) - 1)
				builder.append(",");
		}
		builder.append(" where ");
		builder.append(getUpdateFilterSql(entity));
		// Key values are appended after the set values to follow the placeholder order of the
		// statement.
		Object[] filterParameter = getUpdateParameter(entity);
		for (int i = 0; filterParameter != null && i < filterParameter.length; i++)
			parameter.add(filterParameter[i]);
		engine.executeUpdate(builder.toString(), parameter.toArray());
	}

	protected String[] getUpdateFieldSql(Entity entitsp) {
		PropertyFieldDescriptor[] descriptors = new PropertyFieldUtils(entitsp)
				.getFieldDescriptor();
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < descriptors.length; i++) {
			// Only non-null String-typed fields are listed, each under its mapped column name.
			if (descriptors[i].get(entitsp) != null && descriptors[i].getPropertyType().equals(String.class))
				fields.add(getMappingName(entitsp.getClass(),
						descriptors[i].getPropertyName()));
		}
		return fields.toArray(new String[0]);
	}

	/**
	 * With a propertyName, returns that property's value as text if it is non-null. With null,
	 * returns every non-null String field in descriptor order.
	 */
	protected String[] getUpdateValueSql(Entity entitsp, String propertyName) {
		PropertyFieldDescriptor[] descriptors = new PropertyFieldUtils(entitsp)
				.getFieldDescriptor();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < descriptors.length; i++) {
			if (propertyName != null) {
				if (descriptors[i].get(entitsp) != null
						&& descriptors[i].getPropertyName()
								.equals(propertyName))
					values.add(String.valueOf(descriptors[i].get(entitsp)));
			} else {
				if (descriptors[i].get(entitsp) != null && descriptors[i].getPropertyType().equals(String.class))
					values.add((String) descriptors[i].get(entitsp));
			}
		}
		return values.toArray(new String[0]);
	}

	/**
	 * Update rows are matched by the same unique-key filter that loading uses.
	 */
	protected String getUpdateFilterSql(Entity entitsp) {
		return getLoadFilterSql(entitsp);
	}

	protected Object[] getUpdateParameter(Entity entitsp) {
		return getLoadFilterParameter(entitsp);
	}

	/**
	 * Requires every unique key to hold a non-null value. Each key's value is bound, in key order,
	 * as its toString().
	 */
	@Override
	public void deleteEntity(EntityEngine engine, Entity entity,
			EntityDescribeProvider describeProvider) throws Exception {
		// The where clause reuses the load filter, while the key values are read here through each
		// key property's field descriptor.
		String tableName = getTableName(entity.getClass());
		String deleteSql = GetDeleteFilterSql(entity);
		String[] uniqueKeys = getUniqueKeys(entity.getClass());
		Object[] params = new Object[uniqueKeys.length];
		for (int i = 0; i < uniqueKeys.length; i++) {
			String uniuePropertyName = getPropertyName(entity.getClass(),
					uniqueKeys[i]);
			PropertyFieldDescriptor descriptor = new PropertyFieldUtils(entity
					.getClass()).getFieldDescriptor(uniuePropertyName);
			Object value = descriptor.get(entity);
			// Values are bound as text, in the same key order as the placeholders.
			params[i] = convertTo(value, descriptor.getPropertyType()).toString();
		}
		String sql = "delete from " + tableName + " where " + deleteSql;
		engine.executeUpdate(sql, params);
	}

	protected String GetDeleteFilterSql(Entity entitsp) {
		return getLoadFilterSql(entitsp);
	}

	/**
	 * With a null parameter array this returns the entity's non-null String field values.
	 */
	protected Object[] GetDeleteParameter(Entity entitsp) {
		return getLoadParameter(entitsp, null);
	}

	protected String getTableName(Class entityType) {
		return this.getMapping(entityType).getTableName(entityType);
	}

	protected String[] getUniqueKeys(Class entityType) {
		return this.getMapping(entityType).getUniqueKeys(entityType);
	}

	protected String getMappingName(Class entityType, String propertyName) {
		return this.getMapping(entityType).getMappingName(entityType,
				propertyName);
	}

	protected String getPropertyName(Class entityType, String mappingName) {
		return this.getMapping(entityType).getPropertyName(entityType,
				mappingName);
	}

	protected Class getPropertyType(Class entityType, String propertName) {
		return this.getMapping(entityType).getPropertyType(entityType,
				propertName);
	}

	/**
	 * Looked up on every call, so each helper above follows the provider registered for the class
	 * or its supertypes.
	 */
	protected EntityMapping getMapping(Class entityType) {
		return EntityProviderManager.getInstance().getMapping(entityType);
	}
}
