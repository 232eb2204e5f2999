/*
 * Upgrades the stored Realm schema one step at a time from the version it finds up to version 6.
 * Each if block handles one version and then increments it, so the blocks fall through in order: a
 * database at version 3 runs steps 3, 4 and 5 and reports 6. Column and index names are the field
 * names of the model classes and must match them exactly.
 */
package com.quadevex.arki.model;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class DataBaseMigration implements RealmMigration {
    @Override

    public long execute(Realm realm, long version) {

        if (version == 0) {

            Table missionTable = realm.getTable(MissionRealmItem.class);

            missionTable.addColumn(ColumnType.STRING, "missionNameKo");

            Log.i("DOTO", "version : 0");
            // Incrementing here lets the next block run in the same call; without it the migration
            // would stop at this version.
            version++;

        }
        if (version == 1) {

            Log.i("DOTO", "version : 1");

            Table sleepTable = realm.getTable(SleepData.class);

            sleepTable.addColumn(ColumnType.INTEGER, "sleepDate");

            sleepTable.addColumn(ColumnType.INTEGER, "sleepStart");

            sleepTable.addColumn(ColumnType.INTEGER, "sleepEnd");

            sleepTable.addColumn(ColumnType.INTEGER, "sleepStartIndex");

            sleepTable.addColumn(ColumnType.INTEGER, "sleepEndIndex");

            sleepTable.addColumn(ColumnType.STRING, "sleepGraph");

            sleepTable.addColumn(ColumnType.INTEGER, "deepStart");

            sleepTable.addColumn(ColumnType.INTEGER, "totalTime");

            sleepTable.addColumn(ColumnType.INTEGER, "restlessCount");

            sleepTable.addColumn(ColumnType.INTEGER, "wakeupCount");

            sleepTable.addColumn(ColumnType.INTEGER, "sleepBadTime");

            version++;
        }

        // Step 2 adds search indexes on idxHourItem and idxMinItem, the primary-key fields of
        // HourItem and MinItem.
        if (version == 2) {

            Log.w("Migration", "version 2");

            Table hourItemTable = realm.getTable(HourItem.class);

            long idxHourItemKeyindex= hourItemTable.getColumnIndex("idxHourItem");

            hourItemTable.addSearchIndex(idxHourItemKeyindex);

            Table minItemTable = realm.getTable(MinItem.class);

            long idxminItemKeyindex= minItemTable.getColumnIndex("idxMinItem");

            minItemTable.addSearchIndex(idxminItemKeyindex);

            version++;
        }

        if (version == 3) {

            Log.w("Migration", "version 3");
            // Step 3 adds one integer column per HourlyStepData field; stepDataTime only becomes
            // its primary key in step 5.
            Table trendHourlyStepCountTable = realm.getTable(HourlyStepData.class);

            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataTime");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataCount");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "highPowerTime");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataHunch");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataDrag");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataPhone");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataSlow");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataOther");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataSleeping");
            trendHourlyStepCountTable.addColumn(ColumnType.INTEGER, "stepDataWalking");

            version++;
        }

        if (version == 4) {


            Table sleepTable = realm.getTable(SleepData.class);

            // Step 4 deletes every stored sleep row, so a migration starting at version 4 or lower
            // reaches step 5 with an empty table and no duplicate sleepStart values when that
            // column becomes the primary key.
            sleepTable.clear();

            version++;

        }

        if (version == 5) {

            Table sleepTable = realm.getTable(SleepData.class);

            sleepTable.setPrimaryKey("sleepStart");

            long keyIndex= sleepTable.getColumnIndex("sleepStart");
            sleepTable.addSearchIndex(keyIndex);

            Table trendHourlyStepCountTable = realm.getTable(HourlyStepData.class);

            // Making stepDataTime the primary key needs the existing hourly rows to hold distinct
            // values in it; unlike the sleep table, this table is not cleared first.
            trendHourlyStepCountTable.setPrimaryKey("stepDataTime");

            long tablekeyIndex= trendHourlyStepCountTable.getColumnIndex("stepDataTime");
            trendHourlyStepCountTable.addSearchIndex(tablekeyIndex);

            version++;
        }

        // The result is the schema version after every applicable step; a database already at 6 or
        // above passes through unchanged.
        return version;
    }


}
