/*
 * Realm-stored step record keyed by a long time: a total step count, a high-power time and seven
 * per-category counts. The ten-argument constructor writes every field through its setter; the
 * empty constructor leaves all of them at 0 and is the form Realm uses to create instances.
 */
package com.quadevex.arki.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class HourlyStepData extends RealmObject {

    /**
     * stepDataTime is the primary key, made so by migration step 5, so no two stored rows can
     * share a time value.
     */
    @PrimaryKey
    private long stepDataTime;

    private int stepDataCount;
    private int highPowerTime;
    private int stepDataHunch;
    private int stepDataDrag;
    private int stepDataPhone;
    private int stepDataSlow;
    private int stepDataWalking;
    private int stepDataOther;
    private int stepDataSleeping;

    /**
     * The nine trailing parameters are all ints, so their order matters and nothing checks it:
     * count, highPowerTime, hunch, drag, phone, slow, walking, other, sleeping. Migration step 3
     * added the columns in a different order, with walking last; column order does not change
     * which field receives which argument.
     */
    public HourlyStepData(long time, int count, int highPowerTime, int stepDataHunch, int stepDataDrag, int stepDataPhone, int stepDataSlow, int stepDataWalking, int stepDataOther, int stepDataSleeping) {
        setStepDataTime(time);
        setStepDataCount(count);
        setHighPowerTime(highPowerTime);
        setStepDataHunch(stepDataHunch);
        setStepDataDrag(stepDataDrag);
        setStepDataPhone(stepDataPhone);
        setStepDataSlow(stepDataSlow);
        setStepDataWalking(stepDataWalking);
        setStepDataOther(stepDataOther);
        setStepDataSleeping(stepDataSleeping);
    }

    public HourlyStepData() {

    }

    public void setHighPowerTime(int highPowerTime) {
        this.highPowerTime = highPowerTime;
    }

    public void setStepDataCount(int stepDataCount) {
        this.stepDataCount = stepDataCount;
    }

    public void setStepDataTime(long stepDataTime) {
        this.stepDataTime = stepDataTime;
    }

    public void setStepDataHunch(int stepDataHunch) {
        this.stepDataHunch = stepDataHunch;
    }

    public void setStepDataDrag(int stepDataDrag) {
        this.stepDataDrag = stepDataDrag;
    }

    public void setStepDataPhone(int stepDataPhone) {
        this.stepDataPhone = stepDataPhone;
    }

    public void setStepDataSlow(int stepDataSlow) {
        this.stepDataSlow = stepDataSlow;
    }

    public void setStepDataSleeping(int stepDataSleeping) { this.stepDataSleeping = stepDataSleeping; }

    public void setStepDataWalking(int stepDataWalking) {
        this.stepDataWalking = stepDataWalking;
    }

    public void setStepDataOther(int stepDataOther) {
        this.stepDataOther = stepDataOther;
    }


    public int getHighPowerTime() {
        return highPowerTime;
    }

    public int getStepDataCount() {
        return stepDataCount;
    }

    public long getStepDataTime() {
        return stepDataTime;
    }

    /**
     * Getters return the stored values as they are; none derives or sums them.
     */
    public int getStepDataHunch() { return stepDataHunch; }
    public int getStepDataDrag() { return stepDataDrag; }
    public int getStepDataPhone() { return stepDataPhone; }
    public int getStepDataSlow() { return stepDataSlow;}
    public int getStepDataSleeping() { return stepDataSleeping; }
    public int getStepDataWalking() { return stepDataWalking; }
    public int getStepDataOther() { return stepDataOther; }
}
