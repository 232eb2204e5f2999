/*
 * Maps a MinItem onto one row of the class_MinItem table. Each getter and setter checks the owning
 * realm first, then reads or writes the row at a column index cached in MinItemColumnInfo. The
 * static methods do two jobs. initTable builds the schema in a file that lacks the table, and
 * validateTable checks an existing file and returns the resolved column indices. Objects enter the
 * table from a JSONObject, from a streaming JsonReader, or by copying a standalone MinItem; where
 * updating is asked for, an existing row is found by its idxMinItem primary key and overwritten.
 * Equality and hashing use realm path, table name and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quadevex.arki.model.MinItem;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinItemRealmProxy extends MinItem
    implements RealmObjectProxy {

    /**
     * Holds the column index of each of the seven MinItem fields for one table. validateTable
     * builds one instance per file, and proxies receive theirs from realm.getColumnInfo, so every
     * accessor reads its column by index instead of looking it up by name.
     */
    static final class MinItemColumnInfo extends ColumnInfo {

        /**
         * Resolved once in the constructor below, so accessors never search by name on each call.
         */
        public final long idxMinItemIndex;
        public final long measuredAtIndex;
        public final long userIdIndex;
        public final long dataTypeIndex;
        public final long walkTypeIndex;
        public final long diffDataIndex;
        public final long pedoDataIndex;

        /**
         * Each index comes from getValidColumnIndex on the given table, which is also passed the
         * realm path. The same indices are then handed, keyed by field name, to setIndicesMap.
         */
        MinItemColumnInfo(String path, Table table) {
            // Capacity 7 matches the seven entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.idxMinItemIndex = getValidColumnIndex(path, table, "MinItem", "idxMinItem");
            indicesMap.put("idxMinItem", this.idxMinItemIndex);
            this.measuredAtIndex = getValidColumnIndex(path, table, "MinItem", "measuredAt");
            indicesMap.put("measuredAt", this.measuredAtIndex);
            this.userIdIndex = getValidColumnIndex(path, table, "MinItem", "userId");
            indicesMap.put("userId", this.userIdIndex);
            this.dataTypeIndex = getValidColumnIndex(path, table, "MinItem", "dataType");
            indicesMap.put("dataType", this.dataTypeIndex);
            this.walkTypeIndex = getValidColumnIndex(path, table, "MinItem", "walkType");
            indicesMap.put("walkType", this.walkTypeIndex);
            this.diffDataIndex = getValidColumnIndex(path, table, "MinItem", "diffData");
            indicesMap.put("diffData", this.diffDataIndex);
            this.pedoDataIndex = getValidColumnIndex(path, table, "MinItem", "pedoData");
            indicesMap.put("pedoData", this.pedoDataIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the ColumnInfo given to the constructor, so a ColumnInfo built for another class
     * makes construction fail with ClassCastException.
     */
    private final MinItemColumnInfo columnInfo;


    /**
     * Field names in column order, wrapped unmodifiable so callers of getFieldNames cannot change
     * the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("idxMinItem");
        fieldNames.add("measuredAt");
        fieldNames.add("userId");
        fieldNames.add("dataType");
        fieldNames.add("walkType");
        fieldNames.add("diffData");
        fieldNames.add("pedoData");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Callers in this class assign realm and row right after construction. Every accessor,
     * toString, hashCode and equals dereferences them, so an instance is unusable until both are
     * set.
     */
    MinItemRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (MinItemColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getIdxMinItem() {
        // The validity check on the owning realm runs before every row read or write in this
        // class.
        realm.checkIfValid();
        // The cast to long does nothing; the column holds 64-bit integers and they are returned
        // unchanged.
        return (long) row.getLong(columnInfo.idxMinItemIndex);
    }

    @Override
    public void setIdxMinItem(long value) {
        realm.checkIfValid();
                // Writes the primary key column. copy also calls this after createObject has
                // already been given the same key.
                row.setLong(columnInfo.idxMinItemIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.util.Date getMeasuredAt() {
        realm.checkIfValid();
        return (java.util.Date) row.getDate(columnInfo.measuredAtIndex);
    }

    @Override
    public void setMeasuredAt(java.util.Date value) {
        realm.checkIfValid();
        // The column is non-nullable, so null is rejected here before reaching the row. Both JSON
        // readers depend on this to refuse a null measuredAt.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field measuredAt to null.");
        }
        row.setDate(columnInfo.measuredAtIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getUserId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.userIdIndex);
    }

    @Override
    public void setUserId(String value) {
        realm.checkIfValid();
        // Same non-null rule as measuredAt, because the userId column is created non-nullable.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field userId to null.");
        }
        row.setString(columnInfo.userIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getDataType() {
        realm.checkIfValid();
        // Integer columns hold 64-bit values and the cast keeps only the low 32 bits. A stored
        // 4294967297 therefore reads back as 1.
        return (int) row.getLong(columnInfo.dataTypeIndex);
    }

    @Override
    public void setDataType(int value) {
        realm.checkIfValid();
                // Widening int to long loses nothing, so a value set here reads back through the
                // getter unchanged.
                row.setLong(columnInfo.dataTypeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getWalkType() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.walkTypeIndex);
    }

    @Override
    public void setWalkType(int value) {
        realm.checkIfValid();
                row.setLong(columnInfo.walkTypeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getDiffData() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.diffDataIndex);
    }

    @Override
    public void setDiffData(int value) {
        realm.checkIfValid();
                row.setLong(columnInfo.diffDataIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getPedoData() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.pedoDataIndex);
    }

    @Override
    public void setPedoData(int value) {
        realm.checkIfValid();
                row.setLong(columnInfo.pedoDataIndex, (long) value);
    }

    /**
     * Creates class_MinItem with seven columns when the file lacks it. If the table exists, it is
     * returned as found, without any checks; validateTable does those.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MinItem")) {
            Table table = transaction.getTable("class_MinItem");
            // Column order matches FIELD_NAMES. The final false marks each column non-nullable,
            // which validateTable later requires.
            table.addColumn(ColumnType.INTEGER, "idxMinItem", false);
            table.addColumn(ColumnType.DATE, "measuredAt", false);
            table.addColumn(ColumnType.STRING, "userId", false);
            table.addColumn(ColumnType.INTEGER, "dataType", false);
            table.addColumn(ColumnType.INTEGER, "walkType", false);
            table.addColumn(ColumnType.INTEGER, "diffData", false);
            table.addColumn(ColumnType.INTEGER, "pedoData", false);
            // The search index and primary key on idxMinItem are both required by validateTable.
            // The findFirstLong lookups in createOrUpdateUsingJsonObject and copyOrUpdate search
            // this column.
            table.addSearchIndex(table.getColumnIndex("idxMinItem"));
            table.setPrimaryKey("idxMinItem");
            return table;
        }
        return transaction.getTable("class_MinItem");
    }

    /**
     * Checks run in this order: the table exists, it has exactly seven columns, then each field's
     * presence, type and non-nullability, plus the primary key and search index on idxMinItem. The
     * first mismatch throws RealmMigrationNeededException carrying the file path. On success the
     * resolved indices are returned for use by the proxies.
     */
    public static MinItemColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MinItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MinItem class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MinItem");
        // Too many or too few columns fail here, before any per-field message. For example, a
        // table with eight columns reports expected 7 but was 8.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Columns 0 to 6 are read by position into a name-to-type map. The count is known to be
        // exactly 7 here, so every column is covered.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks below, because the nullability checks
        // use them.
        final MinItemColumnInfo columnInfo = new MinItemColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("idxMinItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idxMinItem' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("idxMinItem") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'idxMinItem' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.idxMinItemIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'idxMinItem' does support null values in the existing Realm file. Use corresponding boxed type for field 'idxMinItem' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey yields a column index, which is compared with the index of the idxMinItem
        // column.
        if (table.getPrimaryKey() != table.getColumnIndex("idxMinItem")) {
               throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'idxMinItem' in existing Realm file. Add @PrimaryKey.");
        }
        // A missing search index on the key column is also a schema mismatch, since initTable
        // always adds one.
        if (!table.hasSearchIndex(table.getColumnIndex("idxMinItem"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'idxMinItem' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("measuredAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'measuredAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("measuredAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'measuredAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.measuredAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'measuredAt' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'measuredAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("userId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'userId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("dataType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dataType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'dataType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.dataTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dataType' does support null values in the existing Realm file. Use corresponding boxed type for field 'dataType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("walkType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'walkType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("walkType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'walkType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.walkTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'walkType' does support null values in the existing Realm file. Use corresponding boxed type for field 'walkType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("diffData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'diffData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("diffData") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'diffData' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.diffDataIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'diffData' does support null values in the existing Realm file. Use corresponding boxed type for field 'diffData' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("pedoData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pedoData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pedoData") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pedoData' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.pedoDataIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pedoData' does support null values in the existing Realm file. Use corresponding boxed type for field 'pedoData' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Reached only when every check above has passed.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_MinItem";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * If update is set and the JSON has a non-null idxMinItem, an existing row with that key is
     * wrapped in a new proxy. Otherwise, or when no row matches, a new object is created. Only
     * keys present in the JSON are written, so absent keys keep the row's current values. A JSON
     * null for any field ends in IllegalArgumentException: thrown directly for the integer fields,
     * and by the setters for measuredAt and userId.
     */
    @SuppressWarnings("cast")
    public static MinItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        MinItem obj = null;
        if (update) {
            Table table = realm.getTable(MinItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A missing or null key skips the lookup and falls through to creating a new object.
            if (!json.isNull("idxMinItem")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("idxMinItem"));
                // findFirstLong returns -1 when no row holds the key.
                if (rowIndex != -1L) {
                    obj = new MinItemRealmProxy(realm.getColumnInfo(MinItem.class));
                    obj.realm = realm;
                    // The row index comes from findFirstLong on this same table just above.
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Created without a key argument, unlike copy; the JSON's idxMinItem value, if
            // present, is written just below.
            obj = (MinItem) realm.createObject(MinItem.class);
        }
        if (json.has("idxMinItem")) {
            if (json.isNull("idxMinItem")) {
                throw new IllegalArgumentException("Trying to set non-nullable field idxMinItem to null.");
            } else {
                obj.setIdxMinItem((long) json.getLong("idxMinItem"));
            }
        }
        if (json.has("measuredAt")) {
            if (json.isNull("measuredAt")) {
                obj.setMeasuredAt(null);
            } else {
                // measuredAt accepts either a string, parsed by JsonUtils.stringToDate, or a
                // number read as milliseconds since the epoch. For example, 1000 gives one second
                // after the epoch.
                Object timestamp = json.get("measuredAt");
                if (timestamp instanceof String) {
                    obj.setMeasuredAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setMeasuredAt(new Date(json.getLong("measuredAt")));
                }
            }
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                obj.setUserId(null);
            } else {
                obj.setUserId((String) json.getString("userId"));
            }
        }
        if (json.has("dataType")) {
            if (json.isNull("dataType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field dataType to null.");
            } else {
                obj.setDataType((int) json.getInt("dataType"));
            }
        }
        if (json.has("walkType")) {
            if (json.isNull("walkType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field walkType to null.");
            } else {
                obj.setWalkType((int) json.getInt("walkType"));
            }
        }
        if (json.has("diffData")) {
            if (json.isNull("diffData")) {
                throw new IllegalArgumentException("Trying to set non-nullable field diffData to null.");
            } else {
                obj.setDiffData((int) json.getInt("diffData"));
            }
        }
        if (json.has("pedoData")) {
            if (json.isNull("pedoData")) {
                throw new IllegalArgumentException("Trying to set non-nullable field pedoData to null.");
            } else {
                obj.setPedoData((int) json.getInt("pedoData"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static MinItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // No update lookup is done here: each call creates a new object, and fields are set as
        // their names arrive. The order of keys in the stream therefore does not matter.
        MinItem obj = realm.createObject(MinItem.class);
        // The reader must be positioned at the start of an object. On a normal return, the
        // matching end of that object has been consumed.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("idxMinItem")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is left past the
                    // value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field idxMinItem to null.");
                } else {
                    obj.setIdxMinItem((long) reader.nextLong());
                }
            } else if (name.equals("measuredAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMeasuredAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setMeasuredAt(new Date(timestamp));
                    }
                } else {
                    // Any token other than null or a number is read as a string and parsed by
                    // JsonUtils.stringToDate.
                    obj.setMeasuredAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUserId(null);
                } else {
                    obj.setUserId((String) reader.nextString());
                }
            } else if (name.equals("dataType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field dataType to null.");
                } else {
                    obj.setDataType((int) reader.nextInt());
                }
            } else if (name.equals("walkType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field walkType to null.");
                } else {
                    obj.setWalkType((int) reader.nextInt());
                }
            } else if (name.equals("diffData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field diffData to null.");
                } else {
                    obj.setDiffData((int) reader.nextInt());
                }
            } else if (name.equals("pedoData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field pedoData to null.");
                } else {
                    obj.setPedoData((int) reader.nextInt());
                }
            } else {
                // Unknown names have their values skipped, which keeps the reader aligned with the
                // next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already attached to a realm with the same path is returned as it is, without
     * copying. Otherwise, with update set, the row keyed by the object's idxMinItem is overwritten
     * through update if it exists. Without update, or when no row matches, copy inserts a new row.
     * In both branches the cache ends up mapping the source object to the managed proxy.
     */
    public static MinItem copyOrUpdate(Realm realm, MinItem object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        MinItem realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(MinItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The lookup uses the source object's key through its getter, so the source must be
            // able to answer getIdxMinItem.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getIdxMinItem());
            if (rowIndex != -1L) {
                realmObject = new MinItemRealmProxy(realm.getColumnInfo(MinItem.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row turns the requested update into an insert through copy.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with idxMinItem passed as its primary key value, and records the
     * source-to-proxy mapping in the cache before any field is set. It then copies all seven
     * values through the setters, so a null measuredAt or userId on the source throws
     * IllegalArgumentException.
     */
    public static MinItem copy(Realm realm, MinItem newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        MinItem realmObject = (MinItem)realm.createObject(MinItem.class, Long.valueOf(newObject.getIdxMinItem()));

        cache.put(newObject, (RealmObjectProxy) realmObject);

        realmObject.setIdxMinItem(newObject.getIdxMinItem());
        realmObject.setMeasuredAt(newObject.getMeasuredAt());
        realmObject.setUserId(newObject.getUserId());
        realmObject.setDataType(newObject.getDataType());
        realmObject.setWalkType(newObject.getWalkType());
        realmObject.setDiffData(newObject.getDiffData());
        realmObject.setPedoData(newObject.getPedoData());
        return realmObject;
    }

    /**
     * Overwrites every field except idxMinItem. That key already equals the source's, since
     * copyOrUpdate found the row by it.
     */
    static MinItem update(Realm realm, MinItem realmObject, MinItem newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setMeasuredAt(newObject.getMeasuredAt());
        realmObject.setUserId(newObject.getUserId());
        realmObject.setDataType(newObject.getDataType());
        realmObject.setWalkType(newObject.getWalkType());
        realmObject.setDiffData(newObject.getDiffData());
        realmObject.setPedoData(newObject.getPedoData());
        return realmObject;
    }

    @Override
    public String toString() {
        // When isValid reports false, a fixed text is returned and the row is not read.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output takes the form MinItem = [{idxMinItem:5},{measuredAt:...},...], with each field
        // in braces and commas between fields.
        StringBuilder stringBuilder = new StringBuilder("MinItem = [");
                stringBuilder.append("{idxMinItem:");
                stringBuilder.append(getIdxMinItem());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{measuredAt:");
                stringBuilder.append(getMeasuredAt());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{userId:");
                stringBuilder.append(getUserId());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{dataType:");
                stringBuilder.append(getDataType());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{walkType:");
                stringBuilder.append(getWalkType());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{diffData:");
                stringBuilder.append(getDiffData());
                stringBuilder.append("}");
                stringBuilder.append(",");
                stringBuilder.append("{pedoData:");
                stringBuilder.append(getPedoData());
                stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // hashCode and equals depend on the same three values, so a changed field value never
        // changes the hash of a proxy.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves. A small index
        // such as 5 contributes just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share realm path, table name and row index, whatever their
     * field values. Because getClass must match, a plain MinItem that is not a proxy never equals
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MinItemRealmProxy aMinItem = (MinItemRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMinItem.realm.getPath();
        // The null-tolerant comparison treats two null paths as equal and a single null as
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMinItem.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // A matching path and table still differ if the rows differ, so two proxies over different
        // rows are never equal.
        if (row.getIndex() != aMinItem.row.getIndex()) return false;

        return true;
    }

}
