package com.smart.bing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the part of Android around the app under Robolectric: launches the manifest's launcher
 * activity, creates the activities and services the app starts, keeps a back stack, delivers
 * results, and runs the main looper while the app's background work (HTTP, Bluetooth) goes on.
 */
public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher icon does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app(), info.activityInfo.name);
        start(intent, -1);
        pump(100);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Rebuilds the top screen as a configuration change does, its saved state handed on. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        pump(100);
    }

    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls);
        return c == null ? null : (T) c.get();
    }

    /** Runs the app for ms of its clock, in small steps so that other threads' replies get in. */
    public void pump(long ms) {
        long step = 50;
        for (long t = 0; t <= ms; t += step) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the app until cond holds or ms of its clock have passed. */
    public boolean pumpUntil(long ms, java.util.function.BooleanSupplier cond) {
        for (long t = 0; t < ms; t += 100) {
            if (cond.getAsBoolean()) return true;
            pump(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return cond.getAsBoolean();
    }

    private void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = stack.get(k);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    finish(k);
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> c = services.get(cls);
            if (c == null) {
                c = Robolectric.buildService(cls, intent).create();
                services.put(cls, c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Intents for screens outside the app (system settings, pickers): recorded, not shown. */
    public final List<Intent> external = new ArrayList<>();

    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
            if (ri == null || !app().getPackageName().equals(ri.activityInfo.packageName)) {
                external.add(intent);
                return;
            }
            intent = new Intent(intent).setClassName(app(), ri.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = top();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (caller != null) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(c);
            c.setup();
            if (caller != null && !caller.isFinishing()) {
                stack.get(stack.size() - 2).saveInstanceState(new android.os.Bundle()).stop();
            }
            if (requestCode >= 0 && caller != null) requestCodes.put(c.get(), requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        Activity done = c.get();
        boolean wasTop = index == stack.size(), live = !done.isDestroyed();
        // As Android does: the finishing activity pauses, the one below starts and gets the result
        // before it resumes, and only then the finishing one stops (the app never looks backgrounded).
        if (live) c.pause();
        Integer requestCode = requestCodes.remove(done);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            boolean show = !below.get().isFinishing();
            if (show) below.restart();
            if (requestCode != null) {
                shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            if (show) below.resume();
        }
        if (live) c.stop().destroy();
    }

    /** The dialogs that the top activity shows now, newest last. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == top()) shown.add(d);
        }
        return shown;
    }

    /** The texts a user sees: the top activity's, then each showing dialog's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && inWindowWidth(v)) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (hint != null && hint.length() > 0) out.add("[" + hint + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Left and right of the window: not on another page of a pager (above or below is only scrolled). */
    private static boolean inWindowWidth(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] < v.getRootView().getWidth() && at[0] + v.getWidth() > 0;
    }

    /** Taps the shown view whose text is text (in a dialog first, then the top activity). */
    public void click(String text) {
        View v = null;
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0 && v == null; i--) v = find(ds.get(i).getWindow().getDecorView(), text);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + texts());
        press(v);
    }

    /** Types text into the shown field whose hint is hint. */
    public void type(String hint, String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View v = findHint(root, hint);
            if (v != null) {
                ((TextView) v).setText(text);
                pump(100);
                return;
            }
        }
        throw new AssertionError("no field shows [" + hint + "] in " + texts());
    }

    private static View findHint(View v, String hint) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getHint() != null && hint.contentEquals(((TextView) v).getHint())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findHint(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view with this id in the top activity or a showing dialog (through its clickable parent, as a finger would). */
    public void click(int id) {
        press(view(id));
    }

    /** Taps v as a finger does: through its clickable parent, pressed while it handles the click (the app's switches check that). */
    private void press(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.setPressed(true);
        target.performClick();
        target.setPressed(false);
        pump(100);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View v = ds.get(i).findViewById(id);
            if (v != null && v.isShown()) return (V) v;
        }
        List<View> shown = new ArrayList<>();
        collect(top().getWindow().getDecorView(), f -> f.getId() == id, shown);
        View v = shown.isEmpty() ? top().findViewById(id) : shown.get(0);
        if (v == null) throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " in " + top());
        return (V) v;
    }

    /** The shown view with this text; a clickable one before a plain label (a title may repeat a button's word). */
    private static View find(View v, String text) {
        List<View> found = new ArrayList<>();
        collect(v, f -> f instanceof TextView && text.contentEquals(((TextView) f).getText()), found);
        for (View f : found) if (f.isClickable()) return f;
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views that match and are shown as texts() shows them (not on another page of a pager). */
    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (!v.isShown()) return;
        if (match.test(v) && inWindowWidth(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, found);
        }
    }

    /** The shown views that match in the front-most window holding any: a showing dialog, newest first, else the top activity. */
    public List<View> shown(java.util.function.Predicate<View> match) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        List<View> found = new ArrayList<>();
        for (int i = 0; i < roots.size() && found.isEmpty(); i++) collect(roots.get(i), match, found);
        return found;
    }

    /** Whether a user sees v: shown and not on another page of a pager. */
    public static boolean seen(View v) {
        return v.isShown() && inWindowWidth(v);
    }

    /** One line for the screen: the activity's name and the texts it shows. */
    public String screen() {
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return (top() == null ? "(none)" : top().getClass().getSimpleName()) + " " + texts()
                + (toast == null ? "" : " toast: " + toast);
    }
}
