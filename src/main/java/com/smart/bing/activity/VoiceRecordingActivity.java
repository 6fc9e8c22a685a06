/*
 * Records audio streamed from a BLE device into .pcm files, lists the saved recordings, plays them
 * back, deletes them and sends one off for speech-to-text. Tapping the icon runs startAudio, which
 * picks an output path and sends command 1 to the SDK. Incoming chunks reach listenerLite, which
 * writes them to outputPath and refreshes timestamp. countDownTimer checks that timestamp every
 * second and stops recording when chunks stop arriving. stopAudio resets the shared state and
 * reloads the list through getFileList. Playback keeps audioPlay, platFilePath, selectItemPosition
 * and currentlyPlayingId in step with the adapter.
 */
package com.smart.bing.activity;

import android.content.Intent;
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

/**
 * 录音界面
 */
public class VoiceRecordingActivity extends BaseActivity {
    /**
     * List backing the adapter, which receives this same instance. getFileList rebuilds it and
     * deletion removes from it, and every position used by the click handlers indexes into it.
     */
    private List<AudioBean> dataEntityList = new ArrayList<>();
    // 初始化适配器
    private AudioAdapter adapter;
    // 保存文件夹名称
    private String folderName = "BLEAUDIO";
    // 保存文件路径
    private String outputPath;
    // 开始计时
    private boolean startTheCountdown = true;
    /**
     * One-second watchdog that ends recording when chunks stop. It is built in initViews, so every
     * method that cancels it relies on initViews having run.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built lazily on the first connection failure and never reset to null, so later failures skip
     * the block that shows it.
     */
    private TipsDialog dialog;
    /**
     * Waveform animation taken from iv_recording. It is non-null while recording and cleared by
     * stopAudio.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Player for the file at platFilePath, or null when nothing is loaded. It is nulled by a new
     * recording, by onPause, by the stop callback and when another file is clicked.
     */
    private PcmAudioUtils audioPlay = null;
    /**
     * Path of the file loaded into audioPlay. A click on a different path discards the old player.
     */
    private String platFilePath;
    /**
     * Adapter row that is playing, or -1. Pausing also sets -1 while audioPlay is kept.
     */
    private int selectItemPosition = -1;
    /**
     * Time of the last received chunk. The watchdog compares against it.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * Gate for incoming chunks. stopAudio and connection failure clear it, and startAudio or a 300
     * ms delay after stopAudio set it again.
     */
    private boolean canRecord = true;
    /**
     * Drives both the transcription dots loop and its cancellation.
     * removeCallbacksAndMessages(null) clears everything posted to it.
     */
    private Handler handlerDot = new Handler();
    /**
     * Number of dots shown, cycling 0 to 3.
     */
    private int dotCount = 0;
    // 录音播放暂停的唯一id
    private String currentlyPlayingId;

    // 图标
    ImageView iv_audio;
    // 提示信息
    TextView tv_info;
    // 语音转写提示
    TextView tv_text;
    // 录音波形
    ImageView iv_recording;
    RecyclerView recycler_view;
    RelativeLayout rl_recording;
    // 录音写入进度
    TextView tv_write_progress;

