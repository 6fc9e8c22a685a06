/*
 * Runs a chat-style health assistant that sends the user's recent ring data and profile to a
 * streaming AI service and shows the reply as it arrives. On start it loads three things in
 * parallel into fields: yesterday's and today's device history, last night's sleep summary and the
 * latest ECG record. Later it turns them into prompts when a topic view or the send button is
 * tapped. setDeepSeek first checks the remaining request quota, then adds the user message and a
 * placeholder reply to the adapter, and streams text chunks into that reply on the UI thread. When
 * the stream finishes, a session record is saved once per activity instance, and each question and
 * answer pair is saved under the same sessionId. While a reply is streaming, the send button is
 * disabled, and the topic listener reads that disabled state as its busy flag.
 */
package com.smart.bing.activity.aihealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.KeyboardUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;
import com.smart.bing.adapter.AIResponseAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AudioResponse;
import com.smart.bing.bean.EcgRecords;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.bean.deepseek.DeepSeekResponse;
import com.smart.bing.model.GoMoreSleepModel;
import com.smart.bing.model.MainModel;
import com.smart.bing.model.SearchModel;
import com.lm.sdk.utils.DataCovertUtils;
import com.smart.bing.utils.DeepSeekUtils;
import com.smart.bing.view.SpacesItemDecoration;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The screen's state lives in fields. The data fields start empty or null, so every topic check
 * works before the asynchronous loads have returned.
 */
public class AIHealthAssistantActivity extends BaseActivity {

    /**
     * These view references are bound in initViews with findViewById. They are valid only after
     * the base class has inflated the layout given by getLayoutId.
     */
    EditText edit_input;
    RecyclerView recycler_view;
    Button btn_send;

