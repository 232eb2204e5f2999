/*
 * Backs MissionRealmItem objects with rows of the Realm table "class_MissionRealmItem". Each
 * overridden getter and setter checks the owning Realm, then reads or writes one column of the row
 * through an index held in MissionRealmItemColumnInfo. On the static side, initTable creates the
 * nine-column table when it is absent, and validateTable checks an existing table against the same
 * nine fields and returns the resolved column indices that the proxy constructor takes. Objects
 * enter a Realm through createObject followed by setter calls, whether the source is a JSONObject,
 * a streaming JsonReader or another MissionRealmItem passed to copyOrUpdate. Equality and hashing
 * depend on the Realm path, table name and row index rather than on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.quadevex.arki.model.MissionRealmItem;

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
 * Subclass whose accessors go to the stored row instead of Java fields; the inherited realm and
 * row must be set before any accessor runs, since each accessor dereferences both.
 */
public class MissionRealmItemRealmProxy extends MissionRealmItem
        implements RealmObjectProxy {

    /**
     * Field names in the same order as the columns initTable adds; the list is wrapped
     * unmodifiable so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("missionCategoryName");
        fieldNames.add("missionCategory");
        fieldNames.add("missionType");
        fieldNames.add("missionName");
        fieldNames.add("missionNameKo");
        fieldNames.add("missionGoal");
        fieldNames.add("missionDuration");
        fieldNames.add("isMissionAchieved");
        fieldNames.add("missionTarget");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices resolved by validateTable for the opened file; accessors use them instead of
     * fixed positions, so the file's column order need not match FIELD_NAMES.
     */
    private final MissionRealmItemColumnInfo columnInfo;

    /**
     * The argument is cast to MissionRealmItemColumnInfo, so passing any other ColumnInfo subtype
     * throws ClassCastException here rather than at first field access.
     */
    MissionRealmItemRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (MissionRealmItemColumnInfo) columnInfo;
    }

    @Override
    public String getMissionCategoryName() {
        // Every accessor starts with this check on the owning Realm before touching the row, so
        // every read and write goes through the same Realm state check.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.missionCategoryNameIndex);
    }

    @Override
    public void setMissionCategoryName(String value) {
        realm.checkIfValid();
        // The column is created non-nullable in initTable and checked as such in validateTable, so
        // null is rejected here before it reaches the row; every String setter in this class
        // follows the same rule.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field missionCategoryName to null.");
        }
        row.setString(columnInfo.missionCategoryNameIndex, value);
    }

    @Override
    public int getMissionCategory() {
        realm.checkIfValid();
        // The column holds a long and the int cast keeps only the low 32 bits, so a stored
        // 4294967297 (2^32 + 1) would read back as 1; values written through setMissionCategory
        // are widened ints and always fit.
        return (int) row.getLong(columnInfo.missionCategoryIndex);
    }

    @Override
    public void setMissionCategory(int value) {
        realm.checkIfValid();
        // The int widens to long on the way in, so any int round-trips exactly through the getter.
        row.setLong(columnInfo.missionCategoryIndex, value);
    }

    @Override
    public int getMissionType() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.missionTypeIndex);
    }

    @Override
    public void setMissionType(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.missionTypeIndex, value);
    }

    @Override
    public String getMissionName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.missionNameIndex);
    }

    @Override
    public void setMissionName(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field missionName to null.");
        }
        row.setString(columnInfo.missionNameIndex, value);
    }

    @Override
    public String getMissionNameKo() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.missionNameKoIndex);
    }

    @Override
    public void setMissionNameKo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field missionNameKo to null.");
        }
        row.setString(columnInfo.missionNameKoIndex, value);
    }

    @Override
    public int getMissionGoal() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.missionGoalIndex);
    }

    @Override
    public void setMissionGoal(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.missionGoalIndex, value);
    }

    @Override
    public int getMissionDuration() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.missionDurationIndex);
    }

    @Override
    public void setMissionDuration(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.missionDurationIndex, value);
    }

    @Override
    public boolean isMissionAchieved() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.isMissionAchievedIndex);
    }

    @Override
    public void setIsMissionAchieved(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isMissionAchievedIndex, value);
    }

    @Override
    public String getMissionTarget() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.missionTargetIndex);
    }

    @Override
    public void setMissionTarget(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field missionTarget to null.");
        }
        row.setString(columnInfo.missionTargetIndex, value);
    }

    /**
     * Creates the table with nine non-nullable columns in FIELD_NAMES order only when it does not
     * exist yet; an existing table is returned as is, without any check of its columns, which is
     * left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // The table name literal here must match getTableName and validateTable, since each spells
        // it out separately.
        if (!transaction.hasTable("class_MissionRealmItem")) {
            Table table = transaction.getTable("class_MissionRealmItem");
            table.addColumn(ColumnType.STRING, "missionCategoryName", false);
            table.addColumn(ColumnType.INTEGER, "missionCategory", false);
            table.addColumn(ColumnType.INTEGER, "missionType", false);
            table.addColumn(ColumnType.STRING, "missionName", false);
            table.addColumn(ColumnType.STRING, "missionNameKo", false);
            table.addColumn(ColumnType.INTEGER, "missionGoal", false);
            table.addColumn(ColumnType.INTEGER, "missionDuration", false);
            table.addColumn(ColumnType.BOOLEAN, "isMissionAchieved", false);
            table.addColumn(ColumnType.STRING, "missionTarget", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_MissionRealmItem");
    }

    /**
     * Checks the existing table against the schema this class expects and returns the resolved
     * column indices; each mismatch throws RealmMigrationNeededException carrying the file path,
     * so no columnInfo is produced until the file matches.
     */
    public static MissionRealmItemColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MissionRealmItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MissionRealmItem class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MissionRealmItem");
        // The count must be exactly nine, so a table with an extra column fails here even when
        // every expected column is present.
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        // Maps each of the nine column names to its type so the per-field checks below can test
        // presence and type by name, independent of column order.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks because the nullability test for each
        // field needs that field's column index.
        final MissionRealmItemColumnInfo columnInfo = new MissionRealmItemColumnInfo(transaction.getPath(), table);

        // Each field gets three checks in this order: the column exists, it has the expected type
        // (STRING, INTEGER or BOOLEAN), and it is not nullable; the first failure ends validation.
        if (!columnTypes.containsKey("missionCategoryName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionCategoryName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionCategoryName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'missionCategoryName' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionCategoryNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionCategoryName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'missionCategoryName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionCategory")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionCategory' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionCategory") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'missionCategory' in existing Realm file.");
        }
        // An int field needs a non-nullable INTEGER column because its getter returns a primitive
        // that cannot represent null.
        if (table.isColumnNullable(columnInfo.missionCategoryIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionCategory' does support null values in the existing Realm file. Use corresponding boxed type for field 'missionCategory' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionType") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'missionType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionType' does support null values in the existing Realm file. Use corresponding boxed type for field 'missionType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'missionName' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'missionName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionNameKo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionNameKo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionNameKo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'missionNameKo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionNameKoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionNameKo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'missionNameKo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionGoal")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionGoal' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionGoal") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'missionGoal' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionGoalIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionGoal' does support null values in the existing Realm file. Use corresponding boxed type for field 'missionGoal' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionDuration")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionDuration' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionDuration") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'missionDuration' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionDurationIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionDuration' does support null values in the existing Realm file. Use corresponding boxed type for field 'missionDuration' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("isMissionAchieved")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isMissionAchieved' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // isMissionAchieved is the only field mapped to a BOOLEAN column.
        if (columnTypes.get("isMissionAchieved") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isMissionAchieved' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isMissionAchievedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isMissionAchieved' does support null values in the existing Realm file. Use corresponding boxed type for field 'isMissionAchieved' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("missionTarget")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missionTarget' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionTarget") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'missionTarget' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.missionTargetIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missionTarget' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'missionTarget' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Reached only when all nine fields pass all three checks; the returned object is what the
        // proxy constructor casts its argument to.
        return columnInfo;
    }

    /**
     * Same literal used in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_MissionRealmItem";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new row first, then applies each key present in json; a key that is absent leaves
     * that field as createObject made it.
     */
    public static MissionRealmItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        MissionRealmItem obj = realm.createObject(MissionRealmItem.class);
        // has() followed by isNull() separates a missing key from an explicit JSON null: the first
        // is skipped, the second goes to the setter, which rejects null for every String field
        // with IllegalArgumentException.
        if (json.has("missionCategoryName")) {
            if (json.isNull("missionCategoryName")) {
                obj.setMissionCategoryName(null);
            } else {
                obj.setMissionCategoryName((String) json.getString("missionCategoryName"));
            }
        }
        if (json.has("missionCategory")) {
            // For the int and boolean fields an explicit null is rejected here directly, since
            // their primitive setters cannot take null.
            if (json.isNull("missionCategory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field missionCategory to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as a number, and that
                // exception leaves this method.
                obj.setMissionCategory((int) json.getInt("missionCategory"));
            }
        }
        if (json.has("missionType")) {
            if (json.isNull("missionType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field missionType to null.");
            } else {
                obj.setMissionType((int) json.getInt("missionType"));
            }
        }
        if (json.has("missionName")) {
            if (json.isNull("missionName")) {
                obj.setMissionName(null);
            } else {
                obj.setMissionName((String) json.getString("missionName"));
            }
        }
        if (json.has("missionNameKo")) {
            if (json.isNull("missionNameKo")) {
                obj.setMissionNameKo(null);
            } else {
                obj.setMissionNameKo((String) json.getString("missionNameKo"));
            }
        }
        if (json.has("missionGoal")) {
            if (json.isNull("missionGoal")) {
                throw new IllegalArgumentException("Trying to set non-nullable field missionGoal to null.");
            } else {
                obj.setMissionGoal((int) json.getInt("missionGoal"));
            }
        }
        if (json.has("missionDuration")) {
            if (json.isNull("missionDuration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field missionDuration to null.");
            } else {
                obj.setMissionDuration((int) json.getInt("missionDuration"));
            }
        }
        if (json.has("isMissionAchieved")) {
            if (json.isNull("isMissionAchieved")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isMissionAchieved to null.");
            } else {
                obj.setIsMissionAchieved((boolean) json.getBoolean("isMissionAchieved"));
            }
        }
        if (json.has("missionTarget")) {
            if (json.isNull("missionTarget")) {
                obj.setMissionTarget(null);
            } else {
                obj.setMissionTarget((String) json.getString("missionTarget"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created row; keys are handled in the
     * order they arrive, and a repeated key overwrites the earlier value because the setter is
     * simply called again.
     */
    public static MissionRealmItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        MissionRealmItem obj = realm.createObject(MissionRealmItem.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("missionCategoryName")) {
                // peek detects the null without consuming it; skipValue then consumes it so the
                // reader stays aligned on the next name, though the null still reaches the setter
                // and is rejected there.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMissionCategoryName(null);
                } else {
                    obj.setMissionCategoryName((String) reader.nextString());
                }
            } else if (name.equals("missionCategory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Thrown after the null token is consumed, so the reader is already past that
                    // value when the exception leaves.
                    throw new IllegalArgumentException("Trying to set non-nullable field missionCategory to null.");
                } else {
                    // nextInt throws if the token is not a number that fits in an int.
                    obj.setMissionCategory((int) reader.nextInt());
                }
            } else if (name.equals("missionType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field missionType to null.");
                } else {
                    obj.setMissionType((int) reader.nextInt());
                }
            } else if (name.equals("missionName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMissionName(null);
                } else {
                    obj.setMissionName((String) reader.nextString());
                }
            } else if (name.equals("missionNameKo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMissionNameKo(null);
                } else {
                    obj.setMissionNameKo((String) reader.nextString());
                }
            } else if (name.equals("missionGoal")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field missionGoal to null.");
                } else {
                    obj.setMissionGoal((int) reader.nextInt());
                }
            } else if (name.equals("missionDuration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field missionDuration to null.");
                } else {
                    obj.setMissionDuration((int) reader.nextInt());
                }
            } else if (name.equals("isMissionAchieved")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isMissionAchieved to null.");
                } else {
                    obj.setIsMissionAchieved((boolean) reader.nextBoolean());
                }
            } else if (name.equals("missionTarget")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMissionTarget(null);
                } else {
                    obj.setMissionTarget((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // fields in the input are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for the
        // caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns object unchanged when it already belongs to a Realm opened at the same path; an
     * object with no Realm, or one from another file, is copied into realm.
     */
    public static MissionRealmItem copyOrUpdate(Realm realm, MissionRealmItem object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The comparison is by path string, so two Realm instances on the same file count as the
        // same Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Copies all nine fields into a new row of realm through the proxy setters, so a null String
     * on the source throws IllegalArgumentException as in those setters.
     */
    public static MissionRealmItem copy(Realm realm, MissionRealmItem newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        MissionRealmItem realmObject = realm.createObject(MissionRealmItem.class);
        // The source is entered in cache, mapped to the new proxy, before its fields are copied;
        // the cast relies on createObject returning a RealmObjectProxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setMissionCategoryName(newObject.getMissionCategoryName());
        realmObject.setMissionCategory(newObject.getMissionCategory());
        realmObject.setMissionType(newObject.getMissionType());
        realmObject.setMissionName(newObject.getMissionName());
        realmObject.setMissionNameKo(newObject.getMissionNameKo());
        realmObject.setMissionGoal(newObject.getMissionGoal());
        realmObject.setMissionDuration(newObject.getMissionDuration());
        realmObject.setIsMissionAchieved(newObject.isMissionAchieved());
        realmObject.setMissionTarget(newObject.getMissionTarget());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns fixed text instead of reading its row through the getters.
        if (!isValid()) { return "Invalid object"; }
        // Produces text such as MissionRealmItem =
        // [{missionCategoryName:Walk},{missionCategory:1},...] with the fields in FIELD_NAMES
        // order.
        return "MissionRealmItem = [" +
                "{missionCategoryName:" + getMissionCategoryName() + "}" +
                "," +
                "{missionCategory:" + getMissionCategory() + "}" +
                "," +
                "{missionType:" + getMissionType() + "}" +
                "," +
                "{missionName:" + getMissionName() + "}" +
                "," +
                "{missionNameKo:" + getMissionNameKo() + "}" +
                "," +
                "{missionGoal:" + getMissionGoal() + "}" +
                "," +
                "{missionDuration:" + getMissionDuration() + "}" +
                "," +
                "{isMissionAchieved:" + isMissionAchieved() + "}" +
                "," +
                "{missionTarget:" + getMissionTarget() + "}" +
                "]";
    }

    @Override
    public int hashCode() {
        // Hashes the row's identity, not its field values: Realm path, table name and row index,
        // the same three things equals compares.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Uses the usual 17/31 combination; a null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves: for index 5 the
        // term is 5; for 4294967299 (2^32 + 3) it is (2^32 + 3) ^ 1 = 2^32 + 2, which the cast
        // cuts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a proxy never equals a plain MissionRealmItem
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        MissionRealmItemRealmProxy aMissionRealmItem = (MissionRealmItemRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMissionRealmItem.realm.getPath();
        // Null-safe path comparison: two null paths count as equal, a null and a non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMissionRealmItem.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal exactly when they point to the same row index of the same table in
        // the same file.
        if (row.getIndex() != aMissionRealmItem.row.getIndex()) return false;

        return true;
    }

    /**
     * Holds one resolved column index per field, looked up by column name in the table of the
     * opened file.
     */
    static final class MissionRealmItemColumnInfo extends ColumnInfo {
        public final long missionCategoryNameIndex;
        public final long missionCategoryIndex;
        public final long missionTypeIndex;
        public final long missionNameIndex;
        public final long missionNameKoIndex;
        public final long missionGoalIndex;
        public final long missionDurationIndex;
        public final long isMissionAchievedIndex;
        public final long missionTargetIndex;

        MissionRealmItemColumnInfo(String path, Table table) {
            // Sized for the nine fields; the map repeats the indices keyed by field name and is
            // handed to the ColumnInfo base through setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            // Each index is resolved by column name, so a column stored at a different position
            // still maps to the right field.
            this.missionCategoryNameIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionCategoryName");
            indicesMap.put("missionCategoryName", this.missionCategoryNameIndex);
            this.missionCategoryIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionCategory");
            indicesMap.put("missionCategory", this.missionCategoryIndex);
            this.missionTypeIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionType");
            indicesMap.put("missionType", this.missionTypeIndex);
            this.missionNameIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionName");
            indicesMap.put("missionName", this.missionNameIndex);
            this.missionNameKoIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionNameKo");
            indicesMap.put("missionNameKo", this.missionNameKoIndex);
            this.missionGoalIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionGoal");
            indicesMap.put("missionGoal", this.missionGoalIndex);
            this.missionDurationIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionDuration");
            indicesMap.put("missionDuration", this.missionDurationIndex);
            this.isMissionAchievedIndex = getValidColumnIndex(path, table, "MissionRealmItem", "isMissionAchieved");
            indicesMap.put("isMissionAchieved", this.isMissionAchievedIndex);
            this.missionTargetIndex = getValidColumnIndex(path, table, "MissionRealmItem", "missionTarget");
            indicesMap.put("missionTarget", this.missionTargetIndex);

            // Called only after all nine entries are added, so the base class receives the
            // complete map.
            setIndicesMap(indicesMap);
        }
    }
}