    // 定义一个方法，用于启动加载动画
    private void startLoadingAnimation() {
        // 检查tv_text是否为空
        if (tv_text == null) {
            // Without the text view no loop is scheduled.
            return;
        }
        // 使用Handler的postDelayed方法，延迟500毫秒执行动画
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() { // 动画状态+1
                // Cycles the dot count, for example 3 becomes (3+1)%4 = 0, so the text goes ".",
                // "..", "...", "" and repeats every 500 ms.
                dotCount = (dotCount + 1) % 4;
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                // 检查tv_text是否为空
                if (tv_text == null) {
                    // The view is gone, so pending posts are dropped and the loop ends instead of
                    // rescheduling.
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                // 设置加载动画文字
                tv_text.setText(getRsString(R.string.voice_transcription_in_progress) + dots);
                // 重复动画过程
                handlerDot.postDelayed(this, 500);
            }
        }, 500);
    }

    // 定义一个方法，用于停止加载动画
    private void stopLoadingAnimation(String text) {
        // 设置tv_text的文本
        tv_text.setText(StringUtils.isEmpty(text) ? "" : text);
        // 移除所有callbacks和messages
        handlerDot.removeCallbacksAndMessages(null);
    }

    /**
     * SDK callback sink registered in initViews and passed with every start or stop command. Only
     * controlAudioResult does work; the other callbacks are empty.
     */
    private IAudioListenerLite listenerLite = new IAudioListenerLite() {
        @Override
        public void controlAudioResult(byte[] bytes) {
            // Chunks are handled only while this activity is the one ActManager reports as
            // current, matched by simple class name. Otherwise the data is ignored.
            Class<?> aClass = ActManager.getAppManager().currentActivity().getClass();
            if(aClass.getSimpleName().equals("VoiceRecordingActivity")){
                // Drops chunks that arrive while recording is disabled, for example in the 300 ms
                // after stopAudio.
                if (!canRecord) {
                    return;
                }
                // Recording and playback never run together: any playback is stopped and its row
                // deselected before the chunk is written.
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
                // The drawable is fetched and started on every chunk, so the animation keeps
                // running for the whole stream.
                animationDrawable = (AnimationDrawable) iv_recording.getDrawable();
                animationDrawable.start();
                // The watchdog is started only while startTheCountdown is true. startAudio clears
                // it, so this starts the timer for streams that did not begin through startAudio.
                // stopAudio and the timer set it back to true.
                if (startTheCountdown) {
                    countDownTimer.start();
                    startTheCountdown = false;
                }
                // Switches the icon tag to the stop state, so the next tap goes to stopAudio.
                iv_audio.setTag(R.mipmap.icon_end_recording);
                iv_audio.setImageResource(R.mipmap.icon_end_recording);
                try {
                    // After stopAudio nulls outputPath, or when no start was tapped, a new file
                    // name is built from the saved "address" preference and the current time.
                    if (StringUtils.isEmpty(outputPath)) {
                        String outputFileName = PreferencesUtils.getString("address") + "--" + DateUtils.getCurrentTime();
                        outputPath = FileUtil.getSDPath(App.getInstance(), outputFileName + ".pcm");
                    }
                    // Writes this chunk to the current output path.
                    ByteToPcmConverter.convertByteToPcm(bytes, outputPath);
                    File file = new File(outputPath);
                    // Makes sure the file exists before its length is read.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // Refreshing the timestamp keeps the watchdog from stopping while chunks still
                    // flow.
                    timestamp = System.currentTimeMillis();
                    double fileSize = file.length();
                    // Size shown in KB below 1 MB, otherwise in MB. For example, 524288 bytes
                    // gives 0.5 MB, shown as "512.00kb", and 2097152 bytes gives "2.00mb".
                    double fileSizeInMB = fileSize / (1024 * 1024);
                    String currentFileSize;
                    // 判断文件大小是否小于1MB
                    if (fileSizeInMB < 1.0) {
                        double fileSizeInKB = fileSize / 1024;
                        currentFileSize = String.format("%.2f", fileSizeInKB) + "kb";
                    } else {
                        currentFileSize = String.format("%.2f", fileSizeInMB) + "mb";
                    }
                    tv_write_progress.setVisibility(View.VISIBLE);
                    tv_write_progress.setText(getRsString(R.string.record_success) + currentFileSize);
                } catch (Exception e) {
                    // Any failure here only loses this chunk; later chunks are still handled.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void controlAudioRawDataResult(byte[] bytes) {

        }

        @Override
        public void getControlAudioAdpcmResult(boolean b) {

        }

        @Override
        public void TOUCH_AUDIO_FINISH_XUN_FEI() {

        }

        @Override
        public void pushAudioInformationResult(boolean b) {

        }

        @Override
        public void recordingResult(boolean b) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_recording;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        iv_audio = findViewById(R.id_2.iv_audio);
        tv_info = findViewById(R.id_2.tv_info);
        tv_text = findViewById(R.id_2.tv_text);
        iv_recording = findViewById(R.id_2.iv_recording);
        recycler_view = findViewById(R.id_2.recycler_view);
        tv_write_progress = findViewById(R.id_2.tv_write_progress);
        setToolBarInfo(getRsString(R.string.voice_recording), true);
        Intent intent = getIntent();
        // Launching with HID_OPEN=true hides the info text.
        boolean isHidOpen = intent.getBooleanExtra("HID_OPEN", false);
        if (isHidOpen) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        recycler_view.addItemDecoration((new SpacesItemDecoration(ConvertUtils.dp2px(this, 5))));
        // The adapter shares dataEntityList, so every change to the list below is followed by a
        // notify call.
        adapter = new AudioAdapter(dataEntityList);
        recycler_view.setAdapter(adapter);
        // Registers listenerLite with the SDK so audio results are delivered to it.
        LmAPILite.GET_CONTROL_AUDIO_ADPCM(listenerLite);
        // Transcription request for a row. pcmPath is a file name that is resolved against the
        // recordings directory.
        adapter.setiChangeWord(pcmPath->{
            // Without a network nothing is started.
            if (!NetworkUtils.isNetworkAvailableTips(VoiceRecordingActivity.this)) {
                return;
            }
            // 语音转文字
            setMessage(getRsString(R.string.voice_transcription_in_progress));
            // The dots loop runs until the result callback or the catch block calls
            // stopLoadingAnimation.
            startLoadingAnimation();
            try {
                String outputFilePath = FileUtil.getSDPath(App.getInstance(), pcmPath);
                XunfeiRequest xunfeiRequest = new XunfeiRequest(outputFilePath);
                // An empty result is shown as "失败" under the error title. Any other text is shown
                // under the hint title. failType is not read.
                xunfeiRequest.setiXunfeiRequest((result, failType) -> {
                    dismissProgressDialog();
                    stopLoadingAnimation("");
                    String title = getRsString(R.string.error_tip);
                    if("".equals(result)){
                        result = "失败";
                    }else{
                        title = getRsString(R.string.hint);
                    }
                    new XPopup.Builder(VoiceRecordingActivity.this)
                            .asConfirm(title, result, () -> {

                            })
                            .show();
                });
            } catch (Exception e) {
                // If building the request throws, the error text replaces the dots.
                stopLoadingAnimation(getRsString(R.string.error_tip));
                dismissProgressDialog();
            }
        });
        // 设置长按监听器
        adapter.setOnLongClickListener(new OnItemLongClickListener() {
            @Override
            public void OnLongClickListener(Object item, int position) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingActivity.this, "删除录音文件", "LM", "buttonClick.txt", true);
                // Deletion is refused only when this exact row is playing. A paused row can be
                // deleted.
                if (audioPlay!=null && (audioPlay.getPlayState().equals("play") && selectItemPosition == position)) {
                    // 如果是播放状态则先禁止删除
                    ToastUtils.show(getString(R.string.playing_cannot_be_deleted));
                    return;
                }
                AudioBean audioBean = (AudioBean) item;
                new XPopup.Builder(VoiceRecordingActivity.this).asConfirm(getRsString(R.string.hint), getString(R.string.notice_delete), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String filePath = FileUtil.getSDPath(App.getInstance(), audioBean.getAudioInfo());
                        File file = new File(filePath);
                        // When the file is already missing, neither the row nor the list changes.
                        if (file.exists()) {
                            try {
                                file.delete();
                                // Removing a row shifts later rows up by one, so the playing row
                                // is found again by id. For example, if row 3 is playing and row 1
                                // is deleted, it becomes row 2.
                                dataEntityList.remove(position);
                                adapter.notifyItemRemoved(position);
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
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingActivity.this, "播放录音文件", "LM", "buttonClick.txt", true);
                AudioBean audioBean = (AudioBean) item;
                String outputPath = FileUtil.getSDPath(App.getInstance(), audioBean.getAudioInfo());
                // Clicking a different file stops and drops the current player so a new one is
                // built for the new path.
                if (!outputPath.equals(platFilePath)) {
                    if (audioPlay != null) {
                        audioPlay.stop();
                    }
                    audioPlay = null;
                }
                platFilePath = outputPath;
                if (audioPlay == null) {
                    audioPlay = new PcmAudioUtils(platFilePath);
                }
                adapter.setPlayStop(false);
                // 点击播放
                if (selectItemPosition == -1) {
                    audioPlay.play();
                    selectItemPosition = position;
                    currentlyPlayingId = dataEntityList.get(position).getId();
                } else if (selectItemPosition == position) {
                    // 选中播放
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
                    // Clicking another row while one is selected replaces the player and starts
                    // the new file.
                    audioPlay.stop();
                    audioPlay = null;
                    audioPlay = new PcmAudioUtils(platFilePath);
                    audioPlay.play();
                    // The previous row is captured before selectItemPosition moves, so the delayed
                    // reset targets the old row.
                    int lastPosition = selectItemPosition;
                    currentlyPlayingId = dataEntityList.get(position).getId();
                    // 重置上一条录音的播放进度
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dataEntityList.get(lastPosition).setAlreadyPlayDuration("00:00");
                                adapter.notifyItemChanged(lastPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                    selectItemPosition = position;
                }
                adapter.setPlayPosition(selectItemPosition);
                // The progress listener is set again on every click, on whichever player is
                // current.
                audioPlay.setiAudioProgress(new PcmAudioUtils.IAudioProgress() {
                    @Override
                    public void playProgress(String playProgress) {
                        // Progress may arrive off the main thread, so the update is posted through
                        // a main-looper Handler before touching the list and adapter.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 更新 UI 的代码
                                        if (dataEntityList.size() > selectItemPosition && selectItemPosition > -1) {
                                            dataEntityList.get(selectItemPosition).setAlreadyPlayDuration(playProgress);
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
                                        // 更新 UI 的代码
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

        // 初始化前删除上一次的
        String filePath = FileUtil.getSDPath(App.getInstance(), "voiceTmp.pcm");
        File file = new File(filePath);
        file.delete();
        // 获取数据
        getFileList();

        // The tag holds the icon resource id. Its value tells the click handler whether the next
        // tap starts or stops.
        iv_audio.setTag(R.mipmap.icon_start_recording);
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSaverUtil.saveImageToInternalStorage(VoiceRecordingActivity.this, "语音录制", "LM", "buttonClick.txt", true);
                // Without a BLE token, the UI is reset and stopAudio(true) still sends the stop
                // command.
                if(!BLEUtils.isGetToken()){
                    ToastUtils.show(R.string.ble_break_retry);
                    iv_audio.setTag(R.mipmap.icon_start_recording);
                    iv_audio.setImageResource(R.mipmap.icon_start_recording);
                    stopAudio(true);
                    return;
                }
                // 点击开始录音
                if ((int) iv_audio.getTag() == R.mipmap.icon_start_recording) {
                    iv_audio.setTag(R.mipmap.icon_end_recording);
                    iv_audio.setImageResource(R.mipmap.icon_end_recording);
                    startAudio();
                } else {
                    iv_audio.setTag(R.mipmap.icon_start_recording);
                    iv_audio.setImageResource(R.mipmap.icon_start_recording);
                    stopAudio(true);
                }
            }
        });

        // Runs for up to 6000000 ms (100 minutes) with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(6000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentTimeMillis = System.currentTimeMillis();
                // 大于1s没有返回录音就停止录音
                if (currentTimeMillis - timestamp > 1000) {
                    stopAudio(false);
                    startTheCountdown = true;
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // After the full 100 minutes, recording is ended the same way.
                stopAudio(false);
                startTheCountdown = true;
                countDownTimer.cancel();
            }
        };
    }


    /**
     * Linear search by id, which is the file name. If no row matches, selectItemPosition keeps its
     * old value.
     */
    private void updateCurrentPlayPosition() {
        for (int i = 0; i < dataEntityList.size(); i++) {
            if (dataEntityList.get(i).getId().equals(currentlyPlayingId)) {
                selectItemPosition = i;
                return;
            }
        }
    }


    /**
     * 开始录音
     */
    private void startAudio() {
        startTheCountdown = false;
        canRecord = true;
        // Same naming rule as in the listener. Setting outputPath here makes the listener write
        // chunks into this file.
        String outputFileName = PreferencesUtils.getString("address") + "--" + DateUtils.getCurrentTime();
        outputPath = FileUtil.getSDPath(App.getInstance(), outputFileName + ".pcm");
        File file = new File(outputPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // The file is created even without a token, but the start command (1) is sent only when
        // one is present.
        if (BLEUtils.isGetToken()) {
            LmAPILite.CONTROL_AUDIO_ADPCM(1, listenerLite);
        }
    }

    /**
     * 停止录音
     */
    private void stopAudio(boolean isRequest) {
        // Blocking chunks and nulling outputPath means any late chunk after re-enabling starts a
        // new file rather than extending this one.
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
        // Only user stops send the stop command (0). The watchdog passes false.
        if (isRequest) {
            LmAPILite.CONTROL_AUDIO_ADPCM(0, listenerLite);
        }
        // Reloads the list so the finished recording appears.
        getFileList();
        // Recording is re-enabled 300 ms later, so chunks still in flight right after the stop are
        // dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canRecord = true;
            }
        }, 300);
    }

    /**
     * Rebuilds the list from the recordings directory, newest file first by modification time.
     * Only files ending in .pcm become rows.
     */
    public void getFileList() {
        dataEntityList.clear();
        String filePath = FileUtil.getSDPath(App.getInstance(), "");
        File file = new File(filePath);
        File[] list = file.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // 按照修改时间降序排序
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });
            for (File f : list) {
                String fileName = f.getName();
                String path = f.getAbsolutePath();
                // Text after the last dot. A name without a dot yields the whole name, which is
                // not "pcm".
                String suffix = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                if ("pcm".equals(suffix)) {
                    AudioBean info = new AudioBean();
                    info.setAudioInfo(fileName);
                    info.setAudioProgress("");
                    info.setAlreadyPlayDuration("00:00");
                    long fileSize = f.length();
                    // 判断文件大小是否小于1MB
                    double fileSizeInMB = (double) fileSize / (1024 * 1024);
                    String currentFileSize;
                    if (fileSizeInMB < 1.0) {
                        // 文件大小小于1MB，以KB为单位
                        double fileSizeInKB = (double) fileSize / 1024;
                        currentFileSize = String.format("%.2f", fileSizeInKB) + "kb";
                    } else {
                        // 文件大小大于等于1MB，以MB为单位
                        currentFileSize = String.format("%.2f", fileSizeInMB) + "mb";
                    }
                    info.setFileSize(currentFileSize);
                    // Seconds are taken as bytes/8000/2, and 1 is added when the result is
                    // non-zero. For example, 48000 bytes gives 3, then 4, shown as "00:04". A file
                    // under 16000 bytes stays at 0.
                    long totalDuration = (fileSize / 8000 / 2);
                    if (totalDuration > 0) {
                        totalDuration = totalDuration + 1;
                    }
                    Date date = new Date(totalDuration * 1000);
                    long time = date.getTime();
                    String duration = DateUtils.longToString(time, "mm:ss");
                    info.setTotalDuration(duration);
                    // The file name doubles as the row id that currentlyPlayingId stores.
                    info.setId(fileName);
                    dataEntityList.add(info);
                }
            }

        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Stops the watchdog so its ticks cannot call stopAudio on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * Only the player is released here. selectItemPosition and the adapter's play state are left
     * unchanged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 页面暂停时停止播放
        if (audioPlay != null) {
            audioPlay.stopPlay();
            audioPlay = null;
        }
    }

    /**
     * On disconnect, chunks are blocked and the watchdog stopped. canRecord stays false until
     * startAudio or the delayed re-enable in stopAudio.
     */
    @Override
    public void lmBleConnectionFailed(int error_code) {
        super.lmBleConnectionFailed(error_code);
        Log.e("lmBleConnecting", "连接失败");
        canRecord = false;
        countDownTimer.cancel();
        startTheCountdown = true;
        if (dialog == null) {
            dialog = new TipsDialog(this);
            dialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(getString(R.string.ble_break_quit_activity));
            dialog.show();
        }
    }
}
