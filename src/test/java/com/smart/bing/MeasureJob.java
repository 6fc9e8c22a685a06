/*
 * Gives measurement jobs two helpers: one opens the second tab and taps the grid cell whose views
 * contain a given string, failing with the current screen if none does; the other asks the backend
 * for the measure record list and returns the first listed record of a given type.
 */
package com.smart.bing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.smart.bing.activity.MainActivity;

/** The measurement jobs start from tab 1's measure grid. */
abstract class MeasureJob extends RingJob {
    /** Opens tab 1 and taps the grid item that shows the string text. */
    void grid(MainActivity main, int text) {
        host.click(R.id.menu_item2);
        // Only the fragment at index 1 is searched, and the grid's children are only the cells
        // currently laid out, so off-screen items are not found.
        RecyclerView grid = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), main.getString(text))) {
                grid.getChildAt(i).performClick();
                // Pumping lets the click's effects run before the caller continues.
                host.pump(100);
                return;
            }
        }
        throw new AssertionError("no grid item " + main.getString(text) + " in " + host.screen());
    }

    /** The newest record of this type that the server lists, or null. */
    JsonObject measured(String type) {
        try {
            for (JsonElement e : api("app/selectMeasureRecordList", null).getAsJsonArray()) {
                if (type.equals(e.getAsJsonObject().get("testType").getAsString())) return e.getAsJsonObject();
            }
            return null;
        } catch (Exception e) {
            // A non-array reply or a record without testType also fails the test here.
            throw new AssertionError(e);
        }
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares characters, so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            // Depth-first search that stops at the first matching descendant.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
