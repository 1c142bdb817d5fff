package io.realm;

/**
 * Part of the Realm stand-in: brings a store's schema from an older version to the configured one.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
