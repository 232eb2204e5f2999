/*
 * Mutable holder for one sync phase's eleven int values: a balance star, a pedo value, three body
 * balance scores, a sound walking score, a current battery value, and hunch, drag, phone and slow
 * walking values. Every field starts at 0 until its setter runs. Getters and setters do no range
 * checks or conversion, so producers and readers must agree on units and scales.
 */
package com.quadevex.arki.bluetooth;

public class SyncOnePhaseItem {
    private int balanceStar;
    private int pedo;
    /**
     * The three body balance scores are numbered 1 to 3 and are stored and read independently.
     */
    private int bodyBalanceScore1;
    private int bodyBalanceScore2;
    private int bodyBalanceScore3;
    private int soundWalkingScore;
    private int currentBattery;
    /**
     * These four walking values are set separately; nothing in this class links them to each other
     * or to the scores above.
     */
    private int hunchWalking;
    private int dragWalking;
    private int phoneWalking;
    private int slowWalking;

    public int getBalanceStar() {
        return balanceStar;
    }
    public void setBalanceStar(int balanceStar) {this.balanceStar = balanceStar;}
    public int getPedo() {
        return pedo;
    }
    public void setPedo(int pedo) {
        this.pedo = pedo;
    }
    public int getBodyBalanceScore1() {
        return bodyBalanceScore1;
    }
    public void setBodyBalanceScore1(int bodyBalanceScore1) {
        this.bodyBalanceScore1 = bodyBalanceScore1;
    }
    public int getBodyBalanceScore2() {
        return bodyBalanceScore2;
    }
    public void setBodyBalanceScore2(int bodyBalanceScore2) {
        this.bodyBalanceScore2 = bodyBalanceScore2;
    }
    public int getBodyBalanceScore3() {
        return bodyBalanceScore3;
    }
    public void setBodyBalanceScore3(int bodyBalanceScore3) {
        this.bodyBalanceScore3 = bodyBalanceScore3;
    }
    public int getSoundWalkingScore() {
        return soundWalkingScore;
    }
    public void setSoundWalkingScore(int soundWalkingScore) {
        this.soundWalkingScore = soundWalkingScore;
    }
    public int getCurrentBattery() {
        return currentBattery;
    }
    public void setCurrentBattery(int currentBattery) {
        this.currentBattery = currentBattery;
    }
    public int getHunchWalking() {
        return hunchWalking;
    }
    public void setHunchWalking(int hunchWalking) {
        this.hunchWalking = hunchWalking;
    }
    public int getDragWalking() {
        return dragWalking;
    }
    public void setDragWalking(int dragWalking) {
        this.dragWalking = dragWalking;
    }
    public int getPhoneWalking() {
        return phoneWalking;
    }
    public void setPhoneWalking(int phoneWalking) {
        this.phoneWalking = phoneWalking;
    }
    public int getSlowWalking() {
        return slowWalking;
    }
    public void setSlowWalking(int slowWalking) {
        this.slowWalking = slowWalking;
    }
}
