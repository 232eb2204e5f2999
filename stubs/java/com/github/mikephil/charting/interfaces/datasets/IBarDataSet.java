/*
 * Stand-in for MPAndroidChart's IBarDataSet, which no registry serves at a usable version: what
 * BarChart reads from a bar data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import java.util.List;

public interface IBarDataSet {

    /** The value of the entry at xIndex, NaN when there is none. */
    float getYValForXIndex(int xIndex);

    List<Integer> getColors();
}
