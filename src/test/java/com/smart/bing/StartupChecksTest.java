/*
 * Runs against Backend's server, which is started once for the class. Its settings properties
 * (notice, aiKey, appVersion, stopped) decide what the app's start-up requests receive. Each test
 * sets properties before reaching the profile or main screen, then polls with Backend.await until
 * the expected dialog, toast or field appears. showing and find walk dialog view trees to locate a
 * text or its link. @After empties the settings so that one test's answers never reach the next.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What MainActivity asks the server on start, and what the user sees of each answer. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @After
    public void resetSettings() {
        // The settings are shared by every test in the class; without clearing them, stopped=true
        // from one test would also apply to the tests that run after it.
        Backend.server.settings.clear();
    }

    @Test
    public void noticeKeyAndNewerVersion() {
        Backend.server.settings.setProperty("notice", "Maintenance tonight");
        Backend.server.settings.setProperty("aiKey", "sk-ring-4242");
        Backend.server.settings.setProperty("appVersion", "9.9.9");
        Backend.toProfile(host);
        // The start-up answers are awaited only after this save, so the three settings above are
        // what the app's requests receive.
        host.click(R.id.btn_save);
        // Built from the formatted offer string with the server's version, so it matches only if
        // the app fills in the version it was told.
        String offer = String.format(Backend.str(R.string.update_init_new), "9.9.9");
        assertTrue(Backend.await(host, () -> host.texts().contains(offer) && host.texts().contains("Maintenance tonight")));
        assertTrue(Backend.await(host, () -> "sk-ring-4242".equals(App.deepSeekKey))); // decrypted with AESUtil
        assertEquals(View.VISIBLE, host.view(R.id.view_app_newVersion).getVisibility());

        // Accepting the update leads to the app store.
        find(showing(offer), Backend.str(android.R.string.ok)).performClick();
        // With a null text, find returns the first TextView carrying a ClickableSpan inside the
        // dialog that shows the app_market text; its first span is then clicked as a tap would.
        TextView links = (TextView) find(showing(Backend.str(R.string.app_market)), null);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        // The store intent is read from the shadow application's record of started activities
        // rather than from anything on screen.
        Intent store = shadowOf(Host.app()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.smart.bing", store.getDataString());
    }

    @Test
    public void noUpdateAndStoppedService() {
        Backend.toMain(host); // checkAppVersion answers 100: nothing to offer
        host.click(R.id.menu_item3);
        // toastAfter returns the toast raised by the click. The update button on the Me tab must
        // report already_the_latest_version when the server has nothing newer.
        assertEquals(Backend.str(R.string.already_the_latest_version), Backend.toastAfter(host, () -> host.click(R.id.bt_app_update)));

        Backend.server.settings.setProperty("stopped", "true");
        Backend.server.settings.setProperty("appVersion", "9.9.9");
        // Relaunching with stopped set checks two things: the stop notice appears, and a second
        // later there is still no update offer, even though a newer version is configured.
        host.launch();
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity && host.texts().contains("服务停止，请联系管理员")));
        host.pump(1000);
        assertFalse(host.texts().contains(String.format(Backend.str(R.string.update_init_new), "9.9.9")));
    }

    @Test
    public void rejectedTokenLogsOut() throws Exception {
        Backend.toMain(host);
        Backend.get("logoutForPhone", Backend.token()); // the session ends elsewhere
        host.launch();
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        // An empty token shows that the app cleared its stored session after the rejection, not
        // merely that it changed screens.
        assertEquals("", Backend.token());
    }

    /**
     * Returns the decor view of the first open dialog that contains text, so later searches stay
     * inside that dialog. If no dialog has it, it throws an AssertionError naming the text, so the
     * test fails at the lookup rather than on a null.
     */
    private View showing(String text) {
        for (Dialog d : host.dialogs()) {
            if (find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The view showing text (contained in it when it has links), or the first with links when text is null. */
    private static View find(View v, String text) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // There are three cases. A null text matches any view that has at least one
            // ClickableSpan. Spanned text matches when it contains the text. Plain text must equal
            // it exactly. For example, a plain message "Maintenance tonight" matches only that
            // whole string, while a linked paragraph matches any part of it.
            if (text == null ? t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class).length > 0
                    : t instanceof Spanned ? t.toString().contains(text) : text.contentEquals(t)) return v;
        }
        // The search is depth-first with children in order, so the first match in layout order
        // wins; it returns null when nothing matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
