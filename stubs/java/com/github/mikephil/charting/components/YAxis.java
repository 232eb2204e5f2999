/*
 * Stand-in for MPAndroidChart's YAxis, which no registry serves at a usable version: keeps the
 * axis maximum that BarChart scales its bars to. Labels, lines and spacing are not drawn.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float mAxisMaxValue = Float.NaN;

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /** The maximum set with setAxisMaxValue, NaN when none was set. */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    // Bars always start at zero and no labels or lines are drawn, so these settings are not kept.
    public void setDrawLabels(boolean enabled) {
    }

    public void setStartAtZero(boolean enabled) {
    }

    public void setSpaceBottom(float percent) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setZeroLineColor(int color) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }
}
