/*
 * Stand-in for MPAndroidChart's ViewPortHandler, which no registry serves at a usable version.
 * It is only passed to XAxisValueFormatter; BarChart keeps its viewport itself.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
