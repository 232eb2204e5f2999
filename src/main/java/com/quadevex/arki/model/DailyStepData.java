/*
 * Mutable holder for one step record: a long time, an int step count and an int high-power time.
 * The three-argument constructor fills them through the setters; the no-argument one leaves all
 * three at 0.
 */
package com.quadevex.arki.model;

public class DailyStepData {

    private int highPowerTime;
    private long stepDataTime;
    private int stepDataCount;

    /**
     * Argument order is time, count, highPowerTime; the two int arguments are easy to swap without
     * any error.
     */
    public DailyStepData(long time, int count, int highPowerTime) {
        setStepDataTime(time);
        setStepDataCount(count);
        setHighPowerTime(highPowerTime);
    }

    public DailyStepData() {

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
