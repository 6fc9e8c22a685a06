package com.smart.bing;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lm.library.constant.Constant;
import com.lm.library.utils.PreferencesUtils;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** The backend replacement for the account tests, and the steps a user takes through the account screens. */
final class Backend {
    /**
     * One server per test JVM, shared by every test class.
     */
    static BackendServer server;
    /**
     * Counts the accounts handed out in this JVM, so each one is unique.
     */
    private static int accounts;

    /** Starts the server once; call from @BeforeClass, before the first application is created. */
    static synchronized void start() throws IOException {
        if (server == null) {
            // Port 0 takes any free port; the server keeps its files in a new temporary directory.
            server = BackendServer.start(0, Files.createTempDirectory("backend").toFile());
            // The chosen port exists only at run time, so the address is handed over through this
            // property.
            System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** A phone number or an e-mail address no test has registered yet. */
    static String newAccount(boolean email) {
        accounts++;
        return email ? "user" + accounts + "@example.com" : String.format("139%08d", accounts);
    }

    /** First start: agree to the privacy terms and land on the login screen. */
    static void toLogin(Host host) {
        host.launch();
        host.click(R.id.btn_agree);
        assertTrue(host.top() instanceof LoginV2Activity);
    }

    /** The root view of a tab page of the login / register / reset screens (0 phone, 1 email). */
    static View page(Host host, int tab) {
        ((TabLayout) host.view(R.id.tabLayout)).getTabAt(tab).select();
        // Gives the selected page time to be created and attached.
        host.pump(200);
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("f" + tab).requireView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Asks for a code on the page and types what the server "sent", with the account and password. */
    static void fillWithCode(Host host, View page, String account, String password) {
        // The previous code is noted so the wait below only accepts a code sent for this request.
        String before = server.lastCode(account);
        type(page, R.id.et_email_login, account);
        page.findViewById(R.id.tv_get_code).performClick();
        assertTrue(await(host, () -> server.lastCode(account) != null && !server.lastCode(account).equals(before)));
        type(page, R.id.et_verification_login, server.lastCode(account));
        type(page, R.id.et_password_login, password);
    }

    /** Registers on the register screen, from and back to the login screen. */
    static void signUp(Host host, int tab, String account, String password) {
        host.click(R.id.tv_register_login);
        fillWithCode(host, page(host, tab), account, password);
        host.click(R.id.btn_login_phone);
        assertTrue(await(host, () -> host.top() instanceof LoginV2Activity));
    }

    /** Logs in on the login screen with account + password, the terms box ticked. */
    static void login(Host host, int tab, String account, String password) {
        View page = page(host, tab);
        type(page, R.id.et_email_login, account);
        type(page, R.id.et_password_login, password);
        ((CheckBox) host.view(R.id.ch_state)).setChecked(true);
        host.click(R.id.btn_login);
    }

    /** From the first start to the profile screen of a new phone account (password "pw"). */
    static String toProfile(Host host) {
        String phone = newAccount(false);
        toLogin(host);
        signUp(host, 0, phone, "pw");
        login(host, 0, phone, "pw");
        assertTrue(await(host, () -> host.top() instanceof InfoActivity));
        return phone;
    }

    /** From the first start to the home screen with a new account and its profile saved; dialogs closed. */
    static String toMain(Host host) {
        String phone = toProfile(host);
        host.click(R.id.btn_save);
        assertTrue(await(host, () -> host.top() instanceof MainActivity));
        // Lets the home screen finish starting, so the dialogs it opens are showing before they
        // are closed.
        host.pump(1500);
        // Open dialogs would take the later taps.
        for (Dialog d : host.dialogs()) d.dismiss();
        return phone;
    }

    /** Me tab -> header -> account screen. */
    static void toAccount(Host host) {
        host.click(R.id.menu_item3);
        host.click(R.id.ll_my_header);
    }

    static void logOut(Host host) {
        toAccount(host);
        host.click(R.id.btn_submit);
        // The confirm button of the logout dialog.
        host.click(R.id.view_dialog_commit);
        assertTrue(await(host, () -> host.top() instanceof LoginV2Activity));
        host.pump(2000); // requests still under way when the session ended may open login again
        assertTrue(host.top() instanceof LoginV2Activity);
    }

    static void back(Host host) {
        // The activity is only marked finishing here; the pump lets Host take it off its stack and
        // resume the one below.
        host.top().finish();
        host.pump(600);
    }

    static String token() {
        return PreferencesUtils.getString(Constant.TOKEN);
    }

    /** What the server answers to a GET with this token (envelope {code,msg,data}). */
    static JsonObject get(String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(App.baseUrl + path).openConnection();
        // The server reads the session from a Bearer token.
        c.setRequestProperty("Authorization", "Bearer " + token);
        return JsonParser.parseString(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] read(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the app until cond holds, for up to 20 s of real time (the server and the app's I/O run in real time). */
    static boolean await(Host host, BooleanSupplier cond) {
        // Wall-clock limit. Each round also moves the app clock on, as pump(100) does.
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            host.pump(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as the condition never holding.
                return false;
            }
        }
        return true;
    }

    /** The toast the user sees after the action. */
    static String toastAfter(Host host, Runnable action) {
        // Without the reset, a toast from an earlier step would end the wait at once.
        ShadowToast.reset();
        action.run();
        assertTrue("no toast", await(host, () -> ShadowToast.getLatestToast() != null));
        // Runs on a little so a toast raised right after the first one is the one returned.
        host.pump(100);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static String str(int id) {
        return Host.app().getString(id);
    }
}
