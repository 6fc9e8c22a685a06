/*
 * Counts activities between onActivityStarted and onActivityStopped. The first start while the app
 * is marked background sets it to foreground, and the stop that brings the count back to zero
 * marks it background again, calling every registered listener each time. The flag is a public
 * static field shared across the process, while the count and the listeners live on the single
 * instance.
 */
package com.smart.bing.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.smart.bing.inter.AppLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app is in the foreground by counting started activities, and informs the
 * registered listeners when that changes. App registers it for the activity callbacks.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final AppLifecycleManager instance = new AppLifecycleManager();

    public static boolean isBackground = true;

    private final List<AppLifecycleListener> listeners = new ArrayList<>();
    private int startedCount = 0;

    public static AppLifecycleManager getInstance() {
        return instance;
    }

    public void registerListener(AppLifecycleListener listener) {
        // Duplicate registrations are ignored, so a listener is called only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count stays above zero and no change is reported.
        startedCount++;
        if (isBackground) {
            isBackground = false;
            // Iterates over a copy so that a listener may register or unregister during the
            // callback without a concurrent-modification error.
            for (AppLifecycleListener listener : new ArrayList<>(listeners)) {
                listener.foreground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0 && !isBackground) {
            startedCount = 0;
            isBackground = true;
            for (AppLifecycleListener listener : new ArrayList<>(listeners)) {
                listener.background();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
