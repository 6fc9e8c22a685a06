/*
 * Switches the shadow ConnectivityManager's active network off and on while pumping the main
 * screen's clock. A 10 s loss followed by 20 s online must leave MainActivity in front. A loss
 * that lasts must move the app to the login screen with the network error text and an empty stored
 * token.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lm.library.constant.Constant;
import com.lm.library.utils.PreferencesUtils;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * With the app in front, the network back within 10 s changes nothing; lost for about 20 s, the user is
 * logged out to the login screen, which tells why.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLostTest extends RingJob {
    @Test
    public void networkLostInFrontLogsOutUnlessBackInTime() throws Exception {
        login(false);
        MainActivity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // Kept so the same network info object can be restored after the first outage.
        NetworkInfo up = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        host.pump(10000);
        net.setActiveNetworkInfo(up);
        // 20 s back online is longer than the outage that later logs out, so staying on
        // MainActivity shows the short loss had no effect.
        host.pump(20000);
        assertTrue(host.screen(), host.top() instanceof MainActivity);

        net.setActiveNetworkInfo(null);
        host.pump(12000);
        // After 12 s without network the app is still in front; the logout must come within the
        // next 10 s.
        assertTrue(host.screen(), host.top() instanceof MainActivity);
        assertTrue(host.screen(), host.pumpUntil(10000, () -> host.top() instanceof LoginV2Activity));
        assertTrue(host.screen(), host.pumpUntil(2000, () -> host.texts().contains(main.getString(R.string.network_error))));
        // Logging out this way clears the stored token to an empty string.
        assertEquals("", PreferencesUtils.getString(Constant.TOKEN));
    }
}
