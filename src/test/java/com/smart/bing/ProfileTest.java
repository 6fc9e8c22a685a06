/*
 * Fills the profile screen a fresh account reaches after login, saves it, and checks the fields
 * getInfo returns. It then logs out and back in and checks the values the profile screen shows.
 * The pick helper sets the NumberPickers of the newest dialog in tree order and confirms with the
 * system OK text.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The body profile picked after login is saved on the server and shown again from it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void profileSavedAndShownAgain() throws Exception {
        // Returns the phone of the account left on the profile screen, which is needed to log in
        // again later.
        String phone = Backend.toProfile(host);
        host.click(R.id.tv_sex);
        host.click(Backend.str(R.string.girl));
        host.click(R.id.tv_height);
        pick(181);
        host.click(R.id.tv_weight);
        pick(72);
        host.click(R.id.tv_birthday);
        pick(1990, 5, 17);
        host.click(R.id.tv_careers);
        host.click("Engineer"); // the server's list for the device language
        host.click(R.id.btn_save);
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity));

        JsonObject info = Backend.get("app/getInfo", Backend.token()).getAsJsonObject("data");
        // Choosing girl stores sex as 1.
        assertEquals("1", info.get("sex").getAsString());
        assertEquals("1990-05-17", info.get("birthday").getAsString());
        assertEquals(181, info.get("height").getAsInt());
        assertEquals(72, info.get("weight").getAsInt());
        assertEquals("Engineer", info.get("career").getAsString());

        // A new login starts with nothing kept locally: the profile screen shows what getInfo returned.
        Backend.logOut(host);
        Backend.login(host, 0, phone, "pw");
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
        List<String> shown = host.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of(Backend.str(R.string.girl), "1990-05-17",
                "181.0" + Backend.str(R.string.cm), "72.0" + Backend.str(R.string.kg), "Engineer")));
    }

    /** Sets the wheels of the showing picker and confirms. */
    private void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        // The last dialog in the list is the picker just opened; earlier dialogs may still be
        // listed.
        List<android.app.Dialog> ds = host.dialogs();
        collect(ds.get(ds.size() - 1).getWindow().getDecorView(), wheels);
        // Values go to wheels by position; for the birthday, 1990, 5 and 17 go to the first three
        // wheels found in tree order.
        for (int i = 0; i < values.length; i++) {
            NumberPicker w = wheels.get(i);
            // a list picker's wheel runs over positions; its labels are the values
            w.setValue(w.getDisplayedValues() == null ? values[i] : List.of(w.getDisplayedValues()).indexOf("" + values[i]));
        }
        // Confirms with the button labelled with the system OK string.
        host.click(Backend.str(android.R.string.ok));
    }

    /**
     * Adds every NumberPicker under v depth-first in child order, the order pick relies on.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
