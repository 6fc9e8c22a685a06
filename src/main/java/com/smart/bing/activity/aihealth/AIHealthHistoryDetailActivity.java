/*
 * Shows the stored exchanges of one AI health session as a chat list. It also holds the logic for
 * sending a new question to DeepSeek and streaming the answer into that list. The session id comes
 * from the intent, and selectAiContentBySessionId fetches the records. Each record is split into a
 * question row and an answer row in dataEntityList, the list the adapter was built with.
 * setDeepSeek adds a question row, then a placeholder reply, then passes each streamed chunk for
 * that reply to the adapter on the UI thread.
 */
package com.smart.bing.activity.aihealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.AIResponseAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AudioResponse;
import com.smart.bing.bean.deepseek.Choice;
import com.smart.bing.bean.deepseek.DeepSeekResponse;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.DeepSeekUtils;
import com.smart.bing.view.SpacesItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AIHealthHistoryDetailActivity extends BaseActivity {

    RecyclerView recycler_view;

    private AIResponseAdapter adapter;
    /**
     * Passed to the adapter constructor, so rows change by editing this list and then notifying
     * the adapter.
     */
    private List<AudioResponse> dataEntityList = new ArrayList<>();
    /**
     * Bound to the main looper. onDestroy drops anything still queued on it.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_history_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        setToolBarInfo(getRsString(R.string.history), true);
        recycler_view = findViewById(R.id.recycler_view);

        // A missing extra gives 0, which is still sent to the server as the session id.
        long sessionId = getIntent().getLongExtra("sessionId", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);

        recycler_view.setItemAnimator(null);
        recycler_view.setHasFixedSize(false);
        recycler_view.setItemViewCacheSize(20);

        // The 5dp spacing is converted to pixels for this screen's density before it is given to
        // the decoration.
        recycler_view.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(this, 5f)));
        //加载适配器
        adapter = new AIResponseAdapter(dataEntityList, this);
        recycler_view.setAdapter(adapter);

        selectAiContentBySessionId(sessionId);
    }


    private void setDeepSeek(String message, String showMessage, String pdfUrl) {

        // An empty question shows a prompt and sends nothing.
        if (StringUtils.isEmpty(message)) {
            ToastUtils.show(R.string.please_enter);
            return;
        }

        AudioResponse audioResponse = new AudioResponse();
        // showMessage, when present, is what the row displays, while message is still the text
        // sent to DeepSeek.
        if (!StringUtils.isEmpty(showMessage)) {
            audioResponse.setToMessage(showMessage);
        } else {
            audioResponse.setToMessage(message);
        }

        if (!StringUtils.isEmpty(pdfUrl)) {
            audioResponse.setPdfUrl(pdfUrl);
        }


        adapter.updateData(audioResponse);

        // Posting defers the scroll until after the new row is laid out. The target is the last
        // index, so 7 rows scroll to position 6, and offset 0 puts that row's top at the top of
        // the list.
        recycler_view.post(() -> {
            // 获取 RecyclerView 的布局管理器
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
            // 指定滚动到的位置，这里选择最后一项
            int targetPosition = adapter.getItemCount() - 1;

            // 获取自动滚动到的位置偏移
            int offset = 0;

            layoutManager.scrollToPositionWithOffset(targetPosition, offset);
        });


        AudioResponse finalAudioResponse = new AudioResponse();
        finalAudioResponse.setFromMessage(getRsString(R.string.thinking_about));
        // The same finalAudioResponse object is used for this placeholder and is passed again with
        // every later chunk, so all of them address one reply row.
        runOnUiThread(() -> adapter.updateDataWhenFromMessageAppend(finalAudioResponse, "", true));

        DeepSeekUtils deepSeekUtils = new DeepSeekUtils();
        try {

            deepSeekUtils.requestDeepSeek(this, message, new DeepSeekUtils.IDeepSeekResult() {
                @Override
                public void deepSeekResult(DeepSeekResponse deepSeekResponse) {

                    List<Choice> list = deepSeekResponse.getChoices();
                    // A chunk with no choices is ignored. Otherwise only the first choice's delta
                    // text is used.
                    if (list.isEmpty()) return;

                    String msg = list.get(0).getDelta().getContent();

                    // Adapter changes must happen on the UI thread, so each chunk is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateDataWhenFromMessageAppend(finalAudioResponse, msg, false);
                        }
                    });

                }

                @Override
                public void deepSeekFail(String errorInfo) {
                    ToastUtils.show(R.string.response_error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });


                }

                @Override
                public void deepSeekFinish() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only printed. The question row and
            // placeholder reply stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理资源
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void selectAiContentBySessionId(Long sessionId) {
        SearchModel.selectAiContentBySessionId(sessionId)
                .subscribe(new BaseSubscriber(null, false) {
                    @Override
                    public void onSuccess(String bean) {

                        // Records replace the list rather than merging into it, so reloading never
                        // duplicates rows.
                        dataEntityList.clear();
                        Type usersType = new TypeToken<List<AudioResponse>>() {
                        }.getType();
                        List<AudioResponse> list = App.getInstance().getGson().fromJson(bean, usersType);
                        // Each record becomes two rows: the question with its PDF address, then
                        // the answer. For example, 3 records give 6 rows in question/answer order,
                        // followed by one full notify.
                        for (AudioResponse audioResponse : list) {
                            AudioResponse audioResponse3 = new AudioResponse();
                            audioResponse3.setToMessage(audioResponse.getToMessage());
                            audioResponse3.setPdfUrl(audioResponse.getPdfUrl());
                            dataEntityList.add(audioResponse3);

                            AudioResponse audioResponse2 = new AudioResponse();
                            audioResponse2.setFromMessage(audioResponse.getFromMessage());
                            dataEntityList.add(audioResponse2);
                        }
                        adapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFail(int error, String message) {

                    }
                });
    }

}
