/*
 * Keeps one store per configuration name; open creates or migrates it, adopt and remove change its
 * tables and stored lists under the write lock, and detach copies objects out, all by reflection
 * over the models' fields.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the Realm stand-in (Realm's native core has no JVM build): the in-memory store of one
 * configuration, shared by every Realm handle and thread of the process. Stored objects are the
 * model instances themselves; a write transaction holds the store's lock.
 */
final class RealmStore {
    static final Map<String, RealmStore> STORES = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Every stored list, by identity: lists with equal elements are still different lists. */
    final Set<RealmList<?>> lists = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    final RealmSchema schema = new RealmSchema();
    long version = -1;

    static RealmStore open(RealmConfiguration config, boolean migrate) {
        synchronized (STORES) {
            RealmStore store = STORES.computeIfAbsent(config.name, name -> new RealmStore());
            // Only an older store is migrated. A store at a higher version than configured is used
            // as it is, where Realm refuses a lower schema version, and a missing migration gives
            // IllegalStateException rather than Realm's RealmMigrationNeededException.
            if (store.version < 0) {
                store.version = config.schemaVersion;
            } else if (migrate && store.version < config.schemaVersion) {
                if (config.migration == null) {
                    throw new IllegalStateException("Migration is required from version " + store.version);
                }
                config.migration.migrate(new DynamicRealm(store), store.version, config.schemaVersion);
                store.version = config.schemaVersion;
            }
            return store;
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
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

    /** Follows a dotted path such as route.route_id; null where a link on the way is null. */
    static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field found = null;
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: " + path);
            }
            object = get(object, found);
        }
        return object;
    }

    List<RealmObject> table(Class<?> type) {
        synchronized (tables) {
            return tables.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        }
    }

    /**
     * Stores the object and everything it links to. An object whose primary key is stored already
     * updates the stored object in place, which is returned; lists of stored objects are never
     * null and store what is added to them.
     */
    @SuppressWarnings("unchecked")
    <E> E adopt(E object, Map<Object, Object> seen) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        RealmObject incoming = (RealmObject) object;
        if (incoming.store == this || seen.containsKey(incoming)) {
            return incoming.store == this ? object : (E) seen.get(incoming);
        }
        // Taking the lock here lets objects be stored outside any transaction, which Realm
        // refuses. A class with no primary key is appended rather than refused, and a null key
        // never matches, so each null-keyed object is added anew.
        writeLock.lock();
        try {
            List<RealmObject> table = table(incoming.getClass());
            RealmObject target = incoming;
            Field key = primaryKey(incoming.getClass());
            if (key != null) {
                Object id = get(incoming, key);
                for (RealmObject stored : table) {
                    if (id != null && id.equals(get(stored, key))) {
                        target = stored;
                    }
                }
            }
            seen.put(incoming, target);
            if (target == incoming) {
                table.add(incoming);
                incoming.store = this;
            }
            for (Field field : fields(incoming.getClass())) {
                Object value = get(incoming, field);
                if (RealmList.class.isAssignableFrom(field.getType())) {
                    List<Object> elements = value == null ? new ArrayList<>() : new ArrayList<>((RealmList<Object>) value);
                    RealmList<Object> list = (RealmList<Object>) get(target, field);
                    if (list == null) {
                        list = new RealmList<>();
                    }
                    list.items.clear();
                    for (Object element : elements) {
                        list.items.add(adopt(element, seen));
                    }
                    list.store = this;
                    lists.add(list);
                    value = list;
                } else {
                    value = adopt(value, seen);
                }
                set(target, field, value);
            }
            return (E) target;
        } finally {
            writeLock.unlock();
        }
    }

    void remove(RealmObject object) {
        writeLock.lock();
        try {
            table(object.getClass()).removeIf(stored -> stored == object);
            synchronized (lists) {
                for (RealmList<?> list : lists) {
                    list.items.removeIf(element -> element == object);
                }
            }
            object.store = null;
        } finally {
            writeLock.unlock();
        }
    }

    /** Copies a stored object and what it links to into new objects that belong to no store. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E object, Map<Object, Object> copies) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        try {
            Object copy = object.getClass().getDeclaredConstructor().newInstance();
            copies.put(object, copy);
            for (Field field : fields(object.getClass())) {
                Object value = get(object, field);
                if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<Object>) value) {
                        list.items.add(detach(element, copies));
                    }
                    value = list;
                } else {
                    value = detach(value, copies);
                }
                set(copy, field, value);
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Change listeners are told on their own thread's looper after each commit. */
    void addChangeListener(Runnable listener) {
        Handler handler = new Handler(Looper.myLooper());
        changeListeners.add(() -> handler.post(listener));
    }

    /**
     * Runs every listener after each commit, even when its results did not change, where Realm
     * notifies only on a change.
     */
    void committed() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    static Map<Object, Object> identityMap() {
        return new IdentityHashMap<>();
    }
}
