/*
 * Stand-in for MPAndroidChart's BarDataSet, which no registry serves at a usable version: the bar
 * entries and their colour list (bar i takes colour i, repeating). getColors returns the kept
 * list itself, so changes to it show at the next draw.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mEntries;
    private List<Integer> mColors = new ArrayList<Integer>();

    public BarDataSet(List<BarEntry> yVals, String label) {
        mEntries = yVals;
    }

    public void setColors(int[] colors) {
        mColors = new ArrayList<Integer>();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public float getYValForXIndex(int xIndex) {
        for (BarEntry entry : mEntries) {
            if (entry.mXIndex == xIndex) {
                return entry.mVal;
            }
        }
        return Float.NaN;
    }

    // Bars are drawn plain: no highlight, no value text, a fixed gap.
    public void setHighLightColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setBarSpacePercent(float percent) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }
}
