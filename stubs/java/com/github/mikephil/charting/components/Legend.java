/*
 * Stand-in for MPAndroidChart's Legend, which no registry serves at a usable version. BarChart
 * draws no legend; the flag is only kept.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
