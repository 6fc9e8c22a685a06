/*
 * Records from the ring's microphone, decoding each ADPCM packet into PCM appended to a file in
 * the MonoAudio folder, and manages the saved recordings: playing, deleting and transcribing them.
 * A recording is open while outputPath is non-null. It is opened by the button or by the first
 * packet of a recording the ring starts itself, and closed by the button or by silenceStop, which
 * each packet pushes back by one second. The stopping flag covers 300 ms after a manual stop so
 * packets still in flight do not open a new file. Playback state lives in audioPlay and
 * playPosition and is mirrored into the adapter; loadFiles rebuilds the list and resets that
 * position.
 */
package com.smart.bing.activity.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.FileUtil;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.AdPcmTool;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.lxj.xpopup.XPopup;
import com.smart.bing.R;
import com.smart.bing.adapter.AudioAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AudioBean;
import com.smart.bing.network.NetworkUtils;
import com.smart.bing.utils.PcmAudioUtils;
import com.smart.bing.xunfei.utils.XunfeiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mono recording from the ring's microphone: ADPCM packets are decoded to 8 kHz 16-bit PCM files
 * in the MonoAudio folder, which are listed, played, transcribed and deleted here. A recording
 * started from the ring itself is saved too while this screen is in front; one second without
 * packets ends it.
 */
public class MonoAudioActivity extends BaseActivity {

    private ImageView ivAudio;
    private TextView tvWriteProgress, tvText;
    private final List<AudioBean> audioList = new ArrayList<>();
    private AudioAdapter adapter;
    /**
     * One decoder for every recording; startFile resets it so state from the previous file does
     * not carry into the next.
     */
    private final AdPcmTool adPcmTool = new AdPcmTool();
    /**
     * Main-looper handler, so silenceStop and the stopping reset run on the UI thread and may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can cancel the one pending run before posting it
     * again.
     */
    private final Runnable silenceStop = this::finishRecording;
    private File dir;
    /**
     * Non-null exactly while a recording is open; it also decides what the button does and makes
     * play() refuse.
     */
    private String outputPath;
    private PcmAudioUtils audioPlay;
    /**
     * -1 when nothing plays, otherwise an index into audioList.
     */
    private int playPosition = -1;
    private boolean inFront;
    /**
     * True for 300 ms after the user stops: packets already on their way belong to the ended recording.
     */
    private boolean stopping;

    private final IAudioListenerLite audioListener = new IAudioListenerLite() {
        @Override
        public void controlAudioRawDataResult(byte[] adpcm) {
            // Packets are ignored in the background and for 300 ms after a manual stop.
            if (!inFront || stopping) {
                return;
            }
            // A packet with no open file means the ring started recording on its own, so a file is
            // opened for it.
            if (outputPath == null) {
                startFile();
            }
            File file = new File(outputPath);
            // Opened in append mode for each packet and closed at once.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(adPcmTool.decodeADPCMMonoChannel(adpcm, adpcm.length));
            } catch (IOException e) {
                tvWriteProgress.setText(getRsString(R.string.failed_to_open_the_file));
                return;
            }
            tvWriteProgress.setText(getRsString(R.string.record_success) + sizeText(file.length()));
            // The timer is pushed back on every packet, so finishRecording runs 1000 ms after the
            // last one, e.g. packets at 0, 400 and 900 ms end the recording at 1900 ms.
            handler.removeCallbacks(silenceStop);
            handler.postDelayed(silenceStop, 1000);
        }

        @Override
        public void controlAudioResult(byte[] pcm) {
        }

        @Override
        public void recordingResult(boolean isPlaying) {
        }

        @Override
        public void TOUCH_AUDIO_FINISH_XUN_FEI() {
        }

        @Override
        public void getControlAudioAdpcmResult(boolean open) {
        }

