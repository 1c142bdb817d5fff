package io.realm;

/**
 * Part of the Realm stand-in: names a store, its schema version and the migration that brings an
 * older store up to it.
 */
public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public static class Builder {
        String name = "default.realm";
        long schemaVersion = 0;
        RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
