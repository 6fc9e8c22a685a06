/*
 * Shows a user's heart-rate history in day, week or month mode. A three-page pager holds one chart
 * fragment per mode, and buttons switch the mode, step the period back or forward, or pick a date
 * from a calendar dialog. Each mode's loader turns the shared currentTime date string into a range
 * in epoch seconds and fetches readings for that range and userId through
 * SearchModel.historyForDevice. On success it parses the JSON into HistoryDataBean items with the
 * app's Gson instance and passes them to the matching init*Views method, which skips heart rates
 * of zero or below and fills the summary texts and its fragment's chart. DATE_TYPE and currentTime
 * are the state every handler reads, so they must be set before a loader runs.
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
import com.smart.bing.fragment.heart.DayHeartFragment;
import com.smart.bing.fragment.heart.MonthHeartFragment;
import com.smart.bing.fragment.heart.WeekHeartFragment;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;

public class HeartHistoryActivity extends BaseActivity {


    NoScrollViewPager viewPage;
    /**
     * tv_low_heart and tv_high_heart are written only through setLowHigh, and tv_average_heart by
     * the three init*Views methods.
     */
    TextView tv_low_heart;
    TextView tv_high_heart;
    TextView tv_average_heart;
    ImageView iv_date;
    ImageView iv_back;
    TextView tv_day_day;
    /**
     * Page order here is the pager index order: 0 day, 1 week, 2 month. These are the same numbers
     * DATE_TYPE uses and the mode buttons pass to setCurrentItem.
     */
    private List<Fragment> fragmentList = new ArrayList<>() ;
    private DayHeartFragment dayHeartFragment;
    private WeekHeartFragment weekHeartFragment;
    private MonthHeartFragment monthHeartFragment;

    /**
     * Holds the current day's positive-rate samples as (time, rate) pairs. setHeartLineData
     * rebuilds it on every successful day load and hands it to the day chart.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * The date the screen shows, in TimeUtils.YYYY_MM_DD_2 form. Every mode derives its day, week
     * or month from it, and navigation replaces it before reloading.
     */
    String currentTime;
    /**
     * Holds one bucket per listed day of the shown week with that day's highest and lowest
     * positive rate; 0 means no readings. initWeekViews rebuilds it.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * Summary lines written by setValueText and cleared by setValueTextDefault, kept apart from
     * the tv_*_heart views.
     */
    private TextView tvAverageValue;
    private TextView tvMinValue;
    private TextView tvMaxValue;
    /**
     * Holds one bucket per start/end pair returned by TimeUtils.getMonthTime, with the same
     * 0-means-empty rule as weekBeans.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();
    /**
     * Comes from the familyUserId intent extra and is sent with every history request; it is 0
     * when the extra is absent.
     */
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initFragment();
    }
    /**
     * Background, icon and label of each mode button; the mode branches of listener restyle all
     * nine together.
     */
    View radio_day_bg ,radio_week_bg , radio_month_bg ;
    View radio_day_icon  ,radio_week_icon ,radio_month_icon;
    TextView radio_day_txt , radio_week_txt , radio_month_txt;

    /**
     * Binds the views first, because setValueTextDefault writes to the three value views and must
     * run after they are found. Then it builds the pager and attaches the click listener.
     */
    private void initFragment() {

        radio_day_bg = findViewById(R.id.radio_day_bg) ;
        radio_day_icon= findViewById(R.id.radio_day_icon) ;
        radio_day_txt = findViewById(R.id.radio_day_txt) ;
        radio_week_bg = findViewById(R.id.radio_week_bg) ;
        radio_week_icon= findViewById(R.id.radio_week_icon) ;
        radio_week_txt = findViewById(R.id.radio_week_txt) ;
        radio_month_bg = findViewById(R.id.radio_month_bg) ;
        radio_month_icon= findViewById(R.id.radio_month_icon) ;
        radio_month_txt = findViewById(R.id.radio_month_txt) ;
        viewPage = findViewById(R.id.view_page) ;

        tv_low_heart = findViewById(R.id.tv_low_heart) ;
        tv_high_heart = findViewById(R.id.tv_high_heart) ;
        iv_date = findViewById(R.id.iv_date) ;
        iv_back = findViewById(R.id.iv_back) ;
        tv_day_day = findViewById(R.id.tv_day_day) ;
        tv_average_heart = findViewById(R.id.tv_average_heart) ;
        tvAverageValue = findViewById(R.id.tv_average_value);
        tvMinValue = findViewById(R.id.tv_min_value);
        tvMaxValue = findViewById(R.id.tv_max_value);
        userId = getIntent().getLongExtra("familyUserId", 0);
        setValueTextDefault();
        // Starts on today's date, so the loaders' empty-string branches run only if an empty date
        // is passed in later.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayHeartFragment = new DayHeartFragment();
        weekHeartFragment = new WeekHeartFragment();
        monthHeartFragment = new MonthHeartFragment();
        fragmentList.add(dayHeartFragment) ;
        fragmentList.add(weekHeartFragment) ;
        fragmentList.add(monthHeartFragment) ;
        BaseViewPagerAdapter viewPagerAdapter = new BaseViewPagerAdapter(fragmentList , getSupportFragmentManager()) ;
        // A limit of three pages on either side of the current one covers every page, so the pager
        // keeps all three fragments rather than destroying those off screen.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(viewPagerAdapter);
        viewPage.setCurrentItem(0);
        // The global-layout callback fires on every layout pass. isInit lets only the first pass
        // schedule the initial day load, which then runs 500 ms later on the pager's message
        // queue.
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
                // Set right after posting, not inside the runnable, so layout passes during the
                // 500 ms wait cannot schedule a second load.
                isInit = true;
            }
        });
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);

        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }

    /**
     * Loads the calendar month that contains startTime, or the current month when startTime is
     * empty. Both branches move a Calendar to the 1st and then to the last day, and compute the
     * same values: header text, month number, day count from TimeUtils.getDay, and two parallel
     * arrays from TimeUtils.getMonthTime. The i-th entries of those arrays are the start and end
     * of bucket i, in YYYY_MM_DD_HH_MM_SS_1 form.
     */
    private void monthHeartData(String startTime) {//月份类型
        String startDayDate = "";
        String lastDayDate = "";
        int monthDay = 0;
        int month = 0;
        String[] monthStartTime;
        String[] monthEndTime;
        StringBuilder stringBuffer = new StringBuilder();
        if (StringUtils.isEmpty(startTime)) {
            Calendar calendar = Calendar.getInstance();
            //每个月的开始（因为开始是从1号开始的，所以直接把日历调成1号就可以了）
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            //每个月的开始时间
            Date startTimeDate = calendar.getTime();
            //获取这个月的最后一天
            int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, last);
            //每个月的结束时间
            Date endDate = calendar.getTime();
            startDayDate = TimeUtils.date2String(startTimeDate, TimeUtils.YYYY_MM_DD_2);
            lastDayDate = TimeUtils.date2String(endDate, TimeUtils.YYYY_MM_DD_2);
            // The header reads start, weekday, " - ", end, weekday, joined with full-width commas.
            stringBuffer.append(startDayDate).append("，")
                    .append(TimeUtils.getDayOfWeek(startDayDate))
                    .append(" - ").append(lastDayDate)
                    .append("，").append(TimeUtils.getDayOfWeek(lastDayDate));
            // Read while the calendar sits on the last day, which is still in the same month, so
            // year and month match startTime's month.
            monthDay = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            // Calendar.MONTH is zero-based, so +1 turns March's 2 into 3, and %02d pads it to "03"
            // for getMonthTime.
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(startTime, TimeUtils.YYYY_MM_DD_2));
            //每个月的开始（因为开始是从1号开始的，所以直接把日历调成1号就可以了）
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            //每个月的开始时间
            Date startTimeDate = calendar.getTime();
            //获取这个月的最后一天
            int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, last);
            //每个月的结束时间
            Date endDate = calendar.getTime();

            startDayDate = TimeUtils.date2String(startTimeDate, TimeUtils.YYYY_MM_DD_2);
            lastDayDate = TimeUtils.date2String(endDate, TimeUtils.YYYY_MM_DD_2);
            stringBuffer.append(startDayDate).append("，")
                    .append(TimeUtils.getDayOfWeek(startDayDate))
                    .append(" - ").append(lastDayDate)
                    .append("，").append(TimeUtils.getDayOfWeek(lastDayDate));
            monthDay = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        }
        String[] finalMonthStartTime = monthStartTime;
        String[] finalMonthEndTime = monthEndTime;
        monthBeans.clear();
        tv_day_day.setText(stringBuffer.toString());
        // endTime1 is the request's lower bound: the first bucket's start converted from
        // milliseconds to epoch seconds, the unit HistoryDataBean.getTime is compared in.
        long endTime = TimeUtils.string2Milliseconds(finalMonthStartTime[0], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
        long endTime1 = endTime / 1000l;
        // The upper bound is the end of the last bucket, also divided by 1000 into seconds
        // (endTime2).
        long startTime1 = TimeUtils.string2Milliseconds(finalMonthEndTime[finalMonthEndTime.length - 1], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
        long endTime2 = startTime1 / 1000l;
        //请求得到数据
        setValueTextDefault();
        setMessage(getRsString(R.string.loading));
        // month and monthDay are assigned twice (0, then in a branch), so they are not effectively
        // final. These copies let the anonymous subscriber capture them.
        int finalMonth = month;
        int finalMonthDay1 = monthDay;
        SearchModel.historyForDevice(endTime1, endTime2, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> list = App.getInstance().getGson().fromJson(s, type);
                initMonthViews(list, finalMonthStartTime, finalMonthEndTime, finalMonth, finalMonthDay1);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fills monthBeans with one entry per bucket, then the month chart. For each bucket it scans
     * the whole list for positive-rate readings inside that bucket's start..end range in seconds;
     * each match adds to the month-wide sum and count and updates the bucket's max and min. The
     * scan costs buckets × readings, e.g. 30 buckets and 1000 readings make 30000 checks.
     */
    private void initMonthViews(List<HistoryDataBean> list, String[] finalMonthStartTime, String[] finalMonthEndTime, int finalMonth, int finalMonthDay) {
        monthBeans.clear();
        setValueText(list, 2);
        int valueSize = 0;
        int valueHeartSum = 0;
        for (int i = 0; i < finalMonthStartTime.length; i++) {
            monthBeans.add(new WeekHeartChartBean(finalMonthStartTime[i], 0, 0));
            long endTime = TimeUtils.string2Milliseconds(finalMonthStartTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
            long endTime1 = endTime / 1000l;
            long startTime = TimeUtils.string2Milliseconds(finalMonthEndTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
            long endTime2 = startTime / 1000l;
            int maxHeart = 0;
            int minHeart = 0;
            for (int j = 0; j < list.size(); j++) {
                HistoryDataBean historyDataBean = list.get(j);
                // Both bounds are inclusive.
                if (historyDataBean.getTime() <= endTime2 && historyDataBean.getTime() >= endTime1) {
                    if (historyDataBean.getHeartRate() > 0) {
                        valueHeartSum += historyDataBean.getHeartRate();
                        valueSize++;
                        int heart = historyDataBean.getHeartRate();
                        if (heart > maxHeart) {
                            maxHeart = heart;
                        }
                        // Parsed as (heart != 0 && minHeart == 0) || heart < minHeart. The first
                        // positive reading replaces the 0 start, and later ones replace minHeart
                        // only when lower: readings 80, 65, 72 leave min at 80, then 65, then 65.
                        if (heart != 0 && minHeart == 0 || heart < minHeart) {
                            minHeart = heart;
                        }
                        // Written after each matching reading, so a bucket with no positive
                        // readings keeps the 0, 0 it was created with, which the loop below skips.
                        monthBeans.get(i).setMax(maxHeart);
                        monthBeans.get(i).setMin(minHeart);
                    }
                }
            }
        }
        // Combines the buckets into the period's lowest minimum and highest maximum, skipping zero
        // buckets. 0 remains only if no bucket had data, and setLowHigh then shows --.
        int minMin = 0;
        int maxMax = 0;
        for (int i = 0; i < monthBeans.size(); i++) {
            if (monthBeans.get(i).getMin() > 0) {
                if (minMin == 0) {
                    minMin = monthBeans.get(i).getMin();
                } else {
                    if (minMin > monthBeans.get(i).getMin()) {
                        minMin = monthBeans.get(i).getMin();
                    }
                }
            }
            if (monthBeans.get(i).getMax() > 0) {
                if (maxMax == 0) {
                    maxMax = monthBeans.get(i).getMax();
                } else {
                    if (maxMax < monthBeans.get(i).getMax()) {
                        maxMax = monthBeans.get(i).getMax();
                    }
                }
            }
        }
        if (valueSize > 0) {
            // Integer division truncates: a sum of 430 over 6 readings shows 71, not 71.7.
            int averageHeart = valueHeartSum / valueSize;
            tv_average_heart.setText(String.valueOf(averageHeart));
        } else {
            tv_average_heart.setText("--");
        }
        setLowHigh(minMin, maxMax);
        // The fragment receives the period extremes through setDefault before initLineChart gets
        // the buckets, the month number and the day count.
        monthHeartFragment.setDefault(minMin, maxMax);
        monthHeartFragment.initLineChart(monthBeans, finalMonth, finalMonthDay);
    }

    /**
     * Loads the week that contains the given date, or today's week when the string is empty, as
     * listed by TimeUtils.getThisWeekDays. The first and last listed days bound the request and
     * label the header.
     */
    private void weekHeartData(String week) {//周类型
        //得到7天的日期
        List<String> thisWeekDays;
        StringBuilder stringBuffer = new StringBuilder();
        if (StringUtils.isEmpty(week)) {
            thisWeekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            //得到周显示的文字
            String firstWeek = TimeUtils.getDayOfWeek(thisWeekDays.get(0));
            String endWeek = TimeUtils.getDayOfWeek(thisWeekDays.get(thisWeekDays.size() - 1));
            String firstDay = thisWeekDays.get(0);
            String endDay = thisWeekDays.get(thisWeekDays.size() - 1);
            stringBuffer.append(firstDay).append("，").append(firstWeek)
                    .append(" - ").append(endDay).append("，").append(endWeek);
        } else {
            // The date is parsed to milliseconds and formatted back to the same pattern before it
            // reaches getThisWeekDays.
            long endTimeD = TimeUtils.string2Milliseconds(week, TimeUtils.YYYY_MM_DD_2);
            thisWeekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(endTimeD), TimeUtils.YYYY_MM_DD_2));
            String firstWeek = TimeUtils.getDayOfWeek(thisWeekDays.get(0));
            String endWeek = TimeUtils.getDayOfWeek(thisWeekDays.get(thisWeekDays.size() - 1));
            String firstDay = thisWeekDays.get(0);
            String endDay = thisWeekDays.get(thisWeekDays.size() - 1);
            stringBuffer.append(firstDay).append("，").append(firstWeek)
                    .append(" - ").append(endDay).append("，").append(endWeek);
        }

        tv_day_day.setText(stringBuffer.toString());
        weekBeans.clear();
        // The request runs from getFirstDate of the first listed day to getLastDate of the last,
        // each divided by 1000 into epoch seconds.
        long endTime1 = TimeUtils.string2Date(thisWeekDays.get(0), TimeUtils.YYYY_MM_DD_2).getTime();
        long finalEndTime1 = TimeUtils.getFirstDate(endTime1);
        long startTime = TimeUtils.string2Date(thisWeekDays.get(thisWeekDays.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime();
        long finalStartTime1 = TimeUtils.getLastDate(startTime);
        finalEndTime1 = finalEndTime1 / 1000l;
        finalStartTime1 = finalStartTime1 / 1000l;
        //请求得到数据
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        List<String> finalThisWeekDays = thisWeekDays;
        SearchModel.historyForDevice(finalEndTime1, finalStartTime1, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> list = App.getInstance().getGson().fromJson(s, type);
                initWeekViews(list, finalThisWeekDays);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Uses the same bucketing as initMonthViews, with one bucket per listed day bounded by
     * getFirstDate and getLastDate of that day in seconds. The min, max, empty-bucket and
     * truncated-average rules are the same.
     */
    private void initWeekViews(List<HistoryDataBean> list, List<String> finalThisWeekDays) {
        weekBeans.clear();
        setValueText(list, 1);
        int valueSize = 0;
        int valueHeartSum = 0;
        for (int i = 0; i < finalThisWeekDays.size(); i++) {
            String day = finalThisWeekDays.get(i);
            weekBeans.add(new WeekHeartChartBean(day, 0, 0));
            // endTime and startTime parse the same day string. finalStartTime ends up as the lower
            // bound and endTime1 as the upper one.
            long endTime = TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime();
            long finalStartTime = TimeUtils.getFirstDate(endTime);
            long startTime = TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime();
            long endTime1 = TimeUtils.getLastDate(startTime);
            finalStartTime = finalStartTime / 1000l;
            endTime1 = endTime1 / 1000l;
            int maxHeart = 0;
            int minHeart = 0;
            for (int j = 0; j < list.size(); j++) {
                HistoryDataBean historyDataBean = list.get(j);
                if (historyDataBean.getTime() <= endTime1 && historyDataBean.getTime() >= finalStartTime) {
                    if (historyDataBean.getHeartRate() > 0) {
                        valueHeartSum += historyDataBean.getHeartRate();
                        valueSize++;
                        int heart = historyDataBean.getHeartRate();
                        if (heart > maxHeart) {
                            maxHeart = heart;
                        }
                        if (heart != 0 && minHeart == 0 || heart < minHeart) {
                            minHeart = heart;
                        }
                        weekBeans.get(i).setMax(maxHeart);
                        weekBeans.get(i).setMin(minHeart);
                    }
                }
            }
        }
        int minMin = 0;
        int maxMax = 0;
        for (int i = 0; i < weekBeans.size(); i++) {
            if (weekBeans.get(i).getMin() > 0) {
                if (minMin == 0) {
                    minMin = weekBeans.get(i).getMin();
                } else {
                    if (minMin > weekBeans.get(i).getMin()) {
                        minMin = weekBeans.get(i).getMin();
                    }
                }
            }
            if (weekBeans.get(i).getMax() > 0) {
                if (maxMax == 0) {
                    maxMax = weekBeans.get(i).getMax();
                } else {
                    if (maxMax < weekBeans.get(i).getMax()) {
                        maxMax = weekBeans.get(i).getMax();
                    }
                }
            }
        }
        if (valueSize > 0) {
            int averageHeart = valueHeartSum / valueSize;
            tv_average_heart.setText(String.valueOf(averageHeart));
        } else {
            tv_average_heart.setText("--");
        }
        setLowHigh(minMin, maxMax);
        weekHeartFragment.setDefault(minMin, maxMax);
        weekHeartFragment.initLineChart(weekBeans);
    }

    /**
     * One listener serves all seven clickable views and branches on the view id. Navigation and
     * calendar picks dispatch on DATE_TYPE. The mode buttons set DATE_TYPE, switch the page and
     * reload with the unchanged currentTime.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_LastDay) {
                //上一天
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "上一次心率", "LM", "buttonClick.txt", true);
                // The step size depends on the mode: 1 day, 7 days, or one calendar month.
                // currentTime is replaced first, so the next press steps from the new date.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    // Steps 7 days from currentTime, which need not be the week's first day.
                    // weekHeartData then takes whatever week getThisWeekDays lists for the new
                    // date.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // The step is one calendar month, with the day clamped to the new month's
                    // length.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    // Because the day is clamped, steps can drift. Going from the 31st back into a
                    // 30-day month lands on the 30th, and stepping forward again stays on the
                    // 30th.
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.view_NextDay) {
                //下一天
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "下一次心率", "LM", "buttonClick.txt", true);
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(HeartHistoryActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "心率选择日历", "LM", "buttonClick.txt", true);
                //日历
                BottomCalendarDialog screenDialog = new BottomCalendarDialog(HeartHistoryActivity.this, BottomCalendarDialog.DataType.HEART);
                screenDialog.show();
                screenDialog.setOnTimerSelectedListener((timer) -> {
                    currentTime = timer;
                    if (DATE_TYPE == 0) {
                        dayHeartData(timer);
                    } else if (DATE_TYPE == 1) {
                        weekHeartData(timer);
                    } else if (DATE_TYPE == 2) {
                        monthHeartData(timer);
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "天模式心率", "LM", "buttonClick.txt", true);
                //天模式
                DATE_TYPE = 0;
                // false switches the page without the slide animation. The page index equals the
                // new DATE_TYPE.
                viewPage.setCurrentItem(0, false);
                dayHeartData(currentTime);
                // The selected button gets bg_btn_y, a visible icon and white text. The other two
                // get bg_btn_n, an INVISIBLE icon that still takes up its layout space, and the
                // unselected text colour.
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
                //周模式
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "周模式心率", "LM", "buttonClick.txt", true);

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
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "月模式心率", "LM", "buttonClick.txt", true);

                //月模式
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
     * Every navigation and calendar branch reads this value; any value other than 0, 1 or 2
     * matches none of them.
     */
    int DATE_TYPE = 0;//0天，1周 2月
    /**
     * Guards the one-time initial load scheduled from the pager's layout callback.
     */
    boolean isInit = false;

    /**
     * Loads one day. With an empty string the bounds come straight from TimeUtils.getDayBeginTime
     * and getDayEndTime. Otherwise the date is parsed to milliseconds, bounded with getFirstDate
     * and getLastDate, divided by 1000 and narrowed to int.
     */
    private void dayHeartData(String startTime) {
        int endTime1;
        int startTime1;
        if (StringUtils.isEmpty(startTime)) {
            endTime1 = TimeUtils.getDayBeginTime();
            startTime1 = TimeUtils.getDayEndTime();
        } else {
            long endTime = TimeUtils.string2Milliseconds(startTime, TimeUtils.YYYY_MM_DD_2);
            long finalEndTime = TimeUtils.getFirstDate(endTime);
            endTime1 = (int) (finalEndTime / 1000l);
            long startTime2 = TimeUtils.getLastDate(endTime);
            startTime1 = (int) (startTime2 / 1000l);
        }

        if (null != dayHeartFragment) {
            dayHeartFragment.initLineChart(null);
        }
        // Clears the summary lines before the request, so values from the previous period are not
        // shown while the request runs.
        setValueTextDefault();
        // 请求数据
        int finalEndTime = endTime1;
        SearchModel.historyForDevice(endTime1, startTime1, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();

                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> list = App.getInstance().getGson().fromJson(s, type);
                initDayViews(list, finalEndTime, startTime);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fills the day summary and chart from the fetched list. A non-empty list goes through
     * setHeartLineData for the chart and the low/high values; an empty list shows -- for both. The
     * average uses only positive rates and stays a double: readings 70, 71 and 73 show
     * 71.33333333333333, unlike the truncated int of the week and month views.
     */
    private void initDayViews(List<HistoryDataBean> list, int finalEndTime, String startTime) {
        int valueSize = 0;
        double averageHeart;
        setValueText(list, 0);
        //如果数据不为空，就进行解析，并设置数据
        if (list.size() > 0) {
            setHeartLineData(list, finalEndTime);
        } else {
            setLowHigh(0, 0);
        }
        // Counts positive readings to choose between showing the average and --.
        for (int j = 0; j < list.size(); j++) {
            HistoryDataBean historyDataBean = list.get(j);
            if (historyDataBean.getHeartRate() > 0) {
                valueSize++;
                int heart = historyDataBean.getHeartRate();
            }
        }
        if (valueSize > 0) {
            OptionalDouble average = list.stream().filter(dataBean -> dataBean.getHeartRate() > 0).mapToInt(dataBean -> dataBean.getHeartRate()).average();
            averageHeart = average.orElse(0);
            tv_average_heart.setText(String.valueOf(averageHeart));
            dayHeartFragment.setDefault(averageHeart);
        } else {
            dayHeartFragment.setDefault(0);
            tv_average_heart.setText("--");
        }
        // The header is set only here, after the response arrives. While a day request is in
        // flight, the header still shows the previous period's text.
        if (null != dayHeartFragment) {
            String dayOfWeek = TimeUtils.getDayOfWeek(startTime);
            tv_day_day.setText(startTime + "，" + dayOfWeek);
        }
    }


    /**
     * Sorts list in place by time, so the caller's list is reordered too. It then collects
     * positive-rate readings in two forms: ChartDataBean (time, rate) points for the day chart,
     * and HeartCharBean entries with minutes since the day start, the rate and its variability,
     * which are used here for the low and high.
     */
    private void setHeartLineData(List<HistoryDataBean> list, int finalEndTime) {
        dataBeans.clear();
        list.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });

        List<HeartCharBean> heartCharBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HistoryDataBean historyDataBean = list.get(i);
            if (historyDataBean.getHeartRate() > 0) {
                dataBeans.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getHeartRate()));
            }
            if (historyDataBean.getHeartRate() > 0) {
                // getTime is in seconds, so a reading at 08:30 after the day start gives 30600 s,
                // i.e. 510 minutes; integer division drops any leftover seconds.
                long timeCha = (historyDataBean.getTime() - finalEndTime);
                //换算成距当天开始的分钟数
                long mTime = timeCha / 60;
                heartCharBeans.add(new HeartCharBean(mTime, historyDataBean.getHeartRate(), historyDataBean.getHeartRateVariability()));
            }

        }
        //得到最低心率和最高心率
        if (heartCharBeans.size() > 0) {
            // Seeded from the first entry; only positive-rate readings were added above.
            long minHeart = heartCharBeans.get(0).getHeart();
            long maxHeart = heartCharBeans.get(0).getHeart();
            for (HeartCharBean charBean : heartCharBeans) {
                if (charBean.getHeart() > 0) {
                    long heart = charBean.getHeart();
                    if (heart < minHeart) {
                        minHeart = heart;
                    }
                    if (heart > maxHeart) {
                        maxHeart = heart;
                    }
                }
            }
            setLowHigh(minHeart, maxHeart);
            // The chart gets dataBeans only when at least one positive reading exists. Otherwise
            // it keeps what dayHeartData handed it before the request.
            if (null != dayHeartFragment) {
                dayHeartFragment.initLineChart(dataBeans);
            }
        } else {
            setLowHigh(0, 0);
        }
    }


    /**
     * Shows -- for both when either bound is 0, the value callers use for no data. Otherwise %02d
     * pads to two digits, e.g. 7 becomes 07 and 120 stays 120.
     */
    public void setLowHigh(long minHeart, long maxHeart) {
        if (minHeart == 0 || maxHeart == 0) {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
        } else {
            tv_high_heart.setText(String.format("%02d", maxHeart));
            tv_low_heart.setText(String.format("%02d", minHeart));
        }
    }


    /**
     * 1、平均心率
     * 2、最大心率
     * 3、最小心率
     */
    private void setValueText(List<HistoryDataBean> list, int dateType) {
        // An empty list shows -- for all three lines. A non-empty list whose rates are all 0 or
        // below continues, and the orElse(0) defaults then display 0.0.
        if (list.size() == 0) {
            tvAverageValue.setText("--");
            tvMaxValue.setText("--");
            tvMinValue.setText("--");
            return;
        }
        // Three separate stream passes use the same filter; each ignores rates of 0 or below.
        OptionalDouble average = list.stream().filter(dataBean -> dataBean.getHeartRate() > 0).mapToInt(dataBean -> dataBean.getHeartRate()).average();
        double cavg = average.orElse(0);
        OptionalInt max = list.stream().filter(dataBean -> dataBean.getHeartRate() > 0).mapToInt(dataBean -> dataBean.getHeartRate()).max();
        double cmax = max.orElse(0);
        OptionalInt min = list.stream().filter(dataBean -> dataBean.getHeartRate() > 0).mapToInt(dataBean -> dataBean.getHeartRate()).min();
        double cmin = min.orElse(0);
        StringBuilder averageBuffer = new StringBuilder(getRsString(R.string.average_heart_rate));
        averageBuffer.append("：");
        // String.format without a Locale uses the default locale, so the decimal separator may be
        // a comma. The value is rounded to one place, e.g. 71.333 becomes 71.3.
        averageBuffer.append(String.format("%.1f", cavg));
        StringBuilder maxBuffer = new StringBuilder(getRsString(R.string.max_heart_rate));
        maxBuffer.append("：");
        // cmax and cmin are doubles, so a max of 120 is appended as 120.0.
        maxBuffer.append(cmax);
        StringBuilder minBuffer = new StringBuilder(getRsString(R.string.min_heart_rate));
        minBuffer.append("：");
        minBuffer.append(cmin);
        String average1 = averageBuffer.toString();
        String max1 = maxBuffer.toString();
        String min1 = minBuffer.toString();
        // dateType 0, 1 or 2 picks the day, week or month prefix. Any other value leaves the three
        // views with their earlier text.
        if (dateType == 0) {
            tvAverageValue.setText(getRsString(R.string.day) + average1);
            tvMaxValue.setText(getRsString(R.string.day) + max1);
            tvMinValue.setText(getRsString(R.string.day) + min1);
        }
        if (dateType == 1) {
            tvAverageValue.setText(getRsString(R.string.week) + average1);
            tvMaxValue.setText(getRsString(R.string.week) + max1);
            tvMinValue.setText(getRsString(R.string.week) + min1);
        }
        if (dateType == 2) {
            tvAverageValue.setText(getRsString(R.string.month) + average1);
            tvMaxValue.setText(getRsString(R.string.month) + max1);
            tvMinValue.setText(getRsString(R.string.month) + min1);
        }
    }

    /**
     * The loaders call this before each request, and initFragment calls it once the views are
     * bound.
     */
    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }
}
