/*
 * Maps HourlyStepData objects onto rows of the class_HourlyStepData table, where ten non-nullable
 * integer columns hold nine int counters and a long stepDataTime that is the primary key.
 * initTable creates the table and validateTable checks an existing one; validateTable returns the
 * column-index holder that each proxy instance reads through its getters and setters. Input comes
 * from a parsed JSONObject, from a streaming JsonReader or from plain objects outside the Realm,
 * and enters through the static factory methods. These either reuse the row whose stepDataTime
 * matches or create a new row, then write fields through the setters. Equality and hashing depend
 * on Realm path, table name and row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quadevex.arki.model.HourlyStepData;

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
 * Stands in for a stored HourlyStepData: each accessor reads or writes the current row through the
 * inherited realm and row fields instead of Java fields, so an instance is only usable once both
 * have been assigned.
 */
public class HourlyStepDataRealmProxy extends HourlyStepData
        implements RealmObjectProxy {

    /**
     * Holds the column index of each of the ten fields. Each index comes from getValidColumnIndex
     * with the table and the column name, and all ten are also registered by field name through
     * setIndicesMap so they can be found by name as well as by field.
     */
    static final class HourlyStepDataColumnInfo extends ColumnInfo {

        /**
         * Index of the stepDataCount column; the nine fields below follow the same pattern, each
         * assigned exactly once in the constructor.
         */
        public final long stepDataCountIndex;
        public final long highPowerTimeIndex;
        public final long stepDataHunchIndex;
        public final long stepDataDragIndex;
        public final long stepDataPhoneIndex;
        public final long stepDataSlowIndex;
        public final long stepDataOtherIndex;
        public final long stepDataSleepingIndex;
        public final long stepDataWalkingIndex;
        public final long stepDataTimeIndex;

        HourlyStepDataColumnInfo(String path, Table table) {
            // Sized for the ten entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(10);
            this.stepDataCountIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataCount");
            indicesMap.put("stepDataCount", this.stepDataCountIndex);

            this.highPowerTimeIndex = getValidColumnIndex(path, table, "HourlyStepData", "highPowerTime");
            indicesMap.put("highPowerTime", this.highPowerTimeIndex);

            this.stepDataHunchIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataHunch");
            indicesMap.put("stepDataHunch", this.stepDataHunchIndex);

            this.stepDataDragIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataDrag");
            indicesMap.put("stepDataDrag", this.stepDataDragIndex);

            this.stepDataPhoneIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataPhone");
            indicesMap.put("stepDataPhone", this.stepDataPhoneIndex);

            this.stepDataSlowIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataSlow");
            indicesMap.put("stepDataSlow", this.stepDataSlowIndex);

            this.stepDataOtherIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataOther");
            indicesMap.put("stepDataOther", this.stepDataOtherIndex);

            this.stepDataSleepingIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataSleeping");
            indicesMap.put("stepDataSleeping", this.stepDataSleepingIndex);

            this.stepDataWalkingIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataWalking");
            indicesMap.put("stepDataWalking", this.stepDataWalkingIndex);

            this.stepDataTimeIndex = getValidColumnIndex(path, table, "HourlyStepData", "stepDataTime");
            indicesMap.put("stepDataTime", this.stepDataTimeIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices this instance reads and writes through. The constructor casts whatever
     * ColumnInfo it is given, so anything other than an HourlyStepDataColumnInfo fails there with
     * a ClassCastException.
     */
    private final HourlyStepDataColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns initTable adds. The list is wrapped
     * unmodifiable so callers of getFieldNames cannot change this shared static list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("stepDataCount");
        fieldNames.add("highPowerTime");
        fieldNames.add("stepDataHunch");
        fieldNames.add("stepDataDrag");
        fieldNames.add("stepDataPhone");
        fieldNames.add("stepDataSlow");
        fieldNames.add("stepDataOther");
        fieldNames.add("stepDataSleeping");
        fieldNames.add("stepDataWalking");
        fieldNames.add("stepDataTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only wires the column indices; realm and row stay unset until a caller assigns them, as the
     * factory methods below do right after construction.
     */
    HourlyStepDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (HourlyStepDataColumnInfo)columnInfo;
    }

    /**
     * Each int getter reads the column as a long and narrows it. A stored value outside int range
     * keeps only its low 32 bits, e.g. 4294967297 reads back as 1. The setters widen an int to
     * long, so values written through them always read back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public int getStepDataCount() {
        // checkIfValid on the owning Realm runs before every row access, in each getter and setter
        // of this class.
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataCountIndex);
    }

    @Override
    public void setStepDataCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataCountIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getHighPowerTime() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.highPowerTimeIndex);
    }

    @Override
    public void setHighPowerTime(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.highPowerTimeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataHunch() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataHunchIndex);
    }

    @Override
    public void setStepDataHunch(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataHunchIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataDrag() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataDragIndex);
    }

    @Override
    public void setStepDataDrag(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataDragIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataPhone() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataPhoneIndex);
    }

    @Override
    public void setStepDataPhone(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataPhoneIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataSlow() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataSlowIndex);
    }

    @Override
    public void setStepDataSlow(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataSlowIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataOther() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataOtherIndex);
    }

    @Override
    public void setStepDataOther(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataOtherIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataSleeping() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataSleepingIndex);
    }

    @Override
    public void setStepDataSleeping(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataSleepingIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getStepDataWalking() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepDataWalkingIndex);
    }

    @Override
    public void setStepDataWalking(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataWalkingIndex, (long) value);
    }

    /**
     * Unlike the nine counters, stepDataTime is a long end to end, so no narrowing happens here;
     * it is the table's primary key.
     */
    @Override
    @SuppressWarnings("cast")
    public long getStepDataTime() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.stepDataTimeIndex);
    }

    /**
     * Writing stepDataTime changes this row's primary key. copyOrUpdate and
     * createOrUpdateUsingJsonObject find rows by this value, so changing it changes which later
     * input matches this row.
     */
    @Override
    public void setStepDataTime(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepDataTimeIndex, (long) value);
    }

    /**
     * Creates the table on first use and returns the existing one otherwise. An existing table is
     * returned without any check of its columns; validateTable does that checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_HourlyStepData")) {
            Table table = transaction.getTable("class_HourlyStepData");
            // Every column is INTEGER and the false flag makes it non-nullable, matching the
            // primitive int and long fields and the isColumnNullable checks in validateTable.
            table.addColumn(ColumnType.INTEGER, "stepDataCount", false);
            table.addColumn(ColumnType.INTEGER, "highPowerTime", false);
            table.addColumn(ColumnType.INTEGER, "stepDataHunch", false);
            table.addColumn(ColumnType.INTEGER, "stepDataDrag", false);
            table.addColumn(ColumnType.INTEGER, "stepDataPhone", false);
            table.addColumn(ColumnType.INTEGER, "stepDataSlow", false);
            table.addColumn(ColumnType.INTEGER, "stepDataOther", false);
            table.addColumn(ColumnType.INTEGER, "stepDataSleeping", false);
            table.addColumn(ColumnType.INTEGER, "stepDataWalking", false);
            table.addColumn(ColumnType.INTEGER, "stepDataTime", false);
            // stepDataTime gets both a search index and the primary-key role; validateTable
            // rejects a table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("stepDataTime"));
            table.setPrimaryKey("stepDataTime");
            return table;
        }
        return transaction.getTable("class_HourlyStepData");
    }

    /**
     * Checks an existing table against the expected schema and returns the column indices on
     * success. Each mismatch throws RealmMigrationNeededException carrying the Realm path. Checks
     * run in order: table present, exactly ten columns, then per field presence, INTEGER type and
     * non-nullability, then primary key and search index on stepDataTime. The first failing check
     * is the one reported.
     */
    public static HourlyStepDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_HourlyStepData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The HourlyStepData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_HourlyStepData");
        // A column count other than 10, e.g. a table with an extra eleventh column, fails here
        // before any column name is looked at.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name to type for the ten columns so each field below can be checked by name
        // whatever its column position.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks, and the resulting object is only
        // returned once every check below has passed.
        final HourlyStepDataColumnInfo columnInfo = new HourlyStepDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("stepDataCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Both int and long fields are stored as INTEGER; only the message text differs, naming
        // long for stepDataTime.
        if (columnTypes.get("stepDataCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataCount' in existing Realm file.");
        }
        // A nullable column is rejected because the fields are primitives that cannot hold null.
        if (table.isColumnNullable(columnInfo.stepDataCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("highPowerTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'highPowerTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("highPowerTime") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'highPowerTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.highPowerTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'highPowerTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'highPowerTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataHunch")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataHunch' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataHunch") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataHunch' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataHunchIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataHunch' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataHunch' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataDrag")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataDrag' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataDrag") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataDrag' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataDragIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataDrag' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataDrag' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataPhone")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataPhone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataPhone") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataPhone' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataPhoneIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataPhone' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataPhone' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataSlow")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataSlow' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataSlow") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataSlow' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataSlowIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataSlow' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataSlow' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataOther' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataOther") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataOther' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataOtherIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataOther' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataOther' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataSleeping")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataSleeping' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataSleeping") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataSleeping' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataSleepingIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataSleeping' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataSleeping' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataWalking")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataWalking' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataWalking") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'stepDataWalking' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataWalkingIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataWalking' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataWalking' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stepDataTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stepDataTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stepDataTime") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'stepDataTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepDataTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'stepDataTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'stepDataTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, which must equal the index of stepDataTime
        // wherever that column sits in the table.
        if (table.getPrimaryKey() != table.getColumnIndex("stepDataTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'stepDataTime' in existing Realm file. Add @PrimaryKey.");
        }
        // The search index that initTable adds must also still be present.
        if (!table.hasSearchIndex(table.getColumnIndex("stepDataTime"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'stepDataTime' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        return columnInfo;
    }

    /**
     * The same table name initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_HourlyStepData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed HourlyStepData from a JSONObject. With update true and a
     * non-null stepDataTime, the row holding that key is reused; otherwise a new object is
     * created. Only keys present in the JSON are written, so absent keys keep the row's current
     * values, while an explicit JSON null for any field throws IllegalArgumentException. Setters
     * for earlier fields have already run when a later field throws.
     */
    @SuppressWarnings("cast")
    public static HourlyStepData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        HourlyStepData obj = null;
        if (update) {
            Table table = realm.getTable(HourlyStepData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // In org.json, isNull is also true when the key is absent, so JSON without
            // stepDataTime skips the lookup and falls through to creating a new object.
            if (!json.isNull("stepDataTime")) {
                // findFirstLong yields -1 when no row holds that key; e.g. stepDataTime 3600 with
                // no matching row leaves obj null.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("stepDataTime"));
                if (rowIndex != -1L) {
                    // A found row is wrapped in a fresh proxy by assigning realm and row directly,
                    // the same wiring copyOrUpdate uses.
                    obj = new HourlyStepDataRealmProxy(realm.getColumnInfo(HourlyStepData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // createObject is called without a key here, unlike copy, which passes stepDataTime;
            // the key column is written below only if the JSON carries it.
            obj = realm.createObject(HourlyStepData.class);
        }
        // Example: {"stepDataTime":3600,"stepDataCount":5} with update true and an existing row
        // for 3600 sets stepDataCount to 5, writes the same 3600 back into stepDataTime, and
        // leaves the other eight fields as they were.
        if (json.has("stepDataCount")) {
            if (json.isNull("stepDataCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataCount to null.");
            } else {
                obj.setStepDataCount((int) json.getInt("stepDataCount"));
            }
        }
        if (json.has("highPowerTime")) {
            if (json.isNull("highPowerTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field highPowerTime to null.");
            } else {
                obj.setHighPowerTime((int) json.getInt("highPowerTime"));
            }
        }
        if (json.has("stepDataHunch")) {
            if (json.isNull("stepDataHunch")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataHunch to null.");
            } else {
                obj.setStepDataHunch((int) json.getInt("stepDataHunch"));
            }
        }
        if (json.has("stepDataDrag")) {
            if (json.isNull("stepDataDrag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataDrag to null.");
            } else {
                obj.setStepDataDrag((int) json.getInt("stepDataDrag"));
            }
        }
        if (json.has("stepDataPhone")) {
            if (json.isNull("stepDataPhone")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataPhone to null.");
            } else {
                obj.setStepDataPhone((int) json.getInt("stepDataPhone"));
            }
        }
        if (json.has("stepDataSlow")) {
            if (json.isNull("stepDataSlow")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataSlow to null.");
            } else {
                obj.setStepDataSlow((int) json.getInt("stepDataSlow"));
            }
        }
        if (json.has("stepDataOther")) {
            if (json.isNull("stepDataOther")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataOther to null.");
            } else {
                obj.setStepDataOther((int) json.getInt("stepDataOther"));
            }
        }
        if (json.has("stepDataSleeping")) {
            if (json.isNull("stepDataSleeping")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataSleeping to null.");
            } else {
                obj.setStepDataSleeping((int) json.getInt("stepDataSleeping"));
            }
        }
        if (json.has("stepDataWalking")) {
            if (json.isNull("stepDataWalking")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataWalking to null.");
            } else {
                obj.setStepDataWalking((int) json.getInt("stepDataWalking"));
            }
        }
        // stepDataTime is written last; for a reused row it equals the key already used for the
        // lookup.
        if (json.has("stepDataTime")) {
            if (json.isNull("stepDataTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field stepDataTime to null.");
            } else {
                obj.setStepDataTime((long) json.getLong("stepDataTime"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a newly created HourlyStepData. There is no update path, so no
     * lookup by stepDataTime happens. Names are handled in the order the reader yields them: a
     * repeated name overwrites the earlier value, and unknown names are skipped.
     */
    @SuppressWarnings("cast")
    public static HourlyStepData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object exists before any token is read, so a failure midway leaves it holding only
        // the fields read so far.
        HourlyStepData obj = realm.createObject(HourlyStepData.class);
        // beginObject is called first, so the reader must stand at the start of a JSON object on
        // entry.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("stepDataCount")) {
                // On a JSON null the value is consumed with skipValue before throwing, so the
                // reader stands after that value when the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataCount to null.");
                } else {
                    obj.setStepDataCount((int) reader.nextInt());
                }
            } else if (name.equals("highPowerTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field highPowerTime to null.");
                } else {
                    obj.setHighPowerTime((int) reader.nextInt());
                }
            } else if (name.equals("stepDataHunch")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataHunch to null.");
                } else {
                    obj.setStepDataHunch((int) reader.nextInt());
                }
            } else if (name.equals("stepDataDrag")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataDrag to null.");
                } else {
                    obj.setStepDataDrag((int) reader.nextInt());
                }
            } else if (name.equals("stepDataPhone")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataPhone to null.");
                } else {
                    obj.setStepDataPhone((int) reader.nextInt());
                }
            } else if (name.equals("stepDataSlow")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataSlow to null.");
                } else {
                    obj.setStepDataSlow((int) reader.nextInt());
                }
            } else if (name.equals("stepDataOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataOther to null.");
                } else {
                    obj.setStepDataOther((int) reader.nextInt());
                }
            } else if (name.equals("stepDataSleeping")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataSleeping to null.");
                } else {
                    obj.setStepDataSleeping((int) reader.nextInt());
                }
            } else if (name.equals("stepDataWalking")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataWalking to null.");
                } else {
                    obj.setStepDataWalking((int) reader.nextInt());
                }
            } else if (name.equals("stepDataTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field stepDataTime to null.");
                } else {
                    // Read with nextLong so the full long range of the key is kept, unlike the
                    // nextInt reads above.
                    obj.setStepDataTime((long) reader.nextLong());
                }
            } else {
                // An unknown name has its whole value skipped, including nested objects or arrays,
                // so the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed HourlyStepData for the target Realm. An object whose realm has the same
     * path is returned as is. Otherwise, with update true, a row with the same stepDataTime is
     * overwritten through update, and in every other case copy makes a new row. The cache records
     * each source object against its managed result.
     */
    public static HourlyStepData copyOrUpdate(Realm realm, HourlyStepData object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects with no realm, or from a Realm at another path, fall through to the lookup or
        // the copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            HourlyStepData realmObject = null;
            // canUpdate drops to false when no row has the key; e.g. update true with stepDataTime
            // 7200 absent means copy creates the row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(HourlyStepData.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The source object's stepDataTime is matched against whichever column the table
                // reports as its primary key.
                long rowIndex = table.findFirstLong(pkColumnIndex, object.getStepDataTime());
                if (rowIndex != -1L) {
                    realmObject = new HourlyStepDataRealmProxy(realm.getColumnInfo(HourlyStepData.class));
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The cache entry is written before fields are copied, as copy also does.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's stepDataTime, registers it in the cache, then copies
     * all ten fields through the setters; the source object is only read.
     */
    public static HourlyStepData copy(Realm realm, HourlyStepData newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        HourlyStepData realmObject = realm.createObject(HourlyStepData.class, Long.valueOf(newObject.getStepDataTime()));
        // Caching before the field copies means the mapping is already in place even if a later
        // setter throws.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setStepDataCount(newObject.getStepDataCount());
        realmObject.setHighPowerTime(newObject.getHighPowerTime());
        realmObject.setStepDataHunch(newObject.getStepDataHunch());
        realmObject.setStepDataDrag(newObject.getStepDataDrag());
        realmObject.setStepDataPhone(newObject.getStepDataPhone());
        realmObject.setStepDataSlow(newObject.getStepDataSlow());
        realmObject.setStepDataOther(newObject.getStepDataOther());
        realmObject.setStepDataSleeping(newObject.getStepDataSleeping());
        realmObject.setStepDataWalking(newObject.getStepDataWalking());
        // Sets the key again with the value already passed to createObject, so the row's key stays
        // the same.
        realmObject.setStepDataTime(newObject.getStepDataTime());
        return realmObject;
    }

    /**
     * Overwrites the nine counter fields of an existing row from newObject and returns that row.
     * stepDataTime is not written because the row was found by that same value. The cache is not
     * touched here; copyOrUpdate has already recorded the entry.
     */
    static HourlyStepData update(Realm realm, HourlyStepData realmObject, HourlyStepData newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setStepDataCount(newObject.getStepDataCount());
        realmObject.setHighPowerTime(newObject.getHighPowerTime());
        realmObject.setStepDataHunch(newObject.getStepDataHunch());
        realmObject.setStepDataDrag(newObject.getStepDataDrag());
        realmObject.setStepDataPhone(newObject.getStepDataPhone());
        realmObject.setStepDataSlow(newObject.getStepDataSlow());
        realmObject.setStepDataOther(newObject.getStepDataOther());
        realmObject.setStepDataSleeping(newObject.getStepDataSleeping());
        realmObject.setStepDataWalking(newObject.getStepDataWalking());
        return realmObject;
    }

    /**
     * Lists all ten fields as {name:value} groups inside HourlyStepData = [...], in the same order
     * as FIELD_NAMES, e.g. ending in {stepDataTime:3600}].
     */
    @Override
    public String toString() {
        // isValid is tested first, so an object whose row is no longer valid yields this fixed
        // text instead of reaching the getters.
        if (!isValid()) {
            return "Invalid object";
        }
        return "HourlyStepData = [" +
                "{stepDataCount:" + getStepDataCount() +
                "}," +
                "{highPowerTime:" + getHighPowerTime() +
                "}," +
                "{stepDataHunch:" + getStepDataHunch() +
                "}," +
                "{stepDataDrag:" + getStepDataDrag() +
                "}," +
                "{stepDataPhone:" + getStepDataPhone() +
                "}," +
                "{stepDataSlow:" + getStepDataSlow() +
                "}," +
                "{stepDataOther:" + getStepDataOther() +
                "}," +
                "{stepDataSleeping:" + getStepDataSleeping() +
                "}," +
                "{stepDataWalking:" + getStepDataWalking() +
                "}," +
                "{stepDataTime:" + getStepDataTime() +
                "}" +
                "]";
    }

    /**
     * Hashes the row's location, meaning Realm path, table name and row index, so two proxies on
     * the same row hash alike whatever their field values; the result changes if the row's index
     * changes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, so the same three parts in a
        // different order give a different hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits: index 5 gives 5, while 4294967297, that is 2^32+1,
        // gives (2^32+1) ^ 1 = 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index in same-named tables of Realms
     * with the same path; field values are never compared, which keeps equals consistent with
     * hashCode.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a proxy never equals a plain HourlyStepData or any other
        // subclass, even with equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        HourlyStepDataRealmProxy aHourlyStepData = (HourlyStepDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aHourlyStepData.realm.getPath();
        // Null-tolerant comparison: two null paths count as equal, while a null and a non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aHourlyStepData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aHourlyStepData.row.getIndex()) return false;

        return true;
    }

}
