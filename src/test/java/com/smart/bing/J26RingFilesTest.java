package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.bing.activity.RingFileListActivity;
import com.smart.bing.xunfei.utils.XunfeiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


/** J26: on a 1.14. ring the file system row lists the ring's files; a voice memo is fetched as sound whose words read back. */
@RunWith(RobolectricTestRunner.class)
public class J26RingFilesTest extends VoiceJob {
    @Test
    public void listsAndFetchesAMemo() throws Exception {
        ring.hardware = "1.14.3.0.1";
        ring.memos.add("会议 记录");
        synced();
        host.click(R.id.menu_item2);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(Backend.str(R.string.file_system))));
        host.click(Backend.str(R.string.file_system));
        assertTrue(host.screen(), host.top() instanceof RingFileListActivity);
        host.click(R.id.getFileListButton);
        String files = Backend.str(R.string.file_files) + ": 2/2";
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(files)));

        String row = host.texts().stream().filter(t -> t.startsWith("memo1_8.adpcm  ")).findFirst().orElseThrow();
        host.click(row);
        String done = Backend.str(R.string.file_completed) + ": memo1_8.adpcm";
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(done)));

        File saved = new File(Host.app().getExternalFilesDir(null), "RingFile/memo1_8.adpcm");
        String[] heard = {null};
        new XunfeiRequest(saved.getPath()).setiXunfeiRequest((text, failType) -> heard[0] = text);
        assertTrue(Backend.await(host, () -> heard[0] != null));
        assertEquals("会议记录", heard[0]);
    }
}
