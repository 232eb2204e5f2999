/*
 * Stand-in for MPAndroidChart's Highlight, which no registry serves at a usable version. It
 * appears only in OnChartValueSelectedListener; BarChart highlights nothing.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
