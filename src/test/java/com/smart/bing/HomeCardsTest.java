/*
 * Reads home's cards as fragment tags from a fixed list of containers, then edits them on
 * APPHealthItemActivity by clicking card names. Removing and re-adding a card puts it last, so the
 * expected list drops three cards and appends heart rate. It is saved, compared and compared again
 * after a relaunch. Before the relaunch RingJob.field clears App's selectAppItemList, so the order
 * can only come from what the app stored.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.smart.bing.activity.APPHealthItemActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Cards taken off and put back in "Edit cards" are the cards home shows, in that order, also after the next start. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void chosenCardsShownOnHomeAndAfterRestart() throws Exception {
        Backend.toMain(host);
        List<String> want = cards();
        // All three must be on screen to begin with, or the first clicks would add cards instead
        // of removing them.
        assertTrue(want.toString(), want.contains("心率") && want.contains("血氧") && want.contains("睡眠"));
        host.click(R.id.tv_editCard);
        assertTrue(host.top() instanceof APPHealthItemActivity);
        host.click("心率"); // off, then back on: now the last card
        host.click("血氧");
        host.click("睡眠");
        host.click("心率");
        host.click(R.id.btn_save);
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity));
        want.remove("血氧");
        want.remove("睡眠");
        want.remove("心率");
        want.add("心率");
        List<String> finalWant = want;
        // The failure message shows the cards as read at that moment.
        assertTrue(cards().toString(), Backend.await(host, () -> cards().equals(finalWant)));

        RingJob.field(App.getInstance(), "selectAppItemList", null); // a new process: only what was stored is left
        host.launch();
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity && cards().equals(finalWant)));
    }

    /** The home's cards by name: sleep and sport first, then the slots in order. */
    private List<String> cards() {
        // Null or detached fragments are skipped, so an empty slot leaves no gap. The order of the
        // ids fixes the order of the list.
        FragmentManager fm = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.fragmentContainerSleep, R.id.fragmentContainerSport, R.id.fragmentContainer1, R.id.fragmentContainer2,
                R.id.fragmentContainer3, R.id.fragmentContainer4, R.id.fragmentContainer5, R.id.fragmentContainer6,
                R.id.fragmentContainer7, R.id.fragmentContainer8}) {
            Fragment f = fm.findFragmentById(id);
            if (f != null && f.isAdded()) out.add(f.getTag());
        }
        return out;
    }
}
