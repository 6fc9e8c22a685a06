// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.formatter;

/** Turns an axis or bar value into its label. */
public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
