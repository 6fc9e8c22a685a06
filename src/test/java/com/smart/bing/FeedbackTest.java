/*
 * Opens help and feedback from the Me tab and first submits nothing, which is refused with a
 * toast. It then picks a type, types the text, ticks the follow-up box and submits, and the app
 * returns to the main screen. Checks read the last line the server appended to feedback.jsonl in
 * the data folder, and open the zip at its logPath to look inside the log files.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.bing.activity.FeedbackActivity;
import com.smart.bing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Help and feedback sends the text, its type and the zipped log folder (with the local data) to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends RingJob {
    @Test
    public void feedbackGoesWithTheZippedLogs() throws Exception {
        login(false);
        home();
        host.click(R.id.menu_item3);
        host.click(R.id.bt_help_feedback);
        assertTrue(host.top() instanceof FeedbackActivity);
        // An empty submit is refused with the same printf_feed text that serves as the input hint.
        assertEquals(Backend.str(R.string.printf_feed), Backend.toastAfter(host, () -> host.click(R.id.btn_submit)));
        host.click(Backend.str(R.string.sleep_error));
        host.type(Backend.str(R.string.printf_feed), "Last night shows no deep sleep");
        // The tick is what makes receivedFollow equal 1 in the sent record.
        host.click(R.id.checkBox);
        assertEquals(Backend.str(R.string.feedback_OK), Backend.toastAfter(host, () -> host.click(R.id.btn_submit)));
        assertTrue(Backend.await(host, () -> host.top() instanceof MainActivity));

        List<String> lines = Files.readAllLines(new File(data, "feedback.jsonl").toPath());
        // The newest submission is the last line.
        JsonObject sent = JsonParser.parseString(lines.get(lines.size() - 1)).getAsJsonObject();
        assertEquals("Last night shows no deep sleep", sent.get("content").getAsString());
        assertEquals("睡眠错误", sent.get("feedbackType").getAsString());
        assertEquals(1, sent.get("receivedFollow").getAsInt());
        Map<String, String> logs = new HashMap<>();
        // logPath is relative to the data folder.
        try (ZipFile zip = new ZipFile(new File(data, sent.get("logPath").getAsString()))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                logs.put(e.getName(), new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // The keys list is the failure message, which shows the names of the entries that did
        // arrive.
        assertTrue(logs.keySet().toString(), logs.get("LM/buttonClick.txt").contains("问题反馈"));
        assertTrue(logs.get("LM/LocalHistoryDatas.txt").contains("本地数据库数据:[]"));
    }
}
