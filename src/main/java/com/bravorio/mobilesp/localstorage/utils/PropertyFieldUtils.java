package com.bravorio.mobilesp.localstorage.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the instance fields of a class and its superclasses by name. Static fields are
 * left out; a value set on a field is first converted to the field's type.
 */
public class PropertyFieldUtils {
    private final Class type;

    public PropertyFieldUtils(Object object) {
        this(object.getClass());
    }

    public PropertyFieldUtils(Class type) {
        this.type = type;
    }

    /** The class's own fields first, in declared order, then those of each superclass. */
    public PropertyFieldDescriptor[] getFieldDescriptor() {
        List<PropertyFieldDescriptor> descriptors = new ArrayList<PropertyFieldDescriptor>();
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    descriptors.add(new PropertyFieldDescriptor(field));
                }
            }
        }
        return descriptors.toArray(new PropertyFieldDescriptor[0]);
    }

    /** Null when the class has no such field. */
    public PropertyFieldDescriptor getFieldDescriptor(String propertyName) {
        for (PropertyFieldDescriptor descriptor : getFieldDescriptor()) {
            if (descriptor.getPropertyName().equals(propertyName)) {
                return descriptor;
            }
        }
        return null;
    }

    public static void setProperty(Object object, String propertyName, Object value) throws Exception {
        PropertyFieldDescriptor descriptor = field(object, propertyName);
        descriptor.set(object, ConvertUtils.convertTo(value, descriptor.getPropertyType()));
    }

    public static Object getProperty(Object object, String propertyName) throws Exception {
        return field(object, propertyName).get(object);
    }

    private static PropertyFieldDescriptor field(Object object, String propertyName) throws NoSuchFieldException {
        PropertyFieldDescriptor descriptor = new PropertyFieldUtils(object).getFieldDescriptor(propertyName);
        if (descriptor == null) {
            throw new NoSuchFieldException(object.getClass().getName() + "." + propertyName);
        }
        return descriptor;
    }
}
