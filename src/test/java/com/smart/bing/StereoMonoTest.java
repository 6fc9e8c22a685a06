/*
 * Records through the ring's microphone on the stereo and mono screens, then checks file size,
 * channel balance, list entries, playback and transcription. record counts .pcm files before and
 * after a start/stop tap pair on iv_audio and returns the newest. playsAs attaches the speaker
 * listener to ShadowAudioTrack and compares what the app wrote with the file's bytes. transcribed
 * taps the change-word button, waits for the words and dismisses the result. The listener is added
 * through ShadowAudioTrack's static methods, so speakerOff removes it after every test.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.smart.bing.activity.VoiceRecordingDoubleActivity;
import com.smart.bing.activity.audio.MonoAudioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


/** Stereo (a ring with two microphones) and mono recordings are saved at their rates, listed, played and transcribed. */
@RunWith(RobolectricTestRunner.class)
public class StereoMonoTest extends VoiceJob {
    /**
     * Every byte the app plays, in write order. Both the listener's writes and its format update
     * happen under this buffer's lock.
     */
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The format of the most recent write; it is read only after playsAs has waited for the whole
     * file.
     */
    AudioFormat playedAs;
    final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
            playedAs = format;
        }
    };

    @After
    public void speakerOff() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void stereo() throws Exception {
        ring.stereo = true;
        synced();
        host.click(R.id.menu_item2);
        host.click("双声道语音");
        assertTrue(host.screen(), host.top() instanceof VoiceRecordingDoubleActivity);
        ring.speech = "左右 声道";
        File file = record(Host.app().getExternalFilesDir(null), 2500);
        assertEquals(2.5, file.length() / 64000.0, 0.3); // 16 kHz 16-bit stereo
        assertEquals(2, loudness(Files.readAllBytes(file.toPath()), 0) / loudness(Files.readAllBytes(file.toPath()), 2), 0.3); // the second microphone is farther from the mouth
        assertTrue(host.texts().contains(file.getName()));
        // The length shown rounds up by one second. For example, 160000 bytes gives 160000 / 64000
        // + 1 = 3 with integer division, so the screen shows "00:00/00:03".
        assertTrue(host.texts().contains(String.format("00:00/00:%02d", file.length() / 64000 + 1))); // played/length

        playsAs(file, 16000, 2);
        transcribed("左右声道");
    }

    @Test
    public void mono() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        host.click("单声道语音");
        assertTrue(host.screen(), host.top() instanceof MonoAudioActivity);
        ring.speech = "单声道";
        File dir = new File(Host.app().getExternalFilesDir(null), "MonoAudio");
        File file = record(dir, 2500);
        // 16000 bytes a second comes from 8000 samples × 2 bytes, so 2.5 s is about 40000 bytes.
        assertEquals(2.5, file.length() / 16000.0, 0.3); // 8 kHz 16-bit mono
        // Rounds up to whole seconds: 40000 bytes gives (40000 + 15999) / 16000 = 3, which is
        // shown as "00:03".
        long seconds = (file.length() + 15999) / 16000;
        assertTrue(host.texts().contains(file.getName()));
        assertTrue(host.texts().contains(String.format("%02d:%02d", seconds / 60, seconds % 60)));

        playsAs(file, 8000, 1);
        transcribed("单声道");

        ring.speech = null; // the room only: nothing to write down
        record(dir, 1500);
        host.click(R.id_2.iv_change_word); // the newest recording is listed first
        // A recording with nothing to transcribe must show the Failed string together with
        // error_tip.
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains(Backend.str(R.string.Failed))));
        assertTrue(host.texts().contains(Backend.str(R.string.error_tip)));
    }

    /** Root mean square of one channel (byte offset 0 left, 2 right) of 16-bit stereo. */
    private static double loudness(byte[] pcm, int channel) {
        double sum = 0;
        // A stereo frame is 4 bytes, so stepping by 4 from the channel's offset visits only that
        // channel. The two bytes are joined little-endian and cast to short to restore the sign;
        // for example, 0x18, 0xFC gives -1000. The loop stops where a full sample no longer fits.
        for (int i = channel; i + 1 < pcm.length; i += 4) sum += Math.pow((short) (pcm[i] & 0xFF | pcm[i + 1] << 8), 2);
        return Math.sqrt(sum / (pcm.length / 4));
    }

    /** Records for ms and returns the new recording in dir. */
    private File record(File dir, long ms) throws InterruptedException {
        Thread.sleep(1000); // a recording is named by the wall clock's second, and the app's clock runs faster here
        // The mono folder does not exist before its first recording, so it counts as zero.
        int before = dir.exists() ? dir.list((d, n) -> n.endsWith(".pcm")).length : 0;
        host.click(R.id.iv_audio);
        host.pump(ms);
        host.click(R.id.iv_audio);
        host.pump(1500); // the screens end a recording after a second without sound
        File[] files = dir.listFiles((d, n) -> n.endsWith(".pcm"));
        // Exactly one new file must appear, so a recording saved as two files, or not saved at
        // all, fails here.
        assertEquals(before + 1, files.length);
        // Sorted newest first by modification time, so files[0] is the recording just made.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files[0];
    }

    /** Taps the newest recording and hears it whole, in the given format. */
    private void playsAs(File file, int rate, int channels) throws Exception {
        // The listener is attached only now, so nothing played earlier is counted.
        ShadowAudioTrack.addAudioDataListener(speaker);
        host.click(R.id_2.iv_audio_start);
        // Waits until at least the file's length has been played; copyOf then trims any extra
        // bytes before the byte-for-byte comparison.
        assertTrue(Backend.await(host, () -> played.size() >= file.length()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Arrays.copyOf(played.toByteArray(), (int) file.length()));
        assertEquals(rate, playedAs.getSampleRate());
        assertEquals(channels, playedAs.getChannelCount());
    }

    private void transcribed(String words) {
        host.click(R.id_2.iv_change_word);
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains(words)));
        // The transcript dialog also shows the hint string; tapping OK closes it so that the next
        // tap reaches the list.
        assertTrue(host.texts().contains(Backend.str(R.string.hint)));
        host.click("OK");
    }
}
