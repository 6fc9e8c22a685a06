// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart part has: shown or not, text size (dp) and colour. */
public abstract class ComponentBase {
    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        // Not clamped to 6-24 here, unlike the library.
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
