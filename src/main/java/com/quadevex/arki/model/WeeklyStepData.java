/*
 * Mutable record pairing a week-start time value with a step count and a high-power time count.
 * The three-argument constructor fills the fields through the setters, and the no-argument one
 * leaves them zero.
 */
package com.quadevex.arki.model;

public class WeeklyStepData {

    private int highPowerTime;
    private long stepDataTimeWeekStart;
    private int stepDataCount;

    /**
     * The argument order is time, step count, then high-power time, which differs from the field
     * declaration order.
     */
    public WeeklyStepData(long stepDataTime, int stepDataCount, int high_power_time) {
        this.setstepDataTimeWeekStart(stepDataTime);
        this.setStepDataCount(stepDataCount);
        this.setHighPowerTime(high_power_time);
    }

    public WeeklyStepData(){

    }

    public void setHighPowerTime(int high_power_time) {
        this.highPowerTime = high_power_time;
    }

    public void setstepDataTimeWeekStart(long stepDataTimeWeekStart){
        this.stepDataTimeWeekStart = stepDataTimeWeekStart;
    }

    public void setStepDataCount(int stepDataCount){
        this.stepDataCount = stepDataCount;
    }

    public int getHighPowerTime() {
        return this.highPowerTime;
    }

    public long getstepDataTimeWeekStart(){
        return this.stepDataTimeWeekStart;
    }

    public int getStepDataCount(){
        return this.stepDataCount;
    }

 }
