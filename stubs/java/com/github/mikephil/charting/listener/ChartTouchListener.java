/*
 * Stand-in for MPAndroidChart's ChartTouchListener, which no registry serves at a usable version.
 * Only its gesture kinds are used; BarChart handles its touches itself.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG
    }
}
