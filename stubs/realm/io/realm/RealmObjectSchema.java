/*
 * Records one class's fields in the order they are added, with a set of required names and at most
 * one primary key.
 */
package io.realm;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the Realm stand-in: the fields of one class of a store, with their types, its primary
 * key and its required fields.
 */
public class RealmObjectSchema {
    final String className;
    final Map<String, Object> fields = new LinkedHashMap<>();
    final Set<String> required = new HashSet<>();
    String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    RealmObjectSchema field(String name, Object type) {
        if (fields.containsKey(name)) {
            throw new IllegalArgumentException("Field already exists in " + className + ": " + name);
        }
        fields.put(name, type);
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return field(fieldName, fieldType);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return field(fieldName, objectSchema);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return field(fieldName, new RealmObjectSchema[]{objectSchema});
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!fields.containsKey(fieldName) || primaryKey != null) {
            throw new IllegalArgumentException("Cannot make " + fieldName + " the primary key of " + className);
        }
        primaryKey = fieldName;
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + className);
        }
        if (isRequired) {
            required.add(fieldName);
        } else {
            required.remove(fieldName);
        }
        return this;
    }

    /**
     * Gives null when no key is set, where Realm throws IllegalStateException.
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    public boolean isRequired(String fieldName) {
        return required.contains(fieldName);
    }
}
