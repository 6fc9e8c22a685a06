/*
 * Records mono audio streamed from a BLE device and manages the saved recordings. Tapping the
 * record button runs startAudio, which creates a new .pcm file and asks the device to stream ADPCM
 * audio. Each packet arrives in controlAudioRawDataResult, is decoded to PCM and written to that
 * file, and resets a countdown timer that stops the recording once packets stop coming.
 * getFileList rebuilds the list of saved .pcm files, newest first, whenever recording stops. Items
 * can be played with live progress, deleted on long press or sent to transcription;
 * selectItemPosition, currentlyPlayingId and audioPlay tie the list rows to the one active player.
 */
package com.smart.bing.activity.audio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.utils.ActManager;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.AdPcmTool;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.library.utils.FileUtil;
import com.lm.sdk.utils.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.adapter.AudioAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AudioBean;
import com.smart.bing.network.NetworkUtils;
import com.smart.bing.utils.ByteToPcmConverter;
import com.smart.bing.utils.PcmAudioUtils;
import com.smart.bing.view.SpacesItemDecoration;
import com.smart.bing.view.TipsDialog;
import com.smart.bing.xunfei.utils.XunfeiRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VoiceRecordingSingleActivity extends BaseActivity {
    ImageView iv_audio;
    TextView tv_info;
    TextView tv_text;
    ImageView iv_recording;
    TextView tv_write_progress;
    RecyclerView recycler_view;
    RelativeLayout rl_recording;
    /**
     * Backs the adapter directly, so every change here must be followed by an adapter notify call;
     * getFileList clears and refills it from disk.
     */
    private List<AudioBean> dataEntityList = new ArrayList<>();
    private AudioAdapter adapter;
    private String folderName = "BLEAUDIO";
    /**
     * Player for the file in platFilePath, or null when nothing is loaded. It is dropped when
     * playback ends, when the activity pauses and when device audio arrives, so the next item
     * click builds a new one.
     */
    private PcmAudioUtils audioPlay = null;
    /**
     * Adapter index of the row that is playing, or -1 when nothing is playing; pausing also sets
     * it back to -1.
     */
    private int selectItemPosition = -1;
    /**
     * Path of the file currently loaded in audioPlay; an item click compares against it to decide
     * whether the existing player can be reused.
     */
    private String platFilePath;
    private TipsDialog dialog;
    private CountDownTimer countDownTimer;
    /**
     * When true, the next decoded packet starts the silence timer and clears this flag; stopAudio
     * and the timer callbacks set it back to true.
     */
    private boolean startTheCountdown = true;
    //记录当前播放的音频ID，用于在列表修改后定位正确的播放条目
    private String currentlyPlayingId;
    private AnimationDrawable animationDrawable;
    /**
     * 当前录音输出文件路径
     */
    private String outputPath;
    /**
     * Time the last packet was written; onTick measures the silence gap from here.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * Gates incoming packets: false while stopping or after a connection failure, and set back to
     * true 300 ms after stopAudio.
     */
    private boolean canRecord = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_recording_double;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        iv_audio = findViewById(R.id_2.iv_audio);
        tv_info = findViewById(R.id_2.tv_info);
        tv_text = findViewById(R.id_2.tv_text);
        iv_recording = findViewById(R.id_2.iv_recording);
        recycler_view = findViewById(R.id_2.recycler_view);
        tv_write_progress = findViewById(R.id_2.tv_write_progress);
        setToolBarInfo("单声道录音", true);
        // When the caller passes HID_OPEN as true, the tv_info hint is hidden.
        boolean hidOpen = getIntent().getBooleanExtra("HID_OPEN", false);
        if (hidOpen) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager mTagManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mTagManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(VoiceRecordingSingleActivity.this, 5f)));
        adapter = new AudioAdapter(dataEntityList);
        recycler_view.setAdapter(adapter);
        // ADPCM decoding carries predictor state from one packet to the next, so the decoders are
        // reset before the listener is registered and the first packet decodes from a clean state.
        adPcmTool.resetAllDecoders();
        LmAPILite.GET_CONTROL_AUDIO_ADPCM(listenerLite);
        // Transcribes a recording: the network check runs first, then the dotted loading text
        // starts, and the request callback stops it again.
        adapter.setiChangeWord(url -> {
            if (!NetworkUtils.isNetworkAvailableTips(this)) {
                return;
            }
            setMessage(getRsString(R.string.voice_transcription_in_progress));
            startLoadingAnimation();
            try {
                String audioFileName = FileUtil.getSDPath(App.getInstance(), url);
                new XunfeiRequest(audioFileName)
                        .setiXunfeiRequest((result, failType) -> {
                            dismissProgressDialog();
                            stopLoadingAnimation("");
                            String message = getRsString(R.string.error_tip);
                            // A non-empty result is shown under the hint title. An empty result is
                            // shown under the error title, with a fixed failure text as the body.
                            if (!"".equals(result)) {
                                message = getRsString(R.string.hint);
                            } else {
                                result = "失败";
                            }
                            new XPopup.Builder(this)
                                    .asConfirm(message, result, () -> {
                                    }).show();
                        });
            } catch (Exception e) {
                stopLoadingAnimation(getRsString(R.string.error_tip));
                dismissProgressDialog();
            }
        });
        // Long press deletes a recording. The row that is playing right now is refused, because
        // its player still has the file open.
        adapter.setOnLongClickListener((T, position) -> {
            ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingSingleActivity.this, "删除录音文件", "LM", "buttonClick.txt", true);
            if (audioPlay != null && audioPlay.getPlayState().equals("play") && selectItemPosition == position) {
                ToastUtils.show(getString(R.string.playing_cannot_be_deleted));
                return;
            }
            AudioBean audioBean = (AudioBean) T;
            new XPopup.Builder(VoiceRecordingSingleActivity.this)
                    .asConfirm(getRsString(R.string.hint), getString(R.string.notice_delete),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    String audioFileName = FileUtil.getSDPath(App.getInstance(), audioBean.getAudioInfo());
                                    File file = new File(audioFileName);
                                    // The row is removed only if the file exists on disk; if the
                                    // file is missing, the row stays in the list.
                                    if (file.exists()) {
                                        try {
                                            file.delete();
                                            dataEntityList.remove(position);
                                            adapter.notifyItemRemoved(position);
                                            // Removing a row shifts the rows below it, so the
                                            // playing row is found again by id. Example: row 3 is
                                            // playing and row 1 is deleted, so the loop finds its
                                            // id at index 2 and selectItemPosition becomes 2.
                                            if (currentlyPlayingId != null) {
                                                updateCurrentPlayPosition();
                                                adapter.setPlayPosition(selectItemPosition);
                                            }
                                            ToastUtils.show(R.string.operate_successfully);
                                        } catch (Exception e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                            })
                    .show();
        });
        adapter.setOnItemClickListener((T, position) -> {
            ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingSingleActivity.this, "播放录音文件", "LM", "buttonClick.txt", true);
            AudioBean audioBean = (AudioBean) T;
            String audioFileName = FileUtil.getSDPath(App.getInstance(), audioBean.getAudioInfo());
            // A different file was clicked, so the old player is stopped and discarded and a new
            // one is built for the new path below.
            if (!audioFileName.equals(platFilePath)) {
                if (audioPlay != null) {
                    audioPlay.stop();
                }
                audioPlay = null;
            }
            this.platFilePath = audioFileName;
            if (audioPlay == null) {
                audioPlay = new PcmAudioUtils(platFilePath, false);
            }
            adapter.setPlayStop(false);
            //当前没有进行任何播放，且当前页面内没有条目有正在播放的面板
            if (selectItemPosition == -1) {
                audioPlay.play();
                selectItemPosition = position;
                currentlyPlayingId = dataEntityList.get(position).getId();
                //点击的是当前选中的条目
            } else if (selectItemPosition == position) {
                //根据播放状态切换播放或暂停
                if (audioPlay.getPlayState().equals("none")) {
                    audioPlay.play();
                    selectItemPosition = position;
                } else if (audioPlay.getPlayState().equals("play")) {
                    audioPlay.pausePlay();
                    selectItemPosition = -1;
                } else if (audioPlay.getPlayState().equals("pausePlay")) {
                    audioPlay.play();
                    selectItemPosition = position;
                }
                currentlyPlayingId = dataEntityList.get(position).getId();
            } else {
                //有条目正在播放时，点击了其他条目
                audioPlay.stop();
                audioPlay = null;
                audioPlay = new PcmAudioUtils(platFilePath);
                audioPlay.play();
                int oldItem = selectItemPosition;
                currentlyPlayingId = dataEntityList.get(position).getId();
                // After 200 ms the old row's elapsed time goes back to 00:00. The try block
                // absorbs an index that no longer exists if the list was rebuilt in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dataEntityList.get(oldItem).setAlreadyPlayDuration("00:00");
                            adapter.notifyItemChanged(oldItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200L);
                selectItemPosition = position;
            }
            adapter.setPlayPosition(selectItemPosition);
            // Progress and stop callbacks come from the player. Each one hands its work to the
            // main looper before touching the list or the adapter.
            audioPlay.setiAudioProgress(new PcmAudioUtils.IAudioProgress() {
                @Override
                public void playProgress(String progress) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The bounds check skips updates when the list has shrunk or
                                    // nothing is selected, for example after a delete or a refresh
                                    // while audio is playing.
                                    if (dataEntityList.size() > selectItemPosition && selectItemPosition > -1) {
                                        dataEntityList.get(selectItemPosition).setAlreadyPlayDuration(progress);
                                        adapter.notifyItemChanged(selectItemPosition);
                                    }
                                }
                            });
                        }
                    }).start();

                }

                @Override
                public void setStop() {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When playback ends, the selection is cleared and the player
                                    // is dropped, so the next click starts from a new player.
                                    selectItemPosition = -1;
                                    adapter.setPlayPosition(selectItemPosition);
                                    adapter.setPlayStop(true);
                                    audioPlay = null;
                                }
                            });
                        }
                    }).start();
                }
            });

        });
        // Deletes any leftover voiceTmp.pcm before listing, so it never shows up as a recording.
        String audioFileName2 = FileUtil.getSDPath(App.getInstance(), "voiceTmp.pcm");
        File file = new File(audioFileName2);
        file.delete();
        getFileList();
        // The tag stores the icon resource id and is the button's record/stop state; each click
        // compares it to flip between startAudio and stopAudio.
        iv_audio.setTag(R.mipmap.icon_start_recording);
        iv_audio.setOnClickListener(v -> {
            ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingSingleActivity.this, "语音录制", "LM", "buttonClick.txt", true);
            // Without a BLE token nothing can be streamed, so the button is reset to its start
            // state and any recording is stopped.
            if (!BLEUtils.isGetToken()) {
                ToastUtils.show(R.string.ble_break_retry);
                iv_audio.setTag(R.mipmap.icon_start_recording);
                iv_audio.setImageResource(R.mipmap.icon_start_recording);
                stopAudio(true);
                return;
            }
            if ((int) iv_audio.getTag() == R.mipmap.icon_start_recording) {
                iv_audio.setTag(R.mipmap.icon_end_recording);
                iv_audio.setImageResource(R.mipmap.icon_end_recording);
                startAudio();
            } else {
                iv_audio.setTag(R.mipmap.icon_start_recording);
                iv_audio.setImageResource(R.mipmap.icon_start_recording);
                stopAudio(true);
            }
        });
        // Runs for at most 100 minutes (100 × 60 × 1000 = 6,000,000 ms) and ticks every second. A
        // tick that finds more than 1000 ms since the last packet ends the recording.
        // stopAudio(false) does not send a stop command to the device.
        countDownTimer = new CountDownTimer(100L * 60L * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (System.currentTimeMillis() - timestamp > 1000L) {
                    stopAudio(false);
                    startTheCountdown = true;
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                stopAudio(false);
                startTheCountdown = true;
                countDownTimer.cancel();
            }
        };
    }

    private Handler handlerDot = new Handler();
    private int dotCount = 0;

    /**
     * Every 500 ms it appends 0 to 3 dots to the transcription text. Example: dotCount 3 becomes 4
     * % 4 = 0, so the text is shown with no dots and the cycle starts again.
     */
    private void startLoadingAnimation() {
        if (tv_text == null) return;
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotCount = (++dotCount % 4);
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                String loadingText = getRsString(R.string.voice_transcription_in_progress) + dots;
                if (tv_text == null) {
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                tv_text.setText(loadingText);
                handlerDot.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * Removing every callback on handlerDot ends the self-reposting dot runnable.
     */
    private void stopLoadingAnimation(String finalText) {
        tv_text.setText(StringUtils.isEmpty(finalText) ? "" : finalText);
        handlerDot.removeCallbacksAndMessages(null);
    }

    /**
     * One decoder is shared by initViews, the packet callback and stopAudio, which resets it on a
     * manual stop.
     */
    private AdPcmTool adPcmTool = new AdPcmTool();
    private IAudioListenerLite listenerLite = new IAudioListenerLite() {
        @Override
        public void recordingResult(boolean isPlaying) {

        }

        @Override
        public void TOUCH_AUDIO_FINISH_XUN_FEI() {

        }

        @Override
        public void getControlAudioAdpcmResult(boolean b) {

        }

        // Called once per device audio packet. The checks below drop packets when this screen is
        // not in front or recording is blocked.
        @Override
        public void controlAudioRawDataResult(byte[] audioData) {
            if (!ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("VoiceRecordingSingleActivity"))
                return;
            if (!canRecord) return;
            byte[] audioByte = adPcmTool.decodeADPCMMonoChannel(audioData, audioData.length);
            Logger.show("BLEService", "===单声道转码后的数据===" + " " + CMDUtils.toHexString(audioByte));
            // Incoming device audio takes priority, so any playback stops and the row selection is
            // cleared.
            if (audioPlay != null) {
                audioPlay.stopPlay();
                audioPlay = null;
            }
            if (selectItemPosition != -1) {
                selectItemPosition = -1;
                adapter.setPlayPosition(selectItemPosition);
                adapter.setPlayStop(true);
            }
            iv_recording.setVisibility(View.VISIBLE);
            animationDrawable = (AnimationDrawable) iv_recording.getDrawable();
            animationDrawable.start();
            if (startTheCountdown) {
                countDownTimer.start();
                startTheCountdown = false;
            }
            iv_audio.setTag(R.mipmap.icon_end_recording);
            iv_audio.setImageResource(R.mipmap.icon_end_recording);
            try {
                // outputPath is null after stopAudio. If packets keep arriving after an automatic
                // stop, a new file is named from the stored address and the current time.
                if (StringUtils.isEmpty(outputPath)) {
                    String fileName = PreferencesUtils.getString("address") + "--" + DateUtils.getCurrentTime();
                    outputPath = FileUtil.getSDPath(App.getInstance(), fileName + ".pcm");
                }
                // Writes the decoded bytes to outputPath. The file is created below only if that
                // call did not already create it.
                ByteToPcmConverter.convertByteToPcm(audioByte, outputPath);
                File file = new File(outputPath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Refreshing the timestamp keeps the silence timer from firing while packets keep
                // arriving.
                timestamp = System.currentTimeMillis();
                double fileSize = file.length();
                // Below 1 MB the size is shown in kb. Example: 524288 bytes is 0.5 MB and shows as
                // 512.00kb; 2097152 bytes shows as 2.00mb.
                double fileMBSize = fileSize / 1024 / 1024;
                String sizeStr = "";
                if (fileMBSize < 1) {
                    sizeStr = String.format("%.2f", fileSize / 1024) + "kb";
                } else {
                    sizeStr = String.format("%.2f", fileMBSize) + "mb";
                }
                tv_write_progress.setVisibility(View.VISIBLE);
                tv_write_progress.setText(getRsString(R.string.record_success) + sizeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void controlAudioResult(byte[] b) {

        }

        @Override
        public void pushAudioInformationResult(boolean b) {

        }

    };

    /**
     * Linear search by file-name id. If the id is not found, selectItemPosition keeps its old
     * value.
     */
    private void updateCurrentPlayPosition() {
        for (int i = 0; i < dataEntityList.size(); i++) {
            if (dataEntityList.get(i).getId().equals(currentlyPlayingId)) {
                selectItemPosition = i;
                break;
            }
        }
    }

    /**
     * Each start gets a new file named from the stored address and the current time. Command value
     * 1 asks the device to start streaming, sent only while a token is held.
     */
    private void startAudio() {
        startTheCountdown = false;
        canRecord = true;
        String fileName = PreferencesUtils.getString("address") + "--" + DateUtils.getCurrentTime();
        outputPath = FileUtil.getSDPath(App.getInstance(), fileName + ".pcm");
        File file = new File(outputPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (BLEUtils.isGetToken()) {
            LmAPILite.CONTROL_AUDIO_ADPCM(1, listenerLite);
        }
    }

    /**
     * A manual stop also resets the decoders and sends command value 0; an automatic stop from the
     * timer leaves the device alone. canRecord is false for 300 ms so packets still in flight are
     * dropped rather than opening a new file.
     */
    private void stopAudio(boolean stopByHand) {
        canRecord = false;
        outputPath = null;
        iv_recording.setVisibility(View.GONE);
        tv_write_progress.setVisibility(View.GONE);
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        iv_audio.setTag(R.mipmap.icon_start_recording);
        iv_audio.setImageResource(R.mipmap.icon_start_recording);
        countDownTimer.cancel();
        startTheCountdown = true;
        if (stopByHand) {
            adPcmTool.resetAllDecoders();
            LmAPILite.CONTROL_AUDIO_ADPCM(0, listenerLite);
        }
        // The list is refreshed so the file just written appears at the top.
        getFileList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canRecord = true;
            }
        }, 300L);
    }

    /**
     * Lists the directory returned for an empty name, sorts files by last-modified time, newest
     * first, and builds one row per .pcm file.
     */
    public void getFileList() {
        dataEntityList.clear();
        String voiceFileName = FileUtil.getSDPath(App.getInstance(), "");
        File path = new File(voiceFileName);
        File[] files = path.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                String fileName = file.getName();
                String filePath = file.getAbsolutePath();
                //只处理pcm录音文件
                if ("pcm".equals(file.getName().substring(file.getName().lastIndexOf(".") + 1))) {
                    AudioBean audioBean = new AudioBean();
                    audioBean.setAudioInfo(fileName);
                    audioBean.setAudioProgress("");
                    audioBean.setAlreadyPlayDuration("00:00");
                    double fileSize = file.length();
                    double fileMBSize = fileSize / 1024 / 1024;
                    String sizeStr = "";
                    if (fileMBSize < 1) {
                        sizeStr = String.format("%.2f", fileSize / 1024) + "kb";
                    } else {
                        sizeStr = String.format("%.2f", fileMBSize) + "mb";
                    }
                    audioBean.setFileSize(sizeStr);
                    // Duration treats 16000 bytes as one second and rounds up any non-zero result
                    // by adding one. Example: 48000 bytes gives 48000 / 8000 / 2 = 3, plus 1 = 4,
                    // shown as 00:04; 10000 bytes gives 0 and stays 00:00.
                    long totalTime = file.length() / 8000 / 2;
                    if (totalTime > 0) {
                        totalTime += 1;
                    }
                    Date date = new Date(totalTime * 1000);
                    audioBean.setTotalDuration(DateUtils.longToString(date.getTime(), "mm:ss"));
                    // The file name doubles as the id that currentlyPlayingId matches against.
                    audioBean.setId(fileName);
                    dataEntityList.add(audioBean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its callbacks cannot reach views after the activity is gone.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and drops the player, so a later click builds a new
        // one.
        if (audioPlay != null) {
            audioPlay.stopPlay();
            audioPlay = null;
        }
    }

    @Override
    public void lmBleConnectionFailed(int status) {
        super.lmBleConnectionFailed(status);
        Log.e("lmBleConnecting", "连接失败");
        canRecord = false;
        countDownTimer.cancel();
        startTheCountdown = true;
        if (dialog == null) {
            dialog = new TipsDialog(this);
            dialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(getString(R.string.ble_break_quit_activity));
            dialog.show();
        }
    }
}
