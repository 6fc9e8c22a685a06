// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.components;

/** A value axis at the left or right of the chart. */
public class YAxis extends AxisBase {
}
