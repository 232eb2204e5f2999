/*
 * Stand-in for MPAndroidChart's Entry, which no registry serves at a usable version: one value
 * at one x index.
 */
package com.github.mikephil.charting.data;

public class Entry {
    final float mVal;
    final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }
}
