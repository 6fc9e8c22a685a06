/*
 * Shows a sleep history screen with day, week and month modes, each mode a page of a non-swipeable
 * pager whose index matches DATE_TYPE. Day mode asks the presenter for one night; loadSleepData
 * then fills the stage pie, stage durations, total, score, efficiency and tips, and gives the
 * night to DaySleepFragment, whose sleepTime callback starts a second request for heart rate,
 * blood oxygen and heart rate variability charts. Week and month modes build a date range, ask for
 * batch data, and loadSleepDataBatch sends the result to the week or month fragment. currentTime,
 * DATE_TYPE, selectDayType and selectDate(s) are the shared state that navigation, the calendar
 * dialog and the loaders all read and write.
 */
package com.smart.bing.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;
import com.smart.bing.activity.SleepFeedBackActivity;
import com.smart.bing.adapter.OtherSleepAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.HeartCharBean;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.fragment.altered.DayHeartAlteredFragment;
import com.smart.bing.fragment.blood.DayBloodFragment;
import com.smart.bing.fragment.heart.DayHeartFragment;
import com.smart.bing.fragment.sleep.DaySleepFragment;
import com.smart.bing.fragment.sleep.MonthSleepFragment;
import com.smart.bing.fragment.sleep.WeekSleepFragment;
import com.smart.bing.model.SearchModel;
import com.smart.bing.presenter.SleepPresenter;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.utils.SleepDatasUtil;
import com.smart.bing.view.BottomCalendarDialog;
import com.smart.bing.view.EchartView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The presenter type comes from the annotation, and getPresenter() is the way every load request
 * in this class is sent.
 */
@RequiresPresenter(SleepPresenter.class)
public class SleepHisActivity extends BaseActivity<SleepPresenter> {

    ImageView ivDate;
    NoScrollViewPager viewPage;
    /**
     * Hour and minute labels for the three stage durations, written by initSleepTypeTime: the high
     * pair shows deep time, the low pair shallow time and the ks pair eye-movement time.
     */
    TextView tv_high_sleep_hour;
    TextView tv_high_sleep_min;
    TextView tv_low_sleep_hour;
    TextView tv_low_sleep_min;
    TextView tv_ks_sleep_hour;
    TextView tv_ks_sleep_min;
    ImageView iv_sleep;
    /**
     * Pie chart that initChart refreshes with the deep, shallow and eye-movement durations.
     */
    EchartView pie_chat2;
    /**
     * Each mode toggle has a clickable background plus an icon and a text that are restyled so
     * that only the selected mode shows the filled background, a visible icon and white text.
     */
    View radio_day_bg;
    View radio_day_icon;
    TextView radio_day_txt;
    View radio_week_bg;
    View radio_week_icon;
    TextView radio_week_txt;
    View radio_month_bg;
    View radio_month_icon;
    TextView radio_month_txt;
    View other_layout;
    TextView sleep_score;
    TextView sleep_efficiency;
    TextView sleep_tips;
    /**
     * tv_day_day has several uses: initDate writes the date into it, day mode writes the sleep
     * hours, and week and month modes write the date range.
     */
    TextView tv_day_day;
    TextView tv_unit;
    TextView tv_min;
    TextView tv_min_unit;

    View pie_layout;
    View score_layout;
    View efficiency_layout;
    ImageView iv_back;
    TextView tv_sleep;
    TextView tv_correct;

