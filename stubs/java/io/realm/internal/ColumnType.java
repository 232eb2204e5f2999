/*
 * Stand-in for Realm's ColumnType (0.8x): the column types the generated proxies and
 * DataBaseMigration name.
 */
package io.realm.internal;

public enum ColumnType {
    INTEGER, STRING, DATE, BOOLEAN
}
