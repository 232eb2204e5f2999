/*
 * Stand-in for MPAndroidChart's BarEntry, which no registry serves at a usable version: the
 * height of the bar at one x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
