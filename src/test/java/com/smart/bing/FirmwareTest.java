/*
 * Puts a small firmware archive in the data directory before the app syncs, then waits up to ten
 * seconds for the version in its file name to appear on screen. It checks that the app's copy at
 * FileUtil.getSDPath holds the same bytes. Confirming with OK must set BLEUtils.isUpgrade, show
 * the start_update text and start DfuService. The finally block deletes the archive even when an
 * assertion fails, so later tests never find it.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lm.library.utils.FileUtil;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DfuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** After connecting, a newer firmware on the server is downloaded and offered; OK hands it to the DFU updater. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest extends RingJob {
    @Test
    public void newerFirmwareIsDownloadedOfferedAndHandedToTheUpdater() throws Exception {
        File firmware = new File(data, "firmware/ring_3.1.0.0013.zip");
        firmware.getParentFile().mkdirs();
        // These are arbitrary fixed bytes; the test only checks that the copy matches them byte
        // for byte.
        byte[] image = {'P', 'K', 3, 4, 20, 0, 8, 0};
        Files.write(firmware.toPath(), image);
        try {
            synced();
            assertTrue(host.screen(), host.pumpUntil(10000, () -> host.texts().stream().anyMatch(t -> t.contains("3.1.0.0013"))));
            assertArrayEquals(image, Files.readAllBytes(new File(FileUtil.getSDPath(host.top(), firmware.getName())).toPath()));
            host.click(host.top().getString(android.R.string.ok));
            assertTrue(BLEUtils.isUpgrade());
            assertTrue(host.texts().contains(host.top().getString(R.string.start_update)));
            assertNotNull(host.service(DfuService.class));
        } finally {
            firmware.delete();
        }
    }
}
