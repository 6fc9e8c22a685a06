/*
 * Shows heart rate variability history for one day, one week or one month, chosen with three tab
 * buttons over a non-swiping pager holding one chart fragment per mode. The shared date string
 * currentTime and the mode flag DATE_TYPE decide what is loaded. The arrows, the calendar dialog
 * and the tabs all update those two and call the matching dayHeartData, weekHeartData or
 * monthHeartData. Each of these turns the date into a range in epoch seconds and queries
 * SearchModel.historyForDevice for userId. Its callback parses the JSON into HistoryDataBean
 * records, which the matching init method groups into chart points or per-bucket min/max values,
 * averages, and passes to the fragment. The first load waits for the first layout pass plus 500
 * ms.
 */
package com.smart.bing.activity.health;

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
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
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
 * Screen controller. Holds the view references, the three fragments and the bucket lists that each
 * load clears and refills.
 */
public class HeartAlteredHistoryActivity extends BaseActivity {


    View radio_day_bg;
    View radio_day_icon;
    TextView radio_day_txt;
    View radio_week_bg;
    View radio_week_icon;
    TextView radio_week_txt;
    View radio_month_bg;
    View radio_month_icon;
    TextView radio_month_txt;
    NoScrollViewPager viewPage;
    ImageView iv_date;
    ImageView iv_back;
    TextView tv_day_day;
    TextView tv_average_heart;
    /**
     * Summary labels for average, maximum and minimum. setValueTextDefault resets them to "--"
     * before every query, so they only show numbers once a response has arrived.
     */
    private TextView tvAverageValue, tvMinValue, tvMaxValue;


    /**
     * The three fragments are created once in initFragment and reused for every reload. Their
     * order in fragmentList (day, week, month) matches the DATE_TYPE values used as pager indexes.
     */
    private DayHeartAlteredFragment dayHeartFragment;
    private WeekHeartAlteredFragment weekHeartFragment;
    private MonthHeartAlteredFragment monthHeartFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Points for the day chart. setHeartLineData clears and refills this list on every day load.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * One WeekHeartChartBean per day of the selected week, holding that day's min and max. It is
     * rebuilt on each week load.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * One WeekHeartChartBean per bucket that TimeUtils.getMonthTime returns for the selected
     * month. It is rebuilt on each month load.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();


    /**
     * Selected date in TimeUtils.YYYY_MM_DD_2 format, shared by all three modes. Switching tabs
     * reloads around this same date, and the arrows and calendar overwrite it.
     */
    String currentTime;
    /**
     * Guards the global layout listener so that only its first call schedules the initial load.
     */
    boolean isInit = false;
    /**
     * Passed to every history query. It comes from the "familyUserId" extra and is 0 when that
     * extra is absent.
     */
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_altered_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views, fragments and listeners are all set up here, once per activity creation.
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
        tvAverageValue = findViewById(R.id.tv_average_value);
        tvMinValue = findViewById(R.id.tv_min_value);
        tvMaxValue = findViewById(R.id.tv_max_value);
        setValueTextDefault();


        // getLongExtra returns the default 0 when the extra is missing, and the queries then run
        // with userId 0.
        userId = getIntent().getLongExtra("familyUserId", 0);
        // Every mode starts from today, and the day tab is the one shown first.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayHeartFragment = new DayHeartAlteredFragment();
        weekHeartFragment = new WeekHeartAlteredFragment();
        monthHeartFragment = new MonthHeartAlteredFragment();
        fragmentList.add(dayHeartFragment);
        fragmentList.add(weekHeartFragment);
        fragmentList.add(monthHeartFragment);
        BaseViewPagerAdapter viewPagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // The limit equals the fragment count (3), so all fragments stay attached while paging.
        // This activity calls into each of them directly, whichever page is visible.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(viewPagerAdapter);
        viewPage.setCurrentItem(0);


