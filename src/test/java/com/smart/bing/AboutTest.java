/*
 * Opens Me and then About from the main screen against the test backend, and checks the version
 * line: the about_app text joined by a colon to ToolsUtils.getVersion.
 */
package com.smart.bing;

import static org.junit.Assert.assertTrue;

import com.lm.library.utils.ToolsUtils;
import com.smart.bing.activity.AboutActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Me -> About shows the installed app version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        // The backend starts once per class, before any test runs.
        Backend.start();
    }

    @Test
    public void aboutShowsVersion() {
        Backend.toMain(host);
        host.click(R.id.menu_item3);
        host.click(R.id.ll_about);
        host.pump(300); // Me waits 200 ms for more taps (five open the speed test)
        assertTrue(host.top() instanceof AboutActivity);
        assertTrue(host.texts().contains(Backend.str(R.string.about_app) + ":" + ToolsUtils.getVersion(Host.app())));
    }
}
