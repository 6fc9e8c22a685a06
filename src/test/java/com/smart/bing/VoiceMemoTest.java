/*
 * Records a memo on the voice recording screen while ring.speech sets the words. It checks the
 * saved PCM's size, plays it through ShadowAudioTrack and compares the bytes, then transcribes it.
 * A second recording with no speech must fail to transcribe. record counts .pcm files in the
 * external files folder before and after a tap pair on R.id_2.iv_audio and returns the newest.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.smart.bing.activity.VoiceRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


/** A voice memo from the ring's microphone is saved as PCM, plays, and is transcribed to the words spoken. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoTest extends VoiceJob {
    /**
     * Every byte played, appended under the buffer's lock.
     */
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The format of the last write; it is read only after the wait for the whole memo.
     */
    AudioFormat playedAs;

    @Test
    public void recordsPlaysAndTranscribesWhatTheWearerSaid() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        host.click(Backend.str(R.string.voice_recording));
        assertTrue(host.screen(), host.top() instanceof VoiceRecordingActivity);
        ring.speech = "明天 开会";
        File memo = record(2500);
        assertTrue(host.texts().contains(memo.getName()));
        // 16000 bytes a second comes from 8000 samples × 2 bytes, so 2.5 s is about 40000 bytes.
        assertEquals(2.5, memo.length() / 16000.0, 0.3); // 8 kHz 16-bit mono

        // Attached only just before playback, so the recording step adds nothing to played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
                playedAs = format;
            }
        });
        host.click(R.id_2.iv_audio_start);
        assertTrue(Backend.await(host, () -> played.size() >= memo.length()));
        // Only the first memo.length() bytes played are compared, so any extra output is ignored.
        assertArrayEquals(Files.readAllBytes(memo.toPath()), Arrays.copyOf(played.toByteArray(), (int) memo.length()));
        assertEquals(8000, playedAs.getSampleRate());

        host.click(R.id_2.iv_change_word);
        // The words are expected without the space that separates them in ring.speech.
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains("明天开会")));
        assertTrue(host.texts().contains(Backend.str(R.string.hint)));
        host.click("OK");

        ring.speech = null; // the room only: nothing to write down
        record(1500);
        host.click(R.id_2.iv_change_word); // the newest recording is listed first
        // Here the failure text is checked as a literal, together with the error_tip string.
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains("失败")));
        assertTrue(host.texts().contains(Backend.str(R.string.error_tip)));
    }

    /** Records for ms and returns the new recording. */
    private File record(long ms) throws InterruptedException {
        Thread.sleep(1000); // a recording is named by the wall clock's second, and the app's clock runs faster here
        File dir = Host.app().getExternalFilesDir(null);
        int before = dir.list((d, n) -> n.endsWith(".pcm")).length;
        host.click(R.id_2.iv_audio);
        host.pump(ms);
        // No pump follows the stop tap; the new file is looked for at once.
        host.click(R.id_2.iv_audio);
        File[] files = dir.listFiles((d, n) -> n.endsWith(".pcm"));
        assertEquals(before + 1, files.length);
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files[0];
    }
}
