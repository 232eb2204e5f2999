package com.quadevex.arki.model;

/**
 * Plain holder with the same three fields and constructor order as DailyStepData. It is not a
 * Realm object.
 */
public class MonthlyData {

    private int highPowerTime;
    private long stepDataTime;
    private int stepDataCount;

    public MonthlyData(long time, int count, int highPowerTime) {
        setStepDataTime(time);
        setStepDataCount(count);
        setHighPowerTime(highPowerTime);
    }

    /**
     * Every field stays 0 until a setter is called.
     */
    public MonthlyData() {

    }

    public void setHighPowerTime(int highPowerTime) {
        this.highPowerTime = highPowerTime;
    }

    public void setStepDataTime(long stepDataTime) {
        this.stepDataTime = stepDataTime;
    }

    public void setStepDataCount(int stepDataCount) {
        this.stepDataCount = stepDataCount;
    }

    public int getHighPowerTime() {
        return highPowerTime;
    }

    public long getStepDataTime() {
        return stepDataTime;
    }

    public int getStepDataCount() {
        return stepDataCount;
    }

}
