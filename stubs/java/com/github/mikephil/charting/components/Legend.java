// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.components;

/** Colour key of the data sets, drawn under the chart when enabled. */
public class Legend extends ComponentBase {
}
