/*
 * Shows a ring wearer's heart-rate history for one day, one week or one month, chosen with three
 * tab buttons over a pager of three chart fragments. A single date string, currentTime, is shared
 * by all three modes: the previous and next buttons move it by one day, seven days or one calendar
 * month, and the calendar dialog replaces it outright. Each mode's loader turns that date into
 * second-based time ranges and queries DataApi.instance.queryHistoryData for the last connected
 * address. It keeps only positive readings, computes the average, lowest and highest values, fills
 * the summary labels and hands the series to its fragment. The first load runs once, 500 ms after
 * the pager's first layout pass.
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
import com.smart.bing.fragment.heart.DayHeartFragment;
import com.smart.bing.fragment.heart.MonthHeartFragment;
import com.smart.bing.fragment.heart.WeekHeartFragment;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HeartHistoryActivity extends BaseActivity {

    /**
     * Each tab has a background, icon and text view; the click handler restyles all three tabs so
     * that only the selected one looks active.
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


    /**
     * The pager does not scroll on swipes, so its page changes only through the setCurrentItem
     * calls made by the tab buttons.
     */
    NoScrollViewPager viewPage;


    ImageView iv_date;
    ImageView iv_back;

    /**
     * The lowest and highest labels are written only through setLowHigh, which shows "--" when
     * either value is zero.
     */
    TextView tv_low_heart;

    TextView tv_high_heart;

    /**
     * Shows the date or date range being displayed, each date followed by its weekday.
     */
    TextView tv_day_day;

    /**
     * Shows the truncated integer average of the positive readings in the current range, or "--"
     * when there are none.
     */
    TextView tv_average_heart;


    /**
     * The order is day, week, month, matching both the page indices and the DATE_TYPE values 0, 1
     * and 2.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Holds the displayed day's positive readings as (time, rate) points; setHeartLineData
     * rebuilds it before each day chart.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();

    /**
     * Holds one entry per day of the shown week, in weekList order; a day with no positive reading
     * keeps min and max at 0.
     */
    private List<WeekHeartChartBean> weekBeans = new ArrayList<>();

    /**
     * Holds one entry per time slot returned by getMonthTime, so index i always pairs with
     * monthStart[i] and monthEnd[i].
     */
    private List<WeekHeartChartBean> monthBeans = new ArrayList<>();

    private DayHeartFragment dayHeartFragment;
    private WeekHeartFragment weekHeartFragment;
    private MonthHeartFragment monthHeartFragment;
    /**
     * The selected date in TimeUtils.YYYY_MM_DD_2 format; every mode reads it, so switching tabs
     * keeps the same reference date.
     */
    String currentTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_history;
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

        // Starts on today's date, formatted the same way the date utilities and the calendar
        // dialog expect.
        currentTime = TimeUtils.date2String(new Date(System.currentTimeMillis()), TimeUtils.YYYY_MM_DD_2);
        dayHeartFragment = new DayHeartFragment();
        weekHeartFragment = new WeekHeartFragment();
        monthHeartFragment = new MonthHeartFragment();

        fragmentList.add(dayHeartFragment);
        fragmentList.add(weekHeartFragment);
        fragmentList.add(monthHeartFragment);

        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count keeps all three fragments alive, so the loaders can call
        // the week and month fragments at any time.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(baseViewPagerAdapter);
        viewPage.setCurrentItem(0);

        // Global layout callbacks fire on every layout pass; the isInit guard turns every pass
        // after the first into a no-op, because the listener is never removed.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //只在第一次布局时加载数据
                if (isInit) {
                    return;
                }
                // The initial day query and chart fill are deferred by 500 ms on the pager's
                // message queue instead of running inside the layout callback.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // The flag is set as soon as the load is queued, not when it runs, so another
                // layout pass within the 500 ms cannot queue a second load.
                isInit = true;
            }
        });

        // All seven clickable views share one listener, which branches on the view id.
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }


    /**
     * Becomes true once the first data load has been queued; it is never reset.
     */
    boolean isInit = false;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each navigation branch steps by the unit of the current mode, and each click records
            // a text label through ImageSaverUtil into buttonClick.txt.
            if (view.getId() == R.id.view_LastDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "上一次心率", "LM", "buttonClick.txt", true);
                // 上一天
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    //上一周
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    //上一月
                    // Steps back by one calendar month, keeping the day where that month has it.
                    currentTime = shiftMonth(currentTime, -1);
                    monthHeartData(currentTime);
                }
            } else if (view.getId() == R.id.view_NextDay) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "下一次心率", "LM", "buttonClick.txt", true);
                // 下一天
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    //下一周
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    //下一月
                    // Steps forward by one calendar month, keeping the day where that month has it.
                    currentTime = shiftMonth(currentTime, 1);
                    monthHeartData(currentTime);
                }
            } else if (view.getId() == R.id.iv_back) {
                IntentUtils.finish(HeartHistoryActivity.this);
            } else if (view.getId() == R.id.iv_date) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "心率选择日历", "LM", "buttonClick.txt", true);
                // The chosen date replaces currentTime and is reloaded in the current mode; the
                // selected tab does not change.
                BottomCalendarDialog dialog = new BottomCalendarDialog(HeartHistoryActivity.this, BottomCalendarDialog.DataType.HEART);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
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
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "天模式心率", "LM", "buttonClick.txt", true);
                // Switching tabs sets the mode, jumps to the matching page without animation and
                // reloads the data for the unchanged currentTime. The selected tab then gets
                // bg_btn_y, a visible icon and white text, and the other two get bg_btn_n, a
                // hidden icon and grey text.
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
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "周模式心率", "LM", "buttonClick.txt", true);
                // Selects week mode: the same steps as the day tab, with page and mode 1.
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
            } else if (view.getId() == R.id.radio_month_bg) {
                ImageSaverUtil.saveImageToInternalStorage(HeartHistoryActivity.this, "月模式心率", "LM", "buttonClick.txt", true);
                // Selects month mode: the same steps as the day tab, with page and mode 2.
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
     * 0 = day, 1 = week, 2 = month; the navigation, calendar and tab branches all choose their
     * loader from this value.
     */
    int DATE_TYPE = 0;

    /**
     * Builds the month containing time, or the current month when time is empty. The two branches
     * differ only in where the Calendar gets its date. Both produce the range label, the month
     * number, the day count and two parallel arrays of slot start and end strings, which the loop
     * below queries one slot at a time.
     */
    private void monthHeartData(String time) {
        StringBuilder stringBuilder = new StringBuilder();
        int maxDay, sMonth;
        int low, high;
        String monthStart[];
        String monthEnd[];
        if (StringUtils.isEmpty(time)) {
            Calendar calenda = Calendar.getInstance();
            calenda.set(Calendar.DATE, 1);
            Date firstDayOfMonth = calenda.getTime();
            // After setting the date to the last day, the Calendar still points into the same
            // month, so the later reads of YEAR and MONTH refer to the displayed month.
            int last = calenda.getActualMaximum(Calendar.DAY_OF_MONTH);
            calenda.set(Calendar.DATE, last);
            Date lastDayOfMonth = calenda.getTime();
            // 本月第一天和最后一天
            String firstDay = TimeUtils.date2String(firstDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDayOfMonth, TimeUtils.YYYY_MM_DD_2);


            stringBuilder.append(firstDay).append("，").append(TimeUtils.getDayOfWeek(firstDay)).append(" - ").append(lastDay).append("，").append(TimeUtils.getDayOfWeek(lastDay));
            // 当前日历
            maxDay = TimeUtils.getDay(calenda.get(Calendar.YEAR), calenda.get(Calendar.MONTH) + 1);
            sMonth = calenda.get(Calendar.MONTH) + 1;

            // The true call supplies the slot start strings and the false call the slot end
            // strings; both are parsed below with YYYY_MM_DD_HH_MM_SS_1, and each start string
            // also becomes its slot's chart label.
            String[] monthForDay = TimeUtils.getMonthTime(String.valueOf(calenda.get(Calendar.YEAR)), String.format("%02d", calenda.get(Calendar.MONTH) + 1), true);
            String[] monthForDay2 = TimeUtils.getMonthTime(String.valueOf(calenda.get(Calendar.YEAR)), String.format("%02d", calenda.get(Calendar.MONTH) + 1), false);

            monthStart = monthForDay;
            monthEnd = monthForDay2;

        } else {
            // 点击日历
            Calendar calenda = Calendar.getInstance();
            calenda.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            // 点击日期月一号
            calenda.set(Calendar.DATE, 1);
            Date firstDayOfMonth = calenda.getTime();
            // 点击日期月最后一号
            int last = calenda.getActualMaximum(Calendar.DAY_OF_MONTH);
            calenda.set(Calendar.DATE, last);
            Date lastDayOfMonth = calenda.getTime();

            String firstDay = TimeUtils.date2String(firstDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDayOfMonth, TimeUtils.YYYY_MM_DD_2);

            stringBuilder.append(firstDay).append("，").append(TimeUtils.getDayOfWeek(firstDay)).append(" - ").append(lastDay).append("，").append(TimeUtils.getDayOfWeek(lastDay));
            // 点击日历
            maxDay = TimeUtils.getDay(calenda.get(Calendar.YEAR), calenda.get(Calendar.MONTH) + 1);
            sMonth = calenda.get(Calendar.MONTH) + 1;

            String[] monthForDay = TimeUtils.getMonthTime(String.valueOf(calenda.get(Calendar.YEAR)), String.format("%02d", calenda.get(Calendar.MONTH) + 1), true);
            String[] monthForDay2 = TimeUtils.getMonthTime(String.valueOf(calenda.get(Calendar.YEAR)), String.format("%02d", calenda.get(Calendar.MONTH) + 1), false);

            monthStart = monthForDay;
            monthEnd = monthForDay2;
        }
        // The list is cleared before the loop refills it, so monthBeans.get(i) refers to the slot
        // just added.
        monthBeans.clear();

        tv_day_day.setText(stringBuilder.toString());
        // The average is taken over every positive reading in the month, not over the slot values,
        // so busier slots weigh more. For example, readings 60 and 70 in one slot and 90 in
        // another give 220 / 3 = 73.
        int heart_average = 0;
        int size = 0;
        for (int i = 0; i < monthStart.length; i++) {
            String s = monthStart[i];
            // 日期
            monthBeans.add(new WeekHeartChartBean(s, 0, 0));

            // Dividing by 1000 turns milliseconds into the seconds that queryHistoryData takes.
            long beginTime = TimeUtils.string2Milliseconds(s, TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long endTime = TimeUtils.string2Milliseconds(monthEnd[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            List<HistoryDataBean> list = DataApi.instance.queryHistoryData(beginTime, endTime, App.getInstance().getLastAddress());
            // Zero means no positive reading has been seen in this slot yet.
            int mostHeartRateMax = 0;
            int mostHeartRateMin = 0;
            for (int i1 = 0; i1 < list.size(); i1++) {
                HistoryDataBean historyDataBean = list.get(i1);

                // Zero and negative heart rates are skipped for the average, the count and the
                // extremes alike.
                if (historyDataBean.getHeartRate() > 0) {
                    heart_average += historyDataBean.getHeartRate();
                    size++;
                    int rate = historyDataBean.getHeartRate();

                    // 大于最大值
                    if (rate > mostHeartRateMax) {
                        mostHeartRateMax = rate;
                    }
                    //最小值未设置或比最小值小
                    if (rate != 0 && mostHeartRateMin == 0 || rate < mostHeartRateMin) {
                        mostHeartRateMin = rate;
                    }

                    // The slot's values are updated after every positive reading, so a slot with
                    // none keeps the 0, 0 it was created with.
                    monthBeans.get(i).setMax(mostHeartRateMax);
                    monthBeans.get(i).setMin(mostHeartRateMin);
                }
            }
        }

        // Folds the per-slot extremes and skips zeros, so empty slots cannot pull the low to 0.
        // For slot minimums 0, 62, 58 the result is 58.
        low = 0;
        high = 0;
        for (int i = 0; i < monthBeans.size(); i++) {
            if (monthBeans.get(i).getMin() > 0) {
                if (low == 0) {
                    low = monthBeans.get(i).getMin();
                } else {
                    if (low > monthBeans.get(i).getMin()) {
                        low = monthBeans.get(i).getMin();
                    }
                }
            }

            if (monthBeans.get(i).getMax() > 0) {
                if (high == 0) {
                    high = monthBeans.get(i).getMax();
                } else {
                    if (high < monthBeans.get(i).getMax()) {
                        high = monthBeans.get(i).getMax();
                    }
                }
            }
        }
        if (size > 0) {
            // Integer division truncates, so 73.9 is shown as 73.
            tv_average_heart.setText(String.valueOf((heart_average / size)));
        } else {
            tv_average_heart.setText("--");
        }

        setLowHigh(low, high);
        monthHeartFragment.setDefault(low, high);
        // The fragment gets the default range first, then the per-slot series with the month
        // number and its day count.
        monthHeartFragment.initLineChart(monthBeans, sMonth, maxDay);

    }


    /**
     * Builds the week containing time, or today's week when time is empty, queries each day from
     * its first to its last moment, and summarises the results the same way monthHeartData does.
     */
    private void weekHeartData(String time) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> weekList;
        if (StringUtils.isEmpty(time)) {
            weekList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(System.currentTimeMillis()), TimeUtils.YYYY_MM_DD_2));

            // Despite their names, firstDay and lastDay hold weekday names, while firstDay2 and
            // lastDay2 hold the dates, so the label reads "date，weekday - date，weekday".
            String firstDay = TimeUtils.getDayOfWeek(weekList.get(0));
            String lastDay = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));

            String firstDay2 = weekList.get(0);
            String lastDay2 = weekList.get(weekList.size() - 1);


            stringBuilder.append(firstDay2).append("，").append(firstDay).append(" - ").append(lastDay2).append("，").append(lastDay);
        } else {
            // Parsing and reformatting the string normalises it to YYYY_MM_DD_2 before the week is
            // computed.
            long times = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            weekList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(times), TimeUtils.YYYY_MM_DD_2));

            String firstDay = TimeUtils.getDayOfWeek(weekList.get(0));
            String lastDay = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));

            String firstDay2 = weekList.get(0);
            String lastDay2 = weekList.get(weekList.size() - 1);


            stringBuilder.append(firstDay2).append("，").append(firstDay).append(" - ").append(lastDay2).append("，").append(lastDay);

        }
        tv_day_day.setText(stringBuilder.toString());

        weekBeans.clear();
        int high = 0;
        int low = 0;
        int heart_average = 0;
        int size = 0;
        for (int i = 0; i < weekList.size(); i++) {
            String s = weekList.get(i);
            // 日期
            weekBeans.add(new WeekHeartChartBean(s, 0, 0));
            // Each day's range runs from getFirstDate to getLastDate of that date, converted from
            // milliseconds to seconds.
            long beginTime = TimeUtils.getFirstDate(TimeUtils.string2Date(s, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(s, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            List<HistoryDataBean> list = DataApi.instance.queryHistoryData(beginTime, endTime, App.getInstance().getLastAddress());
            int mostHeartRateMax = 0;
            int mostHeartRateMin = 0;
            for (int j = 0; j < list.size(); j++) {
                HistoryDataBean historyDataBean = list.get(j);

                if (historyDataBean.getHeartRate() > 0) {
                    heart_average += historyDataBean.getHeartRate();
                    size++;
                    int rate = historyDataBean.getHeartRate();

                    // 大于最大值
                    if (rate > mostHeartRateMax) {
                        mostHeartRateMax = rate;
                    }
                    //最小值未设置或比最小值小
                    if (rate != 0 && mostHeartRateMin == 0 || rate < mostHeartRateMin) {
                        mostHeartRateMin = rate;
                    }

                    // Days without a positive reading keep min and max at 0, and the fold below
                    // ignores them.
                    weekBeans.get(i).setMax(mostHeartRateMax);
                    weekBeans.get(i).setMin(mostHeartRateMin);
                }
            }
        }


        // Low and high are the extreme positive values over all days, or 0 when the week has no
        // positive reading.
        low = 0;
        high = 0;
        for (int i = 0; i < weekBeans.size(); i++) {
            if (weekBeans.get(i).getMin() > 0) {
                if (low == 0) {
                    low = weekBeans.get(i).getMin();
                } else {
                    if (low > weekBeans.get(i).getMin()) {
                        low = weekBeans.get(i).getMin();
                    }
                }
            }

            if (weekBeans.get(i).getMax() > 0) {
                if (high == 0) {
                    high = weekBeans.get(i).getMax();
                } else {
                    if (high < weekBeans.get(i).getMax()) {
                        high = weekBeans.get(i).getMax();
                    }
                }
            }
        }


        if (size > 0) {
            tv_average_heart.setText(String.valueOf((heart_average / size)));
        } else {
            tv_average_heart.setText("--");
        }
        setLowHigh(low, high);
        weekHeartFragment.setDefault(low, high);
        // The fragment gets the default range before the per-day series, in the same order as in
        // month mode.
        weekHeartFragment.initLineChart(weekBeans);
    }

    // 默认为天模式
    private void dayHeartData(String time) {

        int beginTime, endTime;

        if (StringUtils.isEmpty(time)) {
            beginTime = TimeUtils.getDayBeginTime();
            endTime = TimeUtils.getDayEndTime();
        } else {
            long times = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            beginTime = (int) (TimeUtils.getFirstDate(times) / 1000);
            endTime = (int) (TimeUtils.getLastDate(times) / 1000);
        }


        List<HistoryDataBean> list = DataApi.instance.queryHistoryData(beginTime, endTime, App.getInstance().getLastAddress());
        Logger.show(TAG, "共 " + list.size() + " 条历史数据");
        // An empty result clears the low and high labels and gives the day chart null.
        if (list.size() > 0) {
            setHeartLineData(list, beginTime);
        } else {
            setLowHigh(0, 0);
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(null);
            }
        }

        // Only positive readings are averaged; the fragment gets the truncated average, or 0 when
        // there is none.
        int heart_average = 0;
        int size = 0;
        for (HistoryDataBean historyDataBean : list) {
            if (historyDataBean.getHeartRate() > 0) {
                heart_average += historyDataBean.getHeartRate();
                size++;
            }
        }

        if (size > 0) {
            tv_average_heart.setText(String.valueOf((heart_average / size)));
            dayHeartFragment.setDefault(heart_average / size);
        } else {
            dayHeartFragment.setDefault(0);
            tv_average_heart.setText("--");
        }

        if (dayHeartFragment != null) {
            // The label repeats time as passed in; the callers always pass currentTime or a date
            // chosen in the calendar.
            String dayOfWeek = TimeUtils.getDayOfWeek(time);
            tv_day_day.setText(time + "，" + dayOfWeek);
        }
    }


    /**
     * Sorts the caller's list in place by ascending time, then builds the day chart from its
     * positive readings. startTime, the day's first second, is used to compute minute offsets.
     */
    private void setHeartLineData(List<HistoryDataBean> list, int startTime) {

        dataBeans.clear();
        list.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                // The comparator subtracts the two times and casts the difference to int to order
                // them.
                return (int) (o1.getTime() - o2.getTime());
            }
        });

        List<HeartCharBean> heartCharBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HistoryDataBean historyDataBean = list.get(i);
            // Only positive rates become chart points, so gaps in the data are left out instead of
            // being drawn as zeros.
            if (historyDataBean.getHeartRate() > 0) {
                dataBeans.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getHeartRate()));
            }
            if (historyDataBean.getHeartRate() > 0) {
                // Minutes since the start of the day, truncated: a reading 930 s after startTime
                // gives 15.
                long mtime = (historyDataBean.getTime() - startTime) / 60;
                heartCharBeans.add(new HeartCharBean(mtime, historyDataBean.getHeartRate(), historyDataBean.getHeartRateVariability()));
            }
        }

        long min;
        long max;

        // If no reading is positive, the labels show "--" and the chart gets null.
        if (heartCharBeans.size() > 0) {
            // Min and max start at the first positive reading; every entry is positive, so the
            // loop below compares all of them.
            min = heartCharBeans.get(0).getHeart();
            max = heartCharBeans.get(0).getHeart();
        } else {
            setLowHigh(0, 0);
            if (dayHeartFragment != null) {
                dayHeartFragment.initLineChart(null);
            }
            return;
        }
        for (HeartCharBean averageBean : heartCharBeans) {
            if (averageBean.getHeart() > 0) {
                if (averageBean.getHeart() < min) {
                    min = averageBean.getHeart();
                }
                if (averageBean.getHeart() > max) {
                    max = averageBean.getHeart();
                }
            }
        }
        // The extremes come from the same positive readings that are charted.
        setLowHigh(min, max);
        if (dayHeartFragment != null) {
            dayHeartFragment.initLineChart(dataBeans);
        }
    }


    /**
     * Calendar.add caps the day at the target month's length: the 31st moved into a 30-day month
     * becomes the 30th, and moving back again stays on the 30th.
     */
    private String shiftMonth(String time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        calendar.add(Calendar.MONTH, months);
        return TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    /**
     * Either value being zero means no data, and both labels then show "--". Otherwise %02d pads
     * single digits, so 8 shows as "08" and 120 stays "120".
     */
    public void setLowHigh(long min, long max) {
        if (min == 0 || max == 0) {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
        } else {
            tv_high_heart.setText(String.format("%02d", max));
            tv_low_heart.setText(String.format("%02d", min));
        }
    }
}
