/*
 * Sets ring.gomore, then takes a new account through login, home and binding by search, and waits
 * for the key-error text. Sync must still bring every record the ring stores into the local
 * DataApi store. The profile bytes written to ring.gomoreUser must match the account. The test
 * ends on the sleep history screen, reached by clicking the home card tagged "睡眠". There the day
 * count is numeric and the sleep icon is the plain mipmap one.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.lm.sdk.DataApi;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.health.SleepHisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a GoMore ring reads its id and asks the server for a key; the licence server refuses and
 * the app says so and goes on. The user's profile (age, gender, height, weight; no max or resting heart rate, VO2max)
 * is written to the ring. Without the key the ring has no GoMore sleep results: the sleep screen shows the night of its records.
 */
@RunWith(RobolectricTestRunner.class)
public class GoMoreKeyTest extends RingJob {
    @Test
    public void refusedKeyShowsTheKeyErrorAndSyncGoesOn() throws Exception {
        ring.gomore = true;
        login(false);
        home();
        bindThroughSearch();
        String refused = host.top().getString(R.string.gomore_key_error);
        assertTrue(host.screen(), host.pumpUntil(10000, () -> host.texts().contains(refused)));
        assertTrue(host.pumpUntil(15000, () -> DataApi.instance.queryHistoryAllData().size() == ring.stored()));
        // Whole years from the birth date to today, worked out at run time. Period counts a year
        // only after the birthday has passed, so the expected first byte follows the current date.
        int age = java.time.Period.between(java.time.LocalDate.of(1990, 4, 2), java.time.LocalDate.now()).getYears();
        // The profile is written asynchronously, so the test waits on its first byte before
        // comparing the whole array.
        assertTrue(host.pumpUntil(5000, () -> ring.gomoreUser[0] == age));
        // The (byte) cast keeps only the low eight bits of 172, which is -84 in a Java byte; the
        // app's byte must be the same.
        assertArrayEquals(new byte[]{(byte) age, 1, (byte) 172, 66, -1, -1, -1, -1}, ring.gomoreUser); // max, resting HR, VO2max unknown
        host.click(R.id.menu_item1);
        ((MainActivity) host.top()).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("睡眠").requireView().performClick();
        assertTrue(host.pumpUntil(3000, () -> host.top() instanceof SleepHisActivity));
        assertTrue(host.screen(), host.pumpUntil(5000, () -> ((TextView) host.view(R.id.tv_day_day)).getText().toString().matches("\\d+")));
        assertEquals(R.mipmap.icon_home_sleep2, shadowOf(((ImageView) host.view(R.id.iv_sleep)).getDrawable()).getCreatedFromResId()); // not GoMore's
    }
}
