/*
 * Keeps each class schema by name, in creation order.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Realm stand-in: the classes of a store by name.
 */
public class RealmSchema {
    final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }
}
