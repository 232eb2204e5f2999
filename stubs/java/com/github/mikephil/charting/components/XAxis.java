/*
 * Stand-in for MPAndroidChart's XAxis, which no registry serves at a usable version: keeps the
 * label formatter and text colour that BarChart draws its x labels with.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis {
    private XAxisValueFormatter mFormatter;
    private int mTextColor = Color.BLACK;

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    // Every label is drawn, with no grid, axis or limit lines, so these settings are not kept.
    public void setLabelsToSkip(int count) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }
}
