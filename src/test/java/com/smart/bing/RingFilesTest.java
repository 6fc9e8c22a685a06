/*
 * Drives the file-system screen of a ring whose hardware version is in the 1.14 line. After
 * syncing, it opens the device tab, lists the ring's files, taps one voice memo and waits for the
 * completion text. The saved file is then compared byte for byte with the ring's stored content
 * run through the SDK's ADPCM decoder, so both the transfer and the decoding on save are checked.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.lm.sdk.AdPcmTool;
import com.smart.bing.activity.RingFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;


/** On a 1.14. ring the file system row lists the ring's files; a voice memo is fetched and saved as the ring holds it
 * (mono ADPCM, which the SDK saves decoded to PCM). */
@RunWith(RobolectricTestRunner.class)
public class RingFilesTest extends RingJob {
    @Test
    public void listsAndFetchesAMemo() throws Exception {
        // Set before synced() so the ring already carries this version when the app connects to
        // it.
        ring.hardware = "1.14.3.0.1";
        ring.memos.add("会议 记录");
        synced();
        host.click(R.id.menu_item2);
        // The file-system row is expected only once the device tab has loaded, which is polled for
        // up to 3 s.
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(Backend.str(R.string.file_system))));
        host.click(Backend.str(R.string.file_system));
        assertTrue(host.screen(), host.top() instanceof RingFileListActivity);
        host.click(R.id.getFileListButton);
        String files = Backend.str(R.string.file_files) + ": 2/2";
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(files)));

        // Each row shows the file name followed by two spaces and more text, so the row is found
        // by its prefix. orElseThrow fails the test if the memo is missing from the list.
        String row = host.texts().stream().filter(t -> t.startsWith("memo1_8.adpcm  ")).findFirst().orElseThrow();
        host.click(row);
        String done = Backend.str(R.string.file_completed) + ": memo1_8.adpcm";
        assertTrue(host.screen(), host.pumpUntil(5000, () -> host.texts().contains(done)));

        File saved = new File(Host.app().getExternalFilesDir(null), "RingFile/memo1_8.adpcm");
        AdPcmTool decoder = new AdPcmTool();
        decoder.resetAllDecoders(); // the SDK's one decoder for files, as it was before the fetch
        // The expected bytes are the ring's raw memo decoded from the same reset state, so any
        // difference in transfer or decoding fails the test.
        assertArrayEquals(decoder.adpcmToPcmFromJNI(ring.fileContent("memo1_8.adpcm")), Files.readAllBytes(saved.toPath()));
    }
}