    /**
     * Wraps dataEntityList. New messages are added through updateData and
     * updateDataWhenFromMessageAppend rather than by changing the list here.
     */
    private AIResponseAdapter adapter;
    private TipsDialog dialog;
    /**
     * Taken from the App singleton in initViews. Its sex, height, weight and birthday make up the
     * profile text that starts every prompt.
     */
    private InfoBean infoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passed by reference to the adapter when it is built, so the adapter and this field share one
     * message list.
     */
    private List<AudioResponse> dataEntityList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_response;
    }

    private LinearLayout ll_progress;
    private TextView tv_write_progress;
    private ImageView iv_sync_data;
    FlexboxLayout flexboxLayout;

    TextView tv_web_progress;

    @Override
    public void initViews(Bundle savedInstanceState) {

        setToolBarInfo(getRsString(R.string.ai_health_assistant), true);


        // The inherited toolbar view is used as a text button labelled "history" that opens the
        // history screen.
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setText(R.string.history);
        iv_more.setOnClickListener(v -> {
            IntentUtils.startActivity(AIHealthAssistantActivity.this, AIHealthHistoryActivity.class);

        });


        edit_input = (EditText) findViewById(R.id.edit_input);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        btn_send = (Button) findViewById(R.id.btn_send);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_write_progress = (TextView) findViewById(R.id.tv_write_progress);
        iv_sync_data = (ImageView) findViewById(R.id.iv_sync_data);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox);
        tv_web_progress = (TextView) findViewById(R.id.tv_web_progress);


        // All nine topic views share one listener, which picks the branch from the clicked view's
        // id.
        findViewById(R.id.tv_health).setOnClickListener(listener);
        findViewById(R.id.tv_sleep).setOnClickListener(listener);
        findViewById(R.id.tv_heart_rate).setOnClickListener(listener);
        findViewById(R.id.tv_stress).setOnClickListener(listener);
        findViewById(R.id.tv_blood).setOnClickListener(listener);
        findViewById(R.id.tv_temperature).setOnClickListener(listener);
        findViewById(R.id.tv_heart_rate_variability).setOnClickListener(listener);
        findViewById(R.id.tv_ecg_variability).setOnClickListener(listener);
        findViewById(R.id.tv_bmi_analysis).setOnClickListener(listener);

        infoBean = App.getInstance().getInfoBean();

        // An age of 0 is passed as an empty string, so the profile text leaves the age blank
        // instead of showing 0.
        int age = DataCovertUtils.calculateAge(infoBean.getBirthday());

        // This text is put in front of every prompt by getHealthResult. The height and weight
        // values get their unit strings appended here.
        userInfoString = getString(R.string.ai_health_user,
                infoBean.getSex(),
                infoBean.getHeight() + getRsString(R.string.cm),
                infoBean.getWeight() + getRsString(R.string.kg),
                (age == 0 ? "" : age));

        // The view is hidden, but its listener stays wired. It resends the last typed question,
        // and setDeepSeek rejects that if it is empty.
        iv_sync_data.setVisibility(View.GONE);

        iv_sync_data.setOnClickListener(v -> {
            setDeepSeek(question, "", "");
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // With no item animator, the reply item can be rebound for every streamed chunk without a
        // change animation playing on each update.
        recycler_view.setItemAnimator(null);
        recycler_view.setHasFixedSize(false);
        recycler_view.setItemViewCacheSize(20);
        recycler_view.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(this, 5)));
        adapter = new AIResponseAdapter(dataEntityList, this);
        recycler_view.setAdapter(adapter);


        // The input text is read into question before the field is cleared. Clearing it therefore
        // does not affect the request already passed to setDeepSeek.
        btn_send.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
            question = edit_input.getText().toString();
            setDeepSeek(question, "", "");
            edit_input.setText("");
        });

        // The three loads run at once and fill fields when they return. A topic tapped before its
        // data arrives finds an empty list, empty text or null, and shows the no-data toast.
        getSleepData();
        getHealthDatas();
        getLastEcgRecord();

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 仅当手指触碰屏幕时判断是否手动上滑
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 上滑（dy < 0），禁用自动滚动
                    isUserScrollingUp = dy < 0;
                    // Flags change only while a finger drags the list, so flings and the code's
                    // own scrollBy calls leave them alone. A drag with dy = -12 turns auto-scroll
                    // off, and any downward drag turns it back on.
                    if (isUserScrollingUp) {
                        isAutoScrollEnabled = false;
                    } else {
                        isAutoScrollEnabled = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

    }

    /**
     * Each data branch first checks that its data exists. It then logs the chosen analysis to the
     * server without waiting for the result, and passes the prompt through getHealthResult to
     * setDeepSeek.
     */
    View.OnClickListener listener = v -> {
        // btn_send is disabled from the quota reply until the stream fails or finishes, so a topic
        // tap while a reply is streaming only shows the thinking toast.
        if (!btn_send.isEnabled()) {
            ToastUtils.show(R.string.thinking_about);
            return;
        }

        if (v.getId() == R.id.tv_sleep) {
            if (StringUtils.isEmpty(this.sleepResult)) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            // The activity log call is fire-and-forget. Success is ignored and failure goes to the
            // base subscriber's handler, so logging never blocks the analysis request.
            MainModel.insertUserActivityLogs("AI睡眠分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });

            setDeepSeek(getHealthResult(this.sleepResult), "", "");

        } else if (v.getId() == R.id.tv_heart_rate) {
            if (this.heartRateDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI心率分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            // The list is joined in brackets, so [72, 75, 80] becomes "[72, 75, 80]". That text
            // fills the shared analysis template together with the localized data-type label.
            Integer[] utiArray = this.heartRateDatas.toArray(new Integer[0]);
            String formattedString = String.format("[%s]", TextUtils.join(", ", utiArray));
            setDeepSeek(getHealthResult(getString(R.string.ai_health_analysis, getRsString(R.string.heart_rate_type), formattedString)), "", "");

        } else if (v.getId() == R.id.tv_stress) {
            if (this.stressDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI压力分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            Integer[] utiArray = this.stressDatas.toArray(new Integer[0]);
            String formattedString = String.format("[%s]", TextUtils.join(", ", utiArray));
            setDeepSeek(getHealthResult(getString(R.string.ai_health_analysis, getRsString(R.string.ya_li), formattedString)), "", "");
        } else if (v.getId() == R.id.tv_blood) {
            if (this.bloodDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI血氧分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            Integer[] utiArray = this.bloodDatas.toArray(new Integer[0]);
            String formattedString = String.format("[%s]", TextUtils.join(", ", utiArray));
            setDeepSeek(getHealthResult(getString(R.string.ai_health_analysis, getRsString(R.string.blood_oxygen_type), formattedString)), "", "");
        } else if (v.getId() == R.id.tv_temperature) {
            if (this.temperatureDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI温度分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            // Temperatures are stored as whole hundredths of a degree and turned into floats here.
            // For example, 3652 becomes 36.52 before joining.
            Float[] utiArray = this.temperatureDatas.stream()
                    .map(temperature -> temperature / 100.0f)
                    .collect(Collectors.toList())
                    .toArray(new Float[0]);
            String formattedString = String.format("[%s]", TextUtils.join(", ", utiArray));
            setDeepSeek(getHealthResult(getString(R.string.ai_health_analysis, getRsString(R.string.temperature_type), formattedString)), "", "");
        } else if (v.getId() == R.id.tv_heart_rate_variability) {
            if (this.heartRateVariabilityDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI心率变异性分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            Integer[] utiArray = this.heartRateVariabilityDatas.toArray(new Integer[0]);
            String formattedString = String.format("[%s]", TextUtils.join(", ", utiArray));
            setDeepSeek(getHealthResult(getString(R.string.ai_health_analysis, getRsString(R.string.hearth_bian), formattedString)), "", "");
        } else if (v.getId() == R.id.tv_health) {
            // The overall analysis goes ahead only when the heart rate variability list is
            // non-empty. The other lists may be empty, and each empty one is rendered as "[]".
            if (this.heartRateVariabilityDatas.isEmpty()) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI体质分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });
            String finalPrompt = "";
            // The sleep summary comes first in the combined prompt, and only if it was loaded. An
            // empty sleepResult adds nothing.
            if (!this.sleepResult.isEmpty()) {
                finalPrompt += this.sleepResult;
            }


            String heartRate = String.format("[%s]", TextUtils.join(", ", this.heartRateDatas.toArray(new Integer[0])));
            String stress = String.format("[%s]", TextUtils.join(", ", this.stressDatas.toArray(new Integer[0])));
            String blood = String.format("[%s]", TextUtils.join(", ", this.bloodDatas.toArray(new Integer[0])));
            String temperature = String.format("[%s]", TextUtils.join(", ", this.temperatureDatas.stream()
                    .map(temp -> temp / 100.0f)
                    .collect(Collectors.toList())
                    .toArray(new Float[0])));
            String heartRateVariability = String.format("[%s]", TextUtils.join(", ", this.heartRateVariabilityDatas.toArray(new Integer[0])));


            finalPrompt += getString(R.string.ai_health_analysis_health,
                    heartRate,
                    stress,
                    blood,
                    temperature,
                    heartRateVariability);

            // The chat shows a short fixed text in place of the long combined prompt. Both go
            // through getHealthResult, so the profile text appears in each.
            String finalShowText = getString(R.string.ai_health_analysis_health_show);

            setDeepSeek(getHealthResult(finalPrompt), getHealthResult(finalShowText), "");

        } else if (v.getId() == R.id.tv_ecg_variability) {

            // ecgRecords stays null until getLastEcgRecord returns a parseable record.
            if (this.ecgRecords == null) {
                ToastUtils.show(R.string.no_data_available);
                return;
            }
            MainModel.insertUserActivityLogs("AI心电图分析").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(int errorCode, String e) {
                    super.onFail(errorCode, e);
                }
            });

            // The header holds heart rate, gain, speed and creation time. It appears in both the
            // displayed text and the prompt, but only the prompt also carries the raw ECG samples.
            String ecgInfo = getString(R.string.ai_health_analysis_ecg_show,
                    this.ecgRecords.getHr(),
                    this.ecgRecords.getGain() + "",
                    this.ecgRecords.getSpeed() + "",
                    this.ecgRecords.getCreateTime());

            String finalShowText = ecgInfo + getString(R.string.ai_health_analysis_ecg_data_show);


            // The ECG PDF address travels with the user message through setDeepSeek. It is stored
            // on the chat entry and saved with the content record.
            setDeepSeek(getHealthResult(ecgInfo + getString(R.string.ai_health_analysis_ecg_data,
                    this.ecgRecords.getEcgData())), getHealthResult(finalShowText), this.ecgRecords.getEcgPdf());

        } else if (v.getId() == R.id.tv_bmi_analysis) {
            // The BMI prompt is only the profile text plus the closing instruction. It has no data
            // check and no activity log.
            setDeepSeek(getHealthResult(""), "", "");
        }
    };


    /**
     * Builds every prompt as profile text + title + closing instruction. An empty title, as in the
     * BMI branch, gives just the profile and the instruction.
     */
    private String getHealthResult(String title) {
        return userInfoString + title + getString(R.string.ai_health_analysis_send);
    }

    private static final int DELAY_MILLIS = 5;
    private Handler handlerDot = new Handler();
    private int dotCount = 0;

    /**
     * The last text typed and sent. The hidden sync view resends it.
     */
    private String question = "";

    private int counter = 0;

    /**
     * Each series is replaced as a whole list when history loads, not appended to. Until then they
     * stay empty, which the topic checks read as no data.
     */
    private List<Integer> heartRateDatas = new ArrayList<>();
    private List<Integer> stressDatas = new ArrayList<>();
    private List<Integer> bloodDatas = new ArrayList<>();
    private List<Integer> temperatureDatas = new ArrayList<>();
    private List<Integer> heartRateVariabilityDatas = new ArrayList<>();

    /**
     * Empty means no sleep data: either not loaded yet or a night with zero hours. Both the sleep
     * branch and the overall branch check it.
     */
    private String sleepResult = "";

    /**
     * Cleared of all callbacks in onDestroy.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * isUserScrollingUp records the direction of the last drag. isAutoScrollEnabled decides
     * whether streamed chunks pull the list to the bottom. setDeepSeek resets both for each new
     * request.
     */
    private boolean isUserScrollingUp = false;

    private boolean isAutoScrollEnabled = true;

    private void getHealthDatas() {

        // Index 0 is the range start and index 1 the range end passed to the history query. The
        // last argument is 0L.
        long[] yesterdayAndTodayTimestamps = TimeUtils.getYesterdayAndTodayTimestamps();

        SearchModel.historyForDevice(yesterdayAndTodayTimestamps[0], yesterdayAndTodayTimestamps[1], 0L).subscribe(
                new BaseSubscriber(null, false) {
                    @Override
                    public void onSuccess(String result) {
                        Type type = new TypeToken<List<HistoryDataBean>>() {
                        }.getType();
                        List<HistoryDataBean> beans = App.getInstance().getGson().fromJson(result, type);

                        // An empty history leaves the earlier lists as they were. Otherwise each
                        // metric keeps only its positive readings, so heart rates [0, 72, 0, 75]
                        // become [72, 75], and a field of 0 counts as no reading.
                        if (!beans.isEmpty()) {
                            heartRateDatas = beans.stream()
                                    .map(HistoryDataBean::getHeartRate)
                                    .filter(rate -> rate > 0)
                                    .collect(Collectors.toList());
                            stressDatas = beans.stream()
                                    .map(HistoryDataBean::getStressIndex)
                                    .filter(stress -> stress > 0)
                                    .collect(Collectors.toList());

                            bloodDatas = beans.stream()
                                    .map(HistoryDataBean::getBloodOxygen)
                                    .filter(blood -> blood > 0)
                                    .collect(Collectors.toList());

                            temperatureDatas = beans.stream()
                                    .map(HistoryDataBean::getTemperature)
                                    .filter(temp -> temp > 0)
                                    .collect(Collectors.toList());

                            heartRateVariabilityDatas = beans.stream()
                                    .map(HistoryDataBean::getHeartRateVariability)
                                    .filter(variability -> variability > 0)
                                    .collect(Collectors.toList());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        super.onFail(errorCode, error);
                    }
                });
    }

    /**
     * 获取昨日睡眠
     */
    private void getSleepData() {
        // Gets today's midnight by formatting now as a date-only string and parsing it back. The
        // sleep window is then worked out from that midnight.
        long todayByZero = TimeUtils.string2Milliseconds(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
        // Element 0 of the returned pair is the sleep window start and element 1 the end. These
        // are the bounds sent to the sleep query.
        long sleepStartTime = TimeUtils.getDaySleepBeginAndEndTime(todayByZero)[0];
        long sleepEndTime = TimeUtils.getDaySleepBeginAndEndTime(todayByZero)[1];
        GoMoreSleepModel.getSleepDataWithGoMore(sleepStartTime, sleepEndTime, null).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<Sleep2thBean>() {
                }.getType();
                Sleep2thBean bean = App.getInstance().getGson().fromJson(result, type);
                // A night with zero recorded hours counts as no sleep. The result is cleared so
                // the sleep topic shows the no-data toast.
                if (bean.getHours() == 0) {
                    sleepResult = "";
                    return;
                }

                String startText = "", endText = "";
                // Bean times are in seconds and are multiplied by 1000 for Date. A start time of 0
                // shows as "00:00".
                if (bean.getStartTime() > 0) {
                    startText = TimeUtils.date2String(new Date(bean.getStartTime() * 1000L), TimeUtils.HH_MM);
                } else {
                    startText = "00:00";
                }
                if (bean.getStartTime() > 0) {
                    endText = TimeUtils.date2String(new Date(bean.getEndTime() * 1000L), TimeUtils.HH_MM);
                } else {
                    endText = "00:00";
                }

                // Each stage duration is in seconds and becomes zero-padded hours and minutes. For
                // example, 5430 s gives 1 h 30 min, written as "01" + hour + "30" + min.
                long deepTime = bean.getDeepTime();
                int deepHours = (int) (deepTime / 3600);
                int deepMinutes = (int) ((deepTime % 3600) / 60);

                String deepTimeValue = String.format("%02d", deepHours) + getRsString(R.string.hour) + String.format("%02d", deepMinutes) + getRsString(R.string.min);

                long lowTime = bean.getLowTime();
                int lowHours = (int) (lowTime / 3600);
                int lowMinutes = (int) ((lowTime % 3600) / 60);
                String lowTimeValue = String.format("%02d", lowHours) + getRsString(R.string.hour) + String.format("%02d", lowMinutes) + getRsString(R.string.min);


                long ydTime = bean.getYdTime();
                int ydHours = (int) (ydTime / 3600);
                int ydMinutes = (int) ((ydTime % 3600) / 60);
                String remTime = String.format("%02d", ydHours) + getRsString(R.string.hour) + String.format("%02d", ydMinutes) + getRsString(R.string.min);

                // The total duration uses the bean's own hours and minutes without padding. The
                // stage durations use the padded strings built above.
                sleepResult = getString(R.string.ai_health_analysis_sleep,
                        bean.getHours() + getRsString(R.string.hour) + bean.getMinutes() + getRsString(R.string.min),
                        startText,
                        endText,
                        bean.getWakeupCount(),
                        deepTimeValue,
                        lowTimeValue,
                        remTime);

            }

            @Override
            public void onFail(int errorCode, String error) {
                super.onFail(errorCode, error);
            }
        });
    }

    private EcgRecords ecgRecords;
    private String userInfoString = "";

    /**
     * Loads the user's latest ECG record. An empty response is skipped, and a parse exception is
     * printed while ecgRecords keeps its earlier value.
     */
    private void getLastEcgRecord() {
        MainModel.loadUserLatestEcg().subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        Type type = new TypeToken<EcgRecords>() {
                        }.getType();
                        ecgRecords = App.getInstance().getGson().fromJson(result, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                super.onFail(errorCode, error);
            }
        });
    }

    /**
     * Set once to the creation time in milliseconds. Every session and content save from this
     * activity instance uses this id, so all its questions share one history session.
     */
    private Long sessionId = new Date().getTime();

    /**
     * question is the prompt sent to the AI, show is the optional text displayed in its place, and
     * pdf is an optional attachment address kept on the user message.
     */
    private void setDeepSeek(String question, String show, String pdf) {
        if (StringUtils.isEmpty(question)) {
            ToastUtils.show(R.string.please_enter);
            return;
        }

        // The quota request comes first, and the chat request runs only if it succeeds. On failure
        // nothing is added to the list and the button keeps its state.
        SearchModel.getDeepSeekLimitNumber().subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                ToastUtils.show(getString(R.string.deepseek_limit, result));

                // Each new request turns auto-scroll back on, so the new answer follows the stream
                // even if the user had scrolled up before.
                isUserScrollingUp = false;
                isAutoScrollEnabled = true;
                enableOrDisableButton(false);

                // The displayed text is show when given, otherwise the question. This same text is
                // later saved as the question, not the full prompt.
                AudioResponse toEntity = new AudioResponse();
                if (!StringUtils.isEmpty(show)) {
                    toEntity.setToMessage(show);
                } else {
                    toEntity.setToMessage(question);
                }
                if (!StringUtils.isEmpty(pdf)) {
                    toEntity.setPdfUrl(pdf);
                }

                adapter.updateData(toEntity);

                // Posted so the jump to the new last item happens after the list has laid it out.
                recycler_view.post(() -> ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0));

                // The placeholder reply starts with the thinking text. Each streamed chunk is
                // later appended to this same fromEntity through the adapter.
                AudioResponse fromEntity = new AudioResponse();
                fromEntity.setFromMessage(getRsString(R.string.thinking_about));
                runOnUiThread(() -> adapter.updateDataWhenFromMessageAppend(fromEntity, "", true));

                DeepSeekUtils deepSeekUtils = new DeepSeekUtils();
                try {
                    // Each callback moves its view work to the UI thread with runOnUiThread before
                    // it touches the adapter or the button.
                    deepSeekUtils.requestDeepSeek(AIHealthAssistantActivity.this, question, new DeepSeekUtils.IDeepSeekResult() {
                        @Override
                        public void deepSeekResult(DeepSeekResponse deepSeekResponse) {

                            // Chunks with no choices are skipped. Otherwise only the first
                            // choice's delta text is appended.
                            if (deepSeekResponse.getChoices().isEmpty()) {
                                return;
                            }

                            String content = deepSeekResponse.getChoices().get(0).getDelta().getContent();

                            AIHealthAssistantActivity.this.runOnUiThread(() -> {
                                adapter.updateDataWhenFromMessageAppend(fromEntity, content, false);
                                if (isAutoScrollEnabled) {
                                    scrollToBottomSmoothly();
                                }
                            });

                        }

                        @Override
                        public void deepSeekFail(String error) {
                            // On failure the button is enabled again. The partial reply stays in
                            // the list and no save is made.
                            ToastUtils.show(R.string.response_error);
                            AIHealthAssistantActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enableOrDisableButton(true);
                                }
                            });
                        }

                        @Override
                        public void deepSeekFinish() {
                            AIHealthAssistantActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // sessionSave becomes true only when the session save
                                    // succeeds. A failed save is therefore tried again after the
                                    // next finished reply.
                                    if (!sessionSave) {
                                        saveAiSession(toEntity.getToMessage());
                                    }

                                    // The answer is the text the adapter's string builder holds
                                    // once the stream ends. It is saved with the displayed
                                    // question and any PDF address under the same sessionId.
                                    saveAiContent(toEntity.getToMessage(),
                                            adapter.getStringBuilder().toString(), toEntity.getPdfUrl());


                                    enableOrDisableButton(true);
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while starting the request are printed, and nothing else
                    // happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                super.onFail(errorCode, error);
            }
        });
    }

    /**
     * false shows a grey, disabled button and true a green, enabled one. The topic listener reads
     * the enabled state to block new requests while a reply streams.
     */
    private void enableOrDisableButton(boolean status) {
        if (!status) {
            btn_send.setTextColor(getResources().getColor(com.lm.library.R.color.black_text));
            btn_send.setEnabled(false);
            btn_send.setBackgroundResource(R.drawable.rect_solid_and_stroke_gray_corner_30dp);

        } else {
            btn_send.setTextColor(getResources().getColor(R.color.white));
            btn_send.setEnabled(true);
            btn_send.setBackgroundResource(R.drawable.rect_solid_and_stroke_green_corner_30dp);
        }
    }

    private void scrollToBottomSmoothly() {
        // A drag upward during streaming turns this off, so new chunks stop moving the list.
        if (!isAutoScrollEnabled) {
            return;
        }

        // The first post waits for the pending layout. The inner delay gives the last item time to
        // be fully laid out before it is measured.
        recycler_view.post(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
            int targetPosition = adapter.getItemCount() - 1;

            // 先确保目标项存在
            recycler_view.postDelayed(() -> {
                View targetView = layoutManager.findViewByPosition(targetPosition);
                if (targetView != null) {
                    // The list scrolls only by how far the last item's bottom sticks out below the
                    // list. A bottom at 1300 px in a 1200 px list scrolls 100 px, and an item that
                    // fits or is not laid out causes no scroll.
                    int offset = targetView.getBottom() - recycler_view.getHeight();
                    if (offset > 0) {
                        recycler_view.scrollBy(0, offset);
                    }
                }
            }, 50); // 适当延迟，确保目标项已完全布局
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null); // 移除所有回调和消息
        // Resetting this flag means a new instance of the screen saves its own session record
        // under its own fresh sessionId.
        sessionSave = false;
    }

    private boolean sessionSave = false;

    /**
     * Creates the history session for sessionId, titled with the first displayed question. The
     * outcome sets sessionSave, which decides whether later finished replies try again.
     */
    private void saveAiSession(String question) {
        SearchModel.saveAiSession(sessionId, question).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                sessionSave = true;
            }

            @Override
            public void onFail(int errorCode, String error) {
                sessionSave = false;
            }
        });
    }

    private void saveAiContent(String question, String answer, String pdf) {
        // The content save's result is ignored both ways, so a failed save neither shows anything
        // nor is retried.
        SearchModel.saveAiContent(sessionId, question, answer, pdf).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(int errorCode, String error) {
            }
        });
    }
}
