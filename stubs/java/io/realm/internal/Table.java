/*
 * Stand-in for Realm's Table (0.8x). The in-memory store keeps objects, not tables, so this only
 * declares the table calls that the generated proxies and DataBaseMigration are written against;
 * nothing implements it, and those callers never run here.
 */
package io.realm.internal;

public interface Table {
    long addColumn(ColumnType type, String name);

    long addColumn(ColumnType type, String name, boolean isNullable);

    long getColumnIndex(String name);

    long getColumnCount();

    String getColumnName(long columnIndex);

    ColumnType getColumnType(long columnIndex);

    boolean isColumnNullable(long columnIndex);

    void addSearchIndex(long columnIndex);

    boolean hasSearchIndex(long columnIndex);

    void setPrimaryKey(String columnName);

    long getPrimaryKey();

    /** The index of the first row holding value in the column, or -1. */
    long findFirstLong(long columnIndex, long value);

    Row getUncheckedRow(long index);

    void clear();

    String getName();
}
