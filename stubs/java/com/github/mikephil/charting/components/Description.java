// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description line; this app only switches it off. */
public class Description extends ComponentBase {
}
