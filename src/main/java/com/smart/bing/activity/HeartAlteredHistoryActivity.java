/*
 * Shows heart rate variability history for a day, a week or a month. It reads stored samples
 * through DataApi for the last device address and hands the results to one of three chart
 * fragments held in a non-swiping pager. The fields currentTime and DATE_TYPE together decide what
 * is loaded: the click listener moves currentTime or changes DATE_TYPE, then calls dayHeartData,
 * weekHeartData or monthHeartData. Each loader writes a date label and the integer mean of
 * positive readings into the header, then gives its fragment bounds and points. The first day load
 * is posted from a global layout callback.
 */
package com.smart.bing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.DataApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.HeartCharBean;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.fragment.altered.DayHeartAlteredFragment;
import com.smart.bing.fragment.altered.MonthHeartAlteredFragment;
import com.smart.bing.fragment.altered.WeekHeartAlteredFragment;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Views are bound in initFragment, which initViews calls; all later work runs from the click
 * listener and the posted layout callback, both on the UI thread.
 */
public class HeartAlteredHistoryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_altered_history;
    }

    /**
     * Segment buttons for the three modes; each mode's background, icon and label are restyled
     * together when that mode is picked.
     */
    View radio_day_bg, radio_day_icon, radio_week_bg, radio_week_icon, radio_month_bg, radio_month_icon;
    TextView radio_day_txt, radio_week_txt, radio_month_txt;

    NoScrollViewPager viewPage;
    ImageView iv_date, iv_back;

    /**
     * tv_day_day shows the range label; tv_average_heart shows the integer mean, or "--" when no
     * positive reading exists.
     */
    TextView tv_day_day, tv_average_heart;
    /**
     * Order matters: indexes 0, 1 and 2 must match the DATE_TYPE values and the setCurrentItem
     * calls in the listener.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private DayHeartAlteredFragment dayHeartFragment;
    private WeekHeartAlteredFragment weekHeartFragment;
    private MonthHeartAlteredFragment monthHeartFragment;
    /**
     * Anchor date for every loader, in TimeUtils.YYYY_MM_DD_2 format; all three modes shift this
     * one value, so switching mode keeps the same date.
     */
    String currentTime;


    /**
     * Reused buffers that are cleared and refilled on each load; the same list object is passed to
     * the fragment every time.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        initFragment();
    }

    private void initFragment() {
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
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);

        tv_day_day = findViewById(R.id.tv_day_day);
        tv_average_heart = findViewById(R.id.tv_average_heart);

        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);


        dayHeartFragment = new DayHeartAlteredFragment();
        weekHeartFragment = new WeekHeartAlteredFragment();
        monthHeartFragment = new MonthHeartAlteredFragment();

        fragmentList.add(dayHeartFragment);
        fragmentList.add(weekHeartFragment);
        fragmentList.add(monthHeartFragment);

        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count asks the pager to retain every page, so no fragment is
        // torn down when another mode is shown.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(adapter);
        viewPage.setCurrentItem(0);

        // Load the day data once, shortly after the first layout pass
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass and the listener is never removed, so
                // this flag limits the initial load to one run.
                if (isInit == true) {
                    return;
                }
                // Runs the first day load 500 ms later on the UI thread, after the current layout
                // pass has finished.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // Set right after posting, so another layout pass within the 500 ms window does
                // not post a second load.
                isInit = true;
            }
        });

        // All seven controls share one listener that dispatches on the view id.
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);

    }


    boolean isInit = false;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch that handles navigation or mode first records a label with
            // ImageSaverUtil under buttonClick.txt, then acts.
            int viewId = v.getId();
            if (viewId == R.id.view_LastDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "上一次心率变异性", "LM", "buttonClick.txt", true);

                // The size of the previous step follows the mode: one day, seven days, or one
                // calendar month.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    // A seven-day step keeps the weekday; weekHeartData then expands currentTime
                    // to its whole week through getThisWeekDays.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // A month step moves currentTime by one calendar month.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    // Calendar.add clamps the day of month: from day 31, going back into a 30-day
                    // month gives day 30, and going forward again stays on day 30.
                    cal.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (viewId == R.id.view_NextDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "下一次心率变异性", "LM", "buttonClick.txt", true);

                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    // A forward step mirrors the backward one, with +1 day, +7 days or +1 month.
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    cal.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (viewId == R.id.iv_back) {
                IntentUtils.finish(HeartAlteredHistoryActivity.this);
            } else if (viewId == R.id.iv_date) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "心率变异性选择日历", "LM", "buttonClick.txt", true);
                // A picked date replaces currentTime, and the loader for the active mode is rerun
                // with it.
                BottomCalendarDialog dialog = new BottomCalendarDialog(HeartAlteredHistoryActivity.this, BottomCalendarDialog.DataType.HEART_ALTERED);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        currentTime = timer;
                        if (DATE_TYPE == 0) {
                            dayHeartData(timer);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(timer);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(timer);
                        }
                    }
                });
            } else if (viewId == R.id.radio_day_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "日模式心率变异性", "LM", "buttonClick.txt", true);
                // Switching mode sets DATE_TYPE first, so later previous/next clicks use this
                // mode. It jumps the pager with smoothScroll off and reloads with the unchanged
                // currentTime.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                dayHeartData(currentTime);
                // The selected segment gets bg_btn_y, a visible icon and a white label. The other
                // two get bg_btn_n, an INVISIBLE icon that keeps its space, and a grey label.
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));

            } else if (viewId == R.id.radio_week_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "周模式心率变异性", "LM", "buttonClick.txt", true);
                // Week mode uses the same steps, with the week segment styled as selected.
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

            } else if (viewId == R.id.radio_month_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "月模式心率变异性", "LM", "buttonClick.txt", true);
                // Month mode uses the same steps, with the month segment styled as selected.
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
     * Current mode: 0 is day, 1 is week and 2 is month, equal to the pager index. The
     * previous/next and calendar handlers read it to choose a loader.
     */
    int DATE_TYPE = 0;

    /**
     * Builds one WeekHeartChartBean per day of the month that contains timer, each holding that
     * day's highest and lowest positive variability. It also averages every positive reading of
     * the month.
     */
    private void monthHeartData(String timer) {
        int yearmonth;
        int firstDayOfMonth;
        String[] days;
        String[] weeks;
        StringBuilder sb = new StringBuilder();
        // An empty timer falls back to the current month. Both branches compute the same values,
        // starting from different Calendar bases.
        if (StringUtils.isEmpty(timer)) {
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = ca.getTime();
            // getActualMaximum gives the month's length (28 to 31), so lastDate is the month's
            // final day.
            ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = ca.getTime();
            String firstDay = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            // Label layout: first day, its weekday, " - ", last day, its weekday, joined with
            // full-width commas.
            sb.append(firstDay).append("，").append(TimeUtils.getDayOfWeek(firstDay)).append(" - ").append(lastDay).append("，").append(TimeUtils.getDayOfWeek(lastDay));
            yearmonth = TimeUtils.getDay(ca.get(Calendar.YEAR), (ca.get(Calendar.MONTH) + 1));
            // Holds the 1-based month number, because Calendar.MONTH counts from 0: a Calendar
            // value of 2 becomes 3.
            firstDayOfMonth = ca.get(Calendar.MONTH) + 1;
            // The same getMonthTime call with the flag flipped. Entry i of days and of weeks are
            // parsed as the start and end of day i's window, so weeks needs at least as many
            // entries as days.
            days = TimeUtils.getMonthTime(String.valueOf(ca.get(Calendar.YEAR)), String.format("%02d", (ca.get(Calendar.MONTH) + 1)), true);
            weeks = TimeUtils.getMonthTime(String.valueOf(ca.get(Calendar.YEAR)), String.format("%02d", (ca.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(TimeUtils.string2Date(timer, TimeUtils.YYYY_MM_DD_2));
            cal.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = cal.getTime();
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = cal.getTime();
            String firstDay = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            sb.append(firstDay).append("，").append(TimeUtils.getDayOfWeek(firstDay)).append(" - ").append(lastDay).append("，").append(TimeUtils.getDayOfWeek(lastDay));
            yearmonth = TimeUtils.getDay(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1));
            firstDayOfMonth = cal.get(Calendar.MONTH) + 1;
            days = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), true);
            weeks = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), false);
        }
        // Cleared before refilling, so no bean from the previously shown month remains.
        monthBeans.clear();
        tv_day_day.setText(sb.toString());
        // total and count run across every day of the month, not per day.
        int total = 0, count = 0;
        for (int i = 0; i < days.length; i++) {
            monthBeans.add(new WeekHeartChartBean(days[i], 0, 0));
            // The window bounds are converted from milliseconds to seconds before the query.
            long timeBegin = TimeUtils.string2Milliseconds(days[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long timeEnd = TimeUtils.string2Milliseconds(weeks[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            List<HistoryDataBean> queryHistoryData;
            // Per-day extremes start at 0, which also means the day has no data.
            int w_max_i = 0;
            int w_min_i = 0;
            queryHistoryData = DataApi.instance.queryHistoryData(timeBegin, timeEnd, App.getInstance().getLastAddress());

            for (int a = 0; a < queryHistoryData.size(); a++) {
                HistoryDataBean histItemData = queryHistoryData.get(a);
                // Only positive readings count; zero or negative values are left out of the
                // extremes and the average.
                if (histItemData.getHeartRateVariability() > 0) {
                    total += histItemData.getHeartRateVariability();
                    count++;
                    int bo = histItemData.getHeartRateVariability();
                    if (bo > w_max_i) {
                        w_max_i = bo;
                    }
                    // Since bo is always positive here, the first reading sets the minimum while
                    // w_min_i is still 0, and later readings replace it only when lower. Example:
                    // readings 40, 55, 30 give max 55 and min 30.
                    if (bo != 0 && w_min_i == 0 || bo < w_min_i) {
                        w_min_i = bo;
                    }
                    // These are written only on a positive reading, so a day without one keeps the
                    // 0, 0 it was created with.
                    monthBeans.get(i).setMax(w_max_i);
                    monthBeans.get(i).setMin(w_min_i);
                }

            }
        }
        // The overall bounds skip beans still at 0. For example, day minimums 0, 32 and 28 give a
        // min of 28. Both stay 0 when the month has no readings.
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
        if (count > 0) {
            // Integer division truncates: a total of 125 over a count of 3 shows 41.
            int ave = total / count;
            tv_average_heart.setText(String.valueOf(ave));
        } else {
            tv_average_heart.setText("--");
        }
        // Bounds reach the fragment before the points, which are passed with the month number and
        // the getDay result.
        monthHeartFragment.setDefault(min, max);
        monthHeartFragment.initLineChart(monthBeans, firstDayOfMonth, yearmonth);
    }

    /**
     * Same scheme as monthHeartData, but with one bean per day of the week returned by
     * getThisWeekDays.
     */
    private void weekHeartData(String timer) {

        List<String> weekDays;
        StringBuilder sb = new StringBuilder();
        // An empty timer uses today's week.
        if (StringUtils.isEmpty(timer)) {
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String weekOfFist = TimeUtils.getDayOfWeek(weekDays.get(0));
            String weekOfEnd = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String firstDay = weekDays.get(0);
            String lastDay = weekDays.get(weekDays.size() - 1);
            sb.append(firstDay).append("，").append(weekOfFist).append(" - ").append(lastDay).append("，").append(weekOfEnd);
        } else {
            long l = TimeUtils.string2Milliseconds(timer, TimeUtils.YYYY_MM_DD_2);
            // Parsing and reformatting turns timer into a date string for getThisWeekDays. The
            // label reads the first and last entries, so the list must not be empty.
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(l), TimeUtils.YYYY_MM_DD_2));
            String weekOfFist = TimeUtils.getDayOfWeek(weekDays.get(0));
            String weekOfEnd = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String firstDay = weekDays.get(0);
            String lastDay = weekDays.get(weekDays.size() - 1);
            sb.append(firstDay).append("，").append(weekOfFist).append(" - ").append(lastDay).append("，").append(weekOfEnd);
        }


        tv_day_day.setText(sb.toString());
        List<HistoryDataBean> queryHistoryData;
        weekBeans.clear();
        int total = 0, count = 0;
        for (int i = 0; i < weekDays.size(); i++) {
            String day = weekDays.get(i);
            weekBeans.add(new WeekHeartChartBean(day, 0, 0));
            // Each window spans one whole day, from getFirstDate to getLastDate of that day,
            // converted from milliseconds to seconds.
            long timeBegin = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long timeEnd = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            int w_max_i = 0;
            int w_min_i = 0;
            queryHistoryData = DataApi.instance.queryHistoryData(timeBegin, timeEnd, App.getInstance().getLastAddress());

            for (int a = 0; a < queryHistoryData.size(); a++) {
                HistoryDataBean histItemData = queryHistoryData.get(a);
                if (histItemData.getHeartRateVariability() > 0) {
                    total += histItemData.getHeartRateVariability();
                    count++;
                    int bo = histItemData.getHeartRateVariability();
                    if (bo > w_max_i) {
                        w_max_i = bo;
                    }
                    // Uses the same first-then-lower minimum rule as the month loop.
                    if (bo != 0 && w_min_i == 0 || bo < w_min_i) {
                        w_min_i = bo;
                    }
                    weekBeans.get(i).setMax(w_max_i);
                    weekBeans.get(i).setMin(w_min_i);
                }

            }
        }
        // The week bounds ignore days whose bean is still 0; both stay 0 for a week with no
        // readings.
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
        if (count > 0) {
            int ave = total / count;
            tv_average_heart.setText(String.valueOf(ave));
        } else {
            tv_average_heart.setText("--");
        }
        // Min and max must be set before initLineChart receives the seven beans.
        weekHeartFragment.setDefault(min, max);
        weekHeartFragment.initLineChart(weekBeans);
    }

    /**
     * Loads one day's samples, plots the positive variability readings through setHeartLineData,
     * and shows their truncated mean.
     */
    private void dayHeartData(String timer) {
        long firstDay, lastDay;
        // An empty timer uses TimeUtils' begin and end of today. Otherwise the getFirstDate and
        // getLastDate results are divided by 1000 and narrowed to int.
        if (StringUtils.isEmpty(timer)) {
            firstDay = TimeUtils.getDayBeginTime();
            lastDay = TimeUtils.getDayEndTime();
        } else {
            long l = TimeUtils.string2Milliseconds(timer, TimeUtils.YYYY_MM_DD_2);
            firstDay = (int) (TimeUtils.getFirstDate(l) / 1000);
            lastDay = (int) (TimeUtils.getLastDate(l) / 1000);
        }
        List<HistoryDataBean> historyDataBeanList = DataApi.instance.queryHistoryData((int) firstDay, (int) lastDay, App.getInstance().getLastAddress());
        Logger.show(TAG, "共 " + historyDataBeanList.size() + " 条历史数据");
        // A non-empty result may still hold no positive reading; setHeartLineData then clears the
        // chart.
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList, (int) firstDay);
        } else {
            if (null != dayHeartFragment) {
                dayHeartFragment.initLineChart(null);
            }
        }
        // The average counts only positive readings, as in the week and month loaders.
        int count = 0;
        int sum = 0;
        for (HistoryDataBean historyDataBean : historyDataBeanList) {
            if (historyDataBean.getHeartRateVariability() > 0) {
                sum = sum + historyDataBean.getHeartRateVariability();
                count = count + 1;
            }
        }
        if (count > 0) {
            int heart = sum / count;
            tv_average_heart.setText(String.valueOf(heart));
            // The day fragment gets only the average as its default, whereas week and month
            // fragments receive a min and max.
            dayHeartFragment.setDefault(heart);
        } else {
            dayHeartFragment.setDefault(0);
            tv_average_heart.setText("--");
        }

        if (null != dayHeartFragment) {
            // The label is the raw timer string followed by its weekday.
            String dayOfWeek = TimeUtils.getDayOfWeek(timer);
            tv_day_day.setText(timer + "，" + dayOfWeek);
        }
    }

    /**
     * timer is the day's first second, used as the zero point for the minute offsets. The list is
     * sorted ascending by time so points arrive in order.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList, int timer) {
        dataBeans.clear();
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                // The time difference narrowed to int; a negative result puts o1 first.
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        List<HeartCharBean> ecgDataBeans = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean data = historyDataBeanList.get(i);
            if (data.getHeartRateVariability() > 0) {
                // Only positive readings become chart points, stored with their raw time.
                dataBeans.add(new ChartDataBean(data.getTime(), data.getHeartRateVariability()));
            }
            if (data.getHeartRateVariability() > 0) {
                // Minutes from the start of the day: a reading 5400 s after the start gives 90.
                // ecgDataBeans is used only to decide whether to draw.
                long minutes = (data.getTime() - timer) / 60;
                ecgDataBeans.add(new HeartCharBean(minutes, data.getHeartRateVariability(), data.getHeartRateVariability()));
            }
        }
        // The chart is drawn when at least one positive reading exists and cleared otherwise.
        if (ecgDataBeans.size() > 0) {
            if (null != dayHeartFragment) {
                dayHeartFragment.initLineChart(dataBeans);
            }
        } else if (null != dayHeartFragment) {
            dayHeartFragment.initLineChart(null);
        }
    }
}
