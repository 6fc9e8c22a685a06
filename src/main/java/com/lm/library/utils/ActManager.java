/*
 * Singleton register of activities. RxBaseActivity adds itself in onCreate and removes itself in
 * onDestroy, so currentActivity returns the most recently created activity still registered, or
 * null when there is none.
 */
package com.lm.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live activities; the top is the one in front.
 */
public class ActManager {

    private static final ActManager instance = new ActManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    public void finishAllActivity() {
        // Finishing may lead to removeActivity changing the stack, so a copy is iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, because each activity's onDestroy runs later.
        activities.clear();
    }
}
