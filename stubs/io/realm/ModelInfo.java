// Stands in for Realm's database, whose native library can't load on a JVM.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * The persisted fields of a model class, found by reflection: every field declared below
 * RealmObject that is neither static, transient nor @Ignore. Field names are the column names.
 */
final class ModelInfo {

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    final Field[] fields;
    /**
     * The @PrimaryKey field, or null when the class has none.
     */
    final Field primaryKey;
    private final Map<String, Field> byName;

    private ModelInfo(Class<?> type) {
        if (!RealmObject.class.isAssignableFrom(type) || type == RealmObject.class) {
            throw new IllegalArgumentException(type.getName() + " is not part of the schema for this Realm.");
        }
        this.type = type;
        Map<String, Field> found = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c = type; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)
                        || found.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                found.put(f.getName(), f);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
        }
        this.fields = found.values().toArray(new Field[0]);
        this.primaryKey = key;
        this.byName = Collections.unmodifiableMap(found);
    }

    static ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    Field field(String name) {
        Field f = byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                    + type.getSimpleName() + "'.");
        }
        return f;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Object primaryKeyOf(Object object) {
        return get(object, primaryKey);
    }

    Object[] read(Object object) {
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = get(object, fields[i]);
        }
        return values;
    }

    void write(Object object, Object[] values) {
        for (int i = 0; i < fields.length; i++) {
            set(object, fields[i], values[i]);
        }
    }

    /**
     * A new object through the class's no-argument constructor, which Realm requires of models.
     */
    Object newInstance() {
        try {
            // setAccessible lets this stub build models whose no-argument constructor is not
            // public, whereas Realm's annotation processor insists on a public one.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName()
                    + " must have a public constructor with no arguments.", e);
        }
    }

    static boolean isIntegral(Class<?> t) {
        return t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    static boolean isFloating(Class<?> t) {
        return t == double.class || t == Double.class || t == float.class || t == Float.class;
    }
}
