package com.smart.bing;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import com.smart.bing.activity.InfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: units chosen in Me -> Units are used by the home activity card and the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class J44UnitsTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void imperialUnitsUsedByScreens() {
        Backend.toMain(host);
        // A new account starts in metric, so home shows km.
        assertTrue(Backend.await(host, () -> host.texts().contains(Backend.str(R.string.km))));
        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_unit_setting));
        ((RadioButton) host.view(R.id.radioMile)).setChecked(true);
        ((RadioButton) host.view(R.id.radioPound)).setChecked(true);
        // The units are checked directly on the radio buttons; closing leaves the screen, and the
        // screens below must follow the choice.
        host.click(R.id.iv_close);
        host.click(R.id.menu_item1);
        assertTrue(Backend.await(host, () -> host.texts().contains("mile")));

        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_personal_information));
        assertTrue(host.top() instanceof InfoActivity);
        // Pounds change the weight to lb, and miles change the height to inches.
        assertTrue(((TextView) host.view(R.id.tv_weight)).getText().toString().endsWith("lb"));
        assertTrue(((TextView) host.view(R.id.tv_height)).getText().toString().endsWith("inch"));
    }
}
