package io.realm;

/**
 * Part of the Realm stand-in: a store seen through its schema, as migrations see it.
 */
public class DynamicRealm {
    final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /** Opens the configuration's store as it is, without migrating it. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(RealmStore.open(configuration, false));
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public void close() {
    }
}
