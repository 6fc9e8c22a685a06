/*
 * Plays a raw PCM file through an AudioTrack in streaming mode. A background thread reads the file
 * in chunks of the track's minimum buffer size and writes them until paused or until the file
 * ends. pauseTag is shared between the caller's thread and the worker and ends the loop.
 * currentPosition keeps the byte offset reached, so a later play() resumes there. totalBuffSize
 * drives the mm:ss progress sent to IAudioProgress. Every action rebuilds the track through init()
 * first, and playState records the last action as a string.
 */
package com.smart.bing.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.lm.library.utils.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

public class PcmAudioUtils {
    // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    int sampleRateInHz = 8000;
    // 设置音频的单双声道
    int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    // 设置音频数据块是8位还是16位
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    boolean pauseTag = false;
    private AudioTrack audioTrack;
    private String filePath;
    private Thread audioTrackThread;

    private long fileSize;
    private int bufferSizeInBytes;
    private double totalBuffSize = 0;

    private  double elapsedSeconds;

    private  double lastTime;

    private File file;

    private IAudioProgress iAudioProgress;

    private int currentPosition;

    private  double audioDurationInSeconds;
    private String playState = "none";
    private boolean dualMicrophone = false;

    /**
     * fileSize is read once here and later caps the progress total. If the file is missing, init()
     * leaves audioTrack null and play() returns early.
     */
    public PcmAudioUtils(String filePath) {
        file = new File(filePath);
        fileSize = file.length();
        init();
    }
    /**
     * With dualMicrophone set, init() switches to 16 kHz, two channels and 16-bit samples instead
     * of the 8 kHz mono defaults.
     */
    public PcmAudioUtils(String filePath, boolean dualMicrophone) {
        file = new File(filePath);
        fileSize = file.length();
        this.dualMicrophone = dualMicrophone;
        init();
    }


    /**
     * Builds a fresh AudioTrack on every call; each public action calls it first, so the previous
     * track is released and replaced rather than reused. Does nothing if the file is missing, leaving
     * audioTrack as it was.
     */
    public void init() {
        if (!file.exists()) {
            return;
        }
        if (dualMicrophone) {
            sampleRateInHz = 16000;
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        // This minimum size is also the chunk length read from the file and written to the track
        // on each loop pass.
        bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        AudioFormat af = new AudioFormat.Builder()
                .setSampleRate(sampleRateInHz)
                .setEncoding(audioFormat)
                .setChannelMask(channelConfig)
                .build();
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = new AudioTrack(aa, af, bufferSizeInBytes,
                AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);

    }

    /**
     * stopPlay ends the worker loop, releases the track it was writing to, then the newly built one.
     */
    public void stopPlay() {
        pauseTag = true;
        init();
        playState = "stopPlay";
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    /**
     * pauseTag makes the worker leave its loop after the current chunk without resetting
     * currentPosition, so the next play() skips to the saved offset.
     */
    public void pausePlay() {
        pauseTag = true;
        init();

        if (audioTrack != null) {
            audioTrack.pause();//只能暂停
        }
        playState = "pausePlay";
    }

    public void play() {
        init();
        long currentTimeMillis = System.currentTimeMillis();
        pauseTag = false;
        // The null check covers a missing file, because init() then never creates a track.
        if (audioTrack == null) return;
        audioTrack.play();
        playState = "play";
        audioTrackThread = new Thread(() -> {
            // lastTime is fixed at the moment play() was called and is not advanced inside the
            // loop.
            lastTime = currentTimeMillis;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] tempBuffer = new byte[bufferSizeInBytes];
                int readCount = 0;
                Log.i("PcmAudioUtils", "playAudio: " + bufferSizeInBytes + "");
                // Resumes after a pause or stop: FileInputStream.skip moves past the bytes already
                // written by an earlier run.
                if (currentPosition > 0) {
                    fis.skip(currentPosition);
                }
                while (!pauseTag) {
                    readCount = fis.read(tempBuffer);
                    totalBuffSize = totalBuffSize + (double) bufferSizeInBytes;
                    int write = audioTrack.write(tempBuffer, 0, bufferSizeInBytes);
                    // AudioTrack.write returns the number of bytes it accepted, and that count
                    // advances the resume offset.
                    currentPosition = currentPosition + write;
                    elapsedSeconds = elapsedSeconds + System.currentTimeMillis() - lastTime;
                    if (totalBuffSize > fileSize) {
                        totalBuffSize = fileSize;
                    }
                    // Bytes become seconds at 8000 samples per second times 2 bytes per sample. In
                    // dual mode the divisor is 16000 times 2 channels times 2 bytes. For example,
                    // 64000 bytes in mono gives 4, then the increment below makes it 5, shown as
                    // "00:05".
                    long l = (long) (totalBuffSize / 8000.0 / 2.0);
                    if(dualMicrophone){
                        l = (long) (totalBuffSize / 16000.0 / 4.0);
                    }
                    if(l >= 0 && totalBuffSize > 0){
                        l = l + 1;
                    }
                    // Building a Date from l*1000 and taking getTime() simply yields l seconds in
                    // milliseconds, which DateUtils formats as mm:ss.
                    long time = new Date(l * 1000).getTime();
                    if (iAudioProgress != null) {
                        iAudioProgress.playProgress(DateUtils.longToString(time,"mm:ss"));
                    }
                    if (readCount == -1) {
                        break;
                    }
                }
                // This runs only when the loop ended by reaching the end of the file. It resets
                // the offset and the progress total so the next play() starts from the beginning.
                if(! pauseTag){
                    audioTrack.stop();
                    audioTrack.release();//释放资源
                    if (iAudioProgress != null) {
                        iAudioProgress.setStop();
                    }
                    currentPosition = 0;
                    totalBuffSize = 0;
                }
            } catch (Throwable t) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        audioTrackThread.start();
    }

    public void setiAudioProgress(IAudioProgress iAudioProgress) {
        this.iAudioProgress = iAudioProgress;
    }

    /**
     * stop() leaves currentPosition unchanged, so a following play() still resumes from the saved
     * offset.
     */
    public void stop() {
        pauseTag = true;
        init();
        playState = "none";
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }

    }
    public String getPlayState() {
        return playState;
    }

    /**
     * Callers receive progress strings from the worker thread and setStop() once playback reaches
     * the end of the file.
     */
    public interface IAudioProgress {
        void playProgress(String progress);
        void setStop();
    }
}
