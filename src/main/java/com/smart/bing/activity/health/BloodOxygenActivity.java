/*
 * Shows a user's blood oxygen history in day, week or month mode, each backed by one of three
 * fragments in a pager. A shared date string (currentTime) and a mode flag (DATE_TYPE) decide what
 * is loaded: the arrow buttons, the calendar dialog and the mode buttons all update them and then
 * call the matching loader. Each loader turns the date into a seconds range, queries
 * SearchModel.historyForDevice with the user id, parses the JSON reply with Gson and hands the
 * list to a view builder. The builders ignore readings of zero or less, work out minimum, maximum
 * and average, fill the summary texts and push the data into the fragment's chart.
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
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.fragment.blood.DayBloodFragment;
import com.smart.bing.fragment.blood.MonthBloodFragment;
import com.smart.bing.fragment.blood.WeekBloodFragment;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodOxygenActivity extends BaseActivity {

    /**
     * Order matters: positions 0, 1 and 2 in this list are the pager pages that DATE_TYPE values
     * 0, 1 and 2 select through setCurrentItem.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private DayBloodFragment dayBloodFragment;
    private WeekBloodFragment weekBloodFragment;
    private MonthBloodFragment monthBloodFragment;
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
    private TextView tvAverageValue;
    private TextView tvMinValue;
    private TextView tvMaxValue;
    TextView tv_low_heart;
    TextView tv_high_heart;


    TextView tv_day_day;
    ImageView iv_date;
    ImageView iv_back;
    /**
     * Reused for every day load and cleared first, so the day fragment receives the same list
     * instance each time.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * Seven-or-so daily buckets for the week chart, rebuilt from scratch on each week load.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * One bucket per entry of the month start/end arrays, rebuilt from scratch on each month load.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();
    /**
     * Date string in TimeUtils.YYYY_MM_DD_2 format, shared by all modes; switching mode keeps it,
     * so choosing week after browsing days shows the week that contains the day last shown.
     */
    private String currentTime;
    /**
     * Taken from the "familyUserId" intent extra, 0 when the extra is absent, and passed unchanged
     * to every history query.
     */
    private long userId;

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
        radio_week_txt =findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_icon = findViewById(R.id.radio_month_icon);
        radio_month_txt = findViewById(R.id.radio_month_txt);


        viewPage = findViewById(R.id.view_page);
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        tv_day_day = findViewById(R.id.tv_day_day);
        tvAverageValue = findViewById(R.id.tv_average_value);
        tvMinValue = findViewById(R.id.tv_min_value);
        tvMaxValue = findViewById(R.id.tv_max_value);
        // 初始化默认值
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");


        userId = getIntent().getLongExtra("familyUserId", 0);



        initFragment();




        // All navigation and mode buttons share one listener, which dispatches on the clicked
        // view's id.
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }

    private void initFragment() {
        // Browsing starts at today's date; the loaders expand it to a day, week or month range.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayBloodFragment = new DayBloodFragment();
        weekBloodFragment = new WeekBloodFragment();
        monthBloodFragment = new MonthBloodFragment();
        fragmentList.add(dayBloodFragment);
        fragmentList.add(weekBloodFragment);
        fragmentList.add(monthBloodFragment);
        BaseViewPagerAdapter viewPagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count keeps all three fragments alive, so the week and month
        // loaders can call their chart methods even when that page is not the one showing.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(viewPagerAdapter);
        // A global layout callback fires on every layout pass; the isInit flag lets only the first
        // pass schedule the initial day load.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) {
                    return;
                }

                // The first day request is posted 500 ms after layout instead of run inline, so it
                // starts once the pager and its fragments have been laid out.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                },500);

                isInit = true;
            }
        });
    }

    /**
     * Set by the layout callback after it schedules the first load; it is never reset, so later
     * layouts do not reload.
     */
    boolean isInit = false;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Previous steps back one unit of the current mode: one day, seven days (which the
            // week loader expands to the whole preceding week) or one calendar month.
            if (view.getId() == R.id.view_LastDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Month view steps by one calendar month; a day past the end of the target
                    // month is clamped to its last day.
                    Calendar c = Calendar.getInstance();
                    c.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    c.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(c.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }

            } else if (view.getId() == R.id.view_NextDay) {
                // Next mirrors previous with positive steps; the month branch clamps the day the
                // same way.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    c.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(c.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (view.getId() == R.id.iv_back) {
                IntentUtils.finish(BloodOxygenActivity.this);
            } else if (view.getId() == R.id.iv_date) {
                // The picked date replaces currentTime and is loaded in the mode already active,
                // so picking a date in week mode shows the week around it.
                BottomCalendarDialog calendarDialog = new BottomCalendarDialog(BloodOxygenActivity.this, BottomCalendarDialog.DataType.BLOOD);
                calendarDialog.show();
                calendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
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
            } else if (view.getId() == R.id.radio_day_bg) {
                // Each mode button sets the flag, jumps to its page without animation, reloads for
                // the shared date and restyles all three buttons so exactly one is highlighted.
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
            } else if (view.getId() == R.id.radio_week_bg) {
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
            } else if (view.getId()==R.id.radio_month_bg){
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
     * Every navigation path reads this flag to choose between dayHeartData, weekHeartData and
     * monthHeartData; values outside 0 to 2 make the arrows and calendar do nothing.
     */
    int DATE_TYPE = 0; // 0 日  1 周  2 月

    /**
     * Works out the month containing time, writes a "first day, weekday - last day, weekday"
     * label, fetches the whole month and passes the bucket bounds, month number and day count on
     * to initMonthViews.
     */
    private void monthHeartData(String time) {
        String[] time1;
        String[] monthTime;
        int month;
        int days;
        StringBuilder dayOfWeekMonth = new StringBuilder();
        // An empty string falls back to the current month; both branches do the same work on
        // different Calendar start points.
        if (StringUtils.isEmpty(time)) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = c.getTime();
            // getActualMaximum gives the real last day of that month, 28 to 31, so the label's end
            // date is correct for short months and leap years.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = c.getTime();
            String firstTime = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastTime = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            String firstDy = TimeUtils.getDayOfWeek(firstTime);
            String lastDy = TimeUtils.getDayOfWeek(lastTime);
            dayOfWeekMonth.append(firstTime).append("，").append(firstDy).append(" - ").append(lastTime).append("，").append(lastDy);
            days = TimeUtils.getDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1);
            month = c.get(Calendar.MONTH) + 1;
            // The month is made 1-based and zero-padded before lookup: Calendar.MONTH 2 becomes 3
            // and then "03". The true and false calls yield parallel start and end arrays, entry a
            // of each bounding bucket a.
            time1 = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", c.get(Calendar.MONTH) + 1), true);
            monthTime = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", c.get(Calendar.MONTH) + 1), false);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = c.getTime();
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = c.getTime();
            String firstTime = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastTime = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            String firstDy = TimeUtils.getDayOfWeek(firstTime);
            String lastDy = TimeUtils.getDayOfWeek(lastTime);
            dayOfWeekMonth.append(firstTime).append("，").append(firstDy).append(" - ").append(lastTime).append("，").append(lastDy);
            days = TimeUtils.getDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1);
            month = c.get(Calendar.MONTH) + 1;
            time1 = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", c.get(Calendar.MONTH) + 1), true);
            monthTime = TimeUtils.getMonthTime(String.valueOf(c.get(Calendar.YEAR)), String.format("%02d", c.get(Calendar.MONTH) + 1), false);
        }
        // Copies captured by the anonymous subscriber below.
        int days1=days;
        int month1=month;
        String[] finalMonthStartTime = time1;
        String[] finalMonthEndTime = monthTime;
        tv_day_day.setText(dayOfWeekMonth.toString());
        monthBeans.clear();
        // The query spans from the first bucket's start to the last bucket's end, divided by 1000
        // so they sit on the same scale as bean.getTime(), which the filters compare against
        // directly.
        long firstDate = TimeUtils.string2Milliseconds(time1[0],TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long lastDate = TimeUtils.string2Milliseconds(monthTime[monthTime.length - 1],TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        // Clearing the summary texts before the request keeps the previous range's figures from
        // showing while the new one loads.
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        SearchModel.historyForDevice(firstDate, lastDate,userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                // The loading message is dismissed on both success and failure, so it does not
                // stay on screen when the request fails.
                dismissProgressDialog();
                // A TypeToken is needed because a plain List.class would lose the element type and
                // Gson could not build HistoryDataBean objects.
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime,month1,days1);
            }

            @Override
            public void onFail(int code, String msg) {

                super.onFail(code, msg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The summary texts use the whole fetched list, while the chart gets one bucket per month
     * entry; the end array must be at least as long as the start array, since both are read with
     * the same index.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList, String[] finalMonthStartTime, String[] finalMonthEndTime, int month, int days) {
        monthBeans.clear();
        setValueText(historyDataBeanList,2);
        for (int a = 0; a < finalMonthStartTime.length; a++) {
            // Each bucket starts at 0/0, which the chart and the range pass below treat as "no
            // data".
            monthBeans.add(new WeekHeartChartBean(finalMonthStartTime[a], 0, 0));
            long firstDate = TimeUtils.string2Milliseconds(finalMonthStartTime[a], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long lastDate = TimeUtils.string2Milliseconds(finalMonthEndTime[a], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            int max = 0;
            int min = 0;
            for (int i = 0; i < historyDataBeanList.size(); i++) {
                HistoryDataBean bean = historyDataBeanList.get(i);
                // Only readings inside the bucket's bounds and above zero count; a zero reading is
                // treated as missing, not as a low value.
                if (bean.getTime() <= lastDate && bean.getTime() >= firstDate && bean.getBloodOxygen() > 0) {
                    if (bean.getBloodOxygen() > max) {
                        max = bean.getBloodOxygen();
                    }
                    // The first valid reading seeds min while it is still 0, then smaller readings
                    // replace it; for 97, 95, 99 min ends at 95 and max at 99.
                    if ((bean.getBloodOxygen() != 0 && min == 0) || bean.getBloodOxygen() < min) {
                        min = bean.getBloodOxygen();
                    }
                    // Written on every match, so the bucket ends up with the final min and max of
                    // its range.
                    monthBeans.get(a).setMax(max);
                    monthBeans.get(a).setMin(min);
                }
            }
        }
        // Overall range over the buckets, skipping empty ones: buckets with min 95, 0 and 96 give
        // an overall min of 95, not 0.
        int min = 0;
        int max = 0;
        for (int a = 0; a < monthBeans.size(); a++) {
            if (monthBeans.get(a).getMin() > 0) {
                if (min == 0) {
                    min = monthBeans.get(a).getMin();
                } else if (min > monthBeans.get(a).getMin()) {
                    min = monthBeans.get(a).getMin();
                }
            }
            if (monthBeans.get(a).getMax() > 0) {
                if (max == 0) {
                    max = monthBeans.get(a).getMax();
                } else if (max < monthBeans.get(a).getMax()) {
                    max = monthBeans.get(a).getMax();
                }
            }
        }
        setLowHigh(min, max);
        // The fragment gets the overall bounds before the chart data, plus the 1-based month and
        // its day count.
        monthBloodFragment.setDefault(min, max);
        monthBloodFragment.initLineChart(monthBeans, month, days);
    }

    /**
     * Works out the week containing time, labels it with its first and last days, fetches that
     * span and lets initWeekViews build daily buckets.
     */
    private void weekHeartData(String time) {
        List<String> weekDays;
        StringBuilder dayOfWeekMonth = new StringBuilder();
        if (StringUtils.isEmpty(time)) {
            //  当天所在周的日期
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String firstDy = TimeUtils.getDayOfWeek(weekDays.get(0));
            String lastDy = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String firstTime = weekDays.get(0);
            String lastTime = weekDays.get(weekDays.size() - 1);
            dayOfWeekMonth.append(firstTime).append("，").append(firstDy).append(" - ").append(lastTime).append("，").append(lastDy);
        } else {
            long milliseconds = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            // Parsing to milliseconds and formatting back passes getThisWeekDays the date in the
            // same format as the empty-string branch.
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(milliseconds), TimeUtils.YYYY_MM_DD_2));
            String firstDy = TimeUtils.getDayOfWeek(weekDays.get(0));
            String lastDy = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            String firstTime = weekDays.get(0);
            String lastTime = weekDays.get(weekDays.size() - 1);
            dayOfWeekMonth.append(firstTime).append("，").append(firstDy).append(" - ").append(lastTime).append("，").append(lastDy);
        }
        tv_day_day.setText(dayOfWeekMonth.toString());
        weekBeans.clear();
        // The range runs from getFirstDate of the week's first day to getLastDate of its last day,
        // divided by 1000 to match the seconds scale of bean.getTime().
        long firstDate = TimeUtils.getFirstDate(TimeUtils.string2Date(weekDays.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long lastDate = TimeUtils.getLastDate(TimeUtils.string2Date(weekDays.get(weekDays.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        SearchModel.historyForDevice(firstDate, lastDate,userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                initWeekViews(historyDataBeanList, weekDays);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds one bucket per day in weekDays, then folds the buckets into an overall low and high
     * for the header and the week fragment.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList, List<String> weekDays) {
        weekBeans.clear();
        setValueText(historyDataBeanList,1);
        for (int a = 0; a < weekDays.size(); a++) {
            String time = weekDays.get(a);
            weekBeans.add(new WeekHeartChartBean(time, 0, 0));
            // Each day's bucket uses the same getFirstDate/getLastDate bounds as the fetch, so
            // every reading in the reply can fall into at most one day.
            long firstDate = TimeUtils.getFirstDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long lastDate = TimeUtils.getLastDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            int max = 0;
            int min = 0;
            for (int i = 0; i < historyDataBeanList.size(); i++) {
                HistoryDataBean bean = historyDataBeanList.get(i);
                if (bean.getTime() <= lastDate && bean.getTime() >= firstDate && bean.getBloodOxygen() > 0) {
                    if (bean.getBloodOxygen() > max) {
                        max = bean.getBloodOxygen();
                    }
                    // The first positive reading seeds min; a later smaller one replaces it.
                    if ((bean.getBloodOxygen() != 0 && min == 0) || bean.getBloodOxygen() < min) {
                        min = bean.getBloodOxygen();
                    }
                    weekBeans.get(a).setMax(max);
                    weekBeans.get(a).setMin(min);
                }
            }
        }
        // Days without data keep 0 and are skipped here, so an empty day never drags the week's
        // low down to 0.
        int min = 0;
        int max = 0;
        for (int a = 0; a < weekBeans.size(); a++) {
            if (weekBeans.get(a).getMin() > 0) {
                if (min == 0) {
                    min = weekBeans.get(a).getMin();
                } else if (min > weekBeans.get(a).getMin()) {
                    min = weekBeans.get(a).getMin();
                }
            }
            if (weekBeans.get(a).getMax() > 0) {
                if (max == 0) {
                    max = weekBeans.get(a).getMax();
                } else if (max < weekBeans.get(a).getMax()) {
                    max = weekBeans.get(a).getMax();
                }
            }
        }
        setLowHigh(min, max);
        weekBloodFragment.setDefault(min, max);
        weekBloodFragment.initLineChart(weekBeans);
    }

    /**
     * Fetches one day; an empty time uses TimeUtils' current-day bounds, otherwise the chosen
     * date's bounds cut to seconds and narrowed to int.
     */
    private void dayHeartData(String time) {
        int firstDate;
        int lastDate;
        if (StringUtils.isEmpty(time)) {
            firstDate = TimeUtils.getDayBeginTime();
            lastDate = TimeUtils.getDayEndTime();
        } else {
            long milliseconds = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            firstDate = (int) (TimeUtils.getFirstDate(milliseconds) / 1000);
            lastDate = (int) (TimeUtils.getLastDate(milliseconds) / 1000);
        }
        int finalFirstDate = firstDate;
        // Unlike the week and month loaders, this one shows no loading message and does not reset
        // the summary texts first; initDayViews sets them either way.
        SearchModel.historyForDevice(firstDate, lastDate,userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                initDayViews(historyDataBeanList, finalFirstDate,time);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    /**
     * With data, the chart and texts are filled from the readings; with an empty list the texts go
     * back to "--", the header to 00 and the chart gets null.
     */
    private void initDayViews(List<HistoryDataBean> historyDataBeanList, int firstDate,String time) {
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList, firstDate,time);
            setValueText(historyDataBeanList,0);
        } else {
            setValueTextDefault();
            setLowHigh(0, 0);
            if (dayBloodFragment != null) {
                dayBloodFragment.setDefault(0);
                dayBloodFragment.initLineChart(null,time);
            }
        }
        // The day label is the queried date string itself, not a formatted range as in week and
        // month mode.
        if (dayBloodFragment != null) {
            tv_day_day.setText(time);
        }
    }

    /**
     * Sorts readings by time, keeps those above zero as chart points and tracks their low and
     * high; the fragment receives the average rather than the low/high pair the week and month
     * fragments get.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList, int firstDate,String time) {
        dataBeans.clear();
        // Sorting ascending puts chart points in time order, whatever order the server returned.
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime()-o2.getTime());
            }
        });
        int min = 0;
        int max = 0;
        int avgCount = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            int bloodOxygen = bean.getBloodOxygen();
            if (bloodOxygen > 0) {
                long time1 = (bean.getTime() - firstDate) / 60;
                dataBeans.add(new ChartDataBean(bean.getTime(), bloodOxygen));
                // While min is still 0 the first valid reading seeds it; for 96, 98, 94 min ends
                // at 94 and max at 98.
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
                    avgCount++;
                }
            }
        }
        setLowHigh(min, max);
        if (dayBloodFragment != null) {
            dayBloodFragment.initLineChart(dataBeans,time);
            if (avgCount > 0) {
                // The average again covers only positive readings: 96 and 99 give 97.5.
                double avgOba = historyDataBeanList.stream().filter(value -> value.getBloodOxygen() > 0).mapToInt(value -> value.getBloodOxygen()).average().orElse(0);
                dayBloodFragment.setDefault(avgOba);
            } else {
                dayBloodFragment.setDefault(0);
            }
        }
    }

    /**
     * The type picks the day, week or month prefix; any other value leaves the texts unchanged.
     */
    private void setValueText(List<HistoryDataBean> historyDataBeanList, int type) {
        // An empty list shows "--"; a list whose readings are all zero gets past this check and
        // shows 0 via the orElse fallbacks.
        if (historyDataBeanList.size() == 0) {
            tvAverageValue.setText("--");
            tvMaxValue.setText("--");
            tvMinValue.setText("--");
            return;
        }

        double avgOba = historyDataBeanList.stream().filter(bean -> bean.getBloodOxygen()>0).mapToInt(value -> value.getBloodOxygen()).average().orElse(0);
        // max and min are held as doubles, so they print with a decimal: 99 shows as "99.0", while
        // the average is rounded to one place, 97.5 as "97.5".
        double max = historyDataBeanList.stream().filter(bean -> bean.getBloodOxygen()>0).mapToInt(value -> value.getBloodOxygen()).max().orElse(0);
        double min = historyDataBeanList.stream().filter(bean -> bean.getBloodOxygen()>0).mapToInt(value -> value.getBloodOxygen()).min().orElse(0);
        String avgOba1 = getRsString(R.string.average_blood_oxygen) + "：" + String.format("%.1f", avgOba);
        String max1 = getRsString(R.string.max_blood_oxygen) + "：" + max;
        String min1 = getRsString(R.string.min_blood_oxygen) + "：" + min;
        if (type == 0) {
            tvAverageValue.setText(getRsString(R.string.day) + avgOba1);
            tvMaxValue.setText(getRsString(R.string.day) + max1);
            tvMinValue.setText(getRsString(R.string.day) + min1);
        }
        if (type == 1) {
            tvAverageValue.setText(getRsString(R.string.week) + avgOba1);
            tvMaxValue.setText(getRsString(R.string.week) + max1);
            tvMinValue.setText(getRsString(R.string.week) + min1);
        }
        if (type == 2) {
            tvAverageValue.setText(getRsString(R.string.month) + avgOba1);
            tvMaxValue.setText(getRsString(R.string.month) + max1);
            tvMinValue.setText(getRsString(R.string.month) + min1);
        }
    }

    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }

    /**
     * Zero-padded to two digits, so 0 shows as "00" and 7 as "07"; values of 100 print in full.
     */
    public void setLowHigh(long lowHeart, long highHeart) {
        tv_high_heart.setText(String.format("%02d", highHeart));
        tv_low_heart.setText(String.format("%02d", lowHeart));
    }
}
