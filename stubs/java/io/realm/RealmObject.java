/*
 * Stand-in for Realm's RealmObject (0.8x): the base of the model classes. The in-memory store keeps
 * the model objects themselves; row and realm are only set by the generated proxies, which never
 * run here.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    /** True while the object is bound to a table row; the store's plain objects are bound to none. */
    public boolean isValid() {
        return row != null;
    }
}
