/*
 * Holds the loader, mapping and event handlers that serve one entity type name, as built by
 * EntityProviderManager.registerEntity and kept in its cache under that name. The constructor sets
 * everything except entityType, which stays null until setEntityType is called. Every other member
 * is a plain getter or setter over these fields.
 */
package com.bravorio.mobilesp.localstorage.entity.provider;

import com.bravorio.mobilesp.localstorage.entity.EntityEvent;
import com.bravorio.mobilesp.localstorage.entity.EntityLoader;
import com.bravorio.mobilesp.localstorage.entity.EntityMapping;

public class EntityProvider {
	private String entityTypeName;
	private Class entityType;
	private EntityLoader loader;
	private EntityMapping mapping;
	private EntityEvent[] events;
	
	public EntityProvider(String entityTypeName, EntityLoader loader,EntityMapping mapping,EntityEvent[] events) {
		super();
		this.entityTypeName = entityTypeName;
		this.loader = loader;
		this.mapping = mapping;
		this.events = events;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public Class getEntityType() {
		return entityType;
	}

	public void setEntityType(Class entityType) {
		this.entityType = entityType;
	}

	public EntityLoader getLoader() {
		return loader;
	}

	public void setLoader(EntityLoader loader) {
		this.loader = loader;
	}

	public EntityMapping getMapping() {
		return mapping;
	}

	public void setMapping(EntityMapping mapping) {
		this.mapping = mapping;
	}

	public EntityEvent[] getEvents() {
		return events;
	}

	public void setEvents(EntityEvent[] events) {
		this.events = events;
	}
	
}
