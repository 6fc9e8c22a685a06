/*
 * Covers family sharing between two accounts, switching the token field to act as one or the other
 * through api calls. The first test uploads the member's readings, sends an invitation from the
 * app, accepts it on the server, and reads the member's heart data in the app. The second accepts
 * an invitation in the app, then unbinds, and uses status() to see the server allow and then
 * refuse the member's history. The third refuses an invitation and checks that no access was
 * granted.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.bing.activity.family.FamilyAccountActivity;
import com.smart.bing.activity.family.FamilyAccountHealthActivity;
import com.smart.bing.activity.health.HeartHistoryActivity;
import com.smart.bing.fragment.health.HeartRateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Family accounts. The app's user invites another account; once that account agrees (through the server, as
 * its own app would) the user sees the member's health; the invited side accepts and unbinds in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends RingJob {
    /**
     * 88 is the latest reading the heart card must show, and 103 is the maximum the history must
     * show.
     */
    private static final int[] HEART = {64, 71, 103, 88};

    @Test
    public void invitedMemberAgreesAndTheirHealthShows() throws Exception {
        login(false);
        // The first login is the member, whose data and token are kept before a second login
        // replaces token.
        String member = account(), memberToken = token;
        StringBuilder records = new StringBuilder();
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), now = System.currentTimeMillis() / 1000 - 60;
        for (int i = 0; i < HEART.length; i++) {
            // The readings split the span from midnight to a minute ago into five equal parts and
            // sit at the first four marks. So all four fall today, in order, with 88 the last.
            records.append(i == 0 ? "[" : ",").append("{\"time\":").append(start + (now - start) * (i + 1) / (HEART.length + 1))
                    .append(",\"heartRate\":").append(HEART[i]).append(",\"bloodOxygen\":97}");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("mac", mac);
        upload.addProperty("data", records + "]");
        api("app/uploadHistory", upload.toString());
        login(false);
        String user = account(), userToken = token;
        home();
        toFamily();
        host.click(Backend.str(R.string.add));
        // An unknown name is refused with the server's message, and no invitation is sent.
        host.type(Backend.str(R.string.input_edit_family_account), "nobody@example.com");
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains("no account with this name")));
        host.click(R.id.view_dialog_commit);
        host.click(Backend.str(R.string.add));
        host.type(Backend.str(R.string.input_edit_family_account), member);
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(Backend.str(R.string.operation_successful))));
        host.click(R.id.view_dialog_commit);

        token = memberToken; // the member's app: the invitation waits there and is accepted
        JsonObject invitation = api("app/getReceivedRequests", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(user, invitation.get("applicantName").getAsString());
        api("app/processBindRequest?requestId=" + invitation.get("id").getAsLong() + "&agree=true", "");
        // Switching back makes the following api calls act as the user again.
        token = userToken;

        // Leaving and reopening the family screen reloads its lists, now with the accepted member.
        Backend.back(host);
        toFamily();
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(member)));
        host.click(member);
        assertTrue(host.top() instanceof FamilyAccountHealthActivity);
        Fragment heart = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HeartRateFragment).findFirst().get();
        TextView value = heart.requireView().findViewById(R.id.tv_heart_value);
        // The card shows the member's last reading, HEART's final value.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> String.valueOf(HEART[HEART.length - 1]).contentEquals(value.getText())));
        heart.requireView().performClick();
        host.pump(200);
        assertTrue(host.top() instanceof HeartHistoryActivity);
        TextView max = host.view(R.id.tv_max_value);
        // The maximum is the 103 among the readings, shown with a decimal.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> max.getText().toString().endsWith("103.0")));
    }

    @Test
    public void invitedUserAcceptsInTheAppThenUnbindEndsTheAccess() throws Exception {
        login(false);
        String other = account(), otherToken = token;
        login(false);
        String user = account();
        invitedAtHome(otherToken, user);
        toFamily();
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(other)));
        RecyclerView invitations = host.view(R.id.recyclerView_inviting_me);
        // iv_left on an invitation row accepts it; the refusal test uses iv_right.
        invitations.getChildAt(0).findViewById(R.id.iv_left).performClick();
        host.click(R.id.view_dialog_commit);
        RecyclerView seeMe = host.view(R.id.recyclerView_who_can_see_me);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> invitations.getAdapter().getItemCount() == 0 && seeMe.getVisibility() == View.VISIBLE));
        token = otherToken;
        // Reads through the other account's token the history of its first member, the user who
        // just accepted.
        String read = "app/historyForDevice?startTime=0&endTime=1&userId="
                + api("app/getFamilyMembers", null).getAsJsonArray().get(0).getAsJsonObject().get("userId").getAsLong();
        assertEquals(200, status(read));

        // iv_left on a who-can-see-me row unbinds that viewer.
        seeMe.getChildAt(0).findViewById(R.id.iv_left).performClick();
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> seeMe.getVisibility() == View.GONE));
        // After the unbind the same read is answered with 403.
        assertEquals(403, status(read));
    }

    @Test
    public void aRefusedInvitationGrantsNothing() throws Exception {
        login(false);
        String otherToken = token;
        login(false);
        String user = account(), mine = token;
        token = otherToken; // invited before the app starts: Me keeps the count that home's start asks for
        api("app/sendBindRequest?targetUserName=" + user, null);
        token = mine;
        home();
        toFamily();
        RecyclerView invitations = host.view(R.id.recyclerView_inviting_me);
        // The invitation sent before home started is listed once.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> invitations.getAdapter().getItemCount() == 1));
        invitations.getChildAt(0).findViewById(R.id.iv_right).performClick();
        host.click(R.id.view_dialog_commit);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> invitations.getAdapter().getItemCount() == 0));
        assertEquals(View.GONE, host.view(R.id.recyclerView_who_can_see_me).getVisibility());
        token = otherToken;
        // The inviter has no members, so the refusal granted no access.
        assertEquals(0, api("app/getFamilyMembers", null).getAsJsonArray().size());
    }

    /**
     * The other account invites the user while the user's app is at home; home asks for invitations each time it
     * shows again (here after a look at the profile) and the Me tab counts them, so the family screen lists them.
     */
    private void invitedAtHome(String from, String user) throws Exception {
        // The token is swapped to send as the other account and then restored, since api calls use
        // whatever token holds.
        String mine = token;
        home();
        token = from;
        api("app/sendBindRequest?targetUserName=" + user, null);
        token = mine;
        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_personal_information));
        Backend.back(host);
        // The Me tab's count of one pending invitation.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains("1")));
    }

    private void toFamily() {
        host.click(R.id.menu_item3);
        host.click(Backend.str(R.string.my_family_account));
        assertTrue(host.screen(), host.top() instanceof FamilyAccountActivity);
        // Gives the family lists time to load.
        host.pump(500);
    }

    private String account() throws Exception {
        return api("app/getInfo", null).getAsJsonObject().get("username").getAsString();
    }

    /** The app-level code of the server's reply to this call with the current token. */
    private int status(String path) throws Exception {
        // Sends a POST with no body, the JSON content type and the current token as a bearer
        // header. The result comes from the reply's code field, not the HTTP status.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes())).getAsJsonObject().get("code").getAsInt();
    }
}
