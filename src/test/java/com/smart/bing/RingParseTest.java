/*
 * Plays the ring's reply frames into the SDK and checks what its parsers hand back and store. Each
 * test starts a command through LmAPILite with a listener, then `ring` broadcasts hex frames the
 * way notifications arrive, so the parsed results land in `heard` and `got`. JUnit makes a new
 * instance per test, so both lists start empty each time. The last test instead opens a hand-built
 * database of the previous schema version and checks that rows survive the upgrade and that new
 * rows may leave a column empty.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.greenDao.DaoMaster;
import com.lm.sdk.greenDao.HistoryDataBeanDao;
import com.lm.sdk.greenDao.MyOpenHelper;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.utils.CMDUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ring's replies as the SDK's own parsers read them (frames as notifications from BLEService). */
@RunWith(RobolectricTestRunner.class)
public class RingParseTest {
    /**
     * Listener callbacks as text, in the order they fired; tests compare the whole list, so any
     * extra callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Beans handed to `progress` or `appConnect`, in arrival order.
     */
    private final List<Object> got = new ArrayList<>();

    private final IHistoryListenerLite history = new IHistoryListenerLite() {
        public void error(int code) { heard.add("error " + code); }
        public void success() { heard.add("success"); }
        public void noNewDataAvailable() { heard.add("none"); }
        public void progress(double progress, HistoryDataBean bean) { got.add(bean); }
        public void clearHistory() { heard.add("cleared"); }
    };

    @Before
    public void listen() throws Exception {
        RingJob.fresh();
        // Registers a response listener whose callbacks do nothing; results are read through each
        // command's own listener.
        LmAPILite.addWLSCmdListener(Host.app(), new IResponseListenerLite() {
            public void lmBleConnecting(int state) { }
            public void lmBleConnectionSucceeded(int state) { }
            public void lmBleConnectionFailed(int state) { }
            public void timeOut(String cmd) { }
            public void saveData(String data) { }
        });
    }

