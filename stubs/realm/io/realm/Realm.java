package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm, whose native core has no JVM build: a handle on the in-memory store of a
 * configuration (RealmStore). Every handle of one configuration, on any thread, sees the same
 * objects; a write transaction holds the store's lock until it is committed.
 */
public class Realm {
    static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init() and set a default configuration first.");
        }
        return getInstance(defaultConfiguration);
    }

    /** Opens the configuration's store, migrating it first when it is at an older version. */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration, true));
    }

    /** Drops everything stored under the configuration. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (RealmStore.STORES) {
            return RealmStore.STORES.remove(configuration.name) != null;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        List<RealmObject> table = store.table(type);
        return new RealmQuery<>(store, () -> {
            List<E> rows = new ArrayList<>();
            for (RealmObject row : table) {
                rows.add(type.cast(row));
            }
            return rows;
        });
    }

    public void beginTransaction() {
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.writeLock.unlock();
        store.committed();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.adopt(object, RealmStore.identityMap());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.detach(object, RealmStore.identityMap());
    }

    public void delete(Class<? extends RealmObject> type) {
        for (RealmObject object : new ArrayList<>(store.table(type))) {
            store.remove(object);
        }
    }

    public void close() {
    }
}
