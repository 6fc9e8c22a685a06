/*
 * Thin wrappers over the platform Color HSV conversions, plus a helper that replaces a colour's
 * alpha.
 */
package com.smart.bing.view;

import android.graphics.Color;

/**
 * Colour helpers of RingColorPicker: HSV conversions and a colour with another alpha.
 */
public class ColorUnit {

    public static void colorToHSV(int color, float[] hsv) {
        Color.colorToHSV(color, hsv);
    }

    public static int HSVToColor(float[] hsv) {
        return Color.HSVToColor(hsv);
    }

    public static int HSVToColor(float hue, float saturation, float value) {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    public static int HSVToColor(int alpha, float hue, float saturation, float value) {
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    public static int toColor(int color, int alpha) {
        // Clears the old alpha byte and shifts the new alpha into the top byte: 0xFF3396FB with
        // alpha 0x80 gives 0x803396FB.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
