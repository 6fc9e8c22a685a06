/*
 * Forwards to LmLibrary.getContext, so it returns null until LmLibrary.init has run.
 */
package com.lm.library.utils;

import android.content.Context;

import com.lm.library.LmLibrary;

public class ConditionsUtils {

    public static Context getContext() {
        return LmLibrary.getContext();
    }
}
