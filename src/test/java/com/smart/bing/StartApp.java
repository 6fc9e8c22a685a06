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
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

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
 * taps it five times quickly ("*5" alone waits five entries' time), "hold:#name" holds it pressed; "net:off" / "net:on" turn the phone's network off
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
        File dir = System.getProperty("backend.dir") == null ? Files.createTempDirectory("backend").toFile() : new File(System.getProperty("backend.dir"));
        server = BackendServer.start(Integer.getInteger("port", 0), dir);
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
        for (String kind : System.getProperty("ring", "").split(",")) { // the ring's model: its public fields, name=value
            if (kind.isEmpty()) continue;
            java.lang.reflect.Field f = Ring.class.getField(kind.substring(0, kind.indexOf('=')));
            String v = kind.substring(kind.indexOf('=') + 1);
            if (f.getType() == java.util.List.class) java.util.Collections.addAll((java.util.List<String>) f.get(ring), v.split("\\|"));
            else f.set(ring, f.getType() == boolean.class ? Boolean.valueOf(v) : f.getType() == int.class ? (Object) Integer.valueOf(v) : v);
        }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Host host = new Host();
        host.launch();
        String last = "";
        String taps = System.getProperty("tap", ""), pick = System.getProperty("pick");
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        for (String tap : ("" + ";" + taps).split(";", -1)) {
            String value = tap.substring(tap.indexOf('=') + 1);
            java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\{code:([^}]*)}").matcher(value);
            if (code.find()) value = code.replaceAll(server.lastCode(code.group(1)));
            int times = 1;
            if (!tap.contains("=") && tap.matches(".*\\*\\d+")) {
                times = Integer.parseInt(tap.substring(tap.lastIndexOf('*') + 1));
                tap = tap.substring(0, tap.lastIndexOf('*'));
            }
            if (tap.startsWith("[") && tap.contains("]=")) {
                System.out.println("> type " + tap);
                host.type(tap.substring(1, tap.indexOf("]=")), value);
            } else if (tap.startsWith("#") && tap.contains("=")) {
                System.out.println("> type " + tap);
                host.<TextView>view(id(host, tap.substring(0, tap.indexOf('=')))).setText(value);
                host.pump(100);
            } else if (tap.startsWith("#")) {
                System.out.println("> tap " + tap + (times > 1 ? " " + times + " times" : ""));
                for (int id = id(host, tap), i = 0; i < times; i++) host.click(id);
            } else if (tap.startsWith("hold:#")) {
                System.out.println("> hold " + tap.substring(5));
                View v = host.view(id(host, tap.substring(5)));
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                host.pump(1700); // until its ring is full
                t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            } else if (tap.equals("net:off") || tap.equals("net:on")) {
                System.out.println("> network " + tap.substring(4));
                shadowOf(cm).setActiveNetworkInfo(tap.equals("net:on") ? up : null);
            } else if (!tap.isEmpty()) {
                System.out.println("> tap \"" + tap + "\"" + (times > 1 ? " " + times + " times" : ""));
                for (int i = 0; i < times; i++) host.click(tap);
            }
            for (int i = 0; i < (tap.isEmpty() ? 30 * times : 30); i++) {
                host.pump(100);
                Intent asked = host.external.stream().filter(e -> Intent.ACTION_PICK.equals(e.getAction())).findFirst().orElse(null);
                if (asked != null && pick != null) { // the gallery: the user picks the file named
                    System.out.println("> pick " + pick);
                    host.external.remove(asked);
                    shadowOf(host.top()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick).getAbsoluteFile())));
                }
                try {
                    Thread.sleep(30); // the backend and the ring answer in real time
                } catch (InterruptedException e) {
                    return;
                }
                String screen = host.screen();
                if (!screen.equals(last)) System.out.println("screen: " + (last = screen));
            }
        }
    }

    /** The id of "#name", whose view must be shown. */
    private static int id(Host host, String tap) {
        int id = Host.app().getResources().getIdentifier(tap.substring(1), "id", Host.app().getPackageName());
        if (!Host.seen(host.view(id))) throw new AssertionError("no view " + tap + " shown in " + host.texts());
        return id;
    }
}
