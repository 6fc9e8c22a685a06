package com.smart.bing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.WeekView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.ring.Ring;
import stubs.server.BackendServer;
import stubs.server.DeepSeekStandIn;
import stubs.server.XunfeiStandIn;

/**
 * The README's start: runs the app under Robolectric as Android would start it from the launcher,
 * with the backend replacement, the DeepSeek and transcription stand-ins running and the ring stand-in in range, and prints each screen it
 * reaches (activity and texts).
 * -Dtap="text1;text2" taps those texts in turn, printing the screen after each; an entry
 * "[hint]=value" types value into the field that shows that hint; in a value, {code:account} stands
 * for the code the backend last sent to that account (the user reading the SMS or e-mail); "#name"
 * taps the view with that id (e.g. a check box without a label), "#name=value" types value into it, "#name*5"
 * taps it five times quickly ("*5" alone waits five entries' time), "hold:#name" holds it pressed once it is shown and takes touches;
 * "day:2026-12-01" taps that day on the calendar shown (swiping to its month first), "wheel:32" or "wheel:7,30" turns the
 * wheels shown, left to right, to those entries; "net:off" / "net:on" turn the phone's network off
 * and on. Only views shown on the screen are tapped.
 * -Dring="gomore=true,hardware=1.14.2.0.1,memos=a|b" sets the model of the ring stand-in (its public fields; a list
 * takes values split at '|'). -Dpick=FILE is the picture the gallery hands back when the app asks for one.
 * -Dbackend.dir=DIR is the backend's data folder (server.properties, firmware/), a fresh one by default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.smart.bing.activity.health") // the workout screens read the phone's clock, which runs on the app's time here
public class StartApp {
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        // Without -Dbackend.dir, each run starts from an empty temporary folder, so nothing
        // carries over between runs.
        File dir = System.getProperty("backend.dir") == null ? Files.createTempDirectory("backend").toFile() : new File(System.getProperty("backend.dir"));
        // -Dport picks the backend's port; it is 0 unless set.
        server = BackendServer.start(Integer.getInteger("port", 0), dir);
        // These properties are set in @BeforeClass, so they are in place before the test launches
        // the app.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        DeepSeekStandIn chat = DeepSeekStandIn.start(0, server::aiKey);
        System.setProperty("deepseek.url", "http://127.0.0.1:" + chat.port() + "/");
        System.setProperty("xunfei.url", "http://127.0.0.1:" + XunfeiStandIn.start(0).port());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // the phone: Bluetooth and location on, the app's permissions allowed, the ring stand-in in range
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ring ring = Ring.install("LM Ring", "C0:4E:30:00:00:01");
        // An empty -Dring gives one empty entry, which is skipped below.
        for (String kind : System.getProperty("ring", "").split(",")) { // the ring's model: its public fields, name=value
            if (kind.isEmpty()) continue;
            // Each entry needs '='. The text before it must name a public field of Ring.
            java.lang.reflect.Field f = Ring.class.getField(kind.substring(0, kind.indexOf('=')));
            String v = kind.substring(kind.indexOf('=') + 1);
            // A List field is appended to, not replaced: memos=a|b adds "a" and "b" after what the
            // ring already holds. Other fields take a boolean, an int or the raw string.
            if (f.getType() == java.util.List.class) java.util.Collections.addAll((java.util.List<String>) f.get(ring), v.split("\\|"));
            else f.set(ring, f.getType() == boolean.class ? Boolean.valueOf(v) : f.getType() == int.class ? (Object) Integer.valueOf(v) : v);
        }
        // Robolectric starts its clock at a fixed time; setting it here makes the app's wall clock
        // read the host's current time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Host host = new Host();
        host.launch();
        String last = "";
        String taps = System.getProperty("tap", ""), pick = System.getProperty("pick");
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is kept so that "net:on" can restore the network after "net:off" cleared it.
        NetworkInfo up = cm.getActiveNetworkInfo();
        // The leading empty entry pumps and prints the first screen before any tap. Limit -1 keeps
        // trailing empty entries, and each empty entry is one more wait.
        for (String tap : ("" + ";" + taps).split(";", -1)) {
            // Without '=', this is the whole entry; only the typing branches use it.
            String value = tap.substring(tap.indexOf('=') + 1);
            java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\{code:([^}]*)}").matcher(value);
            if (code.find()) value = code.replaceAll(server.lastCode(code.group(1)));
            int times = 1;
            // A count is read only from entries without '=', so a typed value ending in "*3" stays
            // text. "*5" alone leaves tap empty with times 5.
            if (!tap.contains("=") && tap.matches(".*\\*\\d+")) {
                times = Integer.parseInt(tap.substring(tap.lastIndexOf('*') + 1));
                tap = tap.substring(0, tap.lastIndexOf('*'));
            }
            if (tap.startsWith("[") && tap.contains("]=")) {
                System.out.println("> type " + tap);
                host.type(tap.substring(1, tap.indexOf("]=")), value);
            } else if (tap.startsWith("#") && tap.contains("=")) {
                System.out.println("> type " + tap);
                // The text is set straight on the view, not typed key by key. The pump lets the
                // app react to the change.
                host.<TextView>view(id(host, tap.substring(0, tap.indexOf('=')))).setText(value);
                host.pump(100);
            } else if (tap.startsWith("#")) {
                System.out.println("> tap " + tap + (times > 1 ? " " + times + " times" : ""));
                for (int id = id(host, tap), i = 0; i < times; i++) host.click(id);
            } else if (tap.startsWith("hold:#")) {
                System.out.println("> hold " + tap.substring(5));
                // The id is resolved without id(), which fails at once when the view is not shown
                // yet.
                int wanted = Host.app().getResources().getIdentifier(tap.substring(6), "id", Host.app().getPackageName());
                host.pumpUntil(20000, () -> { // as a user waits: until it is shown and takes touches (not while the screen reloads)
                    try {
                        // host.view fails with an AssertionError while the view is missing; that
                        // counts here as not yet.
                        View v = host.view(wanted);
                        return Host.seen(v) && v.isClickable();
                    } catch (AssertionError e) {
                        return false;
                    }
                });
                // substring(5) keeps the '#', as id() expects.
                View v = host.view(id(host, tap.substring(5)));
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                host.pump(1700); // until its ring is full
                t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            } else if (tap.startsWith("day:")) {
                System.out.println("> day " + tap.substring(4));
                day(host, LocalDate.parse(tap.substring(4)));
            } else if (tap.startsWith("wheel:")) {
                System.out.println("> wheel " + tap.substring(6));
                List<View> wheels = host.shown(v -> v instanceof NumberPicker);
                String[] values = tap.substring(6).split(",");
                if (wheels.size() < values.length) throw new AssertionError(wheels.size() + " wheels shown for " + tap + " in " + host.texts());
                for (int i = 0; i < values.length; i++) turn(host, (NumberPicker) wheels.get(i), values[i]);
            } else if (tap.equals("net:off") || tap.equals("net:on")) {
                System.out.println("> network " + tap.substring(4));
                shadowOf(cm).setActiveNetworkInfo(tap.equals("net:on") ? up : null);
            } else if (!tap.isEmpty()) {
                System.out.println("> tap \"" + tap + "\"" + (times > 1 ? " " + times + " times" : ""));
                for (int i = 0; i < times; i++) host.click(tap);
            }
            // Each entry is followed by 30 pumps of 100 ms, about three seconds of app time. An
            // empty "*n" entry waits n times that, so "*5" waits 150 pumps.
            for (int i = 0; i < (tap.isEmpty() ? 30 * times : 30); i++) {
                host.pump(100);
                // A gallery request is answered only once, because it is removed from
                // host.external before the result goes back. Without -Dpick it stays unanswered.
                Intent asked = host.external.stream().filter(e -> Intent.ACTION_PICK.equals(e.getAction())).findFirst().orElse(null);
                if (asked != null && pick != null) { // the gallery: the user picks the file named
                    System.out.println("> pick " + pick);
                    host.external.remove(asked);
                    shadowOf(host.top()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick).getAbsoluteFile())));
                }
                try {
                    Thread.sleep(30); // the backend and the ring answer in real time
                } catch (InterruptedException e) {
                    // An interrupt ends the run without failing it.
                    return;
                }
                String screen = host.screen();
                // Only a screen that differs from the last one is printed.
                if (!screen.equals(last)) System.out.println("screen: " + (last = screen));
            }
        }
    }

    /** Taps day on the calendar shown, as a finger does: swipes sideways to its month, then touches its cell. */
    @SuppressWarnings("unchecked")
    private static void day(Host host, LocalDate day) throws ReflectiveOperationException {
        List<View> shown = host.shown(v -> v instanceof CalendarView);
        if (shown.isEmpty()) throw new AssertionError("no calendar shown in " + host.texts());
        ViewGroup calendar = (ViewGroup) shown.get(0);
        // Rows are read through WeekView's private days field, so every row read must be a
        // WeekView.
        java.lang.reflect.Field cells = WeekView.class.getDeclaredField("days"); // the days its rows show
        cells.setAccessible(true);
        // want is yyyyMMdd, so 2026-12-01 gives "20261201". Its first six characters are the
        // month, matched against each day's toString.
        String want = day.format(DateTimeFormatter.BASIC_ISO_DATE), month = null;
        while (true) {
            String before = month;
            // Rows are read from child 1 on; child 0 is not read.
            for (int r = 1; r < calendar.getChildCount(); r++) {
                View row = calendar.getChildAt(r);
                List<Calendar> days = (List<Calendar>) cells.get(row);
                for (int i = 0; i < days.size(); i++) {
                    // Days of the neighbouring months are skipped, so month names the page that is
                    // shown.
                    if (!days.get(i).isCurrentMonth()) continue;
                    month = days.get(i).toString().substring(0, 6);
                    // This is the centre of cell i: with 7 days in a 700 px row, i = 2 is at x =
                    // 250.
                    float x = (i + 0.5f) * row.getWidth() / days.size();
                    if (days.get(i).toString().equals(want)) {
                        touch(host, row, x, x);
                        return;
                    }
                }
            }
            // Stop when no month could be read, when a swipe left the month unchanged, or when the
            // month is reached without that day.
            if (month == null || month.equals(before) || month.equals(want.substring(0, 6))) throw new AssertionError("no day " + day + " on the calendar");
            View row = calendar.getChildAt(1); // a later month is a swipe to the left
            // want's own month has already failed above, so comparing the 8-character date with
            // the 6-character month orders by month alone. "20261201" against "202611" swipes from
            // right to left.
            touch(host, row, want.compareTo(month) > 0 ? row.getWidth() - 1 : 1, want.compareTo(month) > 0 ? 1 : row.getWidth() - 1);
        }
    }

    private static void touch(Host host, View v, float down, float up) {
        // Both events share one down time, and the up comes 50 ms later. The pump gives the page
        // time to settle.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, down, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, up, 10, 0));
        host.pump(300);
    }

    /** Turns the wheel, one entry a drag as a finger scrolls it, until it shows value. */
    private static void turn(Host host, NumberPicker wheel, String value) {
        // These are the entries as the wheel shows them, indexed from getMinValue(): its displayed
        // values when set, else the numbers.
        List<String> offered = new java.util.ArrayList<>();
        for (int v = wheel.getMinValue(); v <= wheel.getMaxValue(); v++) {
            offered.add(wheel.getDisplayedValues() != null ? wheel.getDisplayedValues()[v - wheel.getMinValue()] : String.valueOf(v));
        }
        int index = offered.indexOf(value);
        if (index < 0 && value.matches("\\d+")) index = offered.indexOf(String.valueOf(Integer.parseInt(value))); // "05" on a minutes wheel
        if (index < 0) throw new AssertionError("the wheel offers no " + value + ", only " + offered);
        int to = index + wheel.getMinValue();
        // The drag is one pixel more than the touch slop, so the first move starts a drag. entry
        // is one row of the three a NumberPicker shows.
        int y = wheel.getHeight() / 2, entry = wheel.getHeight() / 3, slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1;
        // Each drag moves the wheel one entry, so reaching to takes |to - at| drags.
        while (wheel.getValue() != to) {
            int at = wheel.getValue(), dir = at < to ? -1 : 1; // dragged up, it shows the next entry
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + dir * slop, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, y + dir * (slop + entry), 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y + dir * (slop + entry), 0));
            host.pump(300);
            // A drag that changes nothing fails here rather than looping forever.
            if (wheel.getValue() == at) throw new AssertionError("the wheel does not turn from " + offered.get(at - wheel.getMinValue()));
        }
    }

    /** The id of "#name", whose view must be shown. */
    private static int id(Host host, String tap) {
        int id = Host.app().getResources().getIdentifier(tap.substring(1), "id", Host.app().getPackageName());
        // This fails unless the view is shown, so only visible views are tapped or typed into.
        if (!Host.seen(host.view(id))) throw new AssertionError("no view " + tap + " shown in " + host.texts());
        return id;
    }
}
