/*
 * Reaches home through the shared Backend helper and opens sleep history from its card. It then
 * fills the correction form with bedtime, wake time, one night-waking interval and a note, and
 * submits it. Reopening the form checks that every value comes back from the server and that the
 * untouched field stays empty. pick, pickIn and setTime drive the platform time-picker dialogs.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.smart.bing.activity.SleepFeedBackActivity;
import com.smart.bing.activity.health.SleepHisActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A correction of last night's sleep is sent, kept by the server and shown again when the screen opens next. */
@RunWith(RobolectricTestRunner.class)
public class SleepCorrectionTest {
    private final Host host = new Host();

    /**
     * One backend serves the class; the test reaches home through Backend.toMain.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void correctionKeptAndShownOnReopen() {
        // The sleep card is found by its fragment tag in the first fragment's child manager and
        // clicked directly.
        Backend.toMain(host);
        ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("睡眠").requireView().performClick();
        assertTrue(Backend.await(host, () -> host.top() instanceof SleepHisActivity));
        host.click(R.id.tv_correct);
        assertTrue(host.top() instanceof SleepFeedBackActivity);
        pick(R.id.edit_rushui, 23, 10);
        pick(R.id.edit_qingxing, 6, 45);
        // Adds an empty night-waking row; pickIn then fills the last row, which is this one.
        host.click(R.id.tv_add_night_time);
        ViewGroup night = host.view(R.id.night_time_container);
        pickIn(night, R.id.input_night_time_start, 2, 5);
        pickIn(night, R.id.input_night_time_end, 2, 20);
        ((TextView) host.view(R.id.view_dialog_msg)).setText("woke by noise");
        // Submitting must return to the history screen; the await covers the server round trip.
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), Backend.await(host, () -> host.top() instanceof SleepHisActivity));

        host.click(R.id.tv_correct);
        assertTrue(host.top() instanceof SleepFeedBackActivity);
        // Waiting on the bedtime field covers loading the saved correction; once it shows, the
        // other fields are read directly.
        assertTrue(host.screen(), Backend.await(host, () -> text(R.id.edit_rushui).equals("23:10")));
        assertEquals("06:45", text(R.id.edit_qingxing));
        // This field was not set in the first pass, so it must stay empty.
        assertEquals("", text(R.id.edit_lichuang));
        assertEquals("woke by noise", text(R.id.view_dialog_msg));
        night = host.view(R.id.night_time_container);
        // Exactly one row: the saved interval, not a duplicate.
        assertEquals(1, night.getChildCount());
        assertEquals("02:05", ((TextView) night.getChildAt(0).findViewById(R.id.input_night_time_start)).getText().toString());
        assertEquals("02:20", ((TextView) night.getChildAt(0).findViewById(R.id.input_night_time_end)).getText().toString());
    }

    private void pick(int field, int hour, int minute) {
        host.click(field);
        setTime(hour, minute);
    }

    /** The field of the last night-waking row. */
    private void pickIn(ViewGroup rows, int field, int hour, int minute) {
        // Clicking inside the last row picks the newest interval. The 100 ms pump lets the picker
        // dialog open.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(field).performClick();
        host.pump(100);
        setTime(hour, minute);
    }

    /** Sets the time in the picker that opened and presses its OK button. */
    private void setTime(int hour, int minute) {
        List<Dialog> shown = host.dialogs();
        // The newest dialog is the picker just opened, so the last one in the list is taken.
        TimePickerDialog picker = (TimePickerDialog) shown.get(shown.size() - 1);
        picker.updateTime(hour, minute);
        // Pressing OK delivers the time to the field; the pump lets the form update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump(100);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
