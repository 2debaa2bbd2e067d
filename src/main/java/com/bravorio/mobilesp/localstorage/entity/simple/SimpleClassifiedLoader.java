/*
 * Loads rows for a table shared by several entity classes, choosing each row's class from the
 * value in its kind column. The kind column name and the value-to-class lookup come from the
 * type's mapping, which must be a ClassifiedMapping. Otherwise it builds SQL and fills properties
 * the same way as SimpleEntityLoader.
 */
package com.bravorio.mobilesp.localstorage.entity.simple;

import com.bravorio.mobilesp.localstorage.database.ResultSet;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityDescribeProvider;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.utils.PropertyFieldUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleClassifiedLoader extends SimpleEntityLoader {

	@Override
	public List<Entity> loadEntities(EntityEngine engine, Class entityType,
			String filterSql, Object[] filterParameter,
			EntityDescribeProvider describeProvider) throws Exception {
		String sql = this.getLoadSql(entityType, "*", filterSql);
		Object[] parameters = getLoadParameter(null, filterParameter);

		List<Entity> entitys = new ArrayList<Entity>();

		// Read once before the loop, since every row of the table shares the same kind column.
		String kindMappingName = getKindMappingName(entityType);

		ResultSet rs = engine.executeQuery(sql, parameters);
		if (rs != null) {
			while (rs.next()) {
				// A kind value with no matching class makes getKindType return null and this call
				// throws NullPointerException; the chosen class needs a no-argument constructor
				// and must implement Entity.
				Entity entitysp = (Entity) getKindType(entityType,
						rs.getStringByName(kindMappingName)).newInstance();
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String mappingName = rs.getMetaData().getColumenName(i);
					// Mapping is resolved for the concrete row class, so the provider lookup may
					// land on a different mapping than the one for entityType.
					String propertyName = getPropertyName(
							entitysp.getClass(), mappingName);
					Object value = rs.getObject(i);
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

	protected String getKindMappingName(Class entityType) {
		// Throws ClassCastException if the provider for this type supplies a mapping that does not
		// implement ClassifiedMapping.
		return ((ClassifiedMapping) getMapping(entityType))
				.getKindMappingName(entityType);
	}

	protected Class getKindType(Class entityType, String kindValue) {
		return ((ClassifiedMapping) getMapping(entityType)).getKindType(
				entityType, kindValue);
	}

}
