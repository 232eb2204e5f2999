/*
 * Reads and writes sleep records and hourly step records in a Realm database, opened through
 * DATAUTIL.migrateRealmDB with schema version 6 and a DataBaseMigration. getInstance creates one
 * shared instance, which keeps the first Context it was given. On the normal path, each method
 * opens its own Realm, works inside a transaction and closes the Realm before returning. The read
 * methods copy each managed row into a new plain object, so their lists stay usable after the
 * close. The read methods return null rather than an empty list when the context is null or
 * nothing matches.
 */
package com.quadevex.arki.manager;

import android.content.Context;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.item.SleepWeekListItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.util.DATAUTIL;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  DB 처리를 담당하는 클래스입니다.
 *
 */

public class DBManager {
    // SingleToTon pattern
    private static DBManager uniqueinstance;

    // class 전체에서 사용하는 멤버변수들
    Context mContext;
    boolean findData = false;

    /**
     * DB 매니저 생성자 입니다.
     */
    private DBManager(Context context) {
        // This context is used by each later migrateRealmDB call except the one in
        // getAllHourlyStepCount, which passes the application object instead.
        mContext = context;
    }

    // SingleToTon pattern
    public static DBManager getInstance(Context context) {

        // Only the first call's context is kept; later calls get the same instance and their
        // argument is ignored.
        if (uniqueinstance == null) {
            uniqueinstance = new DBManager(context);
        }
        return uniqueinstance;
    }


    /**
     * Update Sleep 인터페이스 입니다.
     */
    public void updateSleepData(SleepData psleepdata) {
        // Get a Realm instance for this thread
        Realm realm = DATAUTIL.migrateRealmDB(mContext, 6, new DataBaseMigration());

        realm.beginTransaction();

        // Entries with the same start but another date shift this start to stay unique
        RealmResults<SleepData> r = realm.where(SleepData.class).equalTo("sleepStart", psleepdata.getSleepStart())
                .notEqualTo("sleepDate", psleepdata.getSleepDate())
                .findAll();

        if(r.size() > 0) {
            // Example: two stored entries with start 1000 and other dates make this one saved with
            // start 1002. An entry with the same start and the same date is not counted here. The
            // caller's psleepdata object is itself changed, so the caller sees the shifted start.
            psleepdata.setSleepStart(psleepdata.getSleepStart() + r.size());
            realm.copyToRealmOrUpdate(psleepdata);
        } else {
            realm.copyToRealmOrUpdate(psleepdata);
        }

        realm.commitTransaction();
        realm.close();
    }


    /**
     * Get Sleep 인터페이스 입니다.
     */
    public ArrayList<SleepData> getSleepData(long lp) {
            // Returns null, not an empty list, both when no context is set and when no entry has
            // this sleepDate.
            ArrayList<SleepData> aa = new ArrayList<>();

            // get database error
            if (mContext == null) {
                aa = null;
                return aa;
            } else {
                Realm realm = DATAUTIL.migrateRealmDB(mContext, 6, new DataBaseMigration());
                realm.beginTransaction();


                // Exact match on sleepDate. getTwoWeekSleepData makes the same lookup with a value
                // converted by DATAUTIL.changeDateMill.
                RealmResults<SleepData> r = realm.where(SleepData.class).equalTo("sleepDate", lp).findAll();

                if (r.size() > 0) {
                    for (int i = 0; i < r.size(); i++) {
                        // Each managed row is copied into a new SleepData because Realm objects
                        // can no longer be read once their Realm is closed.
                        SleepData st = new SleepData(r.get(i).getSleepDate(),
                                r.get(i).getSleepStart(),
                                r.get(i).getSleepEnd(),
                                r.get(i).getSleepStartIndex(),
                                r.get(i).getSleepEndIndex(),
                                r.get(i).getSleepGraph(),
                                r.get(i).getDeepStart(),
                                r.get(i).getRestlessCount(),
                                r.get(i).getWakeupCount(),
                                r.get(i).getTotalTime(),
                                r.get(i).getSleepBadTime());
                        aa.add(i, st);
                    }

                    realm.close();
                } else {
                    realm.close();
                    return aa = null;
                }

                return aa;
            }
    }


