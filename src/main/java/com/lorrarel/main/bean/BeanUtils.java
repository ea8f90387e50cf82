package com.lorrarel.main.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the values of one bean into another, field by field, by name.
 */
public class BeanUtils {

    /**
     * Copies every instance field of source (its class and superclasses) into the field of the
     * same name of target, where target has one whose type can hold the value. Fields the target
     * lacks are skipped; static and final fields are left alone. Returns target.
     */
    public static <T> T beanCopy(Object source, T target) {
        if (source == null || target == null) {
            return target;
        }
        for (Class<?> sc = source.getClass(); sc != null && sc != Object.class; sc = sc.getSuperclass()) {
            for (Field from : sc.getDeclaredFields()) {
                int modifiers = from.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Field to = findField(target.getClass(), from.getName());
                if (to == null || Modifier.isStatic(to.getModifiers()) || Modifier.isFinal(to.getModifiers())) {
                    continue;
                }
                if (!wrap(to.getType()).isAssignableFrom(wrap(from.getType()))) {
                    continue;
                }
                try {
                    from.setAccessible(true);
                    to.setAccessible(true);
                    to.set(target, from.get(source));
                } catch (IllegalAccessException | IllegalArgumentException ignored) {
                    // A field that cannot be reached keeps the target's value.
                }
            }
        }
        return target;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // Look in the superclass.
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
