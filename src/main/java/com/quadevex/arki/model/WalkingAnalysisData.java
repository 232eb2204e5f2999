/*
 * Plain value holder for five float gait measurements with matching setters and getters. Nothing
 * validates or converts the values, and each field stays 0 until set.
 */
package com.quadevex.arki.model;

public class WalkingAnalysisData {

    /**
     * The fields are private and change only through the setters below; no constructor sets them.
     */
    private float angle;
    private float drag;
    private float hunch;
    private float hunchmag;
    private float speed;

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDrag(float drag) {
        this.drag = drag;
    }

    public void setHunch(float hunch) {
        this.hunch = hunch;
    }

    public void setHunchmag(float hunchmag) {
        this.hunchmag = hunchmag;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAngle(){
        return this.angle;
    }

    public float getDrag(){
        return this.drag;
    }

    public float getHunch(){
        return this.hunch;
    }

    public float getHunchmag(){
        return this.hunchmag;
    }

    public float getSpeed(){
        return this.speed;
    }

}
