/*
 * Pairs one date value with the SleepData list stored for it. DBManager.getTwoWeekSleepData builds
 * one of these per date and passes null as the list for a date with no records, so callers must
 * check for null.
 */
package com.quadevex.arki.item;

import com.quadevex.arki.model.SleepData;

import java.util.ArrayList;

/**
 * Custom ListView 에 들어갈 Item 클래스를 담고 있습니다.
 */
public class SleepWeekListItem {
    private ArrayList<SleepData> arrayList;
    private long date;

    public SleepWeekListItem(long plong, ArrayList<SleepData> paa) {
        setArrayList(paa);
        setDate(plong);
    }

    public void setArrayList(ArrayList<SleepData> paa) {
        arrayList = paa;
    }

    public void setDate(long plong) {
        date = plong;
    }

    public ArrayList<SleepData> getArrayList() {
        return arrayList;
    }

    public long getDate() {
        return date;
    }

}
