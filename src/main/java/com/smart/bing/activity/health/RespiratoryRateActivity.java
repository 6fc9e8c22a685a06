/*
 * Shows one user's breathing-rate history as a day, week or month view, switched by three
 * radio-style buttons over a pager of three chart fragments. Each mode has two methods: one works
 * out the time span for the chosen date, sets the date label and requests history records for that
 * span and user; the other runs on a successful reply, computes the average, low and high, and
 * hands chart data to the matching fragment. The state shared by all paths is currentTime, a date
 * string in the YYYY_MM_DD_2 form, and DATE_TYPE, which decides which pair the previous, next and
 * calendar actions call. The first day request is scheduled only after the pager's first layout
 * pass.
 */
package com.smart.bing.activity.health;

import android.content.Intent;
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
import com.smart.bing.fragment.respiratory.DayRespiratoryFragment;
import com.smart.bing.fragment.respiratory.MonthRespiratoryFragment;
import com.smart.bing.fragment.respiratory.WeekRespiratoryFragment;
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
 * Screen for breathing-rate history; all setup happens in initFragment, reached through the
 * initViews override.
 */
public class RespiratoryRateActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_respiratory_rate;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initFragment();
    }

    // 日周月view
    View radio_day_bg, radio_day_icon;
    TextView radio_day_txt;
    View radio_week_bg, radio_week_icon;
    TextView radio_week_txt;
    View radio_month_bg, radio_month_icon;
    TextView radio_month_txt;

    NoScrollViewPager viewPage; // 分页加载
    TextView tv_low_heart, tv_high_heart; // 最低值 最高值
    ImageView iv_date, iv_back;               // 切换打开对话框 返回
    TextView tv_day_day;                   // 当前日期
    TextView tv_average_heart;                   // 平均值
    String  currentTime;                      // 当前选中日期
    private TextView tvAverageValue, tvMinValue, tvMaxValue; // 平均值 最小值 最大值
    /**
     * Id of the user whose history is requested, read from the familyUserId intent extra and sent
     * with every request.
     */
    private long   userId;

    /**
     * Binds every view, reads the user id, starts on today's date in day mode, builds the
     * three-page pager and wires the shared click listener.
     */
    private void initFragment() {
        radio_day_bg = findViewById(R.id_2.radio_day_bg);
        radio_day_icon = findViewById(R.id_2.radio_day_icon);
        radio_day_txt = findViewById(R.id_2.radio_day_txt);
        radio_week_bg = findViewById(R.id_2.radio_week_bg);
        radio_week_icon = findViewById(R.id_2.radio_week_icon);
        radio_week_txt = findViewById(R.id_2.radio_week_txt);
        radio_month_bg = findViewById(R.id_2.radio_month_bg);
        radio_month_icon = findViewById(R.id_2.radio_month_icon);
        radio_month_txt = findViewById(R.id_2.radio_month_txt);

        viewPage = findViewById(R.id_2.view_page);
        tv_low_heart = findViewById(R.id_2.tv_low_heart);
        tv_high_heart = findViewById(R.id_2.tv_high_heart);
        iv_date = findViewById(R.id_2.iv_date);
        iv_back = findViewById(R.id_2.iv_back);

        tv_day_day = findViewById(R.id_2.tv_day_day);
        tv_average_heart = findViewById(R.id_2.tv_average_heart);

        tvAverageValue = findViewById(R.id_2.tv_average_value);
        tvMinValue = findViewById(R.id_2.tv_min_value);
        tvMaxValue = findViewById(R.id_2.tv_max_value);

        Intent intent = getIntent();
        // getLongExtra returns the 0L default when the extra is absent, and that 0 is then sent as
        // the user id.
        userId = intent.getLongExtra("familyUserId", 0L);

        // Must come after the three summary labels are bound above, since it writes to
        // tvAverageValue, tvMaxValue and tvMinValue.
        setValueTextDefault();

        //录制当前时间
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);

        // The later listener and data methods use these three fields directly, so they must be set
        // here before any request completes.
        dayHeartFragment = new DayRespiratoryFragment();
        weekHeartFragment = new WeekRespiratoryFragment();
        monthHeartFragment = new MonthRespiratoryFragment();

        // The add order fixes the page indices: 0 is day, 1 is week, 2 is month, the same numbers
        // DATE_TYPE holds and the listener passes to setCurrentItem.
        fragmentList.add(dayHeartFragment);
        fragmentList.add(weekHeartFragment);
        fragmentList.add(monthHeartFragment);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // With a limit equal to the page count (3), all three pages stay loaded, so week and month
        // charts can be filled no matter which page was shown before.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(adapter);
        viewPage.setCurrentItem(0);

        // 获取宽高后再请求
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout listener is never removed, so isInit makes only the first layout pass
                // schedule a load; later passes return here.
                if (isInit) return;
                // The Runnable reads currentTime when it runs, 500 ms later, not when it is
                // posted.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // Set right after posting, so a second layout pass within those 500 ms cannot post
                // a duplicate request.
                isInit = true;
            }
        });

        // 切换
        findViewById(R.id_2.view_LastDay).setOnClickListener(listener);
        findViewById(R.id_2.view_NextDay).setOnClickListener(listener);
        findViewById(R.id_2.iv_back).setOnClickListener(listener);
        findViewById(R.id_2.iv_date).setOnClickListener(listener);

        findViewById(R.id_2.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id_2.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id_2.radio_month_bg).setOnClickListener(listener);
    }

    private DayRespiratoryFragment dayHeartFragment;
    private WeekRespiratoryFragment weekHeartFragment;
    private MonthRespiratoryFragment monthHeartFragment;
    /**
     * Pager content, filled once in initFragment in day, week, month order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Points for the day chart, rebuilt from scratch by setHeartLineData on each day load.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * One entry per day of the shown week holding that day's min and max, rebuilt by
     * initWeekViews.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();
    /**
     * One entry per period of the month's start-time array, rebuilt by initMonthViews.
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();
    /**
     * Becomes true once the first day request has been scheduled by the layout listener.
     */
    boolean isInit = false;

    /**
     * 初始化 点击监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Previous and next step by DATE_TYPE: one day in day mode, seven days in week mode,
            // one calendar month in month mode; the shifted date is stored in currentTime and
            // loaded at once.
            if (v.getId() == R.id_2.view_LastDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    // Seven days keeps the weekday, so weekHeartData builds its range from
                    // getThisWeekDays for a date one week back.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // In month mode the step is one calendar month, the day being kept within the
                    // length of the previous month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, -1);
                    // Only the month matters to monthHeartData, which moves to the 1st; the kept
                    // day only carries into the next step, so a 31st clamped to a 30th stays the
                    // 30th afterwards.
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }

            } else if (v.getId() == R.id_2.view_NextDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Moving forward by one calendar month lands in the next month, which
                    // the month view then spans from the 1st to its last day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id_2.iv_back) {
                IntentUtils.finish(RespiratoryRateActivity.this);
            } else if (v.getId() == R.id_2.iv_date) {
                BottomCalendarDialog calendarDialog = new BottomCalendarDialog(RespiratoryRateActivity.this, BottomCalendarDialog.DataType.HEART);
                calendarDialog.show();
                calendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        // The picked date replaces currentTime, so later previous/next steps and
                        // mode switches start from it.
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

            } else if (v.getId() == R.id_2.radio_day_bg) { // 单选
                // DATE_TYPE is set first so later previous/next taps use this mode; passing false
                // to setCurrentItem switches the page without animation.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                // Each mode switch reloads from currentTime, so the chosen date carries across
                // day, week and month.
                dayHeartData(currentTime);

                // The selected button gets bg_btn_y, a visible icon and white text; the other two
                // get bg_btn_n, a hidden icon and #5D5F7A text, the same pattern in all three
                // branches.
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));

                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));

                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));

            } else if (v.getId() == R.id_2.radio_week_bg) { // 单选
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

            } else if (v.getId() == R.id_2.radio_month_bg) { // 单选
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

    // 0日 1周 2月
    int DATE_TYPE = 0;

    /**
     * Sets the label to the first and last day of the month holding value, with weekday names,
     * then requests history from the first start time to the last end time of that month's
     * periods; a successful reply goes to initMonthViews with both arrays, the month number and
     * the day count.
     */
    private void monthHeartData(String value) {
        StringBuilder builder  = new StringBuilder();
        String[]      month        = null;//日期Date
        String[]      monthEndTime = null;//日期Date

        int days;
        int months;

        // Both branches compute the same values; the empty-value branch uses today, the other
        // parses value.
        if (StringUtils.isEmpty(value)) {
            Calendar      calendar   = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date startDate = calendar.getTime();

            // getActualMaximum gives the month's real length, so the label ends on the 28th or
            // 29th for February and on the 30th or 31st for other months.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date lastDate = calendar.getTime(); //获得本月最后一天的日期

            String first = TimeUtils.date2String(startDate, TimeUtils.YYYY_MM_DD_2);
            String lastd = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            builder.append(first);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(first));
            builder.append(" - ");
            builder.append(lastd);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(lastd));

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            // Calendar.MONTH is 0-based, hence the +1: January gives 1, December 12; the same fix
            // is applied in getDay and in the %02d month string.
            months = calendar.get(Calendar.MONTH) + 1;
            // The true and false calls give start and end time strings in YYYY_MM_DD_HH_MM_SS_1
            // form; initMonthViews reads them in pairs by index, so the end array must be at least
            // as long as the start array.
            month = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), false);

        } else {
            Calendar      calendar   = Calendar.getInstance();
            // value must be in YYYY_MM_DD_2 form, the form currentTime and the calendar dialog
            // string are passed in.
            calendar.setTime(TimeUtils.string2Date(value, TimeUtils.YYYY_MM_DD_2));
            //设置为1号,当前日期既为本月第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date startDate = calendar.getTime();

            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date lastDate = calendar.getTime(); //获得本月最后一天的日期

            String first = TimeUtils.date2String(startDate, TimeUtils.YYYY_MM_DD_2);
            String lastd = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            builder.append(first);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(first));
            builder.append(" - ");
            builder.append(lastd);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(lastd));

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            months = calendar.get(Calendar.MONTH) + 1;
            month = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), false);
        }


        // month and monthEndTime are declared with null and then reassigned, so they are not
        // effectively final and need these copies to be used inside the callback; months and days
        // are assigned once per branch and are captured as they are.
        final String[] finalMonthStartTime = month;
        final String[] finalMonthEndTime = monthEndTime;

        monthBeans.clear();
        tv_day_day.setText(builder.toString());
        // The request spans from the start of period 0 to the end of the last period, both divided
        // by 1000 into the seconds historyForDevice takes.
        long aLong = TimeUtils.string2Milliseconds(month[0], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
        long fiArray = TimeUtils.string2Milliseconds(monthEndTime[monthEndTime.length - 1], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);

        setValueTextDefault();
        setMessage(getRsString(R.string.loading));
        SearchModel.historyForDevice(aLong / 1000, fiArray / 1000, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The reply is parsed as a JSON list of HistoryDataBean with the Gson instance
                // held by App.
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime, months, days);
            }

            @Override
            public void onFail(int code, String message) {
                // After the base handler runs, the summary labels stay at the dashes set before
                // the request.
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });

    }

    /**
     * For each period i, every record is scanned and the largest and smallest positive rate whose
     * time lies inside that period's bounds are kept; the overall low and high are the extremes
     * over periods, and the average is taken over every matched reading. Work grows as periods
     * times records.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList, String[] finalMonthStartTime, String[] finalMonthEndTime, int months, int days) {
        monthBeans.clear();
        // OnlineTime is the running sum of matched rates and vv their count; their integer
        // quotient is the average shown.
        int OnlineTime = 0;
        int vv         = 0;

        // The summary labels use every returned record, whether or not it falls into a period.
        setValueText(historyDataBeanList, 2);

        for (int i = 0; i < finalMonthStartTime.length; i++) {
            // The bean starts at 0 min and 0 max and changes only when a reading matches, so
            // periods without data reach the chart as zeros.
            monthBeans.add(new WeekHeartChartBean(finalMonthStartTime[i], 0, 0));
            long aLong1 = TimeUtils.string2Milliseconds(finalMonthStartTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
            long fiArray1 = TimeUtils.string2Milliseconds(finalMonthEndTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1);

            int maxHeart = 0;
            int minHeart = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeanList.get(j);
                // Record time is in seconds and the bounds in milliseconds, hence the /1000; both
                // ends are inclusive.
                if (historyDataBean.getTime() <= fiArray1 / 1000 && historyDataBean.getTime() >= aLong1 / 1000) {
                    if (historyDataBean.getBreathingRate() != null && historyDataBean.getBreathingRate() > 0) {
                        OnlineTime += historyDataBean.getBreathingRate();
                        vv++;
                        int heart = historyDataBean.getBreathingRate();
                        if (heart > maxHeart) {
                            maxHeart = heart;
                        }
                        if (heart != 0) {
                            // Zero stands for "no minimum yet", so the first reading becomes the
                            // minimum.
                            if (minHeart == 0) {
                                minHeart = heart;
                            } else if (heart < minHeart) {
                                minHeart = heart;
                            }
                        }

                        // Written after each matched reading, so the bean always holds the running
                        // extremes of its period.
                        monthBeans.get(i).setMax(maxHeart);
                        monthBeans.get(i).setMin(minHeart);
                    }
                }
            }

        }


        // Zero again means unset, so periods whose min or max is 0 are skipped: period mins 0, 14,
        // 12 give 12.
        int maxHeartRate = 0;
        int minHeartRate = 0;
        for (int i = 0; i < monthBeans.size(); i++) {
            if (monthBeans.get(i).getMin() > 0) {
                if (minHeartRate == 0) {
                    minHeartRate = monthBeans.get(i).getMin();
                } else {
                    if (minHeartRate > monthBeans.get(i).getMin()) {
                        minHeartRate = monthBeans.get(i).getMin();
                    }
                }
            }

            if (monthBeans.get(i).getMax() > 0) {
                if (maxHeartRate == 0) {
                    maxHeartRate = monthBeans.get(i).getMax();
                } else {
                    if (maxHeartRate < monthBeans.get(i).getMax()) {
                        maxHeartRate = monthBeans.get(i).getMax();
                    }
                }
            }
        }


        // Integer division truncates: readings 15, 16 and 16 sum to 47 and show 15.
        if (vv > 0) {
            tv_average_heart.setText(OnlineTime / vv + "");
        } else {
            tv_average_heart.setText("--");
        }

        setLowHigh(minHeartRate, maxHeartRate);
        // The fragment gets the low and high through setDefault before initLineChart draws the
        // period beans with the month number and day count.
        monthHeartFragment.setDefault(minHeartRate, maxHeartRate);
        monthHeartFragment.initLineChart(monthBeans, months, days);
    }

    /**
     * Same flow as the month view for one week: getThisWeekDays supplies the week's day strings
     * for value, or for today when value is empty, the label shows the first and last day with
     * weekday names, and the request spans from the start of the first day to the end of the last.
     */
    private void weekHeartData(String value) {
        StringBuilder builder = new StringBuilder();
        List<String>    month = null;//日期Date
        if (StringUtils.isEmpty(value)) {
            month = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String s1 = TimeUtils.getDayOfWeek(month.get(0));
            String s2 = TimeUtils.getDayOfWeek(month.get(month.size() - 1));

            String s3 = month.get(0);
            String s4 = month.get(month.size() - 1);

            builder.append(s3);
            builder.append("，");
            builder.append(s1);
            builder.append(" - ");
            builder.append(s4);
            builder.append("，");
            builder.append(s2);
        } else {
            // value is parsed and formatted back, so getThisWeekDays always receives a
            // YYYY_MM_DD_2 string.
            long l = TimeUtils.string2Milliseconds(value, TimeUtils.YYYY_MM_DD_2);
            month = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(l), TimeUtils.YYYY_MM_DD_2));
            String s1 = TimeUtils.getDayOfWeek(month.get(0));
            String s2 = TimeUtils.getDayOfWeek(month.get(month.size() - 1));

            String s3 = month.get(0);
            String s4 = month.get(month.size() - 1);

            builder.append(s3);
            builder.append("，");
            builder.append(s1);
            builder.append(" - ");
            builder.append(s4);
            builder.append("，");
            builder.append(s2);

        }
        tv_day_day.setText(builder.toString());
        weekBeans.clear();
        // getFirstDate and getLastDate take and return milliseconds; the results are divided by
        // 1000 for the request, as in the month span.
        long aLong = TimeUtils.getFirstDate(TimeUtils.string2Date(month.get(0), TimeUtils.YYYY_MM_DD_2).getTime());
        long fiArray = TimeUtils.getLastDate(TimeUtils.string2Date(month.get(month.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime());

        setMessage(getRsString(R.string.loading));
        setValueTextDefault();
        // month is reassigned after its declaration, so this copy is what the callback can
        // capture.
        List<String> finalMonth = month;
        SearchModel.historyForDevice(aLong / 1000, fiArray / 1000, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);
                initWeekViews(historyDataBeanList, finalMonth);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Per-day form of initMonthViews: one WeekHeartChartBean per day string, each matched against
     * records between that day's getFirstDate and getLastDate, with the same zero-as-unset rules
     * for min, max, low and high.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList, List<String> finalMonth) {
        weekBeans.clear();
        int OnlineTime = 0;
        int vv         = 0;

        setValueText(historyDataBeanList, 1);

        for (int i = 0; i < finalMonth.size(); i++) {
            String s = finalMonth.get(i);

            weekBeans.add(new WeekHeartChartBean(s, 0, 0));
            // Bounds in milliseconds for this one day; compared against record seconds after /1000
            // below.
            long aLong1 = TimeUtils.getFirstDate(TimeUtils.string2Date(s, TimeUtils.YYYY_MM_DD_2).getTime());
            long fiArray1 = TimeUtils.getLastDate(TimeUtils.string2Date(s, TimeUtils.YYYY_MM_DD_2).getTime());

            int maxHeart = 0;
            int minHeart = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeanList.get(j);
                if (historyDataBean.getTime() <= fiArray1 / 1000 && historyDataBean.getTime() >= aLong1 / 1000) {
                    if (historyDataBean.getBreathingRate() != null && historyDataBean.getBreathingRate() > 0) {
                        OnlineTime += historyDataBean.getBreathingRate();
                        vv++;
                        int heart = historyDataBean.getBreathingRate();
                        if (heart > maxHeart) {
                            maxHeart = heart;
                        }
                        if (heart != 0) {
                            if (minHeart == 0) {
                                minHeart = heart;
                            } else if (heart < minHeart) {
                                minHeart = heart;
                            }
                        }

                        weekBeans.get(i).setMax(maxHeart);
                        weekBeans.get(i).setMin(minHeart);
                    }
                }
            }
        }

        int maxHeartRate = 0;
        int minHeartRate = 0;
        for (int i = 0; i < weekBeans.size(); i++) {
            if (weekBeans.get(i).getMin() > 0) {
                if (minHeartRate == 0) {
                    minHeartRate = weekBeans.get(i).getMin();
                } else {
                    if (minHeartRate > weekBeans.get(i).getMin()) {
                        minHeartRate = weekBeans.get(i).getMin();
                    }
                }
            }

            if (weekBeans.get(i).getMax() > 0) {
                if (maxHeartRate == 0) {
                    maxHeartRate = weekBeans.get(i).getMax();
                } else {
                    if (maxHeartRate < weekBeans.get(i).getMax()) {
                        maxHeartRate = weekBeans.get(i).getMax();
                    }
                }
            }
        }


        // Same truncating average over all matched readings of the week as in the month view.
        if (vv > 0) {
            tv_average_heart.setText(OnlineTime / vv + "");
        } else {
            tv_average_heart.setText("--");
        }

        setLowHigh(minHeartRate, maxHeartRate);
        weekHeartFragment.setDefault(minHeartRate, maxHeartRate);
        weekHeartFragment.initLineChart(weekBeans);
    }

    /**
     * Requests one day's records: with an empty time it takes getDayBeginTime and getDayEndTime,
     * otherwise getFirstDate and getLastDate of the parsed day, cast to int seconds; the reply
     * goes to initDayViews.
     */
    private void dayHeartData(String time) {
        int aLong;
        int fiArray;
        if (StringUtils.isEmpty(time)) {
            aLong = TimeUtils.getDayBeginTime();
            fiArray = TimeUtils.getDayEndTime();
        } else {
            long date = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            aLong = (int) (TimeUtils.getFirstDate(date) / 1000);
            fiArray = (int) (TimeUtils.getLastDate(date) / 1000);

        }

        // The chart is cleared with null before the request, so the previous day's line is gone
        // while the new data loads.
        if (dayHeartFragment != null)
            dayHeartFragment.initLineChart(null);
        setValueTextDefault();
        // finalATime is the start of the requested day in seconds, handed on to initDayViews and
        // setHeartLineData.
        int finalATime = aLong;
        SearchModel.historyForDevice(aLong, fiArray, userId).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(response, type);

                initDayViews(historyDataBeanList, finalATime, time);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fills the day view: summary labels from all records, low, high and chart points through
     * setHeartLineData when the list is non-empty, the mean of non-null rates in tv_average_heart,
     * and the date label as time plus its weekday.
     */
    private void initDayViews(List<HistoryDataBean> historyDataBeanList, int finalATime, String time) {
        int Count = 0;

        setValueText(historyDataBeanList, 0);

        // An empty reply only sets dashes here; setHeartLineData would have nothing to draw.
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList, finalATime);
        } else {
            setLowHigh(0, 0);
        }
        //历史数据处理
        for (HistoryDataBean historyDataBean : historyDataBeanList) {
            if (historyDataBean.getBreathingRate() != null) {
                Count++;
            }
        }

        //平均
        if (Count > 0) {
            // This mean keeps zero rates, while setValueText drops rates of 0 or less: rates 0, 16
            // and 17 give 11.0 here and 16.5 in the summary label.
            double aDouble = historyDataBeanList.stream()
                    .filter(o -> o.getBreathingRate() != null)
                    .mapToInt(o -> o.getBreathingRate())
                    .average().orElse(0);

            // String.valueOf prints the full double: rates 16, 17 and 16 show as
            // 16.333333333333332.
            tv_average_heart.setText(String.valueOf(aDouble));
            dayHeartFragment.setDefault(aDouble);
        } else {
            dayHeartFragment.setDefault(0);
            tv_average_heart.setText("--");
        }

        if (dayHeartFragment != null) {
            String dayOfWeek = TimeUtils.getDayOfWeek(time);
            tv_day_day.setText(time + "，" + dayOfWeek);
        }

    }

    /**
     * Sorts the records by time in place, then adds one chart point per record with a non-null
     * rate; initDayViews iterates the same list afterwards, so it sees the sorted order.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeans, int finalATime) {
        dataBeans.clear();
        historyDataBeans.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                // Ascending by time; the difference of the two times is cast to int as the result.
                return (int) (o1.getTime() - o2.getTime());
            }
        });

        for (int i = 0; i < historyDataBeans.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeans.get(i);
            if (historyDataBean.getBreathingRate() != null)
                dataBeans.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getBreathingRate()));
        }

        // The max keeps zero rates while the min skips them, so a day whose rates are all 0 gives
        // 0 for both and setLowHigh shows dashes.
        if (dataBeans.size() > 0) {
            double maxHeart = historyDataBeans.stream()
                    .filter(o -> o.getBreathingRate() != null)
                    .mapToInt(o -> o.getBreathingRate())
                    .max().orElse(0);

            double minHeart = historyDataBeans.stream()
                    .filter(o -> o.getBreathingRate() != null && o.getBreathingRate() > 0)
                    .mapToInt(o -> o.getBreathingRate()).min().orElse(0);
            setLowHigh(minHeart, maxHeart);
            if (dayHeartFragment != null)
                dayHeartFragment.initLineChart(dataBeans);
        }


    }

    /**
     * 设置最小值最大值
     *
     * @param minHeart
     * @param maxHeart
     */
    public void setLowHigh(double minHeart, double maxHeart) {
        // A 0 in either value means no data and both labels show dashes; otherwise %02f prints six
        // decimals, so 18 shows as 18.000000.
        if (minHeart != 0 && maxHeart != 0) {
            tv_high_heart.setText(String.format("%02f", maxHeart));
            tv_low_heart.setText(String.format("%02f", minHeart));
        } else {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
        }
    }

    /**
     * 设置当日当月平均字样
     *
     * @param dateType
     */
    private void setValueText(List<HistoryDataBean> historyDataBeanList, int dateType) {
        // Only an empty list gives dashes; a list whose rates are all null or non-positive shows
        // 0.0 and 0 from the orElse defaults.
        if (historyDataBeanList.size() == 0) {
            tvAverageValue.setText("--");
            tvMaxValue.setText("--");
            tvMinValue.setText("--");

        } else {
            // Average, max and min all skip null and non-positive rates; max and min are ints
            // widened to double, so they print with a trailing .0, e.g. 18.0.
            double aDouble = historyDataBeanList.stream()
                    .filter(o -> o.getBreathingRate() != null && o.getBreathingRate() > 0)
                    .mapToInt(o -> o.getBreathingRate())
                    .average().orElse(0);
            double maxHeart = historyDataBeanList.stream()
                    .filter(o -> o.getBreathingRate() != null && o.getBreathingRate() > 0)
                    .mapToInt(o -> o.getBreathingRate())
                    .max().orElse(0);

            double minHeart = historyDataBeanList.stream()
                    .filter(o -> o.getBreathingRate() != null && o.getBreathingRate() > 0)
                    .mapToInt(o -> o.getBreathingRate()).min().orElse(0);

            // %.1f rounds the average to one decimal, so rates 16 and 17 give 16.5.
            String aa = getRsString(R.string.average_respiratory_rate) + "：" + String.format("%.1f", aDouble);
            String bb = getRsString(R.string.max_respiratory_rate) + "：" + maxHeart;
            String cc = getRsString(R.string.min_respiratory_rate) + "：" + minHeart;

            // dateType 0, 1 and 2 pick the day, week or month prefix, the same numbering as
            // DATE_TYPE; any other value leaves the labels as they were.
            if (dateType == 0) {
                tvAverageValue.setText(getRsString(R.string.day) + aa);
                tvMaxValue.setText(getRsString(R.string.day) + bb);
                tvMinValue.setText(getRsString(R.string.day) + cc);
            }
            if (dateType == 1) {
                tvAverageValue.setText(getRsString(R.string.week) + aa);
                tvMaxValue.setText(getRsString(R.string.week) + bb);
                tvMinValue.setText(getRsString(R.string.week) + cc);
            }
            if (dateType == 2) {
                tvAverageValue.setText(getRsString(R.string.month) + aa);
                tvMaxValue.setText(getRsString(R.string.month) + bb);
                tvMinValue.setText(getRsString(R.string.month) + cc);
            }
        }
    }

    /**
     * Called before each request and at setup, so old numbers do not stay visible while loading or
     * after a failed request.
     */
    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }
}
