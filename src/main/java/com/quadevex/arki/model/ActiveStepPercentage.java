/*
 * Four int step counters, one per named period of the day, each starting at 0; set methods replace
 * a counter, add methods accumulate into it, and getters read it back.
 */
package com.quadevex.arki.model;

public class ActiveStepPercentage {

    private int midnightPedo = 0;
    private int dawnPedo = 0;
    private int afternoonPedo = 0;
    private int sunsetPedo = 0;

    public void setAfternoonPedo(int pedo) {
        this.afternoonPedo = pedo;
    }

    public void setDawnPedo(int pedo) {
        this.dawnPedo = pedo;
    }

    public void setMidnightPedo(int pedo) {
        this.midnightPedo = pedo;
    }

    public void setSunsetPedo(int pedo) {
        this.sunsetPedo = pedo;
    }



    public int getAfternoonPedo() {
        return afternoonPedo;
    }

    public int getDawnPedo() {
        return dawnPedo;
    }

    public int getMidnightPedo() {
        return midnightPedo;
    }

    public int getSunsetPedo() {
        return sunsetPedo;
    }



    /**
     * Each add method adds to the current total with plain int arithmetic and no bounds check, so
     * setMidnightPedo(100) followed by addMidnightPedo(25) leaves 125.
     */
    public void addMidnightPedo(int pedo) {this.midnightPedo += pedo;}
    public void addDawnPedo(int pedo) {this.dawnPedo += pedo;}
    public void addAfternoonPedo(int pedo) {this.afternoonPedo += pedo;}
    public void addSunsetPedo(int pedo) {this.sunsetPedo += pedo;}

}
