/*
 * Carries one sleep summary in public, mutable fields: start and end times, a graph string,
 * restless and awake counts, and long totals. It implements Serializable, so it can be passed in
 * serialized form.
 */
package com.quadevex.arki.item;

import java.io.Serializable;

public class SleepMainListItem implements Serializable {
    public long sleepStartTime = 0, sleepEndTime = 0;
    public String sleepGraph = "", Title="";
    public int restlessCount = 0, awakeCount = 0;
    public long deepMinute = 0, totalTime = 0, sleepBadTime = 0;


    public SleepMainListItem(String title, long startTime, long endTime, String sleepGraph, int restlessCount, int awakeCount, long deepMinute, long totalTime, long sleepBadTime){
        this.Title = title;
        this.sleepStartTime = startTime;
        this.sleepEndTime = endTime;
        this.sleepGraph = sleepGraph;
        this.restlessCount = restlessCount;
        this.awakeCount = awakeCount;
        this.deepMinute = deepMinute;
        this.totalTime = totalTime;
        this.sleepBadTime = sleepBadTime;
    }

    /**
     * Leaves each number at 0 and both strings at "", so a default item never holds null text.
     */
    public SleepMainListItem (){

    }

}
