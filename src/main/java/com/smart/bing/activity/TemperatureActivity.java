/*
 * Shows body temperature history for the device at App.getInstance().getLastAddress(), in three
 * modes: day, week and month. The modes are pages of a ViewPager that cannot be swiped. DATE_TYPE
 * (0, 1 or 2) is both the mode and the page index, and currentTime holds the selected date. Tab
 * clicks, previous/next clicks and the calendar dialog all change one or both of these, then call
 * the matching loader. Each loader queries DataApi for a time window in seconds, averages the
 * positive raw temperatures, divides them by 100 for display and passes the result to its
 * fragment.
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
import com.smart.bing.fragment.temp.DayTempFragment;
import com.smart.bing.fragment.temp.MonthTempFragment;
import com.smart.bing.fragment.temp.WeekTempFragment;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TemperatureActivity extends BaseActivity {

    /**
     * Each mode tab is a background, an icon and a text view. The selected tab gets bg_btn_y, a
     * visible icon and white text; the other two get bg_btn_n, an invisible icon and grey text.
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
     * Holds the daily low/high labels. It is shown only in day mode and hidden by the week and
     * month tabs.
     */
    View temp_layout;

    /**
     * Page order is day, week, month, matching the order of fragmentList and the values of
     * DATE_TYPE.
     */
    NoScrollViewPager viewPage;
    //当日最低、最高体温
    TextView tv_low_heart;
    TextView tv_high_heart;

    ImageView iv_date;
    ImageView iv_back;

    /**
     * Shows the plain date in day mode, or a "start，weekday - end，weekday" range in week and month
     * modes.
     */
    TextView tv_day_day;

    private DayTempFragment dayTempFragment;
    private WeekTempFragment weekTempFragment;
    private MonthTempFragment monthTempFragment;
    /**
     * Insertion order in initFragment sets each fragment's page index, which the tab handlers rely
     * on through setCurrentItem(0/1/2).
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<Entry> heartEntries = new ArrayList<>();

    /**
     * Reused buffers cleared at the start of each load. dataBeans holds one point per positive day
     * reading, weekBeans one entry per day of the week, and monthBeans one entry per sub-range of
     * the month.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    private List<ChartDataBean> weekBeans = new ArrayList<>();
    private List<ChartDataBean> monthBeans = new ArrayList<>();
    /**
     * A date string in TimeUtils.YYYY_MM_DD_2 format that starts as today. It is shared by all
     * three modes, so switching tabs keeps the same anchor date and the new mode loads the day,
     * week or month around it.
     */
    private String currentTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_temperature;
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
        temp_layout = findViewById(R.id.temp_layout);

        initFragment();

        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
    }

    private void initFragment() {
        TimeUtils.getDayOfWeek("");
        // Today's date in the same format the date helpers parse, so later IDateUtils and
        // TimeUtils calls can read it back.
        this.currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayTempFragment = new DayTempFragment();
        weekTempFragment = new WeekTempFragment();
        monthTempFragment = new MonthTempFragment();
        fragmentList.add(dayTempFragment);
        fragmentList.add(weekTempFragment);
        fragmentList.add(monthTempFragment);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count keeps all three fragments around while the pager
        // switches pages directly with setCurrentItem.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(adapter);
        // onGlobalLayout runs on every layout pass and the listener is never removed. The isInit
        // flag makes only the first pass schedule the initial load.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) {
                    return;
                }
                // The first day load is posted to run 500 ms later on the UI thread, instead of
                // running inside the layout callback.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // Set right after posting, so layout passes before the delayed run fires do not
                // post a second load.
                isInit = true;
            }
        });
    }

    /**
     * Read and written only on the UI thread, by the layout callback.
     */
    boolean isInit = false;

    /**
     * One listener serves all seven clickable views and dispatches on the view id. Every click is
     * first recorded through ImageSaverUtil.saveImageToInternalStorage with the fixed text and
     * file name, whatever the id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageSaverUtil.saveImageToInternalStorage(TemperatureActivity.this,"温度模式切换","LM","buttonClick.txt",true);
            // The previous step depends on the mode: 1 day, 7 days or 1 month. After a 7-day step,
            // weekHeartData rebuilds the whole week around the new date, so one click lands on the
            // previous week.
            if (v.getId() == R.id.view_LastDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // One month back moves to the same day of the prior month, clamped to its length.
                    currentTime = shiftMonth(currentTime, -1);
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
                    // Moving forward goes to the same day of the next month, clamped to its length.
                    currentTime = shiftMonth(currentTime, 1);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(TemperatureActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                // The listener is attached after show(); the selection arrives later through the
                // callback. The chosen date replaces currentTime and is loaded in the current
                // mode, so a date picked in week mode shows the week containing it.
                BottomCalendarDialog dialog = new BottomCalendarDialog(TemperatureActivity.this, BottomCalendarDialog.DataType.TEMP);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String date) {
                        currentTime = date;
                        if (DATE_TYPE == 0) {
                            dayHeartData(date);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(date);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(date);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                // Day mode: sets DATE_TYPE before loading, so later previous/next clicks step by
                // days. It also re-shows the low/high panel that the week and month tabs hide.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                dayHeartData(currentTime);
                temp_layout.setVisibility(View.VISIBLE);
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
                // Week mode: hides the daily low/high panel, shows page 1 and loads the week that
                // contains currentTime.
                DATE_TYPE = 1;
                temp_layout.setVisibility(View.INVISIBLE);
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
                // Month mode: shows page 2 and loads the month that contains currentTime. All
                // steps run on the UI thread, so the order of the visibility change and the
                // DATE_TYPE assignment does not matter.
                temp_layout.setVisibility(View.INVISIBLE);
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
     * Parses time, moves it by the given number of months with Calendar.add, and formats it back
     * to the same pattern. Calendar.add clamps the day of the month, so day 31 moved into a 30-day
     * month becomes day 30.
     */
    private String shiftMonth(String time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        calendar.add(Calendar.MONTH, months);
        return TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    /**
     * 0 = day, 1 = week, 2 = month. It also selects the previous/next step size and which loader
     * the calendar dialog calls.
     */
    int DATE_TYPE = 0;

    /**
     * Builds the month label and one chart entry per sub-range of the month containing time. Both
     * branches run the same steps; an empty time only makes the calendar start from the current
     * instant.
     */
    private void monthHeartData(String time) {
        StringBuilder builder = new StringBuilder();
        int monthDay = 0;
        int month = 0;
        String[] weeks;
        String[] weekends;
        if (StringUtils.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            //设置为1号,当前日期既为本月第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date start = calendar.getTime();
            //获取某月最大天数
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            //设置日历中月份的最大天数
            calendar.set(Calendar.DAY_OF_MONTH, lastDay);
            Date end = calendar.getTime();
            String startDay = TimeUtils.date2String(start, TimeUtils.YYYY_MM_DD_2);
            String endDay = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);
            builder.append(startDay).append("，").append(TimeUtils.getDayOfWeek(startDay))
                    .append(" - ").append(endDay).append("，").append(TimeUtils.getDayOfWeek(endDay));
            // monthDay is the number of days in the month, and month is 1-based, because
            // Calendar.MONTH counts from 0. Both are passed to the fragment's chart.
            monthDay =TimeUtils.getDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
            month = calendar.get(Calendar.MONTH) + 1;

            // The same year and two-digit month are asked for twice, with true and then false. The
            // loop reads weeks[i] as the start and weekends[i] as the end of range i, so the two
            // arrays must be the same length.
            weeks = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1),true);
            weekends = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1),false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(time,TimeUtils.YYYY_MM_DD_2));
            //设置为1号,当前日期既为本月第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date start = calendar.getTime();
            //获取某月最大天数
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            //设置日历中月份的最大天数
            calendar.set(Calendar.DAY_OF_MONTH, lastDay);
            Date end = calendar.getTime();
            String startDay = TimeUtils.date2String(start, TimeUtils.YYYY_MM_DD_2);
            String endDay = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);
            builder.append(startDay).append("，").append(TimeUtils.getDayOfWeek(startDay))
                    .append(" - ").append(endDay).append("，").append(TimeUtils.getDayOfWeek(endDay));
            monthDay =TimeUtils.getDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
            month = calendar.get(Calendar.MONTH) + 1;

            weeks = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1),true);
            weekends = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1),false);
        }
        tv_day_day.setText(builder.toString());
        monthBeans.clear();
        int count = 0;
        int totals = 0;
        // One DataApi query per range, from the start of its first day to the end of its last day,
        // each converted from milliseconds to seconds.
        for (int i = 0; i < weeks.length; i++) {
            String week = weeks[i];
            Date date = TimeUtils.string2Date(week, TimeUtils.YYYY_MM_DD_2);
            long start = TimeUtils.getFirstDate(date.getTime()) / 1000;
            long end = TimeUtils.getLastDate(TimeUtils.string2Date(weekends[i], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(start, end,
                    App.getInstance().getLastAddress());
            long total = 0;
            long countNum = 0;
            long day = 0;
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);
                int temp_int = historyDataBean.getTemperature();
                // Readings of zero or below are left out of both the range average and the
                // month-wide average.
                if (temp_int > 0) {
                    total += temp_int;
                    countNum++;
                    // Holds the time of the last positive record in query order; it becomes the x
                    // value of the range's entry.
                    day = historyDataBean.getTime();

                    totals += temp_int;
                    count++;
                }
            }
            // Example: positive readings of 3650 and 3670 average to 3660.0, which is stored as
            // 36.6. A range with no positive reading still gets a (0, 0) entry, so entry i always
            // lines up with range i.
            if (countNum > 0) {
                float value = ((float) total / (float) countNum) / 100;
                ChartDataBean bean = new ChartDataBean(day, value);
                monthBeans.add(bean);
            } else {
                ChartDataBean bean = new ChartDataBean(0L, 0L);
                monthBeans.add(bean);
            }
        }
        // totals / count is integer division before the float cast, so totals 7301 and count 2
        // give 3650, which becomes 36.5.
        if (count > 0) {
            monthTempFragment.setDefault((float) (totals / count) / 100);
        } else {
            monthTempFragment.setDefault(0.0F);
        }
        monthTempFragment.initLineChart(monthBeans, month, monthDay);
    }

    /**
     * Loads every day of the week that contains time (today if time is empty) as given by
     * TimeUtils.getThisWeekDays. It sets the label from the first and last day, then adds one
     * entry per day to weekBeans.
     */
    private void weekHeartData(String time) {
        StringBuilder builder = new StringBuilder();
        List<String> weeks;
        if (StringUtils.isEmpty(time)) {
            String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
            weeks = TimeUtils.getThisWeekDays(date);
            String startStr = TimeUtils.getDayOfWeek(weeks.get(0));
            String endStr = TimeUtils.getDayOfWeek(weeks.get(weeks.size() - 1));
            String startTime = weeks.get(0);
            String endTime = weeks.get(weeks.size() - 1);
            builder.append(startTime).append("，").append(startStr).append(" - ").append(endTime)
                    .append("，").append(endStr);
        } else {
            // Parsing and reformatting leaves the date in the same pattern that getThisWeekDays
            // receives in the empty-time branch.
            long times = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            String date = TimeUtils.date2String(new Date(times), TimeUtils.YYYY_MM_DD_2);
            weeks = TimeUtils.getThisWeekDays(date);
            String startStr = TimeUtils.getDayOfWeek(weeks.get(0));
            String endStr = TimeUtils.getDayOfWeek(weeks.get(weeks.size() - 1));
            String startTime = weeks.get(0);
            String endTime = weeks.get(weeks.size() - 1);
            builder.append(startTime).append("，").append(startStr).append(" - ").append(endTime)
                    .append("，").append(endStr);
        }
        tv_day_day.setText(builder.toString());
        weekBeans.clear();
        int count = 0;
        int totals = 0;
        // start and end come from the same day string, so each query covers exactly one day, in
        // seconds.
        for (int i = 0; i < weeks.size(); i++) {
            String week = weeks.get(i);
            Date date = TimeUtils.string2Date(week, TimeUtils.YYYY_MM_DD_2);
            long start = TimeUtils.getFirstDate(date.getTime()) / 1000;
            long end = TimeUtils.getLastDate(TimeUtils.string2Date(week, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(start, end,
                    App.getInstance().getLastAddress());
            long total = 0;
            long countNum = 0;
            long day = 0;
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);
                int temp_int = historyDataBean.getTemperature();
                if (temp_int > 0) {
                    total += temp_int;
                    countNum++;
                    day = historyDataBean.getTime();

                    totals += temp_int;
                    count++;
                }
            }
            // The average is scaled like the month entries; a day without positive readings gets a
            // (0, 0) placeholder, keeping seven-day order intact.
            if (countNum > 0) {
                float value = ((float) total / (float) countNum) / 100;
                ChartDataBean bean = new ChartDataBean(day, value);
                weekBeans.add(bean);
            } else {
                ChartDataBean bean = new ChartDataBean(0L, 0L);
                weekBeans.add(bean);
            }
        }
        if (count > 0) {
            // Integer division truncates before the float division by 100, as in monthHeartData.
            weekTempFragment.setDefault((float) (totals / count) / 100);
        } else {
            weekTempFragment.setDefault(0.0F);
        }
        weekTempFragment.initLineChart(weekBeans);
    }

    /**
     * Queries one day in seconds: today's bounds from TimeUtils when time is empty, otherwise the
     * first and last instants of the given date. The millisecond results are divided by 1000 and
     * cast to int.
     */
    private void dayHeartData(String time) {
        int start;
        int end;
        if (StringUtils.isEmpty(time)) {
            start = TimeUtils.getDayBeginTime();
            end = TimeUtils.getDayEndTime();
        } else {
            long times = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            start = (int) (TimeUtils.getFirstDate(times) / 1000);
            end = (int) (TimeUtils.getLastDate(times) / 1000);
        }
        List<HistoryDataBean> list = DataApi.instance.queryHistoryData(start, end,
                App.getInstance().getLastAddress());
        Logger.show(TAG, "共" + " "
                + list.size() + " " + "条历史数据");
        // An empty result resets both labels to "0.0" and passes null to the chart. Otherwise
        // setHeartLineData draws the chart and sets the labels.
        if (list.size() > 0) {
            setHeartLineData(list, start);
        } else {
            setLowHigh(0, 0);
            if (dayTempFragment != null) {
                dayTempFragment.initLineChart(null);
            }
        }
        if (dayTempFragment != null) {
            // The label shows the raw time string, so an empty time leaves the label empty.
            tv_day_day.setText(time);
        }
    }

    /**
     * 绘制体温折线图
     */
    private void setHeartLineData(List<HistoryDataBean> list, int TimeStart) {
        dataBeans.clear();
        list.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        int max_bp = 0;
        int min_bp = 0;
        int sum = 0;
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            HistoryDataBean historyDataBean = list.get(i);
            int temp = historyDataBean.getTemperature();
            if (historyDataBean.getTemperature() > 0) {
                ChartDataBean chartDataBean = new ChartDataBean(historyDataBean.getTime(), temp / 100f);
                dataBeans.add(chartDataBean);

            }
            if (temp > 0) {
                long time = (historyDataBean.getTime() - TimeStart) / 60;
                // min_bp starts at 0, so the first positive reading seeds it; readings of 3640,
                // 3710 and 3660 give a low of 3640 and a high of 3710.
                if (min_bp == 0) min_bp = temp;
                if (temp < min_bp) min_bp = temp;
                if (temp > max_bp) max_bp = temp;
                if (temp > 0) {
                    sum += temp;
                    count++;
                }
            }
        }
        // If no reading is positive, both stay 0 and the labels show "0.0". The chart then gets an
        // empty list and the default is 0.
        setLowHigh(min_bp, max_bp);
        if (dayTempFragment != null) {
            dayTempFragment.initLineChart( dataBeans);
            if (count > 0) {
                // sum / count truncates first: a sum of 11011 over 3 readings gives 3670, which is
                // shown as 36.7.
                dayTempFragment.setDefault((sum / count) / 100f);
            }else {
                dayTempFragment.setDefault(0f);
            }
        }
    }

    /**
     * Both arguments are raw values in hundredths. Values of 3640 and 3710 are shown as "36.4" and
     * "37.1", and 0 is shown as "0.0".
     */
    public void setLowHigh(long LowTemp, long HighTemp) {
        float TemHighStr = (float) HighTemp / 100;
        tv_high_heart.setText(String.valueOf(TemHighStr));
        float LowHeartStr = (float) LowTemp / 100;
        tv_low_heart.setText(String.valueOf(LowHeartStr));
    }
}
