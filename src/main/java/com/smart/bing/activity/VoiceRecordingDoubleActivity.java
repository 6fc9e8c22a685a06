/*
 * Records dual-channel audio streamed from a Bluetooth LE device into PCM files, and lists, plays,
 * deletes and transcribes those files. initViews registers listenerLite with LmAPILite, binds an
 * AudioAdapter to dataEntityList and fills it from the storage folder through getFileList. The
 * record button toggles between startAudio and stopAudio, which send the start (1) or stop (0)
 * control command to the device. Each raw packet in controlAudioRawDataResult is ADPCM-decoded and
 * passed to ByteToPcmConverter together with outputPath, while canRecord, timestamp and the idle
 * CountDownTimer decide when a file ends. Item clicks, deletions, incoming audio and onPause all
 * change the shared playback state held in audioPlay, selectItemPosition and currentlyPlayingId.
 */
package com.smart.bing.activity;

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

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.inter.OnItemLongClickListener;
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
import com.lm.library.utils.FileUtil;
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

/** 录制双声道音频文件 */
public class VoiceRecordingDoubleActivity extends BaseActivity {
    /**
     * Backs the adapter directly, so the adapter shows whatever this list holds. getFileList
     * clears and rebuilds it after each recording stops.
     */
    private List<AudioBean> dataEntityList = new ArrayList<>();
    private AudioAdapter adapter;
    private String folderName = "BLEAUDIO";
    /**
     * The single player for the selected file, or null when nothing is loaded. It is replaced
     * whenever another file is chosen, and cleared by the stop callback, by onPause and when new
     * audio arrives.
     */
    private PcmAudioUtils audioPlay = null;
    /**
     * Index of the item that is currently playing, or -1. Pausing also sets it to -1, so "not -1"
     * means playback is active rather than merely that a file is loaded.
     */
    private int selectItemPosition = -1;//选中的位置
    ImageView iv_audio;
    TextView tv_info;
    TextView tv_text;
    RelativeLayout rl_recording;
    ImageView iv_recording;
    RecyclerView recycler_view;
    /**
     * True while the idle timer is allowed to arm on the next packet. startAudio sets it to false,
     * so a session started from the button does not arm the timer until stopAudio sets it back to
     * true.
     */
    private boolean startTheCountdown = true;
    /**
     * Holds the time of the last packet that was written. The timer's onTick compares it against
     * the current time to detect a gap in the stream.
     */
    private long timestamp = System.currentTimeMillis(); //记录时间戳
    private CountDownTimer countDownTimer; //设置倒计时  当时间戳大于1000 倒计时停止
    /**
     * Null between sessions. startAudio sets it, or the first packet that arrives while it is
     * empty generates a new address-and-time file name.
     */
    private String outputPath;
    private AnimationDrawable animationDrawable;
    /**
     * stopAudio clears it and sets it back to true after 300 ms, so packets that arrive just after
     * a stop are dropped instead of opening a new file at once.
     */
    private boolean canRecord = true; //为 false 时丢弃收到的音频数据
    TextView tv_write_progress;

    /**
     * 播放路径
     */
    private String platFilePath;
    /**
     * Built only on the first connection failure and reused afterwards.
     */
    private TipsDialog dialog;

    /**
     * Holds the file name of the playing item. AudioBean ids are file names, which lets the index
     * be found again after list positions shift.
     */
    private String currentlyPlayingId; // 用于存储当前播放的音频ID
    /**
     * Created on the thread that builds the activity, so the dot runnables run on the UI thread.
     * stopLoadingAnimation removes every pending callback on it.
     */
    private Handler handlerDot = new Handler();
    private int dotCount = 0;

