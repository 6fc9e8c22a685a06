/*
 * Checks the measurement records screen before and after two readings. It first expects the empty
 * view, then takes a heart rate and a temperature reading through the home grid. It reopens the
 * list and matches each row's type and value against the values the server stored. The measure
 * helper waits for the completion text, and the row helper reads a text view from a laid-out
 * RecyclerView child.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.MeasureRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 1 "Measurement records": empty at first, then the readings just taken, newest first, with their types and values. */
@RunWith(RobolectricTestRunner.class)
public class MeasureHistoryTest extends MeasureJob {
    @Test
    public void listsTheReadingsNewestFirst() throws Exception {
        MainActivity main = synced();
        host.click(R.id.menu_item2);
        host.click(R.id.tv_history_measurement_records);
        // Both must hold together: the records screen is on top and its empty view is visible
        // before any reading is taken.
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.top() instanceof MeasureRecordsActivity
                && host.view(R.id.ll_empty).getVisibility() == View.VISIBLE));
        // Finished so the measurements below start from the main screen rather than from the
        // records list.
        host.top().finish();
        host.pump(200);

        // Heart rate is taken first and temperature second, so in the newest-first list
        // temperature is row 0 and heart rate row 1.
        measure(main, R.string.heart_rate_measurement, 40000);
        String heart = measured("心率").get("value").getAsString();
        host.click(R.id.iv_close);
        measure(main, R.string.body_surface_temperature, 10000);
        String temp = measured("温度").get("value").getAsString();
        host.click(R.id.iv_close);

        host.click(R.id.tv_history_measurement_records);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(main.getString(R.string.heart_rate_type))));
        assertEquals(View.GONE, host.view(R.id.ll_empty).getVisibility());
        RecyclerView list = host.view(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.temperature_type), row(list, 0, R.id.tv_record_type));
        assertEquals(temp, row(list, 0, R.id.tv_record_value));
        assertEquals(main.getString(R.string.heart_rate_type), row(list, 1, R.id.tv_record_type));
        assertEquals(heart, row(list, 1, R.id.tv_record_value));
    }

    /**
     * Opens the grid item, starts the test and waits up to ms for the completion text. The extra
     * second of pumping lets the result settle before the caller looks up the stored value.
     */
    private void measure(MainActivity main, int item, long ms) {
        grid(main, item);
        host.click(main.getString(R.string.click_test));
        assertTrue(host.screen(), host.pumpUntil(ms, () -> host.texts().contains(main.getString(R.string.test_complete))));
        host.pump(1000);
    }

    /**
     * Reads by child position, so index i is valid only for rows the RecyclerView currently has
     * laid out as children.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }
}
