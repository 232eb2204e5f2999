/*
 * Plain holder for eight int counts: four step categories, walking, others, sleeping and high
 * power, all 0 when built. Each has a setter that replaces it and a getter; only highPower can
 * also be accumulated.
 */
package com.quadevex.arki.model;

public class PedoExtraData {

    /**
     * No field is derived from another; walking and the step categories are stored independently,
     * not summed.
     */
    private int stepHunch;
    private int stepDrag;
    private int stepPhone;
    private int stepSlow;
    private int walking;
    private int others;
    private int sleeping;
    private int highPower;

    public void setHighPower(int highPower) {
        this.highPower = highPower;
    }

    public void setOthers(int others) {
        this.others = others;
    }

    public void setSleeping(int sleeping) {
        this.sleeping = sleeping;
    }

    public void setStepDrag(int stepDrag) {
        this.stepDrag = stepDrag;
    }

    public void setStepHunch(int stepHunch) {
        this.stepHunch = stepHunch;
    }

    public void setStepPhone(int stepPhone) {
        this.stepPhone = stepPhone;
    }

    public void setStepSlow(int stepSlow) {
        this.stepSlow = stepSlow;
    }

    public void setWalking(int walking) {
        this.walking = walking;
    }


    public int getHighPower() {
        return highPower;
    }

    public int getOthers() {
        return others;
    }

    public int getSleeping() {
        return sleeping;
    }

    public int getStepDrag() {
        return stepDrag;
    }

    public int getStepHunch() {
        return stepHunch;
    }

    public int getStepPhone() {
        return stepPhone;
    }

    public int getStepSlow() {
        return stepSlow;
    }

    public int getWalking() {
        return walking;
    }

    /**
     * Adds to the running high-power total with plain int arithmetic: after setHighPower(10) and
     * addHighPower(5), getHighPower returns 15.
     */
    public void addHighPower(int highPower) { this.highPower += highPower; }
}
