/*
 * Starts Backend's server once, reaches the main screen, switches distance, weight and temperature
 * to imperial on the unit settings screen, then visits the screens that use these units. These are
 * the home activity card, the temperature history and the profile. The km check before the change
 * shows that the later imperial texts come from the setting.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.health.TemperatureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Units chosen in Me -> Units are used by the home activity card, the temperature history and the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void imperialUnitsUsedByScreens() {
        Backend.toMain(host);
        // km is seen before the change, so the later "mile" proves the new setting took effect.
        assertTrue(Backend.await(host, () -> host.texts().contains(Backend.str(R.string.km))));
        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_unit_setting));
        ((RadioButton) host.view(R.id.radioMile)).setChecked(true);
        ((RadioButton) host.view(R.id.radioPound)).setChecked(true);
        ((RadioButton) host.view(R.id.radioFahrenheit)).setChecked(true);
        // The choices are made with setChecked on the radio buttons; iv_close leaves the settings
        // screen.
        host.click(R.id.iv_close);
        // Back on the home tab, the activity card must now show mile.
        host.click(R.id.menu_item1);
        assertTrue(Backend.await(host, () -> host.texts().contains("mile")));
        // Kept so that the return after finishing the temperature screen can be checked by
        // identity.
        Activity main = host.top();
        // no temperature taken yet: its history shows a dash, not 0 °C in °F
        HealthHistoryTest.tapTarget(((MainActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("温度").requireView()).performClick();
        // The temperature history is opened through HealthHistoryTest.tapTarget on the home card
        // tagged 温度; the ℉ sign shows that the unit reached this screen.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.top() instanceof TemperatureActivity && host.texts().contains("℉")));
        assertEquals(host.screen(), "-", ((TextView) host.view(R.id.tv_day_bpm)).getText().toString());
        host.top().finish();
        assertTrue(host.pumpUntil(3000, () -> host.top() == main));

        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_personal_information));
        assertTrue(host.top() instanceof InfoActivity);
        // The profile shows weight ending in lb and height ending in inch after the change.
        assertTrue(((TextView) host.view(R.id.tv_weight)).getText().toString().endsWith("lb"));
        assertTrue(((TextView) host.view(R.id.tv_height)).getText().toString().endsWith("inch"));
    }
}
