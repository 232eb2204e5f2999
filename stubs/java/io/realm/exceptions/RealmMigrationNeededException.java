/*
 * Stand-in for Realm's RealmMigrationNeededException (0.8x): a stored schema does not match the
 * model classes. Only the generated proxies throw it; the in-memory store never has an old schema.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    /** path names the Realm file; the message says what differs. */
    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage + " (" + path + ")");
    }
}
