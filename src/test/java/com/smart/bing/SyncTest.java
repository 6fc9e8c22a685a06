/*
 * Checks the link between the app and the ring that RingJob provides. synced() gives the
 * MainActivity each test starts from, and the ring field exposes counts such as stored() and
 * links. Tests compare the SDK's DataApi store and the server's history (via api) with what the
 * ring holds. They use field to reach private members by reflection, either to wrap the SDK's
 * history listener or to call a SwipeRefreshLayout's listener directly, as a pull would.
 * host.pumpUntil takes a time limit and a condition.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * On start the app connects, receives the ring's history, stores and uploads it and shows today; a pull brings
 * only new records. Bluetooth off breaks the link with a notice, on reconnects. Back in front while the link is
 * being made, the app keeps that attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends RingJob {
    @Test
    public void startSyncsHistoryToStoreServerAndHomeThenPullBringsOnlyNew() throws Exception {
        MainActivity main = synced();
        int records = ring.stored();
        // Both the local store and the server must hold exactly the ring's count, so a duplicate
        // or a lost record fails. uploaded() gives -1 on error, which never equals a count.
        assertTrue(host.pumpUntil(20000, () -> DataApi.instance.queryHistoryAllData().size() == records && uploaded() == records));
        List<HistoryDataBean> today = DataApi.instance.queryHistoryData(TimeUtils.getDayBeginTime(), TimeUtils.getDayEndTime());
        // The home screen must show the sum of step counts over the records between the SDK's day
        // begin and end times.
        int steps = today.stream().mapToInt(HistoryDataBean::getStepCount).sum();
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(String.valueOf(steps))));
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        TextView heart = home.getChildFragmentManager().findFragmentByTag("\u5fc3\u7387").getView().findViewById(R.id.tv_heart_value);
        // The heart card must show the heart rate of the last record that the query returns for
        // today.
        assertEquals(String.valueOf(today.get(today.size() - 1).getHeartRate()), heart.getText().toString());
        // Once the synced records include sleep, the no_sleep_log text must be gone.
        assertTrue(host.pumpUntil(5000, () -> !host.texts().contains(main.getString(R.string.no_sleep_log))));

        // the pull: what the SDK hands the app's history listener, newer than all it holds
        long newest = DataApi.instance.queryHistoryAllData().stream().mapToLong(HistoryDataBean::getTime).max().getAsLong();
        // received collects the time of each record passed to progress, and done turns true at
        // success. Both are arrays so that the proxy's lambda can change them.
        List<Long> received = new ArrayList<>();
        boolean[] done = {false};
        // The SDK's listener is swapped for a proxy that notes each call and then forwards it to
        // the app's original listener, so the app still handles the pull as usual.
        IHistoryListenerLite app = (IHistoryListenerLite) field(LmAPILite.class, "iHistoryListener");
        field(LmAPILite.class, "iHistoryListener", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IHistoryListenerLite.class}, (p, m, a) -> {
            // The progress call's second argument is read as the record that was handed over.
            if (m.getName().equals("progress")) received.add(((HistoryDataBean) a[1]).getTime());
            done[0] |= m.getName().equals("success");
            return m.invoke(app, a);
        }));
        // The refresh listener is taken from the home fragment's layout and called directly
        // instead of dragging.
        SwipeRefreshLayout pull = home.getView().findViewById(R.id.refreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, "mListener")).onRefresh();
        assertTrue(host.pumpUntil(10000, () -> done[0]));
        // Every record received after the pull must be strictly newer than the newest one stored
        // before it; the list is printed on failure.
        assertTrue(received.toString(), received.stream().allMatch(t -> t > newest));
    }

    @Test
    public void bluetoothOffShowsTheBreakAndOnReconnects() throws Exception {
        MainActivity main = synced();
        // Disabling the shadow adapter does not deliver the state broadcast itself, so the test
        // sends ACTION_STATE_CHANGED after the link has dropped.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Waits for BLEUtils.isGetToken to turn false before announcing Bluetooth off.
        assertTrue(host.pumpUntil(2000, () -> !BLEUtils.isGetToken()));
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        host.pump(200);
        assertTrue(host.screen(), host.texts().contains(main.getString(R.string.ble_break)));
        // The break dialog is dismissed through its commit button before Bluetooth comes back.
        host.click(R.id.view_dialog_commit);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Allows 15 s for the app to find and link the ring again once Bluetooth is on.
        assertTrue(host.pumpUntil(15000, BLEUtils::isGetToken));
    }

    @Test
    public void unansweredCommandReconnects() throws Exception {
        MainActivity main = synced();
        host.pump(3000);
        // The count is taken after a 3 s settle, so only a reconnection caused by the stalled ring
        // can raise it.
        int links = ring.links;
        // From here the ring answers no command, so the pull on the second tab's fragment sends a
        // command that goes unanswered.
        ring.hung = true;
        host.click(R.id.menu_item2);
        Fragment about = main.getSupportFragmentManager().getFragments().get(1);
        SwipeRefreshLayout pull = about.getView().findViewById(R.id.refreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, "mListener")).onRefresh();
        assertTrue(host.pumpUntil(10000, () -> ring.links > links && BLEUtils.isGetToken()));
    }

    @Test
    public void backInFrontWhileConnectingKeepsTheAttempt() throws Exception {
        login(true);
        PreferencesUtils.putString("LAST_MAC", ""); // as after binding through the search: the app links up directly
        MainActivity main = home();
        // Up to 200 zero-length pumps, stopping as soon as the ring counts its first link, so
        // foreground() arrives while that attempt is under way.
        for (int i = 0; i < 200 && ring.links == 0; i++) host.pump(0);
        main.foreground(); // the user returns to the app while the ring is still linking up
        assertTrue(host.pumpUntil(20000, BLEUtils::isGetToken));
        host.pump(2000);
        // Exactly one link: coming back to the front must not start a second connection.
        assertEquals(1, ring.links);
    }

    private int uploaded() {
        try {
            // The end time is one minute past now in seconds, so records stamped up to now are
            // included; the result is the size of the returned array.
            return api("app/historyForDevice?startTime=0&endTime=" + (System.currentTimeMillis() / 1000 + 60), null).getAsJsonArray().size();
        } catch (Exception e) {
            return -1;
        }
    }
}