        // onGlobalLayout fires on every layout pass, and this listener is never removed. The
        // isInit check makes every call after the first return at once.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit){
                    return;
                }

                // The first day load runs 500 ms after the first layout. It reads currentTime at
                // the moment the Runnable runs, not when it was posted.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);

                    }
                }, 500);

                // Set right away, before the delayed load runs, so layout passes during the 500 ms
                // wait don't schedule a second load.
                isInit =true;
            }
        });


        // Every clickable view shares one listener that dispatches on view id.
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);


    }

    /**
     * Builds the month header and the bucket bounds, then queries the whole month. An empty
     * currentTime means the current month. The two branches differ only in where the calendar's
     * date comes from.
     */
    private void monthHeartData(String currentTime) {
        int month =0, days =0;
        String[] monthStartTime, monthEndTime;
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isEmpty(currentTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);//将每个月的第一天设置为1号
            Date firstDate = calendar.getTime();//获取一个月的第一天
            // getActualMaximum gives the real month length, for example 29 for February 2024, so
            // the header ends on the true last day.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();//获取一个月的最后一天
            String start = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String endd = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            // Header format is "first，weekday - last，weekday". The full-width comma is part of the
            // shown text.
            sb.append(start).append("，")
                    .append(TimeUtils.getDayOfWeek(start))
                    .append(" - ")
                    .append(endd).append("，")
                    .append(TimeUtils.getDayOfWeek(endd));
            // days is the month length and month is 1-based. Both are handed on to
            // MonthHeartAlteredFragment.initLineChart along with the buckets.
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            // %02d pads the month, so March becomes "03" before it is passed to getMonthTime. The
            // true and false flags ask for the bucket start strings and end strings.
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
            calendar.set(Calendar.DAY_OF_MONTH, 1);//将每个月的第一天设置为1号
            Date firstDate = calendar.getTime();//获取一个月的第一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();//获取一个月的最后一天
            String start = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String endd = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            sb.append(start).append("，")
                    .append(TimeUtils.getDayOfWeek(start))
                    .append(" - ")
                    .append(endd).append("，")
                    .append(TimeUtils.getDayOfWeek(endd));

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);

        }
        // Month and days are reassigned after being declared, so they need final copies before the
        // anonymous callback can capture them. The arrays are copied the same way.
        String[] finalMonthStartTime = monthStartTime;
        String[] finalMonthEndTime = monthEndTime;

        monthBeans.clear();
        tv_day_day.setText(sb.toString());


        long start = TimeUtils.getFirstDate(TimeUtils.string2Date(finalMonthStartTime[0], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        // Index length - 1 on the end array relies on both arrays having the same length. The
        // query runs from the start of the first bucket's day to the end of the last bucket's day,
        // in seconds.
        long end = TimeUtils.getLastDate(TimeUtils.string2Date(finalMonthEndTime[finalMonthStartTime.length - 1], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

        // Month and week loads show a loading message, which both callbacks dismiss. The day load
        // shows none.
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        int finalMonth = month;
        int finalDays = days;
        SearchModel.historyForDevice(start, end, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                // The final copies are used here, so the header and query bounds match what
                // initMonthViews buckets, even if currentTime changes before the response arrives.
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime, finalMonth, finalDays);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });



    }

    /**
     * Turns the month's records into per-bucket min/max beans, the month-wide extremes and an
     * integer average. It then hands them to the month fragment, setting the range first and the
     * chart data second.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList,
                                String[] monthStartTime, String[] monthEndTime,int month,int days) {
        monthBeans.clear();
        setValueText(historyDataBeanList, 2);

        int totalHeartRateSum = 0;
        int heartRateCount = 0;
        for (int i = 0; i < monthStartTime.length; i++) {
            // Every bucket starts at min 0 and max 0. A zero means the bucket had no usable
            // reading, and later steps skip such buckets.
            monthBeans.add(new WeekHeartChartBean(monthStartTime[i], 0, 0));
        }


        for (int i = 0; i < monthStartTime.length; i++) {
            int maxValue = 0;
            int minValue = 0;
            // Bucket bounds are full date-time strings, parsed with YYYY_MM_DD_HH_MM_SS_1 and
            // divided by 1000 to match record times in seconds. Both ends are inclusive.
            long startTime = TimeUtils.string2Milliseconds(monthStartTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long endTime = TimeUtils.string2Milliseconds(monthEndTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeanList.get(j);
                if (historyDataBean.getTime() <= endTime && historyDataBean.getTime() >= startTime) {
                    // Only positive HRV values count. Zero or negative readings add nothing to any
                    // sum, count, min or max.
                    if (historyDataBean.getHeartRateVariability() > 0) {
                        totalHeartRateSum += historyDataBean.getHeartRateVariability();
                        heartRateCount++;
                        int heartRate = historyDataBean.getHeartRateVariability();
                        if (heartRate > maxValue) {
                            maxValue = heartRate;
                        }
                        // minValue 0 means "not set yet", so the first positive value seeds it.
                        // For readings 40, 30 and 55 the bucket ends with min 30 and max 55.
                        if ((heartRate != 0 && minValue == 0) || heartRate < minValue) {
                            minValue = heartRate;
                        }
                        monthBeans.get(i).setMax(maxValue);
                        monthBeans.get(i).setMin(minValue);
                    }
                }

            }
        }

        // Finds the month-wide extremes while ignoring empty buckets. For bucket mins 30, 0 and
        // 25, minHeart becomes 25, not 0.
        int maxHeart = 0, minHeart = 0;
        for (int i = 0; i < monthBeans.size(); i++) {
            if (monthBeans.get(i).getMin() > 0) {
                if (minHeart == 0) {
                    minHeart = monthBeans.get(i).getMin();
                } else if (minHeart > monthBeans.get(i).getMin()) {
                    minHeart = monthBeans.get(i).getMin();
                }
            }


            if (monthBeans.get(i).getMax() > 0) {
                if (maxHeart == 0) {
                    maxHeart = monthBeans.get(i).getMax();
                } else if (maxHeart < monthBeans.get(i).getMax()) {
                    maxHeart = monthBeans.get(i).getMax();
                }
            }
        }
        if (heartRateCount > 0) {
            // Integer division truncates. A sum of 101 over 2 readings shows 50.
            int averageHeartRate = totalHeartRateSum / heartRateCount;
            tv_average_heart.setText(String.valueOf(averageHeartRate));
        } else {
            tv_average_heart.setText("--");
        }
        monthHeartFragment.setDefault(minHeart, maxHeart);
        monthHeartFragment.initLineChart(monthBeans,month,days);

    }

    /**
     * Same flow as the month load, but the buckets are the days returned by
     * TimeUtils.getThisWeekDays for the week that holds the date. An empty currentTime means this
     * week.
     */
    private void weekHeartData(String currentTime) {
        List<String> weekDaysList;
        long start, end;
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isEmpty(currentTime)) {
            weekDaysList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String firstWeek = TimeUtils.getDayOfWeek(weekDaysList.get(0));
            String lastWeek = TimeUtils.getDayOfWeek(weekDaysList.get(weekDaysList.size() - 1));
            String firstDay = weekDaysList.get(0);
            String lastDay = weekDaysList.get(weekDaysList.size() - 1);
            sb.append(firstDay)
                    .append("，")
                    .append(firstWeek)

                    .append(" - ")
                    .append(lastDay)
                    .append("，")
                    .append(lastWeek);

        } else {
            // The date string is parsed to milliseconds and formatted back, so getThisWeekDays
            // always receives a YYYY_MM_DD_2 string.
            long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            weekDaysList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(time), TimeUtils.YYYY_MM_DD_2));
            String firstWeek = TimeUtils.getDayOfWeek(weekDaysList.get(0));
            String lastWeek = TimeUtils.getDayOfWeek(weekDaysList.get(weekDaysList.size() - 1));
            String firstDay = weekDaysList.get(0);
            String lastDay = weekDaysList.get(weekDaysList.size() - 1);
            sb.append(firstDay)
                    .append("，")
                    .append(firstWeek)
                    .append(" - ")
                    .append(lastDay)
                    .append("，")
                    .append(lastWeek);
        }

        List<String> finalWeekDays = weekDaysList;
        tv_day_day.setText(sb.toString());


        weekBeans.clear();

        // Single-element arrays serve as mutable sum and count holders that the anonymous callback
        // can capture and initWeekViews can update in place.
        int[] yAverageHeartRateWeek = {0};
        int[] yAverageHeartRateTotal = {0};

        // The range runs from the start of the week's first day to the end of its last day, in
        // epoch seconds.
        start = TimeUtils.getFirstDate(TimeUtils.string2Date(finalWeekDays.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        end = TimeUtils.getLastDate(TimeUtils.string2Date(finalWeekDays.get(finalWeekDays.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        SearchModel.historyForDevice(start, end, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                initWeekViews(historyDataBeanList, finalWeekDays, yAverageHeartRateWeek, yAverageHeartRateTotal);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });


    }

    /**
     * Builds one bean per day of the week with that day's min and max, then finds the week-wide
     * extremes and an integer average. These go to the week fragment, range first and chart data
     * second.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList,
                               List<String> weekDays, int[] yAverageHeartRateWeek, int[] yAverageHeartRateTotal) {
        weekBeans.clear();
        setValueText(historyDataBeanList, 1);

        for (int i = 0; i < weekDays.size(); i++) {
            int maxValue = 0;
            int minValue = 0;
            String day = weekDays.get(i);
            // The day is added before scanning, so a day with no readings still has a bucket at
            // 0/0 and the chart keeps one entry per weekday.
            weekBeans.add(new WeekHeartChartBean(day, 0, 0));
            // Day bounds are the start and end of that calendar day in seconds. Both ends are
            // inclusive in the check below.
            long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeanList.get(j);
                if (historyDataBean.getTime() >= startTime && historyDataBean.getTime() <= endTime) {
                    if (historyDataBean.getHeartRateVariability() > 0) {
                        //求和
                        yAverageHeartRateWeek[0] += historyDataBean.getHeartRateVariability();
                        //计数，求平均值时作为除数
                        yAverageHeartRateTotal[0]++;
                        int heartRate = historyDataBean.getHeartRateVariability();
                        if (heartRate > maxValue) {
                            maxValue = heartRate;
                        }
                        // Same seeding rule as the month buckets: a min of 0 is treated as unset.
                        if ((heartRate != 0 && minValue == 0) || heartRate < minValue) {
                            minValue = heartRate;
                        }
                        weekBeans.get(i).setMax(maxValue);
                        weekBeans.get(i).setMin(minValue);

                    }
                }
            }

        }


        // Buckets left at 0 are skipped, so a week with only two days of data takes its range from
        // those two days.
        int maxHeart = 0, minHeart = 0;
        for (int i = 0; i < weekBeans.size(); i++) {
            if (weekBeans.get(i).getMin() > 0) {
                if (minHeart == 0) {
                    minHeart = weekBeans.get(i).getMin();
                } else if (minHeart > weekBeans.get(i).getMin()) {
                    minHeart = weekBeans.get(i).getMin();
                }
            }


            if (weekBeans.get(i).getMax() > 0) {
                if (maxHeart == 0) {
                    maxHeart = weekBeans.get(i).getMax();
                } else if (maxHeart < weekBeans.get(i).getMax()) {
                    maxHeart = weekBeans.get(i).getMax();
                }
            }
        }
        int totalHeartRate = yAverageHeartRateTotal[0];
        if (totalHeartRate >0){
            // Truncating division, as in the month average.
            int averageHeartRate = yAverageHeartRateWeek[0] / totalHeartRate;
            tv_average_heart.setText(String.valueOf(averageHeartRate));

        }else {
            tv_average_heart.setText("--");
        }
        weekHeartFragment.setDefault(minHeart, maxHeart);
        weekHeartFragment.initLineChart(weekBeans);
    }

    /**
     * Loads one calendar day. An empty currentTime uses TimeUtils' own begin and end of today.
     * Otherwise the date's first and last instants are converted to int seconds.
     */
    private void dayHeartData(String currentTime) {
        int start, end;
        if (StringUtils.isEmpty(currentTime)) {
            start = TimeUtils.getDayBeginTime();
            end = TimeUtils.getDayEndTime();
        } else {
            long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            start = (int) (TimeUtils.getFirstDate(time) / 1000);
            end = (int) (TimeUtils.getLastDate(time) / 1000);
        }

        setValueTextDefault();

        // The day's start second goes to initDayViews, and setHeartLineData measures each point's
        // offset from it.
        int finalStart = start;
        // On failure this only defers to BaseSubscriber, so the labels keep the "--" set just
        // above and the chart keeps its last data.
        SearchModel.historyForDevice(start, end, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeans = App.getInstance().getGson().fromJson(s, type);
                initDayViews(historyDataBeans, finalStart, currentTime);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    /**
     * An empty response clears the day chart and leaves the summary labels at "--". Either way,
     * the header is set to the requested date and its weekday.
     */
    private void initDayViews(List<HistoryDataBean> historyDataBeanList, int start, String currentTime) {
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList, start);
            setValueText(historyDataBeanList, 0);
        } else {
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(null);
            }
        }

        int heartRateCount = 0;
        for (HistoryDataBean bean : historyDataBeanList) {
            if (bean.getHeartRateVariability() > 0) {
                heartRateCount++;
            }
        }

        if (heartRateCount > 0) {
            // Unlike the week and month averages, this one is a double and is shown unrounded.
            // Readings 40 and 45 show "42.5", and 40, 41, 41 show the full repeating decimal.
            double averageHeartRate = historyDataBeanList.stream()
                    .filter(bean -> bean.getHeartRateVariability() > 0)
                    .mapToInt(bean -> bean.getHeartRateVariability())
                    .average()
                    .orElse(0.0);
            tv_average_heart.setText(String.valueOf(averageHeartRate));
            // The fragment gets the same average, or 0.0 when no positive reading exists.
            dayHeartFragment.setDefault(averageHeartRate);
        } else {
            dayHeartFragment.setDefault(0.0);
            tv_average_heart.setText("--");
        }
        if (dayHeartFragment != null) {
            String dayOfWeek = TimeUtils.getDayOfWeek(currentTime);
            tv_day_day.setText(currentTime + "，" + dayOfWeek);
        }
    }

    /**
     * Sorts the day's records in place by time, ascending, then collects the positive HRV readings
     * as chart points.
     */
    private void setHeartLineData(List<HistoryDataBean> sleepChartBeans, int start) {
        dataBeans.clear();
        sleepChartBeans.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean bean1, HistoryDataBean bean2) {
                // Sorting matters because the chart points are added in list order.
                return (int) (bean1.getTime() - bean2.getTime());
            }
        });

        List<HeartCharBean> heartCharBeans = new ArrayList<>();
        for (int i = 0; i < sleepChartBeans.size(); i++) {
            HistoryDataBean historyDataBean = sleepChartBeans.get(i);
            if (historyDataBean.getHeartRateVariability() > 0) {
                dataBeans.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getHeartRateVariability()));
            }
            if (historyDataBean.getHeartRateVariability() > 0) {
                // Minutes since the day's start: a record 3600 s after start gives 60. These beans
                // are only used below to check whether any positive reading exists, and the chart
                // receives dataBeans.
                long time = (historyDataBean.getTime() - start) / 60;
                heartCharBeans.add(new HeartCharBean(time, historyDataBean.getHeartRateVariability(), historyDataBean.getHeartRateVariability()));
            }
        }


        //折线图
        if (heartCharBeans.size() > 0) {
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(dataBeans);
            }

        } else {
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(null);
            }
        }
    }

    /**
     * Fills the three summary labels from all positive readings in the list. date 0, 1 or 2 picks
     * the day, week or month prefix, and any other value leaves the labels untouched.
     */
    private void setValueText(List<HistoryDataBean> sleepChartBeans, int date) {
        double averageHeartRate = sleepChartBeans.stream()
                .filter(bean -> bean.getHeartRateVariability() > 0)
                .mapToInt(bean -> bean.getHeartRateVariability())
                .average()
                .orElse(0.0);


        // max and min are ints widened to double, so they print with a decimal, for example
        // "55.0". With no positive reading, orElse gives 0 and the labels read "0.0".
        double maxHeartRate = sleepChartBeans.stream()
                .filter(bean -> bean.getHeartRateVariability() > 0)
                .mapToInt(bean -> bean.getHeartRateVariability())
                .max()
                .orElse(0);


        double minHeartRate = sleepChartBeans.stream()
                .filter(bean -> bean.getHeartRateVariability() > 0)
                .mapToInt(bean -> bean.getHeartRateVariability())
                .min()
                .orElse(0);


        // %.1f rounds the average to one decimal: 42.666 becomes "42.7".
        String valueAverage = getRsString(R.string.average_heart_rate_variability) + "：" + String.format("%.1f", averageHeartRate);
        String valueMax = getRsString(R.string.max_heart_rate_variability) + "：" + maxHeartRate;
        String valueMin = getRsString(R.string.min_heart_rate_variability) + "：" + minHeartRate;

        if (date == 0) {
            tvAverageValue.setText(getRsString(R.string.day) + valueAverage);
            tvMaxValue.setText(getRsString(R.string.day) + valueMax);
            tvMinValue.setText(getRsString(R.string.day) + valueMin);
        }
        if (date == 1) {
            tvAverageValue.setText(getRsString(R.string.week) + valueAverage);
            tvMaxValue.setText(getRsString(R.string.week) + valueMax);
            tvMinValue.setText(getRsString(R.string.week) + valueMin);
        }
        if (date == 2) {
            tvAverageValue.setText(getRsString(R.string.month) + valueAverage);
            tvMaxValue.setText(getRsString(R.string.month) + valueMax);
            tvMinValue.setText(getRsString(R.string.month) + valueMin);
        }
    }

    /**
     * Placeholder shown while a query is in flight and after a failed or empty load.
     */
    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }


    /**
     * Single handler for the arrows, back, calendar and the three mode tabs. The arrows and
     * calendar act on the current DATE_TYPE.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_LastDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "上一次心率变异性", "LM", "buttonClick.txt", true);
                // Day mode steps one day. Week mode steps seven days, which lands in the adjacent
                // week because the range is rebuilt from whatever week holds the new date.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);

                } else if (DATE_TYPE == 2) {
                    // Steps back by one calendar month. Example: from March 15 this lands on
                    // February 15.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.view_NextDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "下一次心率变异性", "LM", "buttonClick.txt", true);
                // Mirror of the backward step: +1 day, +7 days, or one month ahead.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Steps forward by one calendar month, so any date moves into the next
                    // month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(HeartAlteredHistoryActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "心率变异性选择日历", "LM", "buttonClick.txt", true);
                // The dialog's listener is set after show(). The chosen date string replaces
                // currentTime directly, so later arrow steps start from it.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(HeartAlteredHistoryActivity.this, BottomCalendarDialog.DataType.HEART_ALTERED);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        // Reloads only the active mode. The other modes pick up the new date when
                        // their tab is next pressed.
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
            } else if (v.getId() == R.id.radio_day_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "日模式心率变异性", "LM", "buttonClick.txt", true);
                // Set DATE_TYPE first, since it doubles as the pager index and decides what later
                // arrow clicks do. The page switch has no animation, and the reload keeps the
                // current date.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(DATE_TYPE, false);
                dayHeartData(currentTime);
                // The selected tab gets bg_btn_y, a visible icon and white text. The other two get
                // bg_btn_n, hidden icons and gray text.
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
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "周模式心率变异性", "LM", "buttonClick.txt", true);
                // Week tab: the loaded week is the one that holds currentTime, not necessarily the
                // current week.
                DATE_TYPE = 1;
                viewPage.setCurrentItem(DATE_TYPE, false);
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
                ImageSaverUtil.saveImageToInternalStorage(HeartAlteredHistoryActivity.this, "月模式心率变异性", "LM", "buttonClick.txt", true);
                // Month tab: loads the whole month that holds currentTime.
                DATE_TYPE = 2;
                viewPage.setCurrentItem(DATE_TYPE, false);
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
     * Active mode: 0 is day, 1 is week and 2 is month, matching the fragment order in the pager.
     * It starts at 0 to match the initial page and first load.
     */
    int DATE_TYPE = 0;

}
