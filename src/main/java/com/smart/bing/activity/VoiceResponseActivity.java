/*
 * Records the ring's microphone audio into a temporary PCM file, has it transcribed through
 * XunfeiRequest, and sends the text to the DeepSeek helper, streaming the answer into a chat list.
 * The audio listener starts the chain: controlAudioResult appends each chunk,
 * TOUCH_AUDIO_FINISH_XUN_FEI calls transcribe, and its callback calls ask. ask first fetches the
 * remaining quota through SearchModel and, only on success, adds a reply bubble and starts the
 * streaming request. Both audio callbacks check inFront, which onResume and onPause keep, so audio
 * that arrives while another screen is in front is ignored.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.FileUtil;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.smart.bing.R;
import com.smart.bing.adapter.AudioResponseAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AudioResponse;
import com.smart.bing.bean.deepseek.DeepSeekResponse;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.DeepSeekUtils;
import com.smart.bing.xunfei.utils.XunfeiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice questions: while the ring's touch key is held its microphone audio is saved to
 * voiceTmp.pcm; when the ring reports the end, the audio is transcribed and the text is asked to
 * the AI assistant (within the user's quota), its answer streaming into the chat list.
 */
public class VoiceResponseActivity extends BaseActivity {

    /**
     * Handed to the adapter; ask and addMessage take messages.size() - 1 as the newest row.
     */
    private final List<AudioResponse> messages = new ArrayList<>();
    private AudioResponseAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvStatus;
    /**
     * One file for all questions: chunks are appended to it and it is deleted after each
     * transcription.
     */
    private File tmpFile;
    /**
     * True only between onResume and onPause.
     */
    private boolean inFront;

    private final IAudioListenerLite audioListener = new IAudioListenerLite() {
        @Override
        public void controlAudioResult(byte[] pcm) {
            if (!inFront) {
                return;
            }
            // Opened in append mode for each chunk and closed at once, so the data is on disk when
            // the finish event reads the file.
            try (FileOutputStream out = new FileOutputStream(tmpFile, true)) {
                out.write(pcm);
            } catch (IOException e) {
                // A failed write loses that chunk and leaves the status unchanged.
                return;
            }
            // Size in whole KB by integer division, e.g. 5000 bytes shows 4kb.
            tvStatus.setText(getRsString(R.string.voice_recording) + " " + tmpFile.length() / 1024 + "kb");
        }

        @Override
        public void TOUCH_AUDIO_FINISH_XUN_FEI() {
            // File.length() is 0 for an empty or missing file, so no transcription starts when
            // nothing was recorded.
            if (inFront && tmpFile.length() > 0) {
                transcribe();
            }
        }

        @Override
        public void controlAudioRawDataResult(byte[] adpcm) {
        }

        @Override
        public void recordingResult(boolean isPlaying) {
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
        return R.layout.activity_voice_response;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.voice_response), true);
        // The layout is shared with the AI assistant; its typed input and quick questions stay hidden.
        for (int id : new int[]{R.id.flexbox, R.id.edit_input, R.id.btn_send, R.id.iv_sync_data}) {
            findViewById(id).setVisibility(View.GONE);
        }
        tvStatus = findViewById(R.id.tv_write_progress);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioResponseAdapter(messages);
        recyclerView.setAdapter(adapter);
        // Deleted here so audio left from an earlier visit is not sent with the first question.
        tmpFile = new File(FileUtil.getSDPath(App.getInstance(), "voiceTmp.pcm"));
        tmpFile.delete();
        // Passes audioListener to the SDK; the callbacks above drive recording and transcription.
        LmAPILite.GET_CONTROL_AUDIO_ADPCM(audioListener);
    }

    private void transcribe() {
        tvStatus.setText(getRsString(R.string.voice_transcription_in_progress));
        try {
            // The result is handled on the UI thread because it touches views.
            new XunfeiRequest(tmpFile.getPath()).setiXunfeiRequest((result, failType) -> runOnUiThread(() -> {
                // The audio is deleted whatever the result, so the next recording starts from an
                // empty file.
                tmpFile.delete();
                // An empty result counts as failure; failType is not consulted.
                if ("".equals(result)) {
                    tvStatus.setText(getRsString(R.string.error_tip));
                } else {
                    ask(result);
                }
            }));
        } catch (Exception e) {
            // If setting up the request throws, the audio is discarded and an error is shown.
            tmpFile.delete();
            tvStatus.setText(getRsString(R.string.error_tip));
        }
    }

    private void ask(String question) {
        AudioResponse toEntity = new AudioResponse();
        toEntity.setToMessage(question);
        // The question bubble is added before the quota check, so it stays even when onFail runs.
        addMessage(toEntity);
        SearchModel.getDeepSeekLimitNumber().subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                // The quota call's result is formatted into the toast text.
                ToastUtils.show(getString(R.string.deepseek_limit, result));
                AudioResponse fromEntity = new AudioResponse();
                fromEntity.setFromMessage(getRsString(R.string.thinking_about));
                addMessage(fromEntity);
                // Index of the placeholder bubble; later messages are only appended after it, so
                // each streamed chunk updates this row.
                int row = messages.size() - 1;
                // Holds the streamed pieces so far; it is only changed inside runOnUiThread.
                StringBuilder answer = new StringBuilder();
                tvStatus.setText(getRsString(R.string.thinking_about));
                try {
                    new DeepSeekUtils().requestDeepSeek(VoiceResponseActivity.this, question, new DeepSeekUtils.IDeepSeekResult() {
                        @Override
                        public void deepSeekResult(DeepSeekResponse deepSeekResponse) {
                            // A chunk with no choices adds nothing.
                            if (deepSeekResponse.getChoices().isEmpty()) {
                                return;
                            }
                            // Only the first choice's delta is used; it is read here and appended
                            // on the UI thread.
                            String content = deepSeekResponse.getChoices().get(0).getDelta().getContent();
                            runOnUiThread(() -> {
                                answer.append(content);
                                // The whole text so far replaces the bubble, e.g. after "Hel" and
                                // "lo" it reads "Hello".
                                fromEntity.setFromMessage(answer.toString());
                                adapter.notifyItemChanged(row);
                            });
                        }

                        @Override
                        public void deepSeekFail(String error) {
                            // The bubble keeps whatever text had arrived before the failure.
                            runOnUiThread(() -> tvStatus.setText(getRsString(R.string.response_error)));
                        }

                        @Override
                        public void deepSeekFinish() {
                            runOnUiThread(() -> tvStatus.setText(""));
                        }
                    });
                } catch (Exception e) {
                    // The bubble keeps the "thinking" text when the request cannot be started.
                    tvStatus.setText(getRsString(R.string.response_error));
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The base handling runs first, then the server's message is shown.
                super.onFail(code, message);
                tvStatus.setText(message);
            }
        });
    }

    private void addMessage(AudioResponse message) {
        adapter.updateData(message);
        // Keeps the newest bubble in view.
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The temp file is not cleared here, so audio written before a pause stays in it and is
        // sent along with the next recording.
        inFront = false;
    }
}
