/*
 * Backs the HourItem model with a row of the Realm table "class_HourItem", so each getter and
 * setter reads or writes a table cell through the proxy's row instead of a Java field. initTable
 * creates the seven non-nullable columns, with idxHourItem as indexed primary key. validateTable
 * rejects an existing file whose table differs and returns the column indices that the accessors
 * then use. Objects enter the table from a JSONObject, from a streamed JsonReader, or by copying
 * an unmanaged HourItem, and copyOrUpdate chooses between overwriting the row that already holds
 * the same key and creating a new one. Each getter and setter first calls realm.checkIfValid, so
 * realm and row must be set before any accessor runs.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quadevex.arki.model.HourItem;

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

public class HourItemRealmProxy extends HourItem
        implements RealmObjectProxy {

    /**
     * Names of the persisted fields, in the same order as the columns initTable adds. The list is
     * wrapped unmodifiable so callers of getFieldNames cannot change the shared static list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("idxHourItem");
        fieldNames.add("userId");
        fieldNames.add("dataType");
        fieldNames.add("walkType");
        fieldNames.add("measuredAt");
        fieldNames.add("diffData");
        fieldNames.add("pedoData");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions resolved once by validateTable. Accessors index the row with these numbers
     * instead of looking up names, so the proxy must receive the HourItemColumnInfo of its own
     * realm, or the cast in the constructor fails.
     */
    private final HourItemColumnInfo columnInfo;

    /**
     * Only the column info is taken here; in this class realm and row are assigned right after
     * construction, before any accessor is called.
     */
    HourItemRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (HourItemColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public long getIdxHourItem() {
        realm.checkIfValid();
        // The column is INTEGER, so the key comes back as a long with no narrowing.
        return (long) row.getLong(columnInfo.idxHourItemIndex);
    }

    public void setIdxHourItem(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idxHourItemIndex, value);
    }

    @SuppressWarnings("cast")
    public String getUserId() {
        realm.checkIfValid();
        return (String) row.getString(columnInfo.userIdIndex);
    }

    /**
     * Null is rejected before the row is touched, because the column was created non-nullable; a
     * JSON null for userId therefore ends in this IllegalArgumentException.
     */
    public void setUserId(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field userId to null.");
        }
        row.setString(columnInfo.userIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int getDataType() {
        realm.checkIfValid();
        // int fields are stored as long and narrowed by the cast here. A stored value outside int
        // range would wrap, for example 4294967297 reads back as 1.
        return (int) row.getLong(columnInfo.dataTypeIndex);
    }

    public void setDataType(int value) {
        realm.checkIfValid();
        // The int widens to long, so every int value round-trips exactly.
        row.setLong(columnInfo.dataTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public int getWalkType() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.walkTypeIndex);
    }

    public void setWalkType(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.walkTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public Date getMeasuredAt() {
        realm.checkIfValid();
        return (java.util.Date) row.getDate(columnInfo.measuredAtIndex);
    }

    /**
     * Rejected for the same reason as userId: the DATE column was created non-nullable.
     */
    public void setMeasuredAt(Date value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field measuredAt to null.");
        }
        row.setDate(columnInfo.measuredAtIndex, value);
    }

    @SuppressWarnings("cast")
    public int getDiffData() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.diffDataIndex);
    }

    public void setDiffData(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.diffDataIndex, value);
    }

    @SuppressWarnings("cast")
    public int getPedoData() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.pedoDataIndex);
    }

    public void setPedoData(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.pedoDataIndex, value);
    }
    
    /**
     * Creates the table and its columns only when it is absent. An existing table is returned as
     * it is, with no check of its columns, which is left to validateTable. The false argument
     * makes each column non-nullable, as validateTable later requires.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_HourItem")) {
            Table table = transaction.getTable("class_HourItem");
            table.addColumn(ColumnType.INTEGER, "idxHourItem", false);
            table.addColumn(ColumnType.STRING, "userId", false);
            table.addColumn(ColumnType.INTEGER, "dataType", false);
            table.addColumn(ColumnType.INTEGER, "walkType", false);
            table.addColumn(ColumnType.DATE, "measuredAt", false);
            table.addColumn(ColumnType.INTEGER, "diffData", false);
            table.addColumn(ColumnType.INTEGER, "pedoData", false);
            // The search index and the primary key are both set on idxHourItem, and validateTable
            // fails unless both are present.
            table.addSearchIndex(table.getColumnIndex("idxHourItem"));
            table.setPrimaryKey("idxHourItem");
            return table;
        }
        return transaction.getTable("class_HourItem");
    }

    /**
     * Checks an existing file against this model in a fixed order: table present, exactly seven
     * columns, then for each field its presence, its type and that it is not nullable. The first
     * mismatch throws RealmMigrationNeededException carrying the file path. On success, the
     * returned indices are what the proxies use.
     */
    public static HourItemColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_HourItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The HourItem class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_HourItem");
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Maps column names to types over positions 0 to 6. This covers every column only because
        // the count was just checked to be exactly 7.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below need each field's
        // column index.
        final HourItemColumnInfo columnInfo = new HourItemColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("idxHourItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idxHourItem' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("idxHourItem") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'idxHourItem' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.idxHourItemIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'idxHourItem' does support null values in the existing Realm file. Use corresponding boxed type for field 'idxHourItem' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The primary key must be exactly the idxHourItem column; a key on any other column, or
        // none, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("idxHourItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'idxHourItem' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("idxHourItem"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'idxHourItem' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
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
        if (!columnTypes.containsKey("measuredAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'measuredAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("measuredAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'measuredAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.measuredAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'measuredAt' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'measuredAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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

        return columnInfo;
    }

    public static String getTableName() {
        return "class_HourItem";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and idxHourItem is given and non-null, the existing row with that key is
     * wrapped in a new proxy. In every other case (update false, key missing or null, or no
     * matching row) a fresh object comes from realm.createObject. Only keys present in json are
     * then written, so an updated row keeps its values for absent keys.
     */
    @SuppressWarnings("cast")
    public static HourItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        HourItem obj = null;
        if (update) {
            Table table = realm.getTable(HourItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for a missing key and for an explicit null, so either
            // case skips the lookup.
            if (!json.isNull("idxHourItem")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("idxHourItem"));
                // findFirstLong returns -1 when no row has this key, which leaves obj null and
                // leads to creation below.
                if (rowIndex != -1L) {
                    obj = new HourItemRealmProxy(realm.getColumnInfo(HourItem.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(HourItem.class);
        }
        // has() guards every field so that absent keys leave the column untouched. An explicit
        // null for an int or long field throws, since those columns cannot hold null.
        if (json.has("idxHourItem")) {
            if (json.isNull("idxHourItem")) {
                 throw new IllegalArgumentException("Trying to set non-nullable field idxHourItem to null.");
            }
            obj.setIdxHourItem((long) json.getLong("idxHourItem"));
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                // Passing null on means setUserId throws, so a JSON null for userId fails the
                // import at this point.
                obj.setUserId(null);
            } else {
                obj.setUserId((String) json.getString("userId"));
            }
        }
        if (json.has("dataType")) {
            if (json.isNull("dataType")) {
                 throw new IllegalArgumentException("Trying to set non-nullable field dataType to null.");
            }
            obj.setDataType((int) json.getInt("dataType"));
        }
        if (json.has("walkType")) {
            if (json.isNull("walkType")) {
                 throw new IllegalArgumentException("Trying to set non-nullable field walkType to null.");
            }
            obj.setWalkType((int) json.getInt("walkType"));
        }
        if (json.has("measuredAt")) {
            if (json.isNull("measuredAt")) {
                obj.setMeasuredAt(null);
            } else {
                  // A string value is parsed by JsonUtils.stringToDate. Any other value is read as
                  // milliseconds since the epoch, so 0 becomes 1970-01-01T00:00:00Z.
                  Object timestamp = json.get("measuredAt");
                  if (timestamp instanceof String) {
                      obj.setMeasuredAt(JsonUtils.stringToDate((String) timestamp));
                  } else {
                      obj.setMeasuredAt(new Date(json.getLong("measuredAt")));
                  }
            }
        }
        if (json.has("diffData")) {
            if (json.isNull("diffData")) {
                 throw new IllegalArgumentException("Trying to set non-nullable field diffData to null.");
            }
            obj.setDiffData((int) json.getInt("diffData"));
        }
        if (json.has("pedoData")) {
            if (json.isNull("pedoData")) {
                 throw new IllegalArgumentException("Trying to set non-nullable field pedoData to null.");
            }
            obj.setPedoData((int) json.getInt("pedoData"));
        }
        return obj;
    }

    /**
     * Always creates a new object and never looks for an existing row by key. Fields are applied
     * in the order the stream presents them, and a forbidden null throws after earlier fields have
     * already been written to the new object.
     */
    public static HourItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        HourItem obj = realm.createObject(HourItem.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("idxHourItem")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, which leaves the reader past
                    // this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field idxHourItem to null.");
                } else {
                    obj.setIdxHourItem((long) reader.nextLong());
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
                    obj.setMeasuredAt(JsonUtils.stringToDate(reader.nextString()));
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
                // Names that match no field are skipped, so extra JSON properties are ignored
                // rather than rejected.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject once hasNext reports no more names.
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a realm with the same path is returned as it is, without
     * copying. Otherwise, with update true the key of the source object is looked up. A match is
     * overwritten through update, and a miss falls back to copy, which creates a new row.
     */
    public static HourItem copyOrUpdate(Realm realm, HourItem object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // A null realm marks an unmanaged object, which always goes on to the copy or update path.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        HourItem realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(HourItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getIdxHourItem());
            if (rowIndex != -1L) {
                realmObject = new HourItemRealmProxy(realm.getColumnInfo(HourItem.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the source object to its managed proxy before the fields are
                // written.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the code must create one; clearing the flag sends
                // control to copy.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        return copy(realm, object, update, cache);
    }

    /**
     * The row is created with its primary key value given up front. The cache entry is recorded
     * before the fields are copied. setUserId and setMeasuredAt throw on null, so a source object
     * with null userId or measuredAt stops the copy after the row already exists.
     */
    public static HourItem copy(Realm realm, HourItem newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        HourItem realmObject = realm.createObject(HourItem.class, Long.valueOf(newObject.getIdxHourItem()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Writes the same key value the row was created with.
        realmObject.setIdxHourItem(newObject.getIdxHourItem());
        realmObject.setUserId(newObject.getUserId());
        realmObject.setDataType(newObject.getDataType());
        realmObject.setWalkType(newObject.getWalkType());
        realmObject.setMeasuredAt(newObject.getMeasuredAt());
        realmObject.setDiffData(newObject.getDiffData());
        realmObject.setPedoData(newObject.getPedoData());
        return realmObject;
    }

    /**
     * Copies every field except idxHourItem; the target row was found by that key, so the value
     * already matches.
     */
    static HourItem update(Realm realm, HourItem realmObject, HourItem newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setUserId(newObject.getUserId());
        realmObject.setDataType(newObject.getDataType());
        realmObject.setWalkType(newObject.getWalkType());
        realmObject.setMeasuredAt(newObject.getMeasuredAt());
        realmObject.setDiffData(newObject.getDiffData());
        realmObject.setPedoData(newObject.getPedoData());
        return realmObject;
    }

    /**
     * For an invalid object, returns a fixed text instead of reading its row. Otherwise the output
     * takes the form "HourItem = [{idxHourItem:5},{userId:...},...]", one braced pair per field in
     * column order.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        return "HourItem = [" +
                "{idxHourItem:" + getIdxHourItem() +
                "}," +
                "{userId:" + getUserId() +
                "}," +
                "{dataType:" + getDataType() +
                "}," +
                "{walkType:" + getWalkType() +
                "}," +
                "{measuredAt:" + getMeasuredAt() +
                "}," +
                "{diffData:" + getDiffData() +
                "}," +
                "{pedoData:" + getPedoData() +
                "}]";
    }

    /**
     * Hashes the object's identity (realm path, table name and row index) rather than its field
     * values, matching what equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by xoring its high and low halves; rowIndex 1
        // gives 1, and rowIndex 4294967296 also gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share realm path, table name and row index, whatever their
     * field values; objects of any other class are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HourItemRealmProxy aHourItem = (HourItemRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aHourItem.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aHourItem.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aHourItem.row.getIndex()) return false;

        return true;
    }

    /**
     * Holds the column index of each HourItem field as resolved from the table at construction;
     * validateTable builds it, and each proxy reads the indices from it.
     */
    static final class HourItemColumnInfo extends ColumnInfo {
        public final long idxHourItemIndex;
        public final long userIdIndex;
        public final long dataTypeIndex;
        public final long walkTypeIndex;
        public final long measuredAtIndex;
        public final long diffDataIndex;
        public final long pedoDataIndex;

        HourItemColumnInfo(String path, Table table) {
            // One entry per field, so a capacity of 7. The same name-to-index pairs are also
            // registered through setIndicesMap for lookup by field name.
            Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            // Each index is resolved by name through getValidColumnIndex, so the fields' position
            // in the file does not need to match the order of FIELD_NAMES.
            this.idxHourItemIndex = getValidColumnIndex(path, table, "HourItem", "idxHourItem");
            indicesMap.put("idxHourItem", idxHourItemIndex);
            this.userIdIndex = getValidColumnIndex(path, table, "HourItem", "userId");
            indicesMap.put("userId", userIdIndex);
            this.dataTypeIndex = getValidColumnIndex(path, table, "HourItem", "dataType");
            indicesMap.put("dataType", dataTypeIndex);
            this.walkTypeIndex = getValidColumnIndex(path, table, "HourItem", "walkType");
            indicesMap.put("walkType", walkTypeIndex);
            this.measuredAtIndex = getValidColumnIndex(path, table, "HourItem", "measuredAt");
            indicesMap.put("measuredAt", measuredAtIndex);
            this.diffDataIndex = getValidColumnIndex(path, table, "HourItem", "diffData");
            indicesMap.put("diffData", diffDataIndex);
            this.pedoDataIndex = getValidColumnIndex(path, table, "HourItem", "pedoData");
            indicesMap.put("pedoData", pedoDataIndex);

            setIndicesMap(indicesMap);
        }
    }
}