    /**
     * Strips spaces and converts the hex to bytes, so "00 08 36 00 00000000" becomes 8 bytes. It
     * then idles the main looper so the receiver has parsed the frame before the next assertion
     * runs.
     */
    private void ring(String hex) {
        Intent data = new Intent("com.nokelock.y.ble_data").putExtra("com.nokelock.y.ble_data_byte", CMDUtils.hexString2Bytes(hex.replace(" ", "")));
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyRecordWithRrAndTlvPartsIsReadAndStored() {
        LmAPILite.READ_HISTORY_AUTO(history);
        // Numbers are little-endian: 01000000 is count 1 and index 1, 40181E6B is time 0x6B1E1840,
        // 2C01 is 300 steps and 1E0E is 3614. After the 02 RR count and two RR values come
        // length-prefixed parts: 03 02 2C01 gives steps per unit time 300, 03 0B 12 5A gives
        // breathing rate 0x12 = 18, and 02 04 55 gives battery 85.
        ring("00 07 36 00 01000000 01000000 40181E6B 2C01 48 61 2D 1E 1E0E 02 00 00 00 02 4003 3C03"
                + " 03 02 2C01 03 0B 12 5A 02 04 55");
        HistoryDataBean r = (HistoryDataBean) got.get(0);
        assertEquals(0x6B1E1840L, r.getTime());
        assertEquals(300, r.getStepCount());
        assertEquals(72, r.getHeartRate());
        assertEquals(97, r.getBloodOxygen());
        assertEquals(3614, r.getTemperature());
        assertArrayEquals(CMDUtils.hexString2Bytes("40033C03"), r.getRrBytes());
        assertEquals(300, (int) r.getStepsPerUnitTime());
        assertEquals(18, (int) r.getBreathingRate());
        assertEquals(85, (int) r.getBatteryLevel());
        assertEquals(List.of("success"), heard);
        assertEquals(0x6B1E1840L, DataApi.instance.queryHistoryAllData().get(0).getTime());
    }

    @Test
    public void noNewDataAndErrorReplies() {
        LmAPILite.READ_HISTORY_AUTO(history);
        // A count of 0 yields "success" then "none", and no bean.
        ring("00 08 36 00 00000000");
        // Sub-command FF carries the error code, here 5.
        ring("00 09 36 FF 05");
        assertEquals(List.of("success", "none", "error 5"), heard);
        assertTrue(got.isEmpty());
    }

    @Test
    public void systemControlBlockOfConnect() {
        LmAPILite.APP_CONNECT(0, new IBindConnectRefreshListenerLite() {
            public void appBind(SystemControlLiteBean b) { }
            public void appConnect(SystemControlLiteBean b) { got.add(b); }
            public void appRefresh(SystemControlLiteBean b) { }
        });
        // Two 10-byte ASCII versions, battery 0x55, charging 00, interval B0040000 (1200), steps
        // 1027 (10000), a 17-byte HID block, touch 02, gesture FF (-1). Then 13 feature flags,
        // where the ninth (microphone) and twelfth (blood sugar) are 00, a GoMore flag 01, and 8
        // user bytes with height 0xAC (172) and weight 0x42 (66).
        ring("00 0A A0 01 332E312E302E30303132 312E31382E322E302E31 55 00 B0040000 1027 0000"
                + " 0117000000000000001700000000000000 02 FF 00 01010101010001010001 01 00 01 01 24 01 AC 42 B900 3C 2D");
        SystemControlLiteBean b = (SystemControlLiteBean) got.get(0);
        assertEquals("3.1.0.0012", b.getFirmwareVersion());
        assertEquals("1.18.2.0.1", b.getHardwareVersion());
        assertEquals(85, b.getBattery());
        assertEquals(10000, b.getStepCounting());
        assertTrue(b.isHIDSupport() && b.getTouchSupport().isMusic() && b.getGestureSupport().isSnapFingers());
        assertEquals(2, b.getHidTouch());
        assertEquals(-1, b.getHidGesture());
        assertEquals(0, b.getMicrophone());
        assertEquals(0, b.getBloodSugar());
        assertEquals(1, b.getGomoreSleep());
        assertEquals(172, b.getGomoreHeight());
        assertEquals(66, b.getGomoreWeight());
    }

    @Test
    public void batteryPushIsToldApartFromTheAnswer() {
        LmAPILite.GET_BATTERY(2, new IBatteryListenerLite() {
            public void battery(int type, int level) { heard.add("battery " + type + " " + level); }
            public void battery_push(int type, int level) { heard.add("push " + type + " " + level); }
        });
        // Sub 02 marks an unasked push (level 0x39 = 57); sub 00 below is the answer to the
        // request (0x40 = 64).
        ring("00 0B 12 02 39");
        ring("00 0C 12 00 40");
        assertEquals(List.of("push 2 57", "battery 0 64"), heard);
    }

    @Test
    public void upgradeLiftsNotNullFromColumnsThatMayBeEmpty() {
        // a store from an older version that declared MEASURE_TYPE NOT NULL, with one record
        java.io.File file = Host.app().getDatabasePath("old_sdk.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        StringBuilder table = new StringBuilder("CREATE TABLE HISTORY_DATA_BEAN (_id INTEGER PRIMARY KEY, MAC TEXT");
        for (String column : new String[]{"TOTAL_NUMBER", "INDEX_NUMBER", "TIME", "STEP_COUNT", "HEART_RATE", "BLOOD_OXYGEN", "HEART_RATE_VARIABILITY",
                "STRESS_INDEX", "TEMPERATURE", "EXERCISE_INTENSITY", "SLEEP_TYPE", "MEASUREMENT_MARKER", "RESERVE", "RR_COUNT", "MEASURE_TYPE"}) {
            table.append(", ").append(column).append(" INTEGER NOT NULL DEFAULT 0");
        }
        old.execSQL(table.append(")").toString());
        old.execSQL("INSERT INTO HISTORY_DATA_BEAN (MAC, TIME) VALUES (?, ?)", new Object[]{"C0:4E:30:00:00:01", 1700000000});
        // One below the current schema, so opening it through MyOpenHelper runs the upgrade.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        HistoryDataBeanDao dao = new DaoMaster(new MyOpenHelper(Host.app(), "old_sdk.db").getWritableDb()).newSession().getHistoryDataBeanDao();
        HistoryDataBean record = new HistoryDataBean();
        record.setTime(1700000600L);
        // Leaves MEASURE_TYPE null, which the old NOT NULL column would have refused.
        dao.insert(record); // no measure type
        assertEquals(2, dao.loadAll().size());
        // The row written before the upgrade is still there and is the first loaded.
        assertEquals(1700000000L, dao.loadAll().get(0).getTime());
    }
}
