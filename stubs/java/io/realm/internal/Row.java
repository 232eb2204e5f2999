/*
 * Stand-in for Realm's Row (0.8x). The in-memory store keeps objects, not rows, so this only
 * declares the row calls of the generated proxies; nothing implements it.
 */
package io.realm.internal;

import java.util.Date;

public interface Row {
    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    Date getDate(long columnIndex);

    void setDate(long columnIndex, Date date);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    Table getTable();

    long getIndex();
}
