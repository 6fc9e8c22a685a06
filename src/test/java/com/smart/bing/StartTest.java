/*
 * Launches the app through a fresh Host per test and checks which activity ends on top. The
 * preference flags readPrivacy and hasInfo are the only inputs. The first test starts with neither
 * flag set, so the privacy screen appears. The other two set flags before launch and pump 1500 ms
 * so that the launcher's delayed routing has run before the top activity is read.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.lm.library.utils.PreferencesUtils;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher asks for privacy consent once, then routes to login or, with a profile, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @Test
    public void firstStartAsksConsentThenLogin() {
        host.launch();
        assertEquals(PrivacyActivity.class, host.top().getClass());
        host.click(R.id.btn_agree);
        // Agreeing must persist this flag, because it is the same flag the later tests preset to
        // skip the consent screen.
        assertTrue(PreferencesUtils.getBoolean("readPrivacy", false));
        assertEquals(LoginV2Activity.class, host.top().getClass());
        TabLayout tabs = host.view(R.id.tabLayout);
        // The login screen has exactly two tabs, and both the phone and the email login strings
        // must be among the visible texts.
        assertEquals(2, tabs.getTabCount());
        assertTrue(host.texts().contains(host.top().getString(R.string.login_phone)));
        assertTrue(host.texts().contains(host.top().getString(R.string.login_email)));
    }

    @Test
    public void laterStartSkipsConsent() {
        PreferencesUtils.putBoolean("readPrivacy", true);
        host.launch();
        host.pump(1500);
        assertEquals(LoginV2Activity.class, host.top().getClass());
    }

    @Test
    public void startWithProfileGoesHome() {
        PreferencesUtils.putBoolean("readPrivacy", true);
        PreferencesUtils.putBoolean("hasInfo", true);
        host.launch();
        host.pump(1500);
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