    /**
     * Update HourlyData 인터페이스 입니다.
     */
    public void updateHourlyStepCount(JSONArray jsonResultData) throws JSONException{
        // Get a Realm instance for this thread
        Realm realm = DATAUTIL.migrateRealmDB(mContext, 6, new DataBaseMigration());

        // Every day in the array is written inside this single transaction, so the whole call
        // either commits together or is cancelled together.
        realm.beginTransaction();

        /***
         * JSONArray 에서 pedo 와 day 분리 합니다.
         */
        ArrayList<JSONObject> listdata = new ArrayList<JSONObject>();
        try {
        for (int i = 0; i < jsonResultData.length(); i++) {
            listdata.add((JSONObject) jsonResultData.get(i));
            String stepDataDay = listdata.get(i).getString("day");

            JSONArray stepCountArray = listdata.get(i).getJSONArray("pedo");
            JSONArray heighPowerArray = listdata.get(i).getJSONArray("high_power");
            JSONArray stepHunchArray = listdata.get(i).getJSONArray("hunch");
            JSONArray stepDragArray = listdata.get(i).getJSONArray("drag");
            JSONArray stepPhoneArray = listdata.get(i).getJSONArray("phone");
            JSONArray stepSlowArray = listdata.get(i).getJSONArray("slow");
            JSONArray stepSleepingArray = listdata.get(i).getJSONArray("sleeping");
            JSONArray stepWalkingArray = listdata.get(i).getJSONArray("walking");
            JSONArray stepOtherArray = listdata.get(i).getJSONArray("other");

            // The slot count comes from the pedo array alone, and the other eight arrays are read
            // at the same slot numbers.
            for (int j = 0; j < stepCountArray.length(); j++) {
                // Timestamp of the j-th slot of the day
                long time = DATAUTIL.changeNewTrendMillStep(stepDataDay, j);

                int stepCount = 0;
                int highPower = 0;
                int stepHunch = 0;
                int stepDrag = 0;
                int stepPhone = 0;
                int stepSlow = 0;
                int stepSleeping = 0;
                int stepWalking = 0;
                int stepOther = 0;

                // If a slot is missing from a shorter array, get throws a JSONException, which is
                // only printed. Values read before the failure keep their numbers, the rest stay
                // 0, and the record is still written.
                try {
                    stepCount = (int) stepCountArray.get(j);
                    highPower = (int) heighPowerArray.get(j);
                    stepHunch = (int) stepHunchArray.get(j);
                    stepDrag = (int) stepDragArray.get(j);
                    stepPhone = (int) stepPhoneArray.get(j);
                    stepSlow = (int) stepSlowArray.get(j);
                    stepSleeping = (int) stepSleepingArray.get(j);
                    stepWalking = (int) stepWalkingArray.get(j);
                    stepOther = (int) stepOtherArray.get(j);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The lookup matches on stepDataTime, so sending the same day again overwrites its
                // slots instead of adding rows. If several rows share a time, each of them gets
                // the same values.
                RealmResults<HourlyStepData> r = realm.where(HourlyStepData.class).equalTo("stepDataTime", time).findAll();

                /** HourlyStepDatas  가 없다면 새로 만든다. */
                if (r.size() == 0) {

                    HourlyStepData hStepData = realm.createObject(HourlyStepData.class);
                    hStepData.setStepDataTime(time);
                    hStepData.setStepDataCount(stepCount);
                    hStepData.setHighPowerTime(highPower);
                    hStepData.setStepDataHunch(stepHunch);
                    hStepData.setStepDataDrag(stepDrag);
                    hStepData.setStepDataPhone(stepPhone);
                    hStepData.setStepDataSlow(stepSlow);
                    hStepData.setStepDataSleeping(stepSleeping);
                    hStepData.setStepDataWalking(stepWalking);
                    hStepData.setStepDataOther(stepOther);

                } else {
                    for (int x = 0; x < r.size(); x++) {
                        r.get(x).setStepDataTime(time);
                        r.get(x).setStepDataCount(stepCount);
                        r.get(x).setHighPowerTime(highPower);
                        r.get(x).setStepDataHunch(stepHunch);
                        r.get(x).setStepDataDrag(stepDrag);
                        r.get(x).setStepDataPhone(stepPhone);
                        r.get(x).setStepDataSlow(stepSlow);
                        r.get(x).setStepDataSleeping(stepSleeping);
                        r.get(x).setStepDataWalking(stepWalking);
                        r.get(x).setStepDataOther(stepOther);
                    }
                }
            }
        }
        } catch (JSONException e) {
            // A missing key such as "pedo" or "hunch" on any day lands here. The whole transaction
            // is cancelled, so no day from this call is saved, and the exception is rethrown to
            // the caller.
            realm.cancelTransaction();
            realm.close();
            throw e;
        }

        realm.commitTransaction();
        realm.close();
    }


    /**
     * Get AllData 인터페이스 입니다.
     */
    public ArrayList<HourlyStepData> getAllHourlyStepCount() {
        ArrayList<HourlyStepData> aa = new ArrayList<>();

        // get database error
        if (mContext == null) {
            aa = null;
            return aa;
        } else {

            // Opens the Realm with the application object, although mContext must still be
            // non-null to reach this line.
            Realm realm = DATAUTIL.migrateRealmDB(MainApplication.getApplication(), 6, new DataBaseMigration());

            realm.beginTransaction();

            RealmResults<HourlyStepData> r = realm.allObjects(HourlyStepData.class);

            if (r.size() > 0) {
                for (int i = 0; i < r.size(); i++) {

                    HourlyStepData st = new HourlyStepData(
                            r.get(i).getStepDataTime(),
                            r.get(i).getStepDataCount(),
                            r.get(i).getHighPowerTime(),
                            r.get(i).getStepDataHunch(),
                            r.get(i).getStepDataDrag(),
                            r.get(i).getStepDataPhone(),
                            r.get(i).getStepDataSlow(),
                            r.get(i).getStepDataWalking(),
                            r.get(i).getStepDataOther(),
                            r.get(i).getStepDataSleeping());
                    aa.add(i, st);
                }

                realm.close();
            } else {
                realm.close();
                // An empty table returns null rather than an empty list.
                return aa = null;
            }

            return aa;
        }
    }


    /**
     * Get Get Two week Sleep Data 인터페이스 입니다.
     *
     */
     public ArrayList<SleepWeekListItem> getTwoWeekSleepData(long startDate){

         ArrayList<SleepWeekListItem> listSleep = new ArrayList<>();

         long[] twoWeekStartDate = CalendarManager.get14days(startDate);

        // get database error
        if (mContext == null) {
            listSleep = null;
            return listSleep;
        } else {

            Realm realm = DATAUTIL.migrateRealmDB(mContext, 6, new DataBaseMigration());

            realm.beginTransaction();

            // Adds one SleepWeekListItem per date at index j, so the result keeps the order of the
            // array from CalendarManager.get14days.
            for (int j = 0; j < twoWeekStartDate.length; j++) {

                ArrayList<SleepData> aa = new ArrayList<>();

                // Each date is converted through DATAUTIL.changeDateMill before it is matched
                // against sleepDate. The SleepWeekListItem still stores the unconverted date.
                RealmResults<SleepData> r = realm.where(SleepData.class).equalTo("sleepDate", DATAUTIL.changeDateMill(twoWeekStartDate[j])).findAll();

                if (r.size() > 0) {

                    for (int i = 0; i < r.size(); i++) {
                        SleepData st = new SleepData(r.get(i).getSleepDate(),
                                r.get(i).getSleepStart(),
                                r.get(i).getSleepEnd(),
                                r.get(i).getSleepStartIndex(),
                                r.get(i).getSleepEndIndex(),
                                r.get(i).getSleepGraph(),
                                r.get(i).getDeepStart(),
                                r.get(i).getRestlessCount(),
                                r.get(i).getWakeupCount(),
                                r.get(i).getTotalTime(),
                                r.get(i).getSleepBadTime());
                        aa.add(i, st);
                    }
                    listSleep.add(j, new SleepWeekListItem(twoWeekStartDate[j], aa));
                } else {
                    SleepData st = new SleepData(twoWeekStartDate[j],
                            twoWeekStartDate[j],
                            twoWeekStartDate[j],
                            1,
                            1,
                            "no data",
                            1,
                            0,
                            0,
                            0,
                            0);
                    // A date with no records gets a null list, not an empty one, so code reading
                    // getArrayList must check for null.
                    listSleep.add(j, new SleepWeekListItem(twoWeekStartDate[j], null));
                }
            }
            // One Realm serves every date in the loop and is closed once, after the loop ends.
            realm.close();
        }

        return listSleep;
    }
}
