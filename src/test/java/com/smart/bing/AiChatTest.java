/*
 * Drives the AI health assistant end to end against a local chat server whose address is handed to
 * the app through the deepseek.url system property before any test runs. Each test sets the
 * server's aiDailyLimit or aiKey setting, logs in, and may upload readings or type a question. It
 * then opens the assistant with open(), which waits for the activity's data and clears earlier
 * toasts. Checks poll the screen texts through shows() and use the send button being enabled again
 * as the sign that a reply has ended.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.activity.PdfWebActivity;
import com.smart.bing.activity.aihealth.AIHealthAssistantActivity;
import com.smart.bing.activity.aihealth.AIHealthHistoryActivity;
import com.smart.bing.activity.aihealth.AIHealthHistoryDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.DeepSeekStandIn;

/**
 * The AI assistant sends the user's own readings to the chat service, shows the streamed answer, links the
 * latest ECG report, keeps the conversation in the history, refuses questions once the daily quota is used, and
 * neither shows nor keeps a reply that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatTest extends RingJob {
    /**
     * Static and shared by all tests of the class; the null check in chat() starts it only while
     * the field is empty.
     */
    private static DeepSeekStandIn chat;

    @BeforeClass
    public static void chat() throws Exception {
        // Port 0 lets the system pick a free port. The key is passed as the supplier
        // server::aiKey, so it is read when needed rather than once, and a later change to the
        // aiKey setting takes effect.
        if (chat == null) chat = DeepSeekStandIn.start(0, server::aiKey);
        System.setProperty("deepseek.url", "http://127.0.0.1:" + chat.port() + "/");
    }

    @Test
    public void analysesTheUsersReadingsLinksTheEcgReportAndKeepsTheHistory() throws Exception {
        // A limit of 5 leaves 4 after the first question, the count the toast below must show.
        server.settings.setProperty("aiDailyLimit", "5");
        login(false);
        // Two of the four readings, 58 and 121, are outside 60-100. Their mean is 319 / 4 = 79.75,
        // which the expected answer gives as 79.8.
        int[] heart = {58, 66, 74, 121};
        StringBuilder records = new StringBuilder();
        long now = TimeUtils.getYesterdayAndTodayTimestamps()[1];
        for (int i = 0; i < heart.length; i++) {
            // Record i lies heart.length - i hours before now, so the four readings fall 4, 3, 2
            // and 1 hours earlier, oldest first. Index 0 opens the array and the others are
            // comma-separated.
            records.append(i == 0 ? "[" : ",").append("{\"time\":").append(now - 3600 * (heart.length - i)).append(",\"heartRate\":").append(heart[i]).append('}');
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("mac", mac);
        // The records travel as a JSON array string inside the data property, so the closing
        // bracket is appended here.
        upload.addProperty("data", records + "]");
        api("app/uploadHistory", upload.toString());
        StringBuilder ecg = new StringBuilder();
        // 600 values of 0.5, with 9.0 at every 150th index (0, 150, 300, 450). This gives the
        // range 0.5 to 9 that the ECG answer must report.
        for (int i = 0; i < 600; i++) ecg.append(i == 0 ? "[" : ",").append(i % 150 == 0 ? 9.0 : 0.5);
        // The server builds the PDF from these samples; the returned URL is what the report link
        // must later open.
        String report = api("app/updateEcgCreatePdf?HRValue=72&mvScale=10&xSpeed=25", ecg + "]").getAsJsonObject().get("url").getAsString();
        open();

        // Tapping the heart-rate shortcut asks its question at once. The toast is deepseek_limit
        // formatted with the remaining count.
        assertEquals(String.format(Backend.str(R.string.deepseek_limit), "4"), Backend.toastAfter(host, () -> host.click(R.id.tv_heart_rate)));
        String heartAnswer = "Heart rate: 4 readings, 58 to 121, average 79.8. 2 outside the usual 60-100";
        assertTrue(host.screen(), host.pumpUntil(10000, () -> shows(heartAnswer) && host.view(R.id.btn_send).isEnabled()));

        host.click(R.id.tv_ecg_variability);
        assertTrue(host.screen(), host.pumpUntil(10000, () -> shows("ECG samples: 600 readings, 0.5 to 9") && host.view(R.id.btn_send).isEnabled()));
        host.click(Backend.str(R.string.ecg_pdf));
        assertTrue(host.top() instanceof PdfWebActivity);
        assertEquals(report, host.top().getIntent().getStringExtra("EXTRA_DATA"));
        File pdf = new File(host.top().getCacheDir(), "report.pdf");
        // Waits for a non-empty file and for the loading text to go, so the byte comparison sees
        // the finished download.
        assertTrue(host.screen(), Backend.await(host, () -> pdf.length() > 0 && !host.texts().contains(Backend.str(R.string.loading))));
        assertArrayEquals(Backend.read(report), Files.readAllBytes(pdf.toPath()));
        Backend.back(host);

        host.click(Backend.str(R.string.history));
        assertTrue(host.top() instanceof AIHealthHistoryActivity);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(Backend.str(R.string.today))));
        // Relies on the preview text coming directly after the today header in the screen's text
        // order.
        host.click(host.texts().get(host.texts().indexOf(Backend.str(R.string.today)) + 1)); // the session's preview
        assertTrue(host.top() instanceof AIHealthHistoryDetailActivity);
        assertTrue(host.screen(), host.pumpUntil(5000, () -> shows(heartAnswer) && shows("ECG samples: 600 readings")
                && host.texts().contains(Backend.str(R.string.ecg_pdf))));
    }

    @Test
    public void aUsedUpDailyQuotaRefusesTheQuestion() throws Exception {
        server.settings.setProperty("aiDailyLimit", "1");
        login(false);
        open();
        host.type(Backend.str(R.string.please_enter), "Why am I tired?");
        host.click(R.id.btn_send);
        // The answer echoes the question. Waiting for send to be enabled again makes sure the
        // reply has ended before the second attempt.
        assertTrue(host.screen(), host.pumpUntil(10000, () -> shows("You asked: \"Why am I tired?\"") && host.view(R.id.btn_send).isEnabled()));
        // Captured before the refused send so that its item count can be checked afterwards.
        RecyclerView rows = host.view(R.id.recycler_view);
        host.type(Backend.str(R.string.please_enter), "And now?");
        assertEquals("Today's 1 AI questions are used up", Backend.toastAfter(host, () -> host.click(R.id.btn_send)));
        host.pump(1000);
        // Still two rows, the first exchange, so the refused question added nothing.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aReplyThatFailsIsNeitherShownNorKept() throws Exception {
        login(false);
        open(); // the app holds the key the server handed out at its start
        server.settings.setProperty("aiKey", "sk-renewed-" + System.nanoTime()); // the service now refuses that key
        // The finally block removes the changed key so the new value does not carry into the other
        // tests.
        try {
            host.type(Backend.str(R.string.please_enter), "Why am I tired?");
            host.click(R.id.btn_send);
            // String.valueOf turns a missing toast into the text "null", so the check simply fails
            // until the error toast appears.
            assertTrue(host.screen(), host.pumpUntil(10000, () -> Backend.str(R.string.response_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                    && host.view(R.id.btn_send).isEnabled()));
            host.pump(1000);
            // The typed question stays on screen, but no answer starting with You asked was added.
            assertTrue(host.screen(), shows("Why am I tired?") && !shows("You asked"));
            // Every group the session query returns must be empty, so the failed exchange was
            // never saved.
            for (JsonElement group : api("app/selectAiSessionForTimePeriod", null).getAsJsonObject().asMap().values()) {
                assertEquals(0, group.getAsJsonArray().size());
            }
        } finally {
            server.settings.remove("aiKey");
        }
    }

    /** Home's AI section (shown when the server offers the page) -> the assistant, its data loaded. */
    private void open() {
        home();
        // The AI section shows only once home has loaded it, so its button is awaited rather than
        // clicked at once.
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.view(R.id.btn_start_exploring).isShown()));
        host.click(R.id.btn_start_exploring);
        AIHealthAssistantActivity ai = (AIHealthAssistantActivity) host.top();
        // heartRateDatas and ecgRecords are read by reflection through field. Any reflection error
        // counts as not loaded yet.
        host.pumpUntil(3000, () -> {
            try {
                return !((List<?>) field(ai, "heartRateDatas")).isEmpty() && field(ai, "ecgRecords") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Drops toasts raised while loading, so later toast checks see only those caused by the
        // test's own action.
        ShadowToast.reset();
    }

    private boolean shows(String text) {
        // Matches substrings, since answers appear inside longer texts.
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }
}
