/*
 * Realm-stored record of one sleep session: start, end and its date, start and end indexes, a
 * graph string, a deep value, restless and wakeup counts, total time and bad time. It is keyed by
 * sleepStart and can be built from explicit values or from a JSON object whose time strings go
 * through DATAUTIL conversions.
 */
package com.quadevex.arki.model;

import android.content.Context;
import android.util.Log;

import com.quadevex.arki.util.DATAUTIL;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepData extends RealmObject {


    public long getSleepBadTime() {
        return sleepBadTime;
    }

    public void setSleepBadTime(long sleepBadTime) {
        this.sleepBadTime = sleepBadTime;
    }

    /**
     * sleepStart became the primary key in migration step 5, so two sessions with the same start
     * time cannot both be stored.
     */
    @PrimaryKey
    private long sleepStart;

    private long sleepBadTime;
    private long sleepDate;
    private long sleepEnd;

    private long deepStart;
    private long totalTime;

    private int sleepStartIndex;
    private int sleepEndIndex;
    private int restlessCount;
    private int wakeupCount;

    @Required
    private String sleepGraph;

    /**
     * Eleven positional arguments, several sharing a type; the order is date, start, end, start
     * index, end index, graph, deepStart, restless count, wakeup count, total time, bad time, and
     * a swap is not detected.
     */
    public SleepData(long date, long startTime, long endTime, int startIndex, int endIndex, String sleepGraph, long deepStart, int restlessCount, int wakeUpCount, long totalTime, long sleepbadTime) {
        setSleepDate(date);
        setSleepStart(startTime);
        setSleepEnd(endTime);
        setSleepStartIndex(startIndex);
        setSleepEndIndex(endIndex);
        setSleepGraph(sleepGraph);
        setDeepStart(deepStart);
        setRestlessCount(restlessCount);
        setWakeupCount(wakeUpCount);
        setTotalTime(totalTime);
        setSleepBadTime(sleepbadTime);
    }

    public SleepData() {

    }

    /**
     * Fills the fields from a JSON object with "start", "end", "startIndex", "endIndex" and an
     * "info" object. If a key is missing, the exception is logged and rethrown, so no partially
     * filled row is returned; the callers report "error".
     */
    public SleepData(JSONObject _sleepData) throws JSONException {
        try {

            // sleepDate comes from the end time, not the start: the end string goes through
            // changeMill and that result through changeDateMill; the end string is then parsed
            // again for sleepEnd.
            setSleepDate(DATAUTIL.changeDateMill(DATAUTIL.changeMill(_sleepData.getString("end"))));
            setSleepStart(DATAUTIL.changeMill(_sleepData.getString("start")));
            setSleepEnd(DATAUTIL.changeMill(_sleepData.getString("end")));

            setSleepStartIndex(_sleepData.getInt("startIndex"));
            setSleepEndIndex(_sleepData.getInt("endIndex"));

            JSONObject _sleepInfo = _sleepData.getJSONObject("info");
            // The graph is kept as the JSON array's text, so an array [1,2,3] becomes the string
            // "[1,2,3]" and has to be parsed again to be read.
            setSleepGraph(_sleepInfo.getJSONArray("graph").toString());

            // Math.round on a double yields a long, so a deepMinute of 12.5 becomes 13 and 12.4
            // becomes 12.
            setDeepStart(Math.round(_sleepInfo.getDouble("deepMinute")));
            // totalTime is read as an int and widened to long; totalBadTime fills sleepBadTime the
            // same way.
            setTotalTime(_sleepInfo.getInt("totalTime"));
            setRestlessCount(_sleepInfo.getInt("restlessCount"));
            setWakeupCount(_sleepInfo.getInt("wakeupCount"));
            setSleepBadTime(_sleepInfo.getInt("totalBadTime"));
        } catch (JSONException e) {
            Log.i("NKEK_DBDB", "e : "+e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    public void setRestlessCount(int count) {
        this.restlessCount = count;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setWakeupCount(int count) {
        this.wakeupCount = count;
    }

    public int getRestlessCount() {
        return this.restlessCount;
    }

    public int getWakeupCount() {
        return this.wakeupCount;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public long getSleepDate() {
        return sleepDate;
    }


    public void setSleepDate(long sleepDate) {
        this.sleepDate = sleepDate;
    }



    public int getSleepEndIndex() {
        return sleepEndIndex;
    }

    public int getSleepStartIndex() {
        return sleepStartIndex;
    }

    public String getSleepGraph() {
        return sleepGraph;
    }

    public long getDeepStart() {
        return deepStart;
    }

    public long getSleepEnd() {
        return sleepEnd;
    }

    public long getSleepStart() {
        return sleepStart;
    }



    public void setDeepStart(long deepStart) {
        this.deepStart = deepStart;
    }

    public void setSleepEnd(long sleepEnd) {
        this.sleepEnd = sleepEnd;
    }

    public void setSleepEndIndex(int sleepEndIndex) {
        this.sleepEndIndex = sleepEndIndex;
    }

    public void setSleepGraph(String sleepGraph) {
        this.sleepGraph = sleepGraph;
    }

    public void setSleepStart(long sleepStart) {
        this.sleepStart = sleepStart;
    }

    public void setSleepStartIndex(int sleepStartIndex) {
        this.sleepStartIndex = sleepStartIndex;
    }


    public static void changeDuplicateSleepData(final Context _context, final SleepData _sleepData) {
    }
}
