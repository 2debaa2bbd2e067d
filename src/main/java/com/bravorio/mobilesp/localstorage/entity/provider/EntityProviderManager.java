/*
 * Keeps one process-wide table from entity type names to EntityProvider objects and resolves a
 * Java class to the provider that serves it. Registration stores a provider under a name, and
 * lookups by class try the class name first and then search its interfaces or its superclass
 * chain. Loaders call getMapping, getLoader or getEvents with a class, so a type only needs a
 * provider registered on a supertype, or under java.lang.Object as the final fallback.
 */
package com.bravorio.mobilesp.localstorage.entity.provider;

import com.bravorio.mobilesp.localstorage.entity.EntityEvent;
import com.bravorio.mobilesp.localstorage.entity.EntityLoader;
import com.bravorio.mobilesp.localstorage.entity.EntityMapping;

import java.util.HashMap;

public class EntityProviderManager {

	/**
	 * Created lazily by getInstance; the method is synchronized so concurrent first calls still
	 * share one instance.
	 */
	private static EntityProviderManager _instance;
	/**
	 * Keyed by the name passed at registration; registering the same name again replaces the
	 * earlier provider.
	 */
	private HashMap<String, EntityProvider> providerCache = new HashMap<String, EntityProvider>();

	public synchronized static EntityProviderManager getInstance() {
		if (_instance == null)
			_instance = new EntityProviderManager();
		return _instance;
	}

	public void registerEntity(String entityTypeName, String loaderClass,
			String mappingClass, String[] eventClasses) {

	}

	public void registerEntity(String entityTypeName, EntityLoader loader,
			EntityMapping mapping, EntityEvent[] events) {
		addEntityProvider(entityTypeName, new EntityProvider(entityTypeName,
				loader, mapping, events));
	}

	public void addEntityProvider(String entityTypeName,
			EntityProvider provider) {
		providerCache.put(entityTypeName, provider);
	}

	public EntityProvider getEntityProvider(String entityTypeName) {
		return providerCache.get(entityTypeName);
	}

	/**
	 * When a class implements any interface, only those interfaces are searched, in declaration
	 * order, and its superclass chain is skipped. An interface with no superinterfaces has a null
	 * superclass, so its own lookup ends at the Object fallback. Example: Foo implements Bar with
	 * neither registered returns the provider under "java.lang.Object", or null if there is none.
	 */
	private EntityProvider getEntityProvider(Class entityType) {

		EntityProvider entityProvider = getEntityProvider(entityType.getName());
		if (entityProvider == null) {
			if (entityType.getInterfaces().length != 0) {
				Class entityTypeSP[] = entityType.getInterfaces();
				for (int i = 0; i < entityTypeSP.length; i++) {
					entityProvider = getEntityProvider(entityTypeSP[i]);
					if (entityProvider != null) {
						return entityProvider;
					}
				}
				return entityProvider;
			} else {
				// Reached only for types without interfaces; each ancestor is looked up
				// recursively, so an ancestor's interfaces are searched too.
				Class entityTypeSPClass = entityType.getSuperclass();
				while (entityTypeSPClass != null) {
					EntityProvider temp = getEntityProvider(entityTypeSPClass);
					if (temp != null) {
						return temp;
					} else {
						entityTypeSPClass = entityTypeSPClass.getSuperclass();
					}
				}
				return getEntityProvider(Object.class.getName());
			}
		}
		return entityProvider;
	}

	public EntityLoader getLoader(Class entityType) {

		// A class with no matching provider and no Object fallback yields null here, and the call
		// throws NullPointerException; the same holds for getMapping and getEvents.
		return getEntityProvider(entityType).getLoader();
	}

	public EntityMapping getMapping(Class entityType) {
		return getEntityProvider(entityType).getMapping();
	}

	public EntityEvent[] getEvents(Class entityType) {
		return getEntityProvider(entityType).getEvents();
	}
}
