/*
 * Stand-in for Realm's RealmConfiguration (0.8x): names the Realm (default.realm in the app's
 * files folder) and carries the schema version and migration. Each path has one in-memory store
 * that lives as long as the process; it is always new, starts at the configured version and so
 * never needs the migration.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    static final String DEFAULT_REALM_NAME = "default.realm";

    final String mPath;
    final long mSchemaVersion;
    final RealmMigration mMigration;

    RealmConfiguration(String path, long schemaVersion, RealmMigration migration) {
        mPath = path;
        mSchemaVersion = schemaVersion;
        mMigration = migration;
    }

    public static class Builder {
        private final String mPath;
        private long mSchemaVersion;
        private RealmMigration mMigration;

        public Builder(Context context) {
            mPath = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getPath();
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mPath, mSchemaVersion, mMigration);
        }
    }
}
