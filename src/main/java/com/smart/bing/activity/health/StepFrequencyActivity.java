/*
 * Shows one user's step-rate history in day, week or month mode, each mode drawn by its own
 * fragment in a pager that the buttons switch. A button tap, a previous/next tap or a calendar
 * pick updates the shared fields DATE_TYPE and currentTime and then calls the loader for that
 * mode. Each loader turns currentTime into a time range in seconds and calls
 * SearchModel.historyForDevice. It parses the JSON reply with Gson into HistoryDataBean items and
 * passes them to a matching init*Views method. That method groups getStepRateMax/getStepRateMin
 * into buckets, fills the min/max/average labels and hands the buckets to the fragment's chart.
 * The first day load starts only after the pager's first layout pass, plus 500 ms.
 */
package com.smart.bing.activity.health;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.fragment.stepfrequency.DayStepFrequencyFragment;
import com.smart.bing.fragment.stepfrequency.MonthStepFrequencyFragment;
import com.smart.bing.fragment.stepfrequency.WeekStepFrequencyFragment;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Relies on inherited helpers used throughout: setMessage and dismissProgressDialog around each
 * request, and getRsString for label text.
 */
public class StepFrequencyActivity extends BaseActivity {
    /**
     * Filled by setLowHigh with the lowest and highest positive value of the loaded range, or "--"
     * when either is missing.
     */
    TextView tv_low_heart, tv_high_heart;
    View radio_day_bg, radio_day_icon, radio_week_bg, radio_week_icon, radio_month_bg, radio_month_icon;
    TextView radio_day_txt, radio_week_txt, radio_month_txt;
    /**
     * Written by setValueText with a day/week/month prefix, and reset to "--" by
     * setValueTextDefault before each request.
     */
    private TextView tvAverageValue, tvMinValue, tvMaxValue;
    NoScrollViewPager viewPage;
    /**
     * Order matters: index 0 is day, 1 is week and 2 is month, matching DATE_TYPE and the
     * setCurrentItem indices in the click listener.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Per-sample points for the day chart, rebuilt by setHeartLineData on each day load.
     */
    private List<WeekHeartChartBean> dataBeans = new ArrayList<>();
    /**
     * One entry per day returned by getThisWeekDays, with 0/0 meaning no data for that day.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * One entry per start/end pair from getMonthTime, with 0/0 meaning no data for that bucket.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();
    private DayStepFrequencyFragment dayHeartFragment;
    private WeekStepFrequencyFragment weekHeartFragment;
    private MonthStepFrequencyFragment monthHeartFragment;
    ImageView iv_date, iv_back;
    TextView tv_day_day;
    TextView tv_average_heart;
    /**
     * Taken from the "familyUserId" intent extra, or 0 when the extra is absent, and sent with
     * every history request.
     */
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_step_frequency;
    }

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
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        tv_day_day = findViewById(R.id.tv_day_day);
        tv_average_heart = findViewById(R.id.tv_average_heart);
        tvAverageValue = findViewById(R.id.tv_average_value);
        tvMinValue = findViewById(R.id.tv_min_value);
        tvMaxValue = findViewById(R.id.tv_max_value);
        userId = getIntent().getLongExtra("familyUserId", 0);
        // Must follow the findViewById calls above, because it writes to tvAverageValue,
        // tvMaxValue and tvMinValue.
        setValueTextDefault();
        // Seeds currentTime with today, so the first load and the first switch to week or month
        // show the range that contains today.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayHeartFragment = new DayStepFrequencyFragment();
        weekHeartFragment = new WeekStepFrequencyFragment();
        monthHeartFragment = new MonthStepFrequencyFragment();
        fragmentList.add(dayHeartFragment);
        fragmentList.add(weekHeartFragment);
        fragmentList.add(monthHeartFragment);
        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the fragment count (3) keeps all pages alive off screen, so the week
        // and month fragments exist when their loaders call initLineChart on them directly.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(baseViewPagerAdapter);
        viewPage.setCurrentItem(0);
        // onGlobalLayout fires on every layout pass and the listener is never removed, so the
        // isInit guard makes later passes return at once.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) {
                    return;
                }
                // Loads today's day data 500 ms after the first layout, using the currentTime
                // seeded above.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);

                // Set synchronously, before the delayed load runs, so layout passes inside the 500
                // ms window cannot post a second load.
                isInit = true;
            }
        });
        // Every clickable view shares one listener, which dispatches on the view id.
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }

    //月数据
    private void monthHeartData(String time) {
        // Loads the calendar month that contains time, or the current month when time is empty.
        // The two branches differ only in the Calendar's starting date. It builds the
        // "first，weekday - last，weekday" label and collects the month number, the day count and
        // the start/end bucket strings for initMonthViews.
        StringBuilder stringBuilder = new StringBuilder();
        int allDay;
        int mouth;
        String[] times;
        String[] endTimes;
        if (StringUtils.isEmpty(time)) {
            Calendar cal = Calendar.getInstance();
            // Setting DATE to 1 and then to getActualMaximum moves the Calendar to the first and
            // then the last day of its month; a 30-day month gives 1 and 30.
            cal.set(Calendar.DATE, 1);
            Date now = cal.getTime();
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            Date last = cal.getTime();
            String start = TimeUtils.date2String(now, TimeUtils.YYYY_MM_DD_2);
            String end = TimeUtils.date2String(last, TimeUtils.YYYY_MM_DD_2);
            stringBuilder.append(start).append("，").append(TimeUtils.getDayOfWeek(start));
            stringBuilder.append(" - ").append(end).append("，").append(TimeUtils.getDayOfWeek(end));
            // Calendar.MONTH is 0-based, so +1 gives the 1-based month that getDay and the label
            // expect; MONTH 0 becomes 1.
            allDay = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            mouth = cal.get(Calendar.MONTH) + 1;
            // The month is zero-padded, so 3 becomes "03". initMonthViews reads times and endTimes
            // pairwise as the bounds of bucket i, so the two arrays must have the same length.
            times = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), true);
            endTimes = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), false);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            cal.set(Calendar.DATE, 1);
            Date now = cal.getTime();
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            Date last = cal.getTime();
            String start = TimeUtils.date2String(now, TimeUtils.YYYY_MM_DD_2);
            String end = TimeUtils.date2String(last, TimeUtils.YYYY_MM_DD_2);
            stringBuilder.append(start).append("，").append(TimeUtils.getDayOfWeek(start));
            stringBuilder.append(" - ").append(end).append("，").append(TimeUtils.getDayOfWeek(end));
            allDay = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            mouth = cal.get(Calendar.MONTH) + 1;
            times = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), true);
            endTimes = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)), String.format("%02d", cal.get(Calendar.MONTH) + 1), false);
        }
        // Final copies so the anonymous subscriber below can capture them.
        String[] finalMonthStartTime = times;
        String[] finalMonthEndTime = endTimes;
        monthBeans.clear();
        tv_day_day.setText(stringBuilder.toString());
        // Dividing by 1000 gives seconds, the unit historyForDevice takes and
        // HistoryDataBean.getTime is compared in. The request spans from the first bucket start to
        // the last bucket end.
        long startTime = TimeUtils.string2Milliseconds(finalMonthStartTime[0], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTime = TimeUtils.string2Milliseconds(finalMonthEndTime[finalMonthEndTime.length - 1], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        setValueTextDefault();
        // Shows the loading dialog; both onSuccess and onFail dismiss it.
        setMessage(getRsString(R.string.loading));
        int finalMouth = mouth;
        int finalAllDay = allDay;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                // builds HistoryDataBean objects rather than untyped maps.
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime, finalMouth, finalAllDay);
            }

            @Override
            public void onFail(int code, String error) {
                // On failure the labels stay at the "--" set before the request, and the month
                // chart is not redrawn.
                super.onFail(code, error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * For each bucket i it scans every sample whose getTime lies in [start, end] seconds, both
     * ends inclusive, and uses only positive getStepRateMax values. The bucket's min and max both
     * come from those max values. Example: samples 80, 0 and 95 in one bucket skip the 0, give min
     * 80 and max 95, and add 175 to the sum with a count of 2.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList, String[] finalMonthStartTime, String[] finalMonthEndTime, int finalMouth, int finalAllDay) {
        monthBeans.clear();
        setValueText(historyDataBeanList, 2);
        int allDataCount = 0;
        int cumulativeCount = 0;
        for (int i = 0; i < finalMonthStartTime.length; i++) {
            // Each bucket starts at 0/0, which the second loop and setLowHigh treat as no data.
            monthBeans.add(new WeekHeartChartBean(finalMonthStartTime[i], 0, 0));
            long startTime = TimeUtils.string2Milliseconds(finalMonthStartTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long endTime = TimeUtils.string2Milliseconds(finalMonthEndTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            int max = 0;
            int min = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean heartChartBean = historyDataBeanList.get(j);
                if (heartChartBean.getTime() <= endTime && heartChartBean.getTime() >= startTime) {
                    if (heartChartBean.getStepRateMax() != null && heartChartBean.getStepRateMax() > 0) {
                        allDataCount += heartChartBean.getStepRateMax();
                        cumulativeCount++;
                        int heartValue = heartChartBean.getStepRateMax();
                        if (heartValue > max) {
                            max = heartValue;
                        }
                        // Only positive values get here, so min == 0 can only mean that no value
                        // has been taken yet.
                        if (min == 0 || heartValue < min) {
                            min = heartValue;
                        }
                        // These are set on every match, so after the inner loop the bucket holds
                        // its final min and max; a bucket with no matches stays 0/0.
                        monthBeans.get(i).setMax(max);
                        monthBeans.get(i).setMin(min);
                    }
                }
            }
        }
        // Finds the overall low and high across buckets, skipping zeros; bucket mins 0, 80 and 72
        // give 72.
        int minHeart = 0;
        int maxHeart = 0;
        for (int j = 0; j < monthBeans.size(); j++) {
            if (monthBeans.get(j).getMin() > 0) {
                if (minHeart == 0) {
                    minHeart = monthBeans.get(j).getMin();
                } else if (minHeart > monthBeans.get(j).getMin()) {
                    minHeart = monthBeans.get(j).getMin();
                }
            }

            if (monthBeans.get(j).getMax() > 0) {
                if (maxHeart == 0) {
                    maxHeart = monthBeans.get(j).getMax();
                } else if (maxHeart < monthBeans.get(j).getMax()) {
                    maxHeart = monthBeans.get(j).getMax();
                }
            }
        }
        // The average of all matching max values across the month uses integer division, so a sum
        // of 175 over 2 samples shows 87.
        if (cumulativeCount > 0) {
            int avgAll = 0;
            if (cumulativeCount > 0) {
                avgAll = allDataCount / cumulativeCount;
            }
            tv_average_heart.setText(String.valueOf(avgAll));

        } else {
            tv_average_heart.setText("--");
        }

        // setLowHigh shows "--" for both labels when either value is 0, as on a month with no
        // data.
        setLowHigh(minHeart, maxHeart);
        // The fragment gets its min/max bounds before initLineChart draws the buckets.
        monthHeartFragment.setDefault(minHeart, maxHeart);
        // finalMouth is the 1-based month and finalAllDay its day count, both taken from the
        // Calendar after it moved to the month's last day.
        monthHeartFragment.initLineChart(monthBeans, finalMouth, finalAllDay);
    }

    //周数据
    private void weekHeartData(String time) {
        // Loads the week that contains time, or the current week when time is empty. The days come
        // from getThisWeekDays. The request runs from the start of the first day to the end of the
        // last day, both in seconds. The else branch only converts the string to milliseconds and
        // back before getting the week.
        StringBuilder stringBuilder = new StringBuilder();
        List<String> listWeek;
        if (StringUtils.isEmpty(time)) {
            //获取当前页面的数据
            listWeek = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String startDay = TimeUtils.getDayOfWeek(listWeek.get(0));
            String endDay = TimeUtils.getDayOfWeek(listWeek.get(listWeek.size() - 1));
            String start = listWeek.get(0);
            String end = listWeek.get(listWeek.size() - 1);
            stringBuilder.append(start).append("，").append(startDay).append(" - ").append(end).append("，").append(endDay);
        } else {
            long timeData = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            listWeek = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(timeData), TimeUtils.YYYY_MM_DD_2));
            String startDay = TimeUtils.getDayOfWeek(listWeek.get(0));
            String endDay = TimeUtils.getDayOfWeek(listWeek.get(listWeek.size() - 1));
            String start = listWeek.get(0);
            String end = listWeek.get(listWeek.size() - 1);
            stringBuilder.append(start).append("，").append(startDay).append(" - ").append(end).append("，").append(endDay);
        }
        // The label shows the first and last days of the week, each with its weekday name.
        tv_day_day.setText(stringBuilder.toString());
        weekBeans.clear();
        // getFirstDate and getLastDate bound whole days in milliseconds; dividing by 1000 gives
        // seconds for the request.
        long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(listWeek.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(listWeek.get(listWeek.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        // The loading dialog and the label reset both happen before the request; only the
        // callbacks below dismiss the dialog.
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        List<String> finalListWeek = listWeek;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);
                initWeekViews(historyDataBeanList, finalListWeek);
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Uses the same grouping as initMonthViews, but each bucket is one calendar day of
     * finalListWeek, bounded by getFirstDate and getLastDate of that day. Min and max per day
     * again come only from positive getStepRateMax values.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList, List<String> finalListWeek) {
        weekBeans.clear();
        setValueText(historyDataBeanList, 1);
        int allDataCount = 0;
        int cumulativeCount = 0;
        for (int i = 0; i < finalListWeek.size(); i++) {
            String day = finalListWeek.get(i);
            weekBeans.add(new WeekHeartChartBean(day, 0, 0));
            long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            int max = 0;
            int min = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean heartChartBean = historyDataBeanList.get(j);
                if (heartChartBean.getTime() <= endTime && heartChartBean.getTime() >= startTime) {
                    if (heartChartBean.getStepRateMax() != null && heartChartBean.getStepRateMax() > 0) {
                        allDataCount += heartChartBean.getStepRateMax();
                        cumulativeCount++;
                        int heartValue = heartChartBean.getStepRateMax();
                        if (heartValue > max) {
                            max = heartValue;
                        }
                        if (min == 0 || heartValue < min) {
                            min = heartValue;
                        }
                        weekBeans.get(i).setMax(max);
                        weekBeans.get(i).setMin(min);
                    }
                }
            }
        }
        // Overall low and high across the days, ignoring days left at 0.
        int minHeart = 0;
        int maxHeart = 0;
        for (int j = 0; j < weekBeans.size(); j++) {
            if (weekBeans.get(j).getMin() > 0) {
                if (minHeart == 0) {
                    minHeart = weekBeans.get(j).getMin();
                } else if (minHeart > weekBeans.get(j).getMin()) {
                    minHeart = weekBeans.get(j).getMin();
                }
            }

            if (weekBeans.get(j).getMax() > 0) {
                if (maxHeart == 0) {
                    maxHeart = weekBeans.get(j).getMax();
                } else if (maxHeart < weekBeans.get(j).getMax()) {
                    maxHeart = weekBeans.get(j).getMax();
                }
            }
        }
        // Integer average over every positive max sample in the week; "--" when there are none.
        if (cumulativeCount > 0) {
            int avgAll = 0;
            if (cumulativeCount > 0) {
                avgAll = allDataCount / cumulativeCount;
            }
            tv_average_heart.setText(String.valueOf(avgAll));
        } else {
            tv_average_heart.setText("--");
        }
        setLowHigh(minHeart, maxHeart);
        weekHeartFragment.setDefault(minHeart, maxHeart);
        // Draws one point per day; days with no data are passed as 0/0.
        weekHeartFragment.initLineChart(weekBeans);
    }

    /**
     * 日数据
     */
    private void dayHeartData(String date) {
        // An empty date uses today's bounds from getDayBeginTime and getDayEndTime; otherwise the
        // bounds are the start and end of that date. Both are seconds narrowed to int.
        final int startTime;
        final int endTime;
        if (StringUtils.isEmpty(date)) {
            //获取当天24小时内时间戳，秒 例如:1616400000
            startTime = TimeUtils.getDayBeginTime();
            endTime = TimeUtils.getDayEndTime();
        } else {
            long timeData = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2);
            startTime = (int) (TimeUtils.getFirstDate(timeData) / 1000);
            endTime = (int) (TimeUtils.getLastDate(timeData) / 1000);
        }

        // Clears the chart with a null list and an empty date, so the previous day's curve is not
        // shown while the request runs.
        if (dayHeartFragment != null) {
            dayHeartFragment.initLineChart(null, "");
        }
        setValueTextDefault();
        final int finalCurrentTime = startTime;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);
                // date feeds the label in initDayViews. currentTime is set before the first load,
                // so that path passes a non-empty date.
                initDayViews(historyDataBeanList, finalCurrentTime, date);
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The low label is the smallest positive getStepRateMin and the high label the largest
     * positive getStepRateMax; orElse(0) makes setLowHigh show "--" when there are none. The
     * average is the mean of the positive max values plus the mean of the non-null min values,
     * halved. Example: maxes 100 and 120 average 110, mins 80 and 90 average 85, and (110 + 85) /
     * 2 shows "97.5".
     */
    private void initDayViews(List<HistoryDataBean> historyDataBeanList, int finalCurrentTime, String date) {
        setValueText(historyDataBeanList, 0);
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList);
            setLowHigh(historyDataBeanList.stream().filter(e -> e.getStepRateMin() != null && e.getStepRateMin() > 0).mapToInt(e -> e.getStepRateMin()).min().orElse(0),
                    historyDataBeanList.stream().filter(e -> e.getStepRateMax() != null && e.getStepRateMax() > 0).mapToInt(e -> e.getStepRateMax()).max().orElse(0));
        } else {
            setLowHigh(0, 0);
        }
        // Counts samples that have both min and max; the average is shown only when at least one
        // exists.
        int allDataCount = 0;
        for (HistoryDataBean item : historyDataBeanList) {
            if (item.getStepRateMin() != null && item.getStepRateMax() != null) {
                allDataCount++;
            }
        }
        if (allDataCount > 0) {
            double avgHeart = (historyDataBeanList.stream().filter(e -> e.getStepRateMax() != null && e.getStepRateMax() > 0).mapToInt(e -> e.getStepRateMax()).average().orElse(0) + historyDataBeanList.stream().filter(e -> e.getStepRateMin() != null).mapToInt(e -> e.getStepRateMin()).average().orElse(0)) / 2;
            tv_average_heart.setText(String.format("%.1f", avgHeart));
            // The same average goes to the fragment through setDefault; 0.0 is passed when there
            // is no data.
            dayHeartFragment.setDefault(avgHeart);
        } else {
            dayHeartFragment.setDefault(0.0);
            tv_average_heart.setText("--");
        }
        if (dayHeartFragment != null) {
            // The label becomes the requested date string followed by its weekday name.
            String dayOfWeek = TimeUtils.getDayOfWeek(date);
            tv_day_day.setText(date + "，" + dayOfWeek);
        }
    }

    /**
     * The date string, in TimeUtils.YYYY_MM_DD_2 form, of the range shown. Previous/next move it
     * and a calendar pick replaces it.
     */
    String currentTime;
    /**
     * Guards the one-time first load in initFragment's layout listener.
     */
    boolean isInit = false;

    @SuppressLint("NewApi")
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList) {
        dataBeans.clear();
        String date = "";
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean stepChartBean = historyDataBeanList.get(i);
            if (stepChartBean.getStepRateMin() != null && stepChartBean.getStepRateMax() != null) {
                // getTime is in seconds, so multiplying by 1000 gives the milliseconds that
                // longToString formats.
                String time = DateUtils.longToString(stepChartBean.getTime() * 1000, "HH:mm");
                dataBeans.add(new WeekHeartChartBean(time, stepChartBean.getStepRateMin(), stepChartBean.getStepRateMax()));
                if (StringUtils.isEmpty(date)) {
                    date = DateUtils.longToString(stepChartBean.getTime() * 1000, "yyyy-MM-dd");
                }
            }
        }
        if (dataBeans.size() > 0) {
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(dataBeans, date);
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_LastDay) {
                // Previous and next move currentTime by the current mode's unit: 1 day, 7 days, or
                // one calendar month. The stored date is updated before the load, so repeated taps keep
                // stepping.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    currentTime = addMonths(currentTime, -1);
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
                    currentTime = addMonths(currentTime, 1);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                // Closes this screen through IntentUtils.
                IntentUtils.finish(StepFrequencyActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                // A picked date replaces currentTime and is loaded in the current mode, so later
                // previous/next taps step from the picked date.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(StepFrequencyActivity.this, BottomCalendarDialog.DataType.HEART);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String time) {
                        currentTime = time;
                        if (DATE_TYPE == 0) {
                            dayHeartData(time);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(time);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(time);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                // DATE_TYPE is set first so later previous/next and calendar picks use the new
                // unit. The page switches without animation and the new mode reloads around
                // currentTime. Then the three buttons are restyled: the selected one gets
                // bg_btn_y, a visible icon and white text, the others get bg_btn_n, an invisible
                // icon and the other text color.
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
                // Same steps as the day branch, for the week page at index 1.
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
                // Same steps as the day branch, for the month page at index 2.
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
     * Mode selector: 0 is day, 1 is week and 2 is month, equal to the pager index. Any other value
     * matches no branch, so nothing loads.
     */
    int DATE_TYPE = 0;

    /**
     * Calendar.add clamps the day when the target month is shorter, so the 31st moved back into a
     * 30-day month becomes the 30th. Repeated steps keep the clamped day.
     */
    private String addMonths(String time, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        cal.add(Calendar.MONTH, months);
        return TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    /**
     * Either value being 0 means no data, so both labels show "--". "%02d" pads to at least two
     * digits, so 7 shows "07" and 123 stays "123".
     */
    public void setLowHigh(long lowHeart, long hightHeart) {
        if (lowHeart == 0 || hightHeart == 0) {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
            return;
        }
        tv_high_heart.setText(String.format("%02d", hightHeart));
        tv_low_heart.setText(String.format("%02d", lowHeart));
    }

    /**
     * An empty list sets all three labels to "--". Despite the variable names, max is the largest
     * positive getStepRateMax, min is the smallest positive getStepRateMin and avg is their
     * midpoint; max 120 and min 80 give "100.0". max and min are doubles concatenated directly, so
     * they read like "120.0". type selects the day, week or month prefix, and any other value
     * leaves the labels unchanged.
     */
    private void setValueText(List<HistoryDataBean> historyDataBeanList, int type) {
        if (historyDataBeanList.size() == 0) {
            tvAverageValue.setText("--");
            tvMaxValue.setText("--");
            tvMinValue.setText("--");
            return;
        }
        double averageRateMax = historyDataBeanList.stream().filter(e -> e.getStepRateMax() != null && e.getStepRateMax() > 0).mapToInt(e -> e.getStepRateMax()).max().orElse(0);
        double averageRateMin = historyDataBeanList.stream().filter(e -> e.getStepRateMin() != null && e.getStepRateMin() > 0).mapToInt(e -> e.getStepRateMin()).min().orElse(0);
        String avg = getRsString(R.string.average_step_frequency) + "：" + String.format("%.1f", ((averageRateMax + averageRateMin) / 2));
        String max = getRsString(R.string.max_step_frequency) + "：" + averageRateMax;
        String min = getRsString(R.string.min_step_frequency) + "：" + averageRateMin;
        if (type == 0) {
            tvAverageValue.setText(getRsString(R.string.day) + avg);
            tvMaxValue.setText(getRsString(R.string.day) + max);
            tvMinValue.setText(getRsString(R.string.day) + min);
        }
        if (type == 1) {
            tvAverageValue.setText(getRsString(R.string.week) + avg);
            tvMaxValue.setText(getRsString(R.string.week) + max);
            tvMinValue.setText(getRsString(R.string.week) + min);
        }
        if (type == 2) {
            tvAverageValue.setText(getRsString(R.string.month) + avg);
            tvMaxValue.setText(getRsString(R.string.month) + max);
            tvMinValue.setText(getRsString(R.string.month) + min);
        }
    }

    /**
     * Resets the three summary labels to "--"; each loader calls it before its request, so stale
     * values never show while loading or after a failure.
     */
    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }
}
