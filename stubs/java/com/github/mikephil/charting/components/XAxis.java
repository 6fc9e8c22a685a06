// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.components;

/** The axis under the bars. */
public class XAxis extends AxisBase {
    /**
     * The library defaults to TOP.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public boolean avoidFirstLastClipping;

    /** Labels are always drawn below the bars, the one position this app uses. */
    public void setPosition(XAxisPosition position) {
    }

    /** Keeps the first and last labels inside the view. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

}