    /**
     * The three pager pages; sleepList keeps them in the order day, week, month, so DATE_TYPE 0, 1
     * and 2 serve directly as pager indexes.
     */
    private DaySleepFragment daySleepFragment;
    private WeekSleepFragment weekSleepFragment;
    private MonthSleepFragment monthSleepFragment;
    List<Fragment> sleepList = new ArrayList<>();
    /**
     * Set to 1 by setDayData, 2 by setWeekData and 3 by setMonthData; loadSleepData only renders
     * the day view when it is 1.
     */
    private int selectDayType;
    /**
     * The date strings sent with the last batch request: seven week days, or every day of a month.
     */
    private List<String> selectDates = new ArrayList<>();
    private String selectDate;
    /**
     * Set after the first global layout pass, so the initial day load is scheduled only once even
     * though the listener stays registered.
     */
    boolean isInit = false;
    private String mac;
    /**
     * Anchor date in TimeUtils.YYYY_MM_DD_2 format; previous and next, the calendar dialog and the
     * mode switches all start from it, and the feedback button reads it.
     */
    private String currentTime;
    /**
     * Day count and one-based month number for the month chart; setMonthData fills them before it
     * requests data, so the defaults of 30 and 1 only matter before any month has been computed.
     */
    int days = 30;
    int month = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep;
    }

    /**
     * Binds views, sets up the pager and the health list, resets the screen to day mode and wires
     * every click; the first data load is delayed until the pager has been laid out.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ivDate = (ImageView) findViewById(R.id.iv_date);
        viewPage = (NoScrollViewPager) findViewById(R.id.view_page);
        tv_high_sleep_hour = (TextView) findViewById(R.id.tv_high_sleep_hour);
        tv_high_sleep_min = (TextView) findViewById(R.id.tv_high_sleep_min);
        tv_low_sleep_hour = (TextView) findViewById(R.id.tv_low_sleep_hour);
        tv_low_sleep_min = (TextView) findViewById(R.id.tv_low_sleep_min);
        tv_ks_sleep_hour = (TextView) findViewById(R.id.tv_ks_sleep_hour);
        tv_ks_sleep_min = (TextView) findViewById(R.id.tv_ks_sleep_min);
        iv_sleep = (ImageView) findViewById(R.id.iv_sleep);
        pie_chat2 = (EchartView) findViewById(R.id.pie_chat);
        other_layout = findViewById(R.id.other_layout);
        radio_day_bg = findViewById(R.id.radio_day_bg);
        radio_day_icon = findViewById(R.id.radio_day_icon);
        radio_day_txt = (TextView) findViewById(R.id.radio_day_txt);
        radio_week_bg = findViewById(R.id.radio_week_bg);
        radio_week_icon = findViewById(R.id.radio_week_icon);
        radio_week_txt = (TextView) findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_icon = findViewById(R.id.radio_month_icon);
        radio_month_txt = (TextView) findViewById(R.id.radio_month_txt);

        sleep_score = (TextView) findViewById(R.id.sleep_score);
        sleep_efficiency = (TextView) findViewById(R.id.sleep_efficiency);
        sleep_tips = (TextView) findViewById(R.id.sleep_tips);
        tv_day_day = (TextView) findViewById(R.id.tv_day_day);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_min_unit = (TextView) findViewById(R.id.tv_min_unit);
        pie_layout = findViewById(R.id.pie_layout);
        score_layout = findViewById(R.id.score_layout);
        efficiency_layout = findViewById(R.id.efficiency_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_sleep = (TextView) findViewById(R.id.tv_sleep);
        llSleepHealth = findViewById(R.id.ll_sleep_health);
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        tv_average_heart = findViewById(R.id.tv_average_heart);
        tv_correct = findViewById(R.id.tv_correct);
        recyclerView = findViewById(R.id.recycler_view);

        // A family member's id, or 0 when the extra is missing; a non-zero id hides the sleep
        // feedback entry and is sent with every data request.
        userId = getIntent().getLongExtra("familyUserId", 0);
        // Must run before dayCheck, because dayCheck switches the pager page and so needs the
        // pager and its adapter to exist.
        initFragment();
        if (userId != 0) {
            findViewById(R.id.ll_sleep_feedback).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_sleep_feedback).setVisibility(View.VISIBLE);
        }
        // initDate writes today's date into the header and sets currentTime, then dayCheck resets
        // the header text to "-", so currentTime is the part of initDate that stays in effect
        // here.
        initDate();
        dayCheck();
        iv_back.setVisibility(View.VISIBLE);
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);

        // The adapter is created with an empty list now so that updateSleepData, which setDayData
        // calls before any reply arrives, always has an adapter to update.
        recyclerView.setVisibility(View.GONE);
        // 初始化 RecyclerView 适配器
        setupRecyclerView(new ArrayList<>()); // 传入一个空的列表或初始数据

        // The first layout pass posts a day load for today 500 ms later; later passes return at
        // once because isInit is already true.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) return;
                    viewPage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDayData(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
                        }
                    }, 500);
                isInit = true;
            }
        });
        // Turns currentTime into milliseconds, asks TimeUtils for that day's sleep window, and
        // opens the feedback screen with the window's start and end as extras.
        tv_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                // Index 0 of the returned array is the start of the window and index 1 is the end;
                // the helper is called once for each value.
                long dayBeginTime = TimeUtils.getDaySleepBeginAndEndTime(time)[0];
                long dayEndTime = TimeUtils.getDaySleepBeginAndEndTime(time)[1];
                Bundle bundle = new Bundle();
                bundle.putLong("dayBeginTime", dayBeginTime);
                bundle.putLong("dayEndTime", dayEndTime);
                IntentUtils.startActivity(SleepHisActivity.this, SleepFeedBackActivity.class, bundle);
            }
        });
    }

    /**
     * Builds a vertical single-column list of short sleep entries; the item click listener has an
     * empty body, so taps do nothing.
     */
    private void setupRecyclerView(List<Sleep2thBean> shortSleepList) {
        // 使用线性布局管理器（默认单列）
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器并设置点击监听
        adapter = new OtherSleepAdapter(shortSleepList);
        adapter.setOnItemClickListener((position, bean) -> {
        });

        recyclerView.setAdapter(adapter);
    }

    // 数据更新方法（供外部调用）
    public void updateSleepData(List<Sleep2thBean> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if (!newData.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.updateData(newData);
    }

    /**
     * The MAC address is read from preferences under the "address" key.
     */
    private void initFragment() {
        mac = PreferencesUtils.getString("address");
        daySleepFragment = new DaySleepFragment();
        weekSleepFragment = new WeekSleepFragment();
        monthSleepFragment = new MonthSleepFragment();
        sleepList.add(daySleepFragment);
        sleepList.add(weekSleepFragment);
        sleepList.add(monthSleepFragment);

        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(sleepList, getSupportFragmentManager());
        // The limit equals the page count (3), so the pager keeps all three pages alive; the week
        // and month fragments can then receive data whichever page is showing.
        viewPage.setOffscreenPageLimit(sleepList.size());
        viewPage.setCurrentItem(0);
        viewPage.setAdapter(baseViewPagerAdapter);

    }


    //心率的fragment
    DayHeartFragment dayHeartFragment;
    //血氧的fragment
    DayBloodFragment dayBloodFragment;
    //心率变异的fragment
    DayHeartAlteredFragment dayHeartAlteredFragment;


    /**
     * Creates the heart rate, blood oxygen and variability fragments once, keyed on
     * dayHeartFragment being null, and adds each one to its own container.
     */
    private void initHealthFragment(){
        if (dayHeartFragment == null) {
            //心率的fragment
            dayHeartFragment = new DayHeartFragment();
            //血氧的fragment
            dayBloodFragment = new DayBloodFragment();
            //心率变异的fragment
            dayHeartAlteredFragment = new DayHeartAlteredFragment();

            // Fragment transactions committed after the activity's state has been saved throw an
            // exception, and a finishing or destroyed activity has nowhere to show them, so the
            // add happens only when none of these is true.
            if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentContainerHeartRate, dayHeartFragment);
                transaction.add(R.id.fragmentContainerOxygen, dayBloodFragment);
                transaction.add(R.id.fragmentContainerHeartRateVariability, dayHeartAlteredFragment);
                transaction.commit();
            }

        }
    }

    /**
     * Fills the three health charts for one sleep span. A start and end that are both 0 mean there
     * is no sleep, and every chart, the min/max labels and the average variability are reset
     * without a request.
     */
    private void dayHealthData(long sleepStartTime, long sleepEndTime, String date) {

        long dayBeginTime = sleepStartTime;
        long dayEndTime = sleepEndTime;
        // 俩个时间转成long 都是0就是没有数据

        if (dayBeginTime==0&&dayEndTime==0){
            if (dayHeartFragment!=null){
                dayHeartFragment.initLineChartSleep(null,0,0);
                dayHeartFragment.setDefault(0);
            }
            if (dayBloodFragment!=null){
                dayBloodFragment.setDefault(0);
                dayBloodFragment.initLineChartSleep(null,0,0);
            }
            if (dayHeartAlteredFragment!=null){
                dayHeartAlteredFragment.setDefault(0);
                dayHeartAlteredFragment.initLineChartSleep(null,0,0);
            }
            setLowHighBlood(0, 0);
            tv_average_heart.setText("--");
            return;
        }

        // The start is passed to the chart setters as an int. The caller has already divided the
        // end by 1000 but passes the start unchanged.
        int finalDayBeginTime = (int) dayBeginTime;
        // Fetches the device history records for the span and user; the reply is a JSON string
        // that is parsed into HistoryDataBean objects.
        SearchModel.historyForDevice(dayBeginTime, dayEndTime, userId)
                .subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String dailyHealthList) {
                        Type type = new TypeToken<List<HistoryDataBean>>() {
                        }.getType();
                        List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(dailyHealthList, type);

                        // The three setters each sort this same list in place by time, so any
                        // later pass over the list sees it in time order.
                        if (historyDataBeanList.size() > 0) {

                            // 设置心率数据
                            setHeartLineData(historyDataBeanList, finalDayBeginTime, dayEndTime);
                            // 设置血氧数据
                            setBloodLineData(historyDataBeanList, finalDayBeginTime, dayEndTime);
                            // 设置心率变异数据
                            setHeartAlteredLineData(historyDataBeanList, finalDayBeginTime, dayEndTime);
                        } else {
                            // With no records, the charts are given null data, the blood oxygen
                            // default is set to 0, and the min/max labels fall back to "--".
                            if (dayHeartFragment != null) {
                                // 设置图标默认数据
                                dayHeartFragment.initLineChartSleep(null, 0, 0);
                            }
                            if (dayBloodFragment != null) {
                                dayBloodFragment.setDefault(0);
                                dayBloodFragment.initLineChartSleep(null, 0, 0);
                            }
                            if (dayHeartAlteredFragment != null) {
                                dayHeartAlteredFragment.initLineChartSleep(null, 0, 0);
                            }
                            setLowHighBlood(0, 0);
                        }
                            // One pass counts readings with a positive heart rate and both sums
                            // and counts positive variability values; zero readings are left out
                            // of both averages.
                            int  validCountHeart = 0;
                            int  validCountAltered = 0;
                            int sumAltered = 0;
                        for (HistoryDataBean bean : historyDataBeanList) {
                            if (bean.getHeartRate() > 0) {
                                validCountHeart++;
                            }
                            if (bean.getHeartRateVariability() > 0) {
                                sumAltered += bean.getHeartRateVariability();
                                validCountAltered++;
                            }
                        }
                        // The heart rate average is taken over positive readings only, as a
                        // double; readings 60, 0 and 70 give 65.0.
                        if (validCountHeart>0){
                            double average  = historyDataBeanList.stream()
                                    .filter(dp -> dp.getHeartRate() > 0)
                                    .mapToInt(dp ->  dp.getHeartRate())
                                    .average()
                                    .orElse(0);
                            dayHeartFragment.setDefault(average);
                        }else {
                            // 设置心率默认值
                            dayHeartFragment.setDefault( 0);
                        }

                        // Integer division: variability values 40, 0 and 55 give a sum of 95 over
                        // 2 readings, so 47 is shown on the fragment and in tv_average_heart.
                        if (validCountAltered>0){
                            // 设置心率变异平均值
                            int heartAlteredAvg = sumAltered / validCountAltered;
                            dayHeartAlteredFragment.setDefault(heartAlteredAvg);
                            tv_average_heart.setText(String.valueOf(heartAlteredAvg));
                        }else {
                            // 设置心率变异默认值
                            dayHeartAlteredFragment.setDefault( 0);
                            tv_average_heart.setText("--");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    /**
     * Charts blood oxygen by time and tracks its lowest and highest positive value. min starts at
     * 0 and is seeded by the first positive reading, so readings 97, 0, 95 and 99 give min 95, max
     * 99, three counted values and an average of 97.0.
     */
    private void setBloodLineData(List<HistoryDataBean> historyDataBeanList, int finalDayBeginTime, long dayEndTime) {
        List<ChartDataBean> bloodYs = new ArrayList<>();
        // Sorts ascending by time using the difference of the two timestamps, cast to int.
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        int min = 0, max = 0;
        int totalValue = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            int bloodOxygen = bean.getBloodOxygen();
            if (bloodOxygen > 0) {
                long interval = (bean.getTime() - finalDayBeginTime) / 60;
                // Chart points use the record's own timestamp, not an offset from the start of the
                // span.
                bloodYs.add(new ChartDataBean(bean.getTime(), bloodOxygen));
                if (min == 0) {
                    min = bloodOxygen;
                }
                if (bloodOxygen < min) {
                    min = bloodOxygen;
                }
                if (bloodOxygen > max) {
                    max = bloodOxygen;
                }
                if (bloodOxygen > 0) {
                    totalValue++;
                }
            }
        }
        // The oxygen extremes are shown in the tv_low_heart and tv_high_heart labels; when there
        // are no positive readings both stay 0 and display as "--".
        setLowHighBlood(min, max);
        if (dayBloodFragment != null) {
            dayBloodFragment.initLineChartSleep(bloodYs, finalDayBeginTime, dayEndTime);
            // totalValue counts the positive readings, so the average is computed only when at
            // least one exists, and is otherwise set to 0.
            if (totalValue>0){

                double average  = historyDataBeanList.stream()
                        .filter(dp -> dp.getBloodOxygen() > 0)
                        .mapToInt(dp -> dp.getBloodOxygen())
                        .average()
                        .orElse(0);
                dayBloodFragment.setDefault(average);
            }else {
                dayBloodFragment.setDefault(0);
            }
        }
    }

    /**
     * Charts the positive heart rate variability readings by timestamp in time order; zero
     * readings are skipped, so gaps appear in the series instead of dips to zero.
     */
    private void setHeartAlteredLineData(List<HistoryDataBean> historyDataBeanList, int finalDayBeginTime, long dayEndTime) {
        List<ChartDataBean> healthYs = new ArrayList<>();
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        List<HeartCharBean> healths = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            if (bean.getHeartRateVariability() > 0) {
                healthYs.add(new ChartDataBean(bean.getTime(), bean.getHeartRateVariability()));
            }
            if (bean.getHeartRateVariability() > 0) {
                long interval = (bean.getTime() - finalDayBeginTime) / 60;
                healths.add(new HeartCharBean(interval, bean.getHeartRateVariability(), bean.getHeartRateVariability()));
            }
        }
        if (dayHeartAlteredFragment != null) {
            dayHeartAlteredFragment.initLineChartSleep(healthYs, finalDayBeginTime, dayEndTime);
        }
    }

    TextView tv_high_heart;
    TextView tv_low_heart;
    TextView tv_average_heart;

    /**
     * A value of 0 means no data and shows "--"; other values are padded to at least two digits,
     * so 7 becomes "07" and 95 stays "95".
     */
    public void setLowHighBlood(long low, long high) {
        if (high == 0) {
            tv_high_heart.setText("--");
        } else {
            tv_high_heart.setText(String.format("%02d", high));
        }
        if (low == 0) {
            tv_low_heart.setText("--");
        } else {
            tv_low_heart.setText(String.format("%02d", low));
        }
    }

    private LinearLayout llSleepHealth;
    private RecyclerView recyclerView;
    private OtherSleepAdapter adapter;

    /**
     * Charts positive heart rate readings by timestamp in time order; the fragment also receives
     * the span's start and end for its axis.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList, long finalDayBeginTime, long dayEndTime) {
        List<ChartDataBean> healthYs = new ArrayList<>();
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        List<HeartCharBean> healths = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            if (bean.getHeartRate() > 0) {
                healthYs.add(new ChartDataBean(bean.getTime(), bean.getHeartRate()));
            }
            if (bean.getHeartRate() > 0) {
                long interval = (bean.getTime() - finalDayBeginTime) / 60;
                healths.add(new HeartCharBean(interval, bean.getHeartRate(), bean.getHeartRateVariability()));
            }
        }
        if (dayHeartFragment != null) {
            dayHeartFragment.initLineChartSleep(healthYs, finalDayBeginTime, dayEndTime);
        }
    }


    private long userId;

    /**
     * Writes today's month-day text, a full-width comma and the weekday into the header, and sets
     * currentTime to today in YYYY_MM_DD_2 format.
     */
    private void initDate() {

        String mouth = TimeUtils.date2String(new Date(), TimeUtils.MM_DD_EN);
        String today = TimeUtils.getDayOfWeek("");

        tv_day_day.setText(mouth);
        tv_day_day.append("，");
        tv_day_day.append(today);
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);

    }

    /**
     * Handles all seven wired buttons; each branch except back first passes a label and
     * "buttonClick.txt" to ImageSaverUtil, then acts on the current DATE_TYPE.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Previous and next move by one day, seven days, or one calendar month, depending on
            // DATE_TYPE.
            if (v.getId() == R.id.view_LastDay) {
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "上一次睡眠页面", "LM", "buttonClick.txt", true);
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    // In day mode the day fragment is told the new date before the reload, so its
                    // chart and the loaded data refer to the same day.
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    setWeekData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Calendar.add moves by whole months and clamps the day to the target month's
                    // length; 2024-01-31 plus one month becomes 2024-02-29, and later steps keep
                    // that day number.
                    Calendar c = Calendar.getInstance();
                    c.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    c.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(c.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }
            } else if (v.getId() == R.id.view_NextDay) {
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "下一次睡眠页面", "LM", "buttonClick.txt", true);
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    setWeekData(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    c.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(c.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(SleepHisActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面选择日历", "LM", "buttonClick.txt", true);
                // The dialog's chosen date replaces currentTime and is reloaded in the current
                // mode without changing mode.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(SleepHisActivity.this, BottomCalendarDialog.DataType.SLEEP);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String time) {
                        currentTime = time;
                        if (DATE_TYPE == 0) {
                            daySleepFragment.setTime(currentTime);
                            setDayData(time);
                        } else if (DATE_TYPE == 1) {
                            setWeekData(time);
                        } else if (DATE_TYPE == 2) {
                            setMonthData(time);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面日模式", "LM", "buttonClick.txt", true);
                // Day mode restores the day-only panels through dayCheck and then reloads
                // currentTime, so switching back shows the day that was last navigated to.
                other_layout.setVisibility(View.VISIBLE);
                dayCheck();
                setDayData(currentTime);

            } else if (v.getId() == R.id.radio_week_bg) {
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面周模式", "LM", "buttonClick.txt", true);
                // Week mode hides the day-only panels and unit labels and shrinks and dims the
                // header, because setWeekData writes a date range into it.
                other_layout.setVisibility(View.GONE);
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                efficiency_layout.setVisibility(View.GONE);
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14);
                tv_unit.setVisibility(View.GONE);
                tv_min.setVisibility(View.GONE);
                tv_min_unit.setVisibility(View.GONE);

                DATE_TYPE = 1;
                // false skips the page animation; the page index follows DATE_TYPE.
                viewPage.setCurrentItem(1, false);
                setWeekData(currentTime);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_week_icon.setVisibility(View.VISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
            } else if (v.getId() == R.id.radio_month_bg) {

                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面月模式", "LM", "buttonClick.txt", true);
                // Month mode applies the same hiding and header restyling as week mode before
                // loading the month that contains currentTime.
                other_layout.setVisibility(View.GONE);
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                efficiency_layout.setVisibility(View.GONE);
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14);
                tv_unit.setVisibility(View.GONE);
                tv_min.setVisibility(View.GONE);
                tv_min_unit.setVisibility(View.GONE);

                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                setMonthData(currentTime);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_month_icon.setVisibility(View.VISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#ffffff"));
            }

        }
    };

    /**
     * Puts the screen into day mode: day-only panels are visible, the header and minute labels
     * show "-" with the hour and minute units, the pager moves to page 0 and only the day toggle
     * looks selected; no data is loaded here.
     */
    private void dayCheck() {
        pie_layout.setVisibility(View.VISIBLE);
        score_layout.setVisibility(View.VISIBLE);
        efficiency_layout.setVisibility(View.VISIBLE);
        tv_day_day.setText("-");
        tv_day_day.setTextColor(Color.parseColor("#ffffff"));
        tv_day_day.setTextSize(30);
        tv_unit.setVisibility(View.VISIBLE);
        tv_min.setText("-");
        tv_min.setVisibility(View.VISIBLE);
        tv_min_unit.setVisibility(View.VISIBLE);

        DATE_TYPE = 0;
        viewPage.setCurrentItem(0, false);
        radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
        radio_day_icon.setVisibility(View.VISIBLE);
        radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
        radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
        radio_week_icon.setVisibility(View.INVISIBLE);
        radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
        radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
        radio_month_icon.setVisibility(View.INVISIBLE);
        radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
    }

    /**
     * Current mode: 0 day, 1 week, 2 month, the same values as the pager indexes.
     */
    int DATE_TYPE = 0;

    /**
     * Maps stage codes 1 to 4 to stage labels; 0 and any value outside 1 to 4 both give the
     * invalid-data label.
     */
    private String getType(int type) {
        switch (type) {
            case 0:
                return "无效数据";
            case 1:
                return "清醒";
            case 2:
                return "浅睡";
            case 3:
                return "深睡";
            case 4:
                return "眼动期";
        }

        return "无效数据";

    }

    /**
     * Clears the short sleep list before the request so the previous day's entries are not shown,
     * and sets selectDayType to 1 so that loadSleepData renders the day view for this reply.
     */
    private void setDayData(String date) {
        llSleepHealth.setVisibility(View.VISIBLE);
        selectDayType = 1;
        selectDate = date;
        updateSleepData(new ArrayList<>());
        getPresenter().getSleepDataFromService(selectDate, userId);
    }

    /**
     * Renders one night. It registers the sleep span callback that feeds the health charts, draws
     * the stage chart, and fills the durations, total, score, efficiency and tips.
     */
    private void setDayDataView(Sleep2thBean sleepBean, String date) {

        if (daySleepFragment != null) {
            daySleepFragment.setDaySleepListener(new DaySleepFragment.DaySleepListener() {
                @Override
                public void sleepTime(long sleepStartTime, long sleepEndTime) {

                    // The no-argument Handler posts to the looper of the thread that calls
                    // sleepTime; after 500 ms the health data is fetched with the end divided by
                    // 1000.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dayHealthData(sleepStartTime, sleepEndTime / 1000L, date);
                        }
                    }, 500);

                }
            });
        // Sleep data type 3 uses the fragment's Gomore chart; every other type uses the standard
        // chart.
        if (sleepBean.getSleepDataType() == 3) {
            daySleepFragment.initSleepChatGomore(sleepBean.getStartTime(), sleepBean.getEndTime(), sleepBean.getSleepDataBeanList());
        } else {
            daySleepFragment.initSleepChat(sleepBean.getStartTime(), sleepBean.getEndTime(), sleepBean.getSleepDataBeanList());
        }
        initHealthFragment();
        }
        int sumTime = (int) sleepBean.getSleepTime();
        initChart(sleepBean.getDeepTime(), sleepBean.getLowTime(), sleepBean.getYdTime(), sleepBean.getQxTime());
        initSleepTypeTime(sleepBean.getDeepTime(), sleepBean.getLowTime(), sleepBean.getYdTime(), sleepBean.getQxTime());
        // The total asleep leaves out the awake time: deep 5400 s, shallow 10800 s and
        // eye-movement 3600 s give 19800 s, so h is 5 and min is 30.
        long s = sleepBean.getDeepTime() + sleepBean.getLowTime() + sleepBean.getYdTime();
        int h = (int) (s / 3600);
        int min = (int) ((s % 3600) / 60);
        // A total under one minute shows the same dash placeholders as dayCheck.
        if (h == 0 && min == 0) {
            tv_day_day.setText("-");
            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30);
            tv_unit.setVisibility(View.VISIBLE);
            tv_min.setText("-");
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);
        } else {
            // The combined "05h30min" text is replaced two lines below by the bare hour, and
            // tv_min then carries the minutes.
            tv_day_day.setText(String.format("%02d", h) + "h" + String.format("%02d", min) + "min");
            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30);
            tv_day_day.setText(h + "");
            tv_unit.setVisibility(View.VISIBLE);
            tv_min.setText(min + "");
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);
        }

        int score = sleepBean.getScore();
        this.sleep_score.setText(score + "");
        // Efficiency is shown with one decimal in the default locale, so 87.456 is displayed as
        // "87.5".
        this.sleep_efficiency.setText(String.format("%.1f", sleepBean.getXiaolv()));
        this.sleep_tips.setText(SleepDatasUtil.getTips(this, score, sleepBean.getStartTime(),selectDate));
    }

    /**
     * Hides the health section, takes the week that contains the date (today when the date is
     * empty), writes "first day, weekday - last day, weekday" into the header and requests all of
     * that week's days in one batch.
     */
    private void setWeekData(String date) {
        llSleepHealth.setVisibility(View.GONE);

        StringBuilder headDate = new StringBuilder();
        List<String> weekDays = new ArrayList<>();
        if (StringUtils.isEmpty(date)) {

            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String weekOfMonday = TimeUtils.getDayOfWeek(weekDays.get(0));
            String weekOfSunday = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String mondayTime = weekDays.get(0);
            String sundayTime = weekDays.get(weekDays.size() - 1);

            headDate.append(mondayTime);
            headDate.append("，");
            headDate.append(weekOfMonday);
            headDate.append(" - ");
            headDate.append(sundayTime);
            headDate.append("，");
            headDate.append(weekOfSunday);

        } else {

            long getTime = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2);
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(getTime), TimeUtils.YYYY_MM_DD_2));
            String weekOfMonday = TimeUtils.getDayOfWeek(weekDays.get(0));
            String weekOfSunday = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String mondayTime = weekDays.get(0);
            String sundayTime = weekDays.get(weekDays.size() - 1);

            headDate.append(mondayTime);
            headDate.append("，");
            headDate.append(weekOfMonday);
            headDate.append(" - ");
            headDate.append(sundayTime);
            headDate.append("，");
            headDate.append(weekOfSunday);
        }

        tv_day_day.setText(headDate);
        selectDate = date;
        selectDates = weekDays;
        selectDayType = 2;
        // The loading message is set and the request sent only when TimeUtils returned at least
        // one day; loadSleepDataBatch dismisses the progress dialog.
        if (selectDates != null && selectDates.size() > 0) {
            setMessage(getRsString(R.string.loading));
            getPresenter().getSleepDataBatchFromService(selectDates, userId);
        }

    }

    /**
     * Hides the health section, finds the first and last day of the month that contains the date
     * (the current month when the date is empty) and writes them with their weekdays into the
     * header. It then stores days and month for the chart and requests the month's day list in one
     * batch.
     */
    private void setMonthData(String date) {
        llSleepHealth.setVisibility(View.GONE);

        StringBuilder headDate = new StringBuilder();
        List<String> monthDays = new ArrayList<>();

        if (StringUtils.isEmpty(date)) {

            Calendar c = Calendar.getInstance();
            // getActualMaximum gives the real month length, so a February date in a leap year
            // spans day 1 to day 29.
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date start = c.getTime();
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = c.getTime();

            String startTime = TimeUtils.date2String(start, TimeUtils.YYYY_MM_DD_2);
            String lastTime = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);

            headDate.append(startTime);
            headDate.append("，");
            headDate.append(TimeUtils.getDayOfWeek(startTime));
            headDate.append(" - ");
            headDate.append(lastTime);
            headDate.append("，");
            headDate.append(TimeUtils.getDayOfWeek(lastTime));

            // Calendar.MONTH is zero-based, so 1 is added; TimeUtils receives a one-based month,
            // padded to two digits where a string is needed.
            days = TimeUtils.getDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            month = c.get(Calendar.MONTH) + 1;
            monthDays = Arrays.asList(TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", (c.get(Calendar.MONTH) + 1)), true));
            String[] getDayAll = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", (c.get(Calendar.MONTH) + 1)), false);

        } else {

            Calendar c = Calendar.getInstance();
            c.setTime(TimeUtils.string2Date(date, TimeUtils.YYYY_MM_DD_2));
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date start = c.getTime();
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = c.getTime();

            String startTime = TimeUtils.date2String(start, TimeUtils.YYYY_MM_DD_2);
            String lastTime = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);

            headDate.append(startTime);
            headDate.append("，");
            headDate.append(TimeUtils.getDayOfWeek(startTime));
            headDate.append(" - ");
            headDate.append(lastTime);
            headDate.append("，");
            headDate.append(TimeUtils.getDayOfWeek(lastTime));

            days = TimeUtils.getDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            month = c.get(Calendar.MONTH) + 1;
            monthDays = Arrays.asList(TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", (c.get(Calendar.MONTH) + 1)), true));
            String[] getDayAll = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", (c.get(Calendar.MONTH) + 1)), false);
        }
        tv_day_day.setText(headDate);
        selectDate = date;
        selectDates = monthDays;
        selectDayType = 3;
        // The request is sent only when the month's day list is non-empty.
        if (selectDates != null && selectDates.size() > 0) {
            setMessage(getRsString(R.string.loading));
            getPresenter().getSleepDataBatchFromService(selectDates, userId);
        }
    }


    /**
     * Converts each stage duration in seconds to whole hours and remaining minutes, each padded to
     * two digits; 5400 s shows as "01" and "30". The awake time is only logged.
     */
    private void initSleepTypeTime(long depthTime,
                                   long shallowTime,
                                   long eyeMovementTime,
                                   long awakeTime) {

        Logger.show(TAG, "highTime=" + depthTime);
        Logger.show(TAG, "lowTime=" + shallowTime);
        Logger.show(TAG, "ydTime=" + eyeMovementTime);
        Logger.show(TAG, "qxTime=" + awakeTime);

        int ds_h = (int) (depthTime / 3600);
        int ds_m = (int) ((depthTime % 3600) / 60);
        tv_high_sleep_hour.setText(String.format("%02d", ds_h));
        tv_high_sleep_min.setText(String.format("%02d", ds_m));

        int qs_h = (int) (shallowTime / 3600);
        int qs_m = (int) ((shallowTime % 3600) / 60);
        tv_low_sleep_hour.setText(String.format("%02d", qs_h));
        tv_low_sleep_min.setText(String.format("%02d", qs_m));

        int ks_h = (int) (eyeMovementTime / 3600);
        int ks_m = (int) ((eyeMovementTime % 3600) / 60);
        tv_ks_sleep_hour.setText(String.format("%02d", ks_h));
        tv_ks_sleep_min.setText(String.format("%02d", ks_m));

    }


    /**
     * The pie values are, in order, deep, shallow and eye-movement time, and the awake time is
     * left out. When all three are 0 a value of 100 is added, so the pie is still given a non-zero
     * value to draw.
     */
    private void initChart(long ds, long qs, long ks, long qx) {
        List<Long> sleepBeans = new ArrayList<>();
        sleepBeans.add(ds);
        sleepBeans.add(qs);
        sleepBeans.add(ks);
        long sumTime = ds + qs + ks;
        if (sumTime == 0) {
            sleepBeans.add(100L);
        }
        pie_chat2.refreshPie(sleepBeans);
    }

    /**
     * Parses one night. An empty stage list hides the score and efficiency panels, and the day
     * view is drawn only in day mode. The short sleep list and the sleep-type icon are updated in
     * every mode, and the progress dialog is closed at the end.
     */
    public void loadSleepData(String data, String dateTime) {
        Type type = new TypeToken<Sleep2thBean>() {
        }.getType();
        Sleep2thBean sleepBean = App.getInstance().getGson().fromJson(data, type);
        if (sleepBean.getSleepDataBeanList().isEmpty()) {
            score_layout.setVisibility(View.GONE);
            efficiency_layout.setVisibility(View.GONE);
        } else {
            score_layout.setVisibility(View.VISIBLE);
            efficiency_layout.setVisibility(View.VISIBLE);
        }

        if (selectDayType == 1) {
            setDayDataView(sleepBean, dateTime);
        }
        updateSleepData(sleepBean.getShortSleepList());

        // The icon follows the data type: 2 and 3 each have their own icon, and any other value
        // uses the default one.
        if (sleepBean.getSleepDataType() == 2) {
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep2);
        } else if (sleepBean.getSleepDataType() == 3) {
            iv_sleep.setImageResource(R.mipmap.sleep_gomore);
        } else {
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep);
        }

        dismissProgressDialog();
    }

    /**
     * Routes batch results by size: exactly 7 entries go to the week chart, and any other size
     * goes to the month chart with the month and day count stored by setMonthData. A month is
     * never 7 days long, so the two cases do not overlap.
     */
    public void loadSleepDataBatch(String data) {
        Type dataType = new TypeToken<List<SleepBean>>() {
        }.getType();
        List<SleepBean> dataList = App.getInstance().getGson().fromJson(data, dataType);
        if (dataList != null) {
            if (dataList.size() == 7) {
                weekSleepFragment.initWeekChart(dataList);
            } else {
                monthSleepFragment.initLineChart(dataList, month, days);
            }
        }
        dismissProgressDialog();
    }

    /**
     * On failure only the health fragments are created when missing; the sleep views keep their
     * previous content.
     */
    public void loadSleepDataError() {

             initHealthFragment();

    }
}
