package com.lm.library;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the library's utilities; set by the SDK's init.
 */
public class LmLibrary {

    /**
     * Null until init runs, so getContext returns null before that.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
