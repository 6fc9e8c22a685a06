/*
 * Shows blood-oxygen readings for a chosen day, week or month. Samples come from
 * DataApi.instance.queryHistoryData for the app's last connected address, and each view's chart
 * data goes to one of three fragments in a NoScrollViewPager. Two shared fields decide what is
 * loaded: currentTime, the anchor date, and DATE_TYPE, the active view. The previous/next buttons,
 * the calendar dialog and the three tab buttons each update those fields and then call the
 * matching loader. Each loader writes a range label into tv_day_day, shows the lowest and highest
 * positive reading through setLowHigh, and hands per-bucket data to its fragment.
 */
package com.smart.bing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.DataApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.fragment.blood.DayBloodFragment;
import com.smart.bing.fragment.blood.MonthBloodFragment;
import com.smart.bing.fragment.blood.WeekBloodFragment;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 功能：血氧
 */
public class BloodOxygenActivity extends BaseActivity {


    NoScrollViewPager viewPage;
    TextView tv_low_heart, tv_high_heart, tv_day_day;
    ImageView iv_back, iv_date;
    /**
     * The order of this list is the pager order: index 0 is day, 1 is week and 2 is month, which
     * matches the values of DATE_TYPE and the setCurrentItem calls in the click listener.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private DayBloodFragment dayBloodFragment;
    private WeekBloodFragment weekBloodFragment;
    private MonthBloodFragment monthBloodFragment;
    /**
     * Anchor date in TimeUtils.YYYY_MM_DD_2 format. Navigation moves it by one day, seven days or
     * one month depending on DATE_TYPE, and the week and month loaders derive their whole range
     * from whatever date it holds.
     */
    private String currentTime; // 当前时间
    private List<Entry> heartEntries = new ArrayList<>();
    /**
     * Rebuilt on every day load with one (timestamp, value) pair per positive reading, in time
     * order, and passed to the day fragment's chart.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * One bean per day of the displayed week; a day with no positive reading keeps min and max at
     * 0.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * One bean per slot returned by TimeUtils.getMonthTime for the displayed month, filled the
     * same way as weekBeans.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();
    View radio_day_bg, radio_day_icon, radio_week_bg, radio_week_icon, radio_month_bg, radio_month_icon;
    TextView radio_day_txt, radio_week_txt, radio_month_txt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_oxygen;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        radio_day_bg = findViewById(R.id.radio_day_bg);
        radio_day_icon = findViewById(R.id.radio_day_icon);
        radio_day_txt = findViewById(R.id.radio_day_txt);
        radio_week_bg = findViewById(R.id.radio_week_bg);
        radio_week_icon = findViewById(R.id.radio_week_icon);
        radio_week_txt = findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_icon = findViewById(R.id.radio_month_icon);
        radio_month_txt = findViewById(R.id.radio_month_txt);
        viewPage = findViewById(R.id.view_page);
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        tv_day_day = findViewById(R.id.tv_day_day);
        // Must run after viewPage is looked up above, because it sets the pager's adapter and
        // layout listener.
        initFragment();
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }

    /**
     * Starts currentTime at today, builds the three fragments and attaches them to the pager. The
     * first data load is deferred until the pager has been laid out.
     */
    private void initFragment() {
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayBloodFragment = new DayBloodFragment();
        weekBloodFragment = new WeekBloodFragment();
        monthBloodFragment = new MonthBloodFragment();
        fragmentList.add(dayBloodFragment);
        fragmentList.add(weekBloodFragment);
        fragmentList.add(monthBloodFragment);
        BaseViewPagerAdapter pagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count keeps all three fragments alive while off screen, so the
        // week and month fragments can take chart data without being recreated.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(pagerAdapter);
        // A global layout listener fires on every layout pass and is never removed here, so the
        // isInit flag is what limits the first load to a single call.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) return;
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // Set right away rather than inside the Runnable, so layout passes within the 500
                // ms delay do not queue more loads.
                isInit = true;
            }
        });
    }

    boolean isInit = false;

    /**
     * One handler for every clickable control, dispatched by view id. Each branch first updates
     * currentTime and/or DATE_TYPE, then reloads the active view.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moving back is one day in day view. In week view it is seven days, which always
            // lands in the previous week, because weekHeartData shows the week that contains the
            // anchor.
            if (v.getId() == R.id.view_LastDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // The month step moves back by one calendar month, clamping the day to the
                    // target month's length. monthHeartData only uses the resulting date to choose
                    // a month and then snaps to its first and last days. For example, one month
                    // back from 2024-03-31 is 2024-02-29, which loads February.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }

            } else if (v.getId() == R.id.view_NextDay) {

                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Same clamping as the backward step. For example, 2024-01-31 forward gives
                    // 2024-02-29, and stepping back from there gives 2024-01-29. The clamped day
                    // is kept, but the month shown is still correct.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);

                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(BloodOxygenActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                // The dialog is shown first and its listener attached afterwards; the callback
                // only runs once the user picks a date.
                BottomCalendarDialog dateDialog = new BottomCalendarDialog(BloodOxygenActivity.this, BottomCalendarDialog.DataType.BLOOD);
                dateDialog.show();
                dateDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        // The chosen string becomes the new anchor and is loaded in whichever view
                        // is active; DATE_TYPE does not change.
                        currentTime = timer;
                        if (DATE_TYPE == 0) {
                            dayHeartData(currentTime);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(currentTime);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(currentTime);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                // Each tab switches the pager without animation and reloads from the current
                // anchor, then restyles all three tabs. The selected tab gets bg_btn_y, a visible
                // icon and white text; the other two get bg_btn_n, a hidden icon and grey text.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                dayHeartData(currentTime);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
            } else if (v.getId() == R.id.radio_week_bg) {
                // currentTime is not reset when switching tabs, so the week shown is the one
                // containing the date last viewed in any mode.
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                weekHeartData(currentTime);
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
                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                monthHeartData(currentTime);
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
     * Active view: 0 is day, 1 is week, 2 is month, the same values as the pager indexes. It
     * starts at 0 to match the initial page.
     */
    int DATE_TYPE = 0;

    /**
     * 月数据查询
     */
    private void monthHeartData(String currentTime) {

        // Builds the month view. It works out the month's first and last day for the label, asks
        // TimeUtils.getMonthTime for matching start and end timestamps per slot, queries each
        // slot, and records its min and max positive reading.
        StringBuilder stringBuilder = new StringBuilder();
        String[] startList;
        String[] endList;
        int month = 0;
        int max_day = 0;
        // With no anchor it uses the current month. Otherwise it parses currentTime, and the two
        // branches then do the same work.
        if (StringUtils.isEmpty(currentTime)) {

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date first = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));

            Date last = calendar.getTime();

            String startTimer2 = TimeUtils.date2String(first, TimeUtils.YYYY_MM_DD_2);
            String endTimer2 = TimeUtils.date2String(last, TimeUtils.YYYY_MM_DD_2);

            stringBuilder.append(startTimer2).append("，").append(TimeUtils.getDayOfWeek(startTimer2)).append(" - ").append(endTimer2).append("，").append(TimeUtils.getDayOfWeek(endTimer2));
            max_day = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;// MONTH获取到的值从0开始，所以必须加1.
            startList = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            endList = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);

        } else {

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));

            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date first = calendar.getTime();
            // Day 1 was taken above; getActualMaximum gives the month's real last day, so a
            // February 2024 anchor yields 2024-02-01 to 2024-02-29.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));

            Date last = calendar.getTime();

            String startTimer2 = TimeUtils.date2String(first, TimeUtils.YYYY_MM_DD_2);
            String endTimer2 = TimeUtils.date2String(last, TimeUtils.YYYY_MM_DD_2);

            // Label format is "start，weekday - end，weekday", using the full-width comma.
            stringBuilder.append(startTimer2).append("，").append(TimeUtils.getDayOfWeek(startTimer2)).append(" - ").append(endTimer2).append("，").append(TimeUtils.getDayOfWeek(endTimer2));
            max_day = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;// MONTH获取到的值从0开始，所以必须加1.
            // The month is passed zero-padded, for example "03". Start and end strings are paired
            // by index in the loop below, so both arrays must have the same length and parse with
            // YYYY_MM_DD_HH_MM_SS_1.
            startList = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            endList = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);

        }
        tv_day_day.setText(stringBuilder.toString());


        // The field is reused across loads, so it is cleared before refilling.
        monthBeans.clear();

        for (int i = 0; i < startList.length; i++) {
            monthBeans.add(new WeekHeartChartBean(startList[i], 0, 0));

            // Milliseconds are divided by 1000 because every query in this class passes bounds in
            // seconds.
            long firstTime = TimeUtils.string2Milliseconds(startList[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long lastTime = TimeUtils.string2Milliseconds(endList[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;

            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(firstTime, lastTime,
                    App.getInstance().getLastAddress());


            // Only positive readings count, and a min of 0 means "nothing seen yet". For readings
            // 0, 97, 95 and 98, the 0 is skipped, giving min 95 and max 98. The bean is only
            // updated when a positive reading arrives.
            int min = 0;
            int max = 0;
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);

                int heart_value = historyDataBean.getBloodOxygen();
                if (heart_value > 0) {
                    if (heart_value > max) {
                        max = heart_value;
                    }
                    if ((heart_value != 0 && min == 0) || heart_value < min) {
                        min = heart_value;
                    }
                    monthBeans.get(i).setMax(max);
                    monthBeans.get(i).setMin(min);
                }
            }
        }

        // Combines the slots into overall extremes and ignores slots left at 0. For slots (0,0),
        // (95,98) and (93,97) the result is min 93 and max 97. With no data both stay 0.
        int min = 0, max = 0;
        for (int i = 0; i < monthBeans.size(); i++) {
            if (monthBeans.get(i).getMin() > 0) {
                if (min == 0) {
                    min = monthBeans.get(i).getMin();
                } else if (min > monthBeans.get(i).getMin()) {
                    min = monthBeans.get(i).getMin();
                }
            }
            if (monthBeans.get(i).getMax() > 0) {
                if (max == 0) {
                    max = monthBeans.get(i).getMax();
                } else if (max < monthBeans.get(i).getMax()) {
                    max = monthBeans.get(i).getMax();
                }

            }

        }
        setLowHigh(min, max);
        monthBloodFragment.setDefault(min, max);
        monthBloodFragment.initLineChart(monthBeans, month, max_day);

    }

    /**
     * Builds the week view. TimeUtils.getThisWeekDays gives the dates of the week that contains
     * the anchor. Each day is queried separately, and its min and max positive reading go into
     * weekBeans.
     */
    private void weekHeartData(String currentTime) {
        StringBuilder stringBuilder = new StringBuilder();

        List<String> weekDays;
        // An empty anchor falls back to today. Otherwise the anchor is parsed and formatted back
        // into the same pattern before the week is looked up.
        if (StringUtils.isEmpty(currentTime)) {

            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));

            String startTimer = TimeUtils.getDayOfWeek(weekDays.get(0));
            String endTimer = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));

            // The first and last entries label the range, so weekDays must not be empty.
            String startTimer2 = weekDays.get(0);
            String endTimer2 = weekDays.get(weekDays.size() - 1);

            stringBuilder.append(startTimer2).append("，").append(startTimer).append(" - ").append(endTimer2).append("，").append(endTimer);

        } else {

            long timeInMillis = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);

            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(timeInMillis), TimeUtils.YYYY_MM_DD_2));

            String startTimer = TimeUtils.getDayOfWeek(weekDays.get(0));
            String endTimer = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));

            String startTimer2 = weekDays.get(0);
            String endTimer2 = weekDays.get(weekDays.size() - 1);

            stringBuilder.append(startTimer2).append("，").append(startTimer).append(" - ").append(endTimer2).append("，").append(endTimer);
        }
        tv_day_day.setText(stringBuilder.toString());

        weekBeans.clear();
        for (int i = 0; i < weekDays.size(); i++) {

            weekBeans.add(new WeekHeartChartBean(weekDays.get(i), 0, 0));


            String day = weekDays.get(i);
            // Each day's query spans from TimeUtils.getFirstDate to TimeUtils.getLastDate of that
            // date, converted to seconds.
            long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(startTime, endTime,
                    App.getInstance().getLastAddress());

            // Same per-bucket rule as the month view: positive readings only, with 0 standing for
            // "none yet".
            int min = 0;
            int max = 0;
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);

                int heart_value = historyDataBean.getBloodOxygen();
                if (heart_value > 0) {
                    if (heart_value > max) {
                        max = heart_value;
                    }
                    if ((heart_value != 0 && min == 0) || heart_value < min) {
                        min = heart_value;
                    }
                    weekBeans.get(i).setMax(max);
                    weekBeans.get(i).setMin(min);
                }
            }
        }

        // Overall extremes across days, ignoring days left at 0, as in the month view.
        int min = 0, max = 0;
        for (int i = 0; i < weekBeans.size(); i++) {
            if (weekBeans.get(i).getMin() > 0) {
                if (min == 0) {
                    min = weekBeans.get(i).getMin();
                } else if (min > weekBeans.get(i).getMin()) {
                    min = weekBeans.get(i).getMin();
                }
            }
            if (weekBeans.get(i).getMax() > 0) {
                if (max == 0) {
                    max = weekBeans.get(i).getMax();
                } else if (max < weekBeans.get(i).getMax()) {
                    max = weekBeans.get(i).getMax();
                }

            }

        }
        setLowHigh(min, max);
        weekBloodFragment.setDefault(min, max);
        weekBloodFragment.initLineChart(weekBeans);
    }

    /**
     * Loads one day. It picks the day's bounds in seconds, queries them, and either charts the
     * samples or resets the day fragment to empty.
     */
    private void dayHeartData(String currentTime) {
        int sTime, eTime;
        // An empty anchor uses TimeUtils.getDayBeginTime and getDayEndTime. Otherwise it uses the
        // first and last instant of the parsed date, cast from long seconds to int.
        if (StringUtils.isEmpty(currentTime)) {
            sTime = TimeUtils.getDayBeginTime();
            eTime = TimeUtils.getDayEndTime();


        } else {
            long timeInMillis = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            sTime = (int) (TimeUtils.getFirstDate(timeInMillis) / 1000);
            eTime = (int) (TimeUtils.getLastDate(timeInMillis) / 1000);
        }

        List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(sTime, eTime,
                App.getInstance().getLastAddress());
        // Any returned rows go to setHeartLineData with sTime as the zero point of the time axis.
        // Rows whose readings are all non-positive still take this path and show 00 for both
        // extremes.
        if (historyDataBeans.size() > 0) {
            setHeartLineData(historyDataBeans, sTime, currentTime);
        } else {
            if (dayBloodFragment != null) {
                dayBloodFragment.setDefault(0);
                dayBloodFragment.initLineChart(null, currentTime);
            }
        }
        if (dayBloodFragment != null) {
            tv_day_day.setText(currentTime);
        }

    }

    /**
     * Turns a day's rows into chart data, updates the low/high labels, and sets the day fragment's
     * default to the average of the positive readings.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeans, int time, String currentTime) {
        heartEntries.clear();
        dataBeans.clear();
        int min = 0, max = 0, temp = 0, num = 0;
        // Sorts the queried list in place, ascending by timestamp, so entries and dataBeans come
        // out in time order.
        historyDataBeans.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                int t1 = (int) (o1.getTime() - o2.getTime());
                return t1;
            }
        });
        for (int i = 0; i < historyDataBeans.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeans.get(i);
            int heart_value = historyDataBean.getBloodOxygen();
            if (heart_value > 0) {
                // The x value is whole minutes after the day's start. A sample 5,400 s after sTime
                // gives 90.
                long hour = (historyDataBean.getTime() - time) / 60;
                heartEntries.add(new Entry(hour, heart_value));
                dataBeans.add(new ChartDataBean(historyDataBean.getTime(), heart_value));
                // Tracks min, max, sum and count over positive readings. For 97, 95 and 98: min
                // 95, max 98, sum 290, count 3, and the integer average is 96.
                if (min == 0) {
                    min = heart_value;
                } else if (heart_value < min) {
                    min = heart_value;
                }
                if (heart_value > max) {
                    max = heart_value;
                }
                if (heart_value > 0) {
                    temp = temp + heart_value;
                    num++;
                }
            }
        }
        setLowHigh(min, max);
        if (dayBloodFragment != null) {
            dayBloodFragment.initLineChart(dataBeans, currentTime);
            if (num > 0) {
                dayBloodFragment.setDefault(temp / num);
            } else
                dayBloodFragment.setDefault(0);
        }
    }

    /**
     * %02d pads to at least two digits: 0 shows as "00", 98 as "98" and 100 as "100".
     */
    public void setLowHigh(long min, long max) {
        tv_high_heart.setText(String.format("%02d", max));
        tv_low_heart.setText(String.format("%02d", min));
    }
}