        @Override
        public void pushAudioInformationResult(boolean adpcm) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_mono_audio;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.voice_recording), true);
        ivAudio = findViewById(R.id.iv_audio);
        tvWriteProgress = findViewById(R.id.tv_write_progress);
        tvText = findViewById(R.id.tv_text);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioAdapter(audioList);
        recyclerView.setAdapter(adapter);
        dir = new File(FileUtil.getSDPath(App.getInstance(), "MonoAudio"));
        // Created once here; loadFiles lists from it and startFile writes into it.
        dir.mkdirs();
        adapter.setOnItemClickListener((item, position) -> play(position));
        adapter.setOnLongClickListener((item, position) -> {
            // The file that is playing cannot be deleted.
            if (position == playPosition) {
                ToastUtils.show(getString(R.string.playing_cannot_be_deleted));
                return;
            }
            new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getString(R.string.notice_delete), () -> {
                // The list is reloaded only when the delete succeeded.
                if (new File(dir, ((AudioBean) item).getAudioInfo()).delete()) {
                    loadFiles();
                }
            }).show();
        });
        // The adapter hands over a file name, which transcribe resolves against dir.
        adapter.setiChangeWord(this::transcribe);
        ivAudio.setImageResource(R.mipmap.icon_start_recording);
        ivAudio.setOnClickListener(v -> {
            // While recording, the button stops the ring, closes the file and then ignores
            // stragglers for 300 ms.
            if (outputPath != null) {
                LmAPILite.CONTROL_AUDIO_ADPCM(0, audioListener);
                finishRecording();
                // Without this window, a late packet would find outputPath null and open a new
                // file.
                stopping = true;
                handler.postDelayed(() -> stopping = false, 300);
            } else if (!BLEUtils.isGetToken()) {
                ToastUtils.show(R.string.ble_break_retry);
            } else {
                // The file name is fixed before the ring is told to start.
                startFile();
                LmAPILite.CONTROL_AUDIO_ADPCM(1, audioListener);
            }
        });
        LmAPILite.GET_CONTROL_AUDIO_ADPCM(audioListener);
        loadFiles();
    }

    private void startFile() {
        // Playback is stopped before a recording begins.
        stopPlay();
        adPcmTool.resetAllDecoders();
        // The name is the stored address, "--" and the current time, with every colon in it
        // removed.
        outputPath = new File(dir, (PreferencesUtils.getString("address") + "--" + DateUtils.getCurrentTime()).replace(":", "") + ".pcm").getPath();
        ivAudio.setImageResource(R.mipmap.icon_end_recording);
    }

    private void finishRecording() {
        handler.removeCallbacks(silenceStop);
        // With outputPath null the next packet opens a new file, unless stopping is set.
        outputPath = null;
        ivAudio.setImageResource(R.mipmap.icon_start_recording);
        tvWriteProgress.setText("");
        // Reloads so the finished recording shows up.
        loadFiles();
    }

    /**
     * Newest first; the duration follows from 16000 bytes per second of 8 kHz 16-bit mono.
     */
    private void loadFiles() {
        audioList.clear();
        // listFiles returns null when dir cannot be listed, so no rows are built.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".pcm"));
        if (files != null) {
            // Sorted by lastModified, descending.
            Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            for (File file : files) {
                AudioBean bean = new AudioBean();
                bean.setId(file.getName());
                // The bare file name is stored; play and delete resolve it against dir.
                bean.setAudioInfo(file.getName());
                bean.setFileSize(sizeText(file.length()));
                // Rounds up to whole seconds: 16001 bytes -> 2 s, 0 bytes -> 0 s, 90000 bytes -> 6
                // s.
                long seconds = (file.length() + 15999) / 16000;
                // Minutes are not capped, e.g. 3725 s shows "62:05".
                bean.setTotalDuration(String.format("%02d:%02d", seconds / 60, seconds % 60));
                bean.setAlreadyPlayDuration("");
                audioList.add(bean);
            }
        }
        // Positions from before the reload no longer apply.
        playPosition = -1;
        adapter.setPlayStop(false);
        adapter.setPlayPosition(-1);
    }

    private void play(int position) {
        // Read before stopPlay clears playPosition; tapping the row that plays only stops it.
        boolean same = position == playPosition;
        stopPlay();
        // Nothing plays while a recording is open.
        if (same || outputPath != null) {
            return;
        }
        AudioBean bean = audioList.get(position);
        audioPlay = new PcmAudioUtils(new File(dir, bean.getAudioInfo()).getPath(), false);
        audioPlay.setiAudioProgress(new PcmAudioUtils.IAudioProgress() {
            @Override
            public void playProgress(String progress) {
                runOnUiThread(() -> {
                    // Progress from a player that has since been replaced is ignored.
                    if (playPosition == position) {
                        bean.setAlreadyPlayDuration(progress);
                        adapter.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void setStop() {
                runOnUiThread(() -> {
                    // A player's end clears state only if its row is still the current one.
                    if (playPosition == position) {
                        audioPlay = null;
                        playPosition = -1;
                        adapter.setPlayPosition(-1);
                    }
                });
            }
        });
        audioPlay.play();
        playPosition = position;
        adapter.setPlayPosition(position);
    }

    private void stopPlay() {
        if (audioPlay != null) {
            audioPlay.stop();
            audioPlay = null;
        }
        if (playPosition != -1) {
            // Clears the shown progress of the stopped row.
            audioList.get(playPosition).setAlreadyPlayDuration("");
            playPosition = -1;
            adapter.setPlayPosition(-1);
        }
    }

    private void transcribe(String fileName) {
        // Returns early when the network check fails.
        if (!NetworkUtils.isNetworkAvailableTips(this)) {
            return;
        }
        tvText.setText(getRsString(R.string.voice_transcription_in_progress));
        try {
            new XunfeiRequest(new File(dir, fileName).getPath()).setiXunfeiRequest((result, failType) -> runOnUiThread(() -> {
                tvText.setText("");
                // An empty result counts as failure.
                boolean ok = !"".equals(result);
                new XPopup.Builder(this).asConfirm(getRsString(ok ? R.string.hint : R.string.error_tip),
                        ok ? result : getRsString(R.string.Failed), () -> {
                        }).show();
            }));
        } catch (Exception e) {
            tvText.setText(getRsString(R.string.error_tip));
        }
    }

    private static String sizeText(long bytes) {
        // Below 1 MiB in kb, else in mb, e.g. 1536 bytes -> "1.50kb", 2097152 -> "2.00mb".
        return bytes < 1024 * 1024 ? String.format("%.2fkb", bytes / 1024d) : String.format("%.2fmb", bytes / 1024d / 1024d);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFront = false;
        // Playback stops when the screen leaves; an open recording is not stopped, but packets are
        // ignored and silenceStop ends it one second later.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        // A pending silence timer is dropped so it cannot run after the screen is gone.
        handler.removeCallbacks(silenceStop);
        super.onDestroy();
    }
}
