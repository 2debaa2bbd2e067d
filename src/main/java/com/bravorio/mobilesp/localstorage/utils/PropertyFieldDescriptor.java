package com.bravorio.mobilesp.localstorage.utils;

import java.lang.reflect.Field;

/** One instance field of a class, readable and writable whatever its access. */
public class PropertyFieldDescriptor {
    private final Field field;

    PropertyFieldDescriptor(Field field) {
        this.field = field;
        field.setAccessible(true);
    }

    public String getPropertyName() {
        return field.getName();
    }

    public Class getPropertyType() {
        return field.getType();
    }

    /** The field's value in the object, or null when it can't be read. */
    public Object get(Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public void set(Object object, Object value) throws Exception {
        field.set(object, value);
    }
}
