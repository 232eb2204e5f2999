/*
 * Stand-in for MPAndroidChart's XAxisValueFormatter, which no registry serves at a usable
 * version: turns an x value into the label drawn under its bar.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
