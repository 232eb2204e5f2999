/*
 * Stand-in for Realm's RealmMigration (0.8x): upgrades an older stored schema to the configured
 * version and returns the version reached. The in-memory store is always new, so none runs.
 */
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
