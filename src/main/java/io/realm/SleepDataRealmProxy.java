/*
 * Maps the SleepData model onto a Realm table named "class_SleepData" with eleven non-nullable
 * columns, keyed and indexed on sleepStart. The static methods create or check that table, and the
 * check yields a SleepDataColumnInfo holding each column's index. Every proxy reads and writes its
 * row through those indexes. The other static methods fill rows from a JSONObject, from a
 * streaming JsonReader, or from an unmanaged SleepData. On the copy path, a matching sleepStart
 * decides between overwriting an existing row and inserting a new one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quadevex.arki.model.SleepData;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed SleepData whose accessors go straight to the database row in the inherited row field,
 * not to Java fields. Each accessor first calls realm.checkIfValid(), so realm and row must both
 * be set before any getter or setter runs. createOrUpdateUsingJsonObject and copyOrUpdate assign
 * them right after construction.
 */
public class SleepDataRealmProxy extends SleepData
    implements RealmObjectProxy {

    /**
     * Resolves, once per table, the column index of each model field so accessors avoid looking
     * columns up by name. It is built only through validateTable, after the column count has been
     * checked.
     */
    static final class SleepDataColumnInfo extends ColumnInfo {

        /**
         * Each field holds a column position inside class_SleepData, not a model value; the name
         * is the model field plus the suffix "Index".
         */
        public final long sleepEndIndex;
        public final long sleepDateIndex;
        /**
         * Column index of the field named sleepStartIndex, hence the doubled suffix;
         * sleepEndIndexIndex follows the same pattern.
         */
        public final long sleepStartIndexIndex;
        public final long sleepEndIndexIndex;
        public final long sleepGraphIndex;
        public final long deepStartIndex;
        public final long totalTimeIndex;
        public final long restlessCountIndex;
        public final long wakeupCountIndex;
        public final long sleepBadTimeIndex;
        /**
         * Column index of the sleepStart field, which is the primary key. It is not the column of
         * the field sleepStartIndex, which lives in sleepStartIndexIndex.
         */
        public final long sleepStartIndex;

        /**
         * Looks up each of the eleven columns by name in the order they are declared. It also
         * records them in a name-to-index map that is handed to the ColumnInfo base through
         * setIndicesMap.
         */
        SleepDataColumnInfo(String path, Table table) {
            // Sized for the eleven fields put into it below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.sleepEndIndex = getValidColumnIndex(path, table, "SleepData", "sleepEnd");
            indicesMap.put("sleepEnd", this.sleepEndIndex);
            this.sleepDateIndex = getValidColumnIndex(path, table, "SleepData", "sleepDate");
            indicesMap.put("sleepDate", this.sleepDateIndex);
            this.sleepStartIndexIndex = getValidColumnIndex(path, table, "SleepData", "sleepStartIndex");
            indicesMap.put("sleepStartIndex", this.sleepStartIndexIndex);
            this.sleepEndIndexIndex = getValidColumnIndex(path, table, "SleepData", "sleepEndIndex");
            indicesMap.put("sleepEndIndex", this.sleepEndIndexIndex);
            this.sleepGraphIndex = getValidColumnIndex(path, table, "SleepData", "sleepGraph");
            indicesMap.put("sleepGraph", this.sleepGraphIndex);
            this.deepStartIndex = getValidColumnIndex(path, table, "SleepData", "deepStart");
            indicesMap.put("deepStart", this.deepStartIndex);
            this.totalTimeIndex = getValidColumnIndex(path, table, "SleepData", "totalTime");
            indicesMap.put("totalTime", this.totalTimeIndex);
            this.restlessCountIndex = getValidColumnIndex(path, table, "SleepData", "restlessCount");
            indicesMap.put("restlessCount", this.restlessCountIndex);
            this.wakeupCountIndex = getValidColumnIndex(path, table, "SleepData", "wakeupCount");
            indicesMap.put("wakeupCount", this.wakeupCountIndex);
            this.sleepBadTimeIndex = getValidColumnIndex(path, table, "SleepData", "sleepBadTime");
            indicesMap.put("sleepBadTime", this.sleepBadTimeIndex);
            this.sleepStartIndex = getValidColumnIndex(path, table, "SleepData", "sleepStart");
            indicesMap.put("sleepStart", this.sleepStartIndex);

            // Publishes the name-to-index map to the base class. Code that holds only a ColumnInfo
            // can then resolve a field name to its column.
            setIndicesMap(indicesMap);
        }

    }
    /**
     * Shared column positions for this table, cast once in the constructor so every accessor can
     * use the typed fields directly.
     */
    private final SleepDataColumnInfo columnInfo;
    /**
     * Model field names in column order, matching the addColumn order in initTable; getFieldNames
     * returns this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("sleepEnd");
        fieldNames.add("sleepDate");
        fieldNames.add("sleepStartIndex");
        fieldNames.add("sleepEndIndex");
        fieldNames.add("sleepGraph");
        fieldNames.add("deepStart");
        fieldNames.add("totalTime");
        fieldNames.add("restlessCount");
        fieldNames.add("wakeupCount");
        fieldNames.add("sleepBadTime");
        fieldNames.add("sleepStart");
        // Wrapped as unmodifiable because the same list instance is returned to every caller of
        // getFieldNames.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must actually be a SleepDataColumnInfo, or the cast throws ClassCastException.
     * The callers here pass realm.getColumnInfo(SleepData.class).
     */
    SleepDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SleepDataColumnInfo)columnInfo;
    }

    public long getSleepEnd() {
        // Fails if the owning Realm is no longer usable, before touching the row.
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.sleepEndIndex);
    }

    public void setSleepEnd(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepEndIndex, (long) value);
    }

    public long getSleepDate() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.sleepDateIndex);
    }

    public void setSleepDate(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepDateIndex, (long) value);
    }

    /**
     * Integer columns store 64-bit values, and this getter narrows to int. A stored 2147483648,
     * written by code other than this class, would read back as -2147483648.
     */
    public int getSleepStartIndex() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepStartIndexIndex);
    }

    /**
     * Widens to long for the integer column. Values written through this setter therefore always
     * fit back into int on read.
     */
    public void setSleepStartIndex(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepStartIndexIndex, (long) value);
    }

    public int getSleepEndIndex() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepEndIndexIndex);
    }

    public void setSleepEndIndex(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepEndIndexIndex, (long) value);
    }

    public String getSleepGraph() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.sleepGraphIndex);
    }

    /**
     * The sleepGraph column is non-nullable, so null is rejected here rather than passed to the
     * row.
     */
    public void setSleepGraph(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field sleepGraph to null.");
        }
        row.setString(columnInfo.sleepGraphIndex, (String) value);
    }

    public long getDeepStart() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.deepStartIndex);
    }

    public void setDeepStart(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.deepStartIndex, (long) value);
    }

    public long getTotalTime() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.totalTimeIndex);
    }

    public void setTotalTime(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.totalTimeIndex, (long) value);
    }

    public int getRestlessCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.restlessCountIndex);
    }

    public void setRestlessCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.restlessCountIndex, (long) value);
    }

    public int getWakeupCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.wakeupCountIndex);
    }

    public void setWakeupCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.wakeupCountIndex, (long) value);
    }

    public long getSleepBadTime() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.sleepBadTimeIndex);
    }

    public void setSleepBadTime(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepBadTimeIndex, (long) value);
    }

    public long getSleepStart() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.sleepStartIndex);
    }

    public void setSleepStart(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepStartIndex, (long) value);
    }

    /**
     * Creates class_SleepData with its eleven non-nullable columns when the transaction lacks it,
     * otherwise returns the existing table unchanged. The existing table is not checked here;
     * validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // getTable in the creating branch makes the table, so columns are added only the first
        // time.
        if (!transaction.hasTable("class_SleepData")) {
            Table table = transaction.getTable("class_SleepData");
            table.addColumn(ColumnType.INTEGER, "sleepEnd", false);
            table.addColumn(ColumnType.INTEGER, "sleepDate", false);
            table.addColumn(ColumnType.INTEGER, "sleepStartIndex", false);
            table.addColumn(ColumnType.INTEGER, "sleepEndIndex", false);
            table.addColumn(ColumnType.STRING, "sleepGraph", false);
            table.addColumn(ColumnType.INTEGER, "deepStart", false);
            table.addColumn(ColumnType.INTEGER, "totalTime", false);
            table.addColumn(ColumnType.INTEGER, "restlessCount", false);
            table.addColumn(ColumnType.INTEGER, "wakeupCount", false);
            table.addColumn(ColumnType.INTEGER, "sleepBadTime", false);
            table.addColumn(ColumnType.INTEGER, "sleepStart", false);
            // The search index and primary key both go on sleepStart. validateTable later demands
            // exactly this pair, and the findFirstLong lookups by primary key rely on it.
            table.addSearchIndex(table.getColumnIndex("sleepStart"));
            table.setPrimaryKey("sleepStart");
            return table;
        }
        return transaction.getTable("class_SleepData");
    }

    /**
     * Checks that an existing class_SleepData matches this model, and returns the resolved column
     * indexes on success. Any mismatch throws RealmMigrationNeededException with the Realm path: a
     * missing table, a column count other than 11, a missing field, a wrong type, a nullable
     * column, or a missing primary key or index on sleepStart.
     */
    public static SleepDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SleepData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SleepData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SleepData");
        final long columnCount = table.getColumnCount();
        // An exact count is required, so an extra unknown column fails just as a missing one does.
        if (columnCount != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + columnCount);
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Snapshots each column's name and type so that the per-field checks below can test
        // presence and type by name.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolves the indexes that the nullability checks below pass to isColumnNullable.
        final SleepDataColumnInfo columnInfo = new SleepDataColumnInfo(transaction.getPath(), table);

        // Each field gets the same three checks in turn: present, of the expected ColumnType, and
        // not nullable. Both int and long fields map to ColumnType.INTEGER, so the type check does
        // not tell them apart.
        if (!columnTypes.containsKey("sleepEnd")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepEnd' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepEnd") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sleepEnd' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepEndIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepEnd' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepEnd' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sleepDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepDate") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sleepDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sleepStartIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepStartIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepStartIndex") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepStartIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepStartIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepStartIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepStartIndex' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sleepEndIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepEndIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepEndIndex") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepEndIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepEndIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepEndIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepEndIndex' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // sleepGraph is the one STRING column; it too must be non-nullable, in line with the
        // setter rejecting null.
        if (!columnTypes.containsKey("sleepGraph")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepGraph' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepGraph") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sleepGraph' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepGraphIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepGraph' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'sleepGraph' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("deepStart")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'deepStart' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deepStart") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'deepStart' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.deepStartIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'deepStart' does support null values in the existing Realm file. Use corresponding boxed type for field 'deepStart' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("totalTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalTime") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'totalTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.totalTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'totalTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("restlessCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'restlessCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("restlessCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'restlessCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.restlessCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'restlessCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'restlessCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("wakeupCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'wakeupCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wakeupCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'wakeupCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.wakeupCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'wakeupCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'wakeupCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sleepBadTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepBadTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepBadTime") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sleepBadTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepBadTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepBadTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepBadTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sleepStart")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepStart' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepStart") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sleepStart' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepStartIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepStart' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepStart' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, so this compares positions; the key must be the
        // sleepStart column itself.
        if (table.getPrimaryKey() != table.getColumnIndex("sleepStart")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'sleepStart' in existing Realm file. Add @PrimaryKey.");
        }
        // The primary key alone is not enough; sleepStart must also carry a search index, as
        // initTable creates it.
        if (!table.hasSearchIndex(table.getColumnIndex("sleepStart"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'sleepStart' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        // Returned only after every check passes, so callers never get indexes for a mismatched
        // table.
        return columnInfo;
    }

    /**
     * Realm tables for model classes carry the "class_" prefix, the same name used in initTable
     * and validateTable.
     */
    public static String getTableName() {
        return "class_SleepData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a SleepData row from a JSONObject. When update is true and a row with the same
     * sleepStart exists, that row is overwritten in place; otherwise a new row is created. Only
     * keys present in the JSON are written, so absent keys keep the row's current or default
     * values. An explicit null throws IllegalArgumentException.
     */
    public static com.quadevex.arki.model.SleepData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.quadevex.arki.model.SleepData obj = null;
        // Only the update path looks for an existing row; with update false a new object is always
        // created.
        if (update) {
            Table table = realm.getTable(com.quadevex.arki.model.SleepData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for a JSON null and for a missing key. A JSON without
            // sleepStart therefore skips the lookup and falls through to createObject.
            if (!json.isNull("sleepStart")) {
                // findFirstLong returns -1 when no row holds this key. For example, sleepStart
                // 1000 with no row at 1000 leaves obj null.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("sleepStart"));
                if (rowIndex != -1L) {
                    // Wraps the found row in a proxy directly, reusing the Realm's cached column
                    // indexes, instead of creating a new row.
                    obj = new SleepDataRealmProxy(realm.getColumnInfo(com.quadevex.arki.model.SleepData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when sleepStart is absent or null, or when no row matched
        // the key.
        if (obj == null) {
            obj = realm.createObject(com.quadevex.arki.model.SleepData.class);
        }
        // Each field follows the same rule: skip when the key is absent, throw when it is JSON
        // null, otherwise convert and set. A throw partway through leaves the fields set before it
        // already written to the row.
        if (json.has("sleepEnd")) {
            if (json.isNull("sleepEnd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepEnd to null.");
            } else {
                obj.setSleepEnd((long) json.getLong("sleepEnd"));
            }
        }
        if (json.has("sleepDate")) {
            if (json.isNull("sleepDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepDate to null.");
            } else {
                obj.setSleepDate((long) json.getLong("sleepDate"));
            }
        }
        if (json.has("sleepStartIndex")) {
            if (json.isNull("sleepStartIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepStartIndex to null.");
            } else {
                // getInt coerces the JSON value to int; a string such as "3" is also accepted by
                // JSONObject.
                obj.setSleepStartIndex((int) json.getInt("sleepStartIndex"));
            }
        }
        if (json.has("sleepEndIndex")) {
            if (json.isNull("sleepEndIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepEndIndex to null.");
            } else {
                obj.setSleepEndIndex((int) json.getInt("sleepEndIndex"));
            }
        }
        // Unlike the numeric fields, a JSON null is passed on to setSleepGraph, whose own null
        // check then throws IllegalArgumentException.
        if (json.has("sleepGraph")) {
            if (json.isNull("sleepGraph")) {
                obj.setSleepGraph(null);
            } else {
                obj.setSleepGraph((String) json.getString("sleepGraph"));
            }
        }
        if (json.has("deepStart")) {
            if (json.isNull("deepStart")) {
                throw new IllegalArgumentException("Trying to set non-nullable field deepStart to null.");
            } else {
                obj.setDeepStart((long) json.getLong("deepStart"));
            }
        }
        if (json.has("totalTime")) {
            if (json.isNull("totalTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field totalTime to null.");
            } else {
                obj.setTotalTime((long) json.getLong("totalTime"));
            }
        }
        if (json.has("restlessCount")) {
            if (json.isNull("restlessCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field restlessCount to null.");
            } else {
                obj.setRestlessCount((int) json.getInt("restlessCount"));
            }
        }
        if (json.has("wakeupCount")) {
            if (json.isNull("wakeupCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field wakeupCount to null.");
            } else {
                obj.setWakeupCount((int) json.getInt("wakeupCount"));
            }
        }
        if (json.has("sleepBadTime")) {
            if (json.isNull("sleepBadTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepBadTime to null.");
            } else {
                obj.setSleepBadTime((long) json.getLong("sleepBadTime"));
            }
        }
        // sleepStart is set last, after the other fields. On the update path it rewrites the key
        // with the same value that was used to find the row.
        if (json.has("sleepStart")) {
            if (json.isNull("sleepStart")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepStart to null.");
            } else {
                obj.setSleepStart((long) json.getLong("sleepStart"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token into a newly created row. There is no update path, so
     * an existing row with the same key is never looked up. Fields are applied in the order they
     * appear in the stream.
     */
    public static com.quadevex.arki.model.SleepData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.quadevex.arki.model.SleepData obj = realm.createObject(com.quadevex.arki.model.SleepData.class);
        // The reader must be positioned at the start of an object; endObject below consumes its
        // closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sleepEnd")) {
                // The null token is consumed before throwing, so the reader is left past that
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepEnd to null.");
                } else {
                    obj.setSleepEnd((long) reader.nextLong());
                }
            } else if (name.equals("sleepDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepDate to null.");
                } else {
                    obj.setSleepDate((long) reader.nextLong());
                }
            } else if (name.equals("sleepStartIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepStartIndex to null.");
                } else {
                    obj.setSleepStartIndex((int) reader.nextInt());
                }
            } else if (name.equals("sleepEndIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepEndIndex to null.");
                } else {
                    obj.setSleepEndIndex((int) reader.nextInt());
                }
            } else if (name.equals("sleepGraph")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSleepGraph(null);
                } else {
                    obj.setSleepGraph((String) reader.nextString());
                }
            } else if (name.equals("deepStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field deepStart to null.");
                } else {
                    obj.setDeepStart((long) reader.nextLong());
                }
            } else if (name.equals("totalTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field totalTime to null.");
                } else {
                    obj.setTotalTime((long) reader.nextLong());
                }
            } else if (name.equals("restlessCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field restlessCount to null.");
                } else {
                    obj.setRestlessCount((int) reader.nextInt());
                }
            } else if (name.equals("wakeupCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field wakeupCount to null.");
                } else {
                    obj.setWakeupCount((int) reader.nextInt());
                }
            } else if (name.equals("sleepBadTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepBadTime to null.");
                } else {
                    obj.setSleepBadTime((long) reader.nextLong());
                }
            } else if (name.equals("sleepStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepStart to null.");
                } else {
                    obj.setSleepStart((long) reader.nextLong());
                }
            } else {
                // Unknown names have their whole value skipped, including nested objects or
                // arrays, so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        // Reached only when no field threw; on a throw the object is left open in the reader.
        reader.endObject();
        return obj;
    }

    /**
     * Brings a SleepData into this Realm. An object already managed by a Realm with the same path
     * is returned as is. With update true and an existing row whose sleepStart matches, that row
     * is overwritten via update; in every other case copy inserts a new row. The cache maps each
     * source object to the managed object made for it.
     */
    public static com.quadevex.arki.model.SleepData copyOrUpdate(Realm realm, com.quadevex.arki.model.SleepData object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Path equality stands in for "same Realm", so an object from another instance opened on
        // the same file is also returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.quadevex.arki.model.SleepData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.quadevex.arki.model.SleepData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Reads sleepStart from the source object and looks up the primary key column; -1
            // means no row has that key.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getSleepStart());
            if (rowIndex != -1L) {
                realmObject = new SleepDataRealmProxy(realm.getColumnInfo(com.quadevex.arki.model.SleepData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source-to-managed mapping before the fields are copied.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row, so the method falls back to inserting a new one with copy.
                canUpdate = false;
            }
        }

        // canUpdate is true only when update was requested and a matching row was found.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source's sleepStart, then copies every field across by getter and
     * setter. The update flag is accepted but not read here.
     */
    public static com.quadevex.arki.model.SleepData copy(Realm realm, com.quadevex.arki.model.SleepData newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.quadevex.arki.model.SleepData realmObject = realm.createObject(com.quadevex.arki.model.SleepData.class, newObject.getSleepStart());
        // The cache entry is made before the fields are copied, so the mapping is already there
        // while the copy is under way.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setSleepEnd(newObject.getSleepEnd());
        realmObject.setSleepDate(newObject.getSleepDate());
        realmObject.setSleepStartIndex(newObject.getSleepStartIndex());
        realmObject.setSleepEndIndex(newObject.getSleepEndIndex());
        realmObject.setSleepGraph(newObject.getSleepGraph());
        realmObject.setDeepStart(newObject.getDeepStart());
        realmObject.setTotalTime(newObject.getTotalTime());
        realmObject.setRestlessCount(newObject.getRestlessCount());
        realmObject.setWakeupCount(newObject.getWakeupCount());
        realmObject.setSleepBadTime(newObject.getSleepBadTime());
        realmObject.setSleepStart(newObject.getSleepStart());
        return realmObject;
    }

    /**
     * Overwrites every field of an existing managed row from the source except sleepStart. The row
     * was found by that same key, so it already holds the value. realm and cache are not read.
     */
    static com.quadevex.arki.model.SleepData update(Realm realm, com.quadevex.arki.model.SleepData realmObject, com.quadevex.arki.model.SleepData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setSleepEnd(newObject.getSleepEnd());
        realmObject.setSleepDate(newObject.getSleepDate());
        realmObject.setSleepStartIndex(newObject.getSleepStartIndex());
        realmObject.setSleepEndIndex(newObject.getSleepEndIndex());
        realmObject.setSleepGraph(newObject.getSleepGraph());
        realmObject.setDeepStart(newObject.getDeepStart());
        realmObject.setTotalTime(newObject.getTotalTime());
        realmObject.setRestlessCount(newObject.getRestlessCount());
        realmObject.setWakeupCount(newObject.getWakeupCount());
        realmObject.setSleepBadTime(newObject.getSleepBadTime());
        return realmObject;
    }

    /**
     * Lists every field as {name:value} pairs joined by commas, or returns "Invalid object" for a
     * row that is no longer valid. The validity check must come first because every getter calls
     * checkIfValid.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        // For example, a row with sleepEnd 5 and sleepDate 7 starts "SleepData =
        // [{sleepEnd:5},{sleepDate:7},".
        StringBuilder stringBuilder = new StringBuilder("SleepData = [");
        stringBuilder.append("{sleepEnd:");
        stringBuilder.append(getSleepEnd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepDate:");
        stringBuilder.append(getSleepDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepStartIndex:");
        stringBuilder.append(getSleepStartIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepEndIndex:");
        stringBuilder.append(getSleepEndIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepGraph:");
        stringBuilder.append(getSleepGraph());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deepStart:");
        stringBuilder.append(getDeepStart());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalTime:");
        stringBuilder.append(getTotalTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{restlessCount:");
        stringBuilder.append(getRestlessCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wakeupCount:");
        stringBuilder.append(getWakeupCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepBadTime:");
        stringBuilder.append(getSleepBadTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepStart:");
        stringBuilder.append(getSleepStart());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the Realm path, the table name and the row index, matching the three things equals
     * compares. Two proxies for the same row then hash alike, and field values play no part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR with its high half. For example, index 5 gives
        // 5, while index 4294967297 (2^32 + 1) gives 4294967296, whose int cast is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share a Realm path, a table name and a row index, whatever
     * their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a proxy is never equal to an unmanaged SleepData with
        // the same values.
        if (o == null || getClass() != o.getClass()) return false;

        SleepDataRealmProxy aSleepData = (SleepDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSleepData.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSleepData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name, because an index alone is
        // only meaningful within one table.
        if (row.getIndex() != aSleepData.row.getIndex()) return false;

        return true;
    }

}