    /**
     * Calling this twice without stopping posts two self-repeating runnables, and both advance
     * dotCount. For example, with dotCount at 3 the next tick wraps it to 0 and the text shows no
     * dots.
     */
    private void startLoadingAnimation() {
        // 确保文本框存在
        /**
         *检查 tv_text 是否为 null，避免在文本框尚未初始化时尝试更新 UI。
         * 定义一个 Runnable，用于循环更新文本框中的加载动画。
         * 每次更新时，dotCount 会在 0 到 3 之间循环。
         * 生成相应数量的点（即加载动画的效果）。
         * 使用 setText 更新文本框内容，显示加载中和动态的点。
         * 每 500 毫秒重新调用一次 run 方法，实现动画效果。
         */
        if (tv_text == null) {
            return; // 如果文本框为 null，直接返回
        }

        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dotCount 每隔 500 毫秒增加，最后重置
                dotCount = (dotCount + 1) % 4; // 0, 1, 2, 3 循环
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append("."); // 动态显示点
                }
                // 确保文本框不为null
                if (tv_text != null) {
                    tv_text.setText(getRsString(R.string.voice_transcription_in_progress) + dots);
                    handlerDot.postDelayed(this, 500); // 每500毫秒调用一次
                } else {
                    handlerDot.removeCallbacksAndMessages(null); // 如果为 null 停止动画
                }
            }
        }, 500);
    }

    /**
     * Passing an empty result, as the transcription callback does, leaves the text view blank. The
     * view is not null-checked here, unlike in startLoadingAnimation.
     */
    private void stopLoadingAnimation(String result) {
        // 使用结果更新文本框
        tv_text.setText(StringUtils.isEmpty(result) ? "" : result);
        handlerDot.removeCallbacksAndMessages(null); // 停止动画
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_recording_double;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        iv_audio = findViewById(R.id.iv_audio);
        tv_info = findViewById(R.id.tv_info);
        tv_text = findViewById(R.id.tv_text);
        iv_recording = findViewById(R.id.iv_recording);
        recycler_view = findViewById(R.id.recycler_view);
        tv_write_progress = findViewById(R.id.tv_write_progress);

        setToolBarInfo("双声道录音", true);
        // The HID_OPEN extra only controls whether the tv_info hint is shown.
        if (getIntent().getBooleanExtra("HID_OPEN", false)) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
        }
        //recyclerView配置
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(this, 5)));
        //适配器
        adapter = new AudioAdapter(dataEntityList);
        recycler_view.setAdapter(adapter);
        //添加 回调
        LmAPILite.GET_CONTROL_AUDIO_ADPCM(listenerLite);
        // 科大讯飞语音识别

        adapter.setiChangeWord((path) -> {
            if (!NetworkUtils.isNetworkAvailableTips(this)) {
                return;
            }
            setMessage(getRsString(R.string.voice_transcription_in_progress));
            startLoadingAnimation();

            try {
                //文件路径
                String fileAbsPath = FileUtil.getSDPath(App.getInstance(), path);
                XunfeiRequest xunfeiRequest = new XunfeiRequest(fileAbsPath);
                // The callback clears both the progress dialog and the dot animation first. An
                // empty result gets the error title and a fixed failure message, and any other
                // result is shown under the hint title.
                xunfeiRequest.setiXunfeiRequest((result, errorTip) -> {
                    dismissProgressDialog();
                    stopLoadingAnimation("");

                    String tip = getRsString(R.string.error_tip);
                    if (!"".equals(result)) {
                        tip = getRsString(R.string.hint);
                    } else {
                        result = "失败";
                    }
                    new XPopup.Builder(VoiceRecordingDoubleActivity.this)
                            .asConfirm(tip, result, () -> {
                            })
                            .show();
                });
            } catch (Exception e) {
                stopLoadingAnimation(getRsString(R.string.error_tip));
                dismissProgressDialog();
            }

        });

        // 长按条目
        adapter.setOnLongClickListener(new OnItemLongClickListener() {
            @Override
            public void OnLongClickListener(Object type, int position) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingDoubleActivity.this, "删除录音文件", "LM", "buttonClick.txt", true);

                // Only the item that is actively playing is protected from deletion. A paused item
                // has selectItemPosition at -1 and can be deleted.
                if (audioPlay != null) {
                    if (audioPlay.getPlayState().equals("play")) { //正在播放中
                        if (selectItemPosition == position) {
                            ToastUtils.show(getString(R.string.playing_cannot_be_deleted));
                            return;
                        }
                    }
                }
                AudioBean data = (AudioBean) type;
                new XPopup.Builder(VoiceRecordingDoubleActivity.this).asConfirm(getRsString(R.string.hint), getString(R.string.notice_delete), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The position was captured when the item was long-pressed. The list entry
                        // is removed only if the file still exists on disk.
                        String tmpPath0 = FileUtil.getSDPath(App.getInstance(), data.getAudioInfo());
                        File audioFile0 = new File(tmpPath0);
                        if (audioFile0.exists()) {
                            try {
                                audioFile0.delete();

                                dataEntityList.remove(position);
                                adapter.notifyItemRemoved(position);
                                // Removing an entry shifts the later indices down, so the playing
                                // item's index is looked up again by id and passed back to the
                                // adapter.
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
                }).show();

            }
        });

        //条目点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object type, int position) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingDoubleActivity.this, "播放录音文件", "LM", "buttonClick.txt", true);

                AudioBean data = (AudioBean) type;
                //播放双声道文件
                String tmpPath = FileUtil.getSDPath(App.getInstance(), data.getAudioInfo());
                // A different file path means the old player is stopped and dropped, so a fresh
                // PcmAudioUtils is built for the new path. Clicking the same item keeps the
                // existing player so it can resume.
                if (!tmpPath.equals(platFilePath)) {
                    if (audioPlay != null) {
                        audioPlay.stop();
                    }
                    audioPlay = null;
                }
                platFilePath = tmpPath;
                if (audioPlay == null) {
                    audioPlay = new PcmAudioUtils(platFilePath, true);
                }

                // Tells the adapter that playback is no longer in the stopped state before the
                // branch below decides between play, pause and resume.
                adapter.setPlayStop(false);
                //播放音频
                if (selectItemPosition == -1) {
                    //开始播放
                    audioPlay.play();
                    selectItemPosition = position;
                    currentlyPlayingId = dataEntityList.get(position).getId();
                } else {
                    if (selectItemPosition == position) {
                        // The play state strings returned by PcmAudioUtils decide which action
                        // this click performs.
                        if (audioPlay.getPlayState().equals("none")) {
                            //开始播放
                            audioPlay.play();
                            selectItemPosition = position;
                        } else if (audioPlay.getPlayState().equals("play")) {
                            //暂停播放
                            audioPlay.pausePlay();
                            selectItemPosition = -1;
                        } else if (audioPlay.getPlayState().equals("pausePlay")) {
                            //继续播放
                            audioPlay.play();
                            selectItemPosition = position;
                        }
                        currentlyPlayingId = dataEntityList.get(position).getId();
                    } else {
                        //正在播放 停止播放重新播放
                        audioPlay.stop();
                        audioPlay = null;
                        audioPlay = new PcmAudioUtils(platFilePath, true);
                        audioPlay.play();
                        int oldPosition = selectItemPosition;

                        currentlyPlayingId = dataEntityList.get(position).getId();
                        // 重置上一个条目的已播放时长
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dataEntityList.get(oldPosition).setAlreadyPlayDuration("00:00");
                                    adapter.notifyItemChanged(oldPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                        selectItemPosition = position;
                    }

                }

                adapter.setPlayPosition(selectItemPosition);
                // The listener is attached again on every click. It always refers to the current
                // selectItemPosition, not to the position that was clicked.
                audioPlay.setiAudioProgress(new PcmAudioUtils.IAudioProgress() {
                    @Override
                    public void playProgress(String progress) {
                        // 主线程 Handler
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Progress may be reported off the UI thread, so the list and adapter
                        // updates are posted to the main looper. The bounds check skips updates
                        // when the list has shrunk or nothing is selected.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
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
            }
        });

        // Removes voiceTmp.pcm before scanning, so that file does not appear in the list.
        String tmpPath0 = FileUtil.getSDPath(App.getInstance(), "voiceTmp.pcm");
        File audioFile0 = new File(tmpPath0);
        audioFile0.delete();
        getFileList();
        // The tag stores the resource id currently shown, and the click handler compares it to
        // choose between starting and stopping.
        iv_audio.setTag(R.mipmap.icon_start_recording); //开始录音  结束录音
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingDoubleActivity.this, "语音录制", "LM", "buttonClick.txt", true);
                // Without a token from BLEUtils, the button never starts recording. It resets to
                // the start icon and sends the stop command instead.
                if (BLEUtils.isGetToken()) {
                    if ((int) iv_audio.getTag() == R.mipmap.icon_start_recording) {

                        iv_audio.setTag(R.mipmap.icon_end_recording);
                        iv_audio.setImageResource(R.mipmap.icon_end_recording);
                        startAudio();
                    } else {

                        iv_audio.setTag(R.mipmap.icon_start_recording);
                        iv_audio.setImageResource(R.mipmap.icon_start_recording);
                        stopAudio(true);
                    }
                } else {
                    ToastUtils.show(R.string.ble_break_retry);
                    iv_audio.setTag(R.mipmap.icon_start_recording);
                    iv_audio.setImageResource(R.mipmap.icon_start_recording);
                    stopAudio(true);
                }
            }
        });
        // 时间间隔
        long futureTime = 6000 * 1000;
        long interval = 1000;
        countDownTimer = new CountDownTimer(futureTime, interval) {
            public void onTick(long millisUntilFinished) {
                //如果上一次时间距离当前时间大于1秒则 停止录音播放 （只跟上一次有关系）
                if ((System.currentTimeMillis() - timestamp) > 1000) {
                    stopAudio(false);
                    startTheCountdown = true;
                    countDownTimer.cancel();
                }
            }

            public void onFinish() {
                stopAudio(false);
                startTheCountdown = true;
                countDownTimer.cancel();
            }
        };
    }

    /**
     * 更新当前正在播放的音频位置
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
     * Arms the recording state and creates an empty file named after the stored device address and
     * the current time. The start command is sent only while BLEUtils reports a token.
     */
    private void startAudio() {
        startTheCountdown = false;
        canRecord = true;
        DateUtils dateUtils = null;
        String name = PreferencesUtils.getString("address") + "--" + dateUtils.getCurrentTime();
        outputPath = FileUtil.getSDPath(App.getInstance(), name + ".pcm");
        File f = new File(outputPath);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        if (BLEUtils.isGetToken()) {
            LmAPILite.CONTROL_AUDIO_ADPCM(1, listenerLite);
        }
    }

    /**
     * With active set to true, this also resets the ADPCM decoders and sends the stop command.
     * With false, as used by the idle timer, the device keeps streaming and only local writing
     * ends.
     */
    private void stopAudio(boolean active) {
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
        //如果是调用 开始或者结束则需要调用设备进行开始结束，否则只是停止录音播放
        if (active) {
            adPcmTool.resetAllDecoders();
            LmAPILite.CONTROL_AUDIO_ADPCM(0, listenerLite);
        }
        // Rescans the folder so the file just finished appears in the list, sorted newest first.
        getFileList();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                canRecord = true;
            }
        }, 300);

    }

    //遍历文件列表
    public void getFileList() {
        dataEntityList.clear();
        String tmpPath = FileUtil.getSDPath(App.getInstance(), "");
        File file = new File(tmpPath);
        File[] tempList = file.listFiles();
        if (tempList != null) {
            // Compares by sign rather than by casting the long difference to int, which could
            // overflow and reverse the order for large gaps.
            Arrays.sort(tempList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            //遍历
            for (int i = 0; i < tempList.length; i++) {
                String fileName = tempList[i].getName();
                String filePath = tempList[i].getAbsolutePath();
                // A name with no dot makes lastIndexOf return -1, so the whole name is compared.
                // Only a file named exactly pcm passes that case.
                if ("pcm".equals(tempList[i].getName().substring(tempList[i].getName().lastIndexOf(".") + 1))) {
                    AudioBean audioBean = new AudioBean();
                    audioBean.setAudioInfo(fileName);
                    audioBean.setAudioProgress("");
                    audioBean.setAlreadyPlayDuration("00:00");
                    long fileSize = tempList[i].length();
                    // For example, 524288 bytes is 0.5 MB, which is under 1, so it is shown as
                    // 512.00kb. 2097152 bytes is shown as 2.00mb.
                    double sizeMB = fileSize / (1024.0 * 1024.0);
                    String fileSizeStr;
                    if (sizeMB < 1) {
                        double sizeKB = fileSize / 1024.0;
                        fileSizeStr = String.format("%.2f", sizeKB) + "kb";
                    } else {
                        fileSizeStr = String.format("%.2f", sizeMB) + "mb";
                    }
                    audioBean.setFileSize(fileSizeStr);
                    // Estimates the duration at 64000 bytes per second (16000 per second times 4).
                    // Whole seconds are truncated, then 1 is added to any non-zero result. For
                    // example, 192000 bytes gives 3 s, shown as 00:04, and 80000 bytes gives 1 s,
                    // shown as 00:02. Files under 64000 bytes show 00:00.
                    long totalSeconds = tempList[i].length() / 16000 / 4;
                    if (totalSeconds > 0) {
                        totalSeconds += 1;
                    }
                    Date totalDuration = new Date(totalSeconds * 1000);
                    audioBean.setTotalDuration(DateUtils.longToString(totalDuration.getTime(), "mm:ss"));
                    // The file name is used as the id. updateCurrentPlayPosition matches on this
                    // id.
                    audioBean.setId(fileName);
                    dataEntityList.add(audioBean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps decoder state between packets. stopAudio(true) resets it before the stop command is
     * sent.
     */
    private AdPcmTool adPcmTool = new AdPcmTool();

    private IAudioListenerLite listenerLite = new IAudioListenerLite() {
        @Override
        public void getControlAudioAdpcmResult(boolean success) {
        }

        @Override
        public void controlAudioResult(byte[] audioData) {

        }

        @Override
        public void recordingResult(boolean success) {

        }

        @Override
        public void controlAudioRawDataResult(byte[] audioData) {
            // Packets are handled only while this activity is at the top of the activity stack,
            // since the listener can still be registered after another screen opens.
            String callName = ActManager.getAppManager().currentActivity().getClass().getSimpleName();
            if (callName.equals("VoiceRecordingDoubleActivity")) {
                if (!canRecord) return;

                // The decoded dual-channel PCM is what gets written. The raw ADPCM bytes are not
                // saved.
                byte[] PCM = adPcmTool.decodeADPCMDualChannel(audioData, audioData.length);
                // 如果有语音播放  就停止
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
                // Arms the idle timer once per session, for sessions that were not started from
                // the button.
                if (startTheCountdown) { //开始倒计时，超时未收到数据则停止录音
                    countDownTimer.start();
                    //倒计时标识
                    startTheCountdown = false;
                }
                iv_audio.setTag(R.mipmap.icon_end_recording);
                iv_audio.setImageResource(R.mipmap.icon_end_recording);

                try {
                    // Data that arrives after a local stop, with outputPath cleared, starts a new
                    // file with a fresh address-and-time name.
                    if (StringUtils.isEmpty(outputPath)) {
                        DateUtils dateUtils = null;
                        String name = PreferencesUtils.getString("address") + "--" + dateUtils.getCurrentTime();
                        outputPath = FileUtil.getSDPath(App.getInstance(), name + ".pcm");
                    }
                    ByteToPcmConverter.convertByteToPcm(PCM, outputPath);
                    File audioFile = new File(outputPath);
                    if (!audioFile.exists()) {
                        try {
                            audioFile.createNewFile();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // Updated only after a successful write, so a write that throws does not count
                    // as activity for the idle timer.
                    timestamp = System.currentTimeMillis();
                    // Shows the file's current size on disk in kb or mb, using the same thresholds
                    // as getFileList.
                    double fileSize = audioFile.length();
                    double sizeMB = fileSize / (1024.0 * 1024.0);
                    String fileSizeStr;
                    if (sizeMB < 1) {
                        double sizeKB = fileSize / 1024.0;
                        fileSizeStr = String.format("%.2f", sizeKB) + "kb";
                    } else {
                        fileSizeStr = String.format("%.2f", sizeMB) + "mb";
                    }
                    tv_write_progress.setVisibility(View.VISIBLE);
                    tv_write_progress.setText(getRsString(R.string.record_success) + fileSizeStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void pushAudioInformationResult(boolean success) {
        }

        @Override
        public void TOUCH_AUDIO_FINISH_XUN_FEI() {
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that onTick and onFinish cannot call stopAudio after the
        // activity is gone.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and drops the player, so the next click builds a new
        // one.
        if (audioPlay != null) {
            audioPlay.stopPlay();
            audioPlay = null;
        }
    }

    @Override
    public void lmBleConnectionFailed(int connectErrorCode) {
        super.lmBleConnectionFailed(connectErrorCode);
        Log.e("lmBleConnecting", "连接失败");
        // Stops accepting packets and disarms the idle timer. Unlike stopAudio, it does not reset
        // the file path or the record button.
        canRecord = false;
        countDownTimer.cancel();
        startTheCountdown = true;
        // The dialog is built and shown only while the field is still null. The field is never
        // cleared here, so later failures do not show it again.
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
