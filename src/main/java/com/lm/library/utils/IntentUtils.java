/*
 * Shortcuts to start an activity of a given class, optionally with extras, and to finish the
 * current activity after it, immediately or after a delay.
 */
package com.lm.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class IntentUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(new Intent(activity, cls).putExtras(bundle));
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        // The start comes first, so the new screen is requested before this one finishes.
        startActivity(activity, cls);
        activity.finish();
    }

    public static void startActivityForDelayAndFinish(Activity activity, Class<?> cls, long delayMillis) {
        // Posted to the main looper; the runnable holds the activity until it runs, and nothing
        // cancels it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> startActivityAndFinish(activity, cls), delayMillis);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
