/*
 * Base for the ring tests. It starts one backend server per JVM and points the app at it. Before
 * and after every test it clears process-wide static state, so nothing leaks between tests under
 * Robolectric. Each test then gets a random ring address, granted permissions, an enabled
 * Bluetooth adapter and an installed ring. Subclasses call login or synced (log in, launch, wait
 * for the ring handshake) before driving screens. api talks to the server the way the app does,
 * and the field helpers reach private fields of the SDK, the app and screens.
 */
package com.smart.bing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lm.library.constant.Constant;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.PreferencesUtils;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;
import com.smart.bing.utils.AppLifecycleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import stubs.ring.Ring;
import stubs.server.BackendServer;

/**
 * Start of the ring jobs: the backend stand-in, an account logged in as LoginV2Activity leaves it
 * (token, profile, the ring the server says it owns), Bluetooth on with the app's permissions and a
 * stand-in ring in range. Robolectric keeps static state between tests, so the SDK's and the app's
 * process-wide flags are cleared first.
 */
public abstract class RingJob {
    /**
     * Shared by every subclass in the JVM; it is created once together with the server.
     */
    static File data;
    static BackendServer server;
    final Host host = new Host();
    /** A new ring for each test: the server remembers whom earlier rings belong to. */
    final String mac = String.format("C0:4E:30:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256));
    Ring ring;
    /**
     * Set by login and then sent as the Bearer header on every later api call.
     */
    String token;
    /** The account's sex: "0" man, "1" woman. */
    String sex = "0";

    @BeforeClass
    public static void backend() throws Exception {
        // With 0, no first record is waited for; only the last 3 minutes before midnight are
        // avoided.
        awayFromMidnight(0);
        // The server is static and kept across test classes, so only the first class starts it.
        // Port 0 lets it take a free port, which is read back through port().
        if (server == null) {
            data = Files.createTempDirectory("backend").toFile();
            server = BackendServer.start(0, data);
        }
        // Set again for every class so the app's base URL follows the server's actual port.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void world() throws Exception {
        // Runs before the ring is installed, so the new ring and this test's receivers meet a
        // freshly made broadcast manager.
        fresh();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ring = Ring.install("LM Ring", mac);
    }

    @After
    public void leave() throws Exception {
        fresh();
    }

    /** Clears what earlier tests left in the SDK's and the app's static state. */
    static void fresh() throws Exception {
        // Dropping the singleton first makes getInstance build a new manager on this test's
        // application. The SDK classes keep their own references, so both are pointed at it.
        // Otherwise their broadcasts would go to a manager that no receiver of this test listens
        // on.
        field(LocalBroadcastManager.class, "mInstance", null);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(Host.app());
        field(LmAPILite.class, "localBroadcastManager", broadcasts);
        field(LmAPI.class, "localBroadcastManager", broadcasts);
        // Pending commands, queued frames and the receivers registered by earlier tests are
        // emptied, so replies never reach stale listeners.
        field(LmAPILite.class, "runnable", null);
        LmAPILite.dataDeque.clear();
        ((Map<?, ?>) field(LmAPILite.class, "broadcastReceiverMap_cmd")).clear();
        ((Map<?, ?>) field(LmAPILite.class, "broadcastReceiverMap_bleStare")).clear();
        ((Stack<?>) field(ActManager.getAppManager(), "activities")).clear();
        ((List<?>) field(AppLifecycleManager.getInstance(), "listeners")).clear();
        // With the activity stack empty, the lifecycle tracker must count zero started activities
        // and report background, as on a cold start.
        field(AppLifecycleManager.getInstance(), "startedCount", 0);
        AppLifecycleManager.isBackground = true;
        BLEUtils.setGetToken(false);
        BLEUtils.setConnected(false);
        BLEUtils.setConnecting(false);
        BLEUtils.setUpgrade(false);
        BLEUtils.isHIDDevice = false;
        // Empty versions mean "not yet synced": synced() and bindThroughSearch wait for
        // hardwareVersion to become non-empty again.
        App.hardwareVersion = App.softwareVersion = "";
        App.GomoreSupport = App.isUpdating = App.connectTimeOut = MainActivity.isNewVersion = false;
        App.showUpdateDialog = App.showAppUpdateDialog = App.isMainFirst = true;
        App.setSearchStarCmd(false);
    }

    /**
     * The jobs' "today" is the phone's (UTC+8): a test class starts no later than 3 minutes before its midnight, nor
     * before firstRecord seconds after it (the ring's first record of the day, for the tests that read today's).
     */
    static void awayFromMidnight(int firstRecord) throws InterruptedException {
        // Seconds since midnight in the JVM's local time, 0 to 86399.
        int s = java.time.LocalTime.now().toSecondOfDay();
        // Trace: with firstRecord 1200 and s 86300, it sleeps (1200 + 5 − 86300 + 86400) % 86400 =
        // 1305 s, waking 1205 s past midnight. With s 100 it sleeps 1105 s, to the same time. With
        // firstRecord 0 and s 86300 it sleeps 105 s, to 5 s past midnight.
        if (s > 86400 - 180 || s < firstRecord) Thread.sleep((firstRecord + 5 - s + 86400) % 86400 * 1000L);
    }

    /** For the tests that read today's steps: before 8 in the morning the wearer has not walked yet today, so the ring
     * is worn by one whose day runs 12 hours ahead. */
    void walkedToday() {
        // From 8 o'clock on, the ring keeps its default day; the shift is applied only before
        // that.
        if (java.time.LocalTime.now().getHour() < 8) ring.dayShift = 12;
    }

    /** Registers and logs in through the server's API, then stores what the login screen stores. */
    void login(boolean ownsRing) throws Exception {
        // nanoTime makes each account new, so registration never meets an existing user.
        String account = "u" + System.nanoTime() + "@example.com";
        // Order matters: getCode makes the server issue the code that lastCode reads for the
        // registration below. The auth code is the hex MD5 of the account with a fixed suffix.
        api("getCode", "{\"phonenumber\":\"" + account + "\",\"authCode\":\"" + md5(account + "lomo") + "\"}");
        api("registerByEmail", "{\"username\":\"" + account + "\",\"password\":\"secret1\",\"code\":\"" + server.lastCode(account) + "\"}");
        // Storing the token here makes every following api call send it.
        token = api("loginByEmail", "{\"username\":\"" + account + "\",\"password\":\"secret1\"}").getAsJsonObject().get("token").getAsString();
        api("app/updateUserInfo?height=172&weight=66&birthday=1990-04-02&career=&sex=" + sex, "{}");
        // The ring is bound first, then its name, HID flag, protocol version and GoMore flag are
        // uploaded, so getInfo reports them back.
        if (ownsRing) {
            api("app/bindDevice", "{\"mac\":\"" + mac + "\"}");
            api("app/uploadDeviceInfo", "{\"mac\":\"" + mac + "\",\"name\":\"" + ring.name + "\",\"bindingIndicatorBit\":"
                    + (ring.hid ? 1 : 0) + ",\"communicationProtocolVersion\":" + ring.protocol + ",\"gomoreEnable\":" + (ring.gomore ? 1 : 0) + "}");
        }
        // Read after binding, so devices, deviceIsHid and communicationProtocolVersion describe
        // this account's ring.
        JsonObject info = api("app/getInfo", null).getAsJsonObject();
        // These preference writes reproduce what the login screen leaves, so the launched app
        // treats the user as logged in with this ring as the device to reconnect.
        PreferencesUtils.putBoolean("readPrivacy", true);
        PreferencesUtils.putBoolean("hasInfo", true);
        PreferencesUtils.putString(Constant.TOKEN, token);
        PreferencesUtils.putString("userInfo", info.toString());
        PreferencesUtils.putString("infoBean", "{\"sex\":\"" + Host.app().getString(sex.equals("1") ? R.string.girl : R.string.boy)
                + "\",\"height\":\"172.0\",\"weight\":\"66.0\",\"birthday\":\"1990-04-02\"}"); // as the profile screen keeps it
        PreferencesUtils.putString("address", info.get("devices").getAsString());
        PreferencesUtils.putString("LAST_MAC", info.get("devices").getAsString());
        PreferencesUtils.setIsHidDevice(info.get("deviceIsHid").getAsString());
        PreferencesUtils.setThDirectives(info.get("communicationProtocolVersion").getAsInt());
    }

    /** Starts the app from the launcher and waits for home. */
    MainActivity home() {
        host.launch();
        // Fails with a description of the current screen if home does not appear within 5 s.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.top() instanceof MainActivity));
        return (MainActivity) host.top();
    }

    /** Starts the app with the account owning the ring and waits until the ring is synced. */
    MainActivity synced() throws Exception {
        login(true);
        MainActivity main = home();
        // Both conditions are needed. fresh() cleared the token flag and the hardware version, so
        // only this test's connection can set them again. 20 s allows for scan, connect and
        // handshake.
        assertTrue("ring not connected: " + host.screen(), host.pumpUntil(20000, () -> BLEUtils.isGetToken() && !App.hardwareVersion.isEmpty()));
        return main;
    }

    /** Tab 1 "add device": scans, taps the ring in the list and waits until it is bound and synced. */
    void bindThroughSearch() {
        host.click(R.id.menu_item2);
        host.click(R.id.bt_add_device);
        // The scan list shows the ring by its address, and the signal-bar image must have a
        // drawable.
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(mac)));
        assertTrue("the ring's signal bars", ((android.widget.ImageView) host.view(R.id.img_connect)).getDrawable() != null);
        host.click(mac);
        // Waits for home to come back with the hardware version filled, which happens only once
        // the bound ring has synced.
        assertTrue(host.screen(), host.pumpUntil(15000, () -> host.top() instanceof MainActivity && !App.hardwareVersion.isEmpty()));
    }

    /** A server call as the app makes it; returns the reply's data. */
    JsonElement api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        // A null body means GET; anything else means POST.
        c.setRequestMethod(json == null ? "GET" : "POST");
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // No Authorization header before login, because token is still null then.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("timeZone", String.valueOf(com.lm.library.utils.TimeUtils.getTimeZone()));
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws on an error status before this parse. A reply whose code is not
        // 200 fails the test, with the path and reply in the message.
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(path + " " + reply, reply.get("code").getAsInt() == 200);
        return reply.get("data");
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null receiver; any other object means an
        // instance field of its runtime class. getDeclaredField only sees fields declared on that
        // exact class, not inherited ones.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /**
     * Same lookup as the reader; setAccessible lets private fields be written.
     */
    static void field(Object owner, String name, Object value) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner instanceof Class ? null : owner, value);
    }
}
