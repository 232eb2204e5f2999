/*
 * Stand-in for Realm's ColumnInfo (0.8x): the base of the generated proxies' column-index holders.
 * It resolves a field's column in a table by name and keeps the name-to-index map.
 */
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public abstract class ColumnInfo {
    private Map<String, Long> mIndicesMap;

    /** The index of the column named columnName, or RealmMigrationNeededException if none is. */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == -1) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        mIndicesMap = indicesMap;
    }
}
