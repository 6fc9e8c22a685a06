/*
 * Uses Backend and Host directly, with no ring, and Backend.start runs once before any test of the
 * class. The test sets the step goal to 12000 on the Me tab's goal page. The home card's "/goal"
 * text must then change from the new account's 8000. After a relaunch, the same text must show
 * once MainActivity is back.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.TargetActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A goal set on Me -> Goals is used by the home activity card, also after the next start. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void stepGoalKeptAndShownOnHome() {
        Backend.toMain(host);
        String steps = Backend.str(R.string.step);
        assertTrue(Backend.await(host, () -> host.texts().contains("/8000" + steps))); // the server's goal for a new account
        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.target_setting));
        assertTrue(host.top() instanceof TargetActivity);
        host.click(R.id.rl_step_count);
        // The picker lists the value as clickable text, and tv_step_count must show it straight
        // away, before going back.
        host.click("12000");
        assertEquals("12000", ((TextView) host.view(R.id.tv_step_count)).getText().toString());
        Backend.back(host);
        host.click(R.id.menu_item1);
        assertTrue(Backend.await(host, () -> host.texts().contains("/12000" + steps)));

        host.launch(); // the next start loads the goals from the server again
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity && host.texts().contains("/12000" + steps)));
    }
}
