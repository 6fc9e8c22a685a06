/*
 * Shows a history of stress index readings as a day, week or month chart, with the average, high,
 * low and a state label beside it. DATE_TYPE picks the view and currentTime holds the chosen date
 * as a YYYY_MM_DD_2 string. The click listener changes one or both and then calls dayHeartData,
 * weekHeartData or monthHeartData. Each of these queries DataApi.instance.queryHistoryData with
 * second timestamps and the App's last address. It keeps at most one positive reading per hour,
 * averages what is left and refreshes its EchartView. The touch listeners read the stored week and
 * month lists by position to fill the detail texts.
 */
package com.smart.bing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.DataApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The chart point lists below are cleared and rebuilt on every load, so they always match the
 * range drawn last.
 */
public class StressInfoActivity extends BaseActivity {

    /**
     * Points for the day chart: one point per reading that passes the hourly filter in
     * setStressLineData, with its own time in seconds.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * One point per day of the shown week, in the order TimeUtils.getThisWeekDays returns them, so
     * a touched position indexes the same day. A day without readings is kept with value 0.
     */
    private List<ChartDataBean> weekBeans = new ArrayList<>();
    /**
     * One point per day of the shown month, built like weekBeans. The month touch listener reads
     * the value from here, not from the string the chart passes.
     */
    private List<ChartDataBean> monthBeans = new ArrayList<>();
    /**
     * Set on the first global layout of the day chart, so the first load is scheduled only once,
     * however often layout runs again.
     */
    boolean isInit = false;
    /**
     * One listener serves every clickable view and tells them apart by id. Each branch that loads
     * data sets currentTime or DATE_TYPE first, because each load method reads only its argument.
     */
    View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_LastDay){
                // DATE_TYPE 0, 1 and 2 are the day, week and month views. Any other value makes
                // the arrows do nothing.
                if (DATE_TYPE == 0){
                    // Moves back one day. A week step moves seven days, so weekHeartData lands in
                    // the week before the current one.
                    currentTime = IDateUtils.getDay(currentTime,-1);
                    dayHeartData(currentTime);
                }else if (DATE_TYPE == 1){
                    currentTime = IDateUtils.getDay(currentTime,-7);
                    weekHeartData(currentTime);
                }else if (DATE_TYPE == 2){
                    // Moving back steps one calendar month earlier, keeping the day where the
                    // month allows it. monthHeartData then snaps to that month's first and last
                    // days.
                    currentTime = addMonths(currentTime, -1);
                    monthHeartData(currentTime);
                }
            }else if (v.getId() == R.id.view_NextDay){
                if (DATE_TYPE == 0){
                    // Moves forward one day. The week branch below moves seven days, into the next
                    // week.
                    currentTime = IDateUtils.getDay(currentTime,+1);
                    dayHeartData(currentTime);
                }else if (DATE_TYPE == 1){
                    currentTime = IDateUtils.getDay(currentTime,+7);
                    weekHeartData(currentTime);
                }else if (DATE_TYPE == 2){
                    // Moving forward steps one calendar month later, keeping the day where the
                    // month allows it.
                    currentTime = addMonths(currentTime, 1);
                    monthHeartData(currentTime);
                }
            }else if (v.getId() == R.id.iv_back){
                IntentUtils.finish(StressInfoActivity.this);
            }else if (v.getId() == R.id.iv_date){
                // Opens the calendar with a new dialog on each tap. The chosen time replaces
                // currentTime before the current view reloads, so later arrow steps start from the
                // picked date.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(StressInfoActivity.this, BottomCalendarDialog.DataType.HEART);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String time) {
                        currentTime = time;
                        if (DATE_TYPE ==0){
                            dayHeartData(time);
                        }else if (DATE_TYPE ==1){
                            weekHeartData(time);
                        }else if (DATE_TYPE ==2){
                            monthHeartData(time);
                        }
                    }
                });
            }else if (v.getId() == R.id.radio_day_bg){
                // Day view. Only this view shows temp_layout, and the tip text becomes the average
                // label. The other two tabs hide it and show the day label.
                temp_layout.setVisibility(View.VISIBLE);
                view_tips_state.setText(getString(R.string.temp_average));
                line_chatDay.setVisibility(View.VISIBLE);
                line_chatWeek.setVisibility(View.INVISIBLE);
                line_chatMonth.setVisibility(View.INVISIBLE);
                DATE_TYPE =0;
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
            }else if (v.getId() == R.id.radio_week_bg){
                // Week view. DATE_TYPE is set before weekHeartData runs, so any later arrow or
                // calendar tap also moves by weeks.
                temp_layout.setVisibility(View.GONE);
                view_tips_state.setText(getString(R.string.temp_day));
                line_chatDay.setVisibility(View.INVISIBLE);
                line_chatWeek.setVisibility(View.VISIBLE);
                line_chatMonth.setVisibility(View.INVISIBLE);
                DATE_TYPE =1;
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
            }else if (v.getId() == R.id.radio_month_bg){
                // Month view. It reloads the month that holds currentTime, whichever day of it is
                // stored.
                temp_layout.setVisibility(View.GONE);
                view_tips_state.setText(getString(R.string.temp_day));
                line_chatDay.setVisibility(View.INVISIBLE);
                line_chatWeek.setVisibility(View.INVISIBLE);
                line_chatMonth.setVisibility(View.VISIBLE);
                DATE_TYPE =2;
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
    TextView tv_low_heart,view_tips_state,tv_high_heart,tv_day_day,tv_average_heart,tv_day_time,view_state;
    /**
     * Selected date as a YYYY_MM_DD_2 string, shared by every view. Switching tabs keeps it, so
     * the new view shows the range around the same day.
     */
    String currentTime;
    /**
     * 0 = day, 1 = week, 2 = month. It picks the branch in the click listener and in the calendar
     * callback.
     */
    int DATE_TYPE =0;
    ImageView iv_date,iv_back;
    View radio_day_bg,radio_day_icon,radio_week_bg,radio_week_icon,
            radio_month_bg,radio_month_icon,temp_layout;
    /**
     * Only one of the three charts is visible at a time. Each keeps the data it was last refreshed
     * with.
     */
    EchartView line_chatDay,line_chatWeek,line_chatMonth;
    TextView radio_day_txt,radio_week_txt,radio_month_txt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stress_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        radio_day_bg = findViewById(R.id.radio_day_bg);
        radio_day_icon = findViewById(R.id.radio_day_icon);
        radio_day_txt = findViewById(R.id.radio_day_txt);
        radio_week_bg = findViewById(R.id.radio_week_bg);
        radio_week_icon = findViewById(R.id.radio_week_icon);
        radio_week_txt = findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_icon = findViewById(R.id.radio_month_icon);
        radio_month_txt = findViewById(R.id.radio_month_txt);
        tv_day_day = findViewById(R.id.tv_day_day);
        tv_average_heart = findViewById(R.id.tv_average_heart);
        line_chatDay = findViewById(R.id.line_chatDay);
        line_chatWeek = findViewById(R.id.line_chatWeek);
        line_chatMonth = findViewById(R.id.line_chatMonth);
        tv_day_time = findViewById(R.id.tv_day_time);
        view_tips_state = findViewById(R.id.view_tips_state);
        view_state = findViewById(R.id.view_state);
        temp_layout = findViewById(R.id.temp_layout);
        // initFragment must run after the findViewById calls above, because it uses line_chatDay
        // and the text views at once.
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
        // Starts on today. The first day load uses this value once the chart has been laid out.
        currentTime = TimeUtils.date2String(new Date(),TimeUtils.YYYY_MM_DD_2);
        line_chatDay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout can fire many times. isInit is set right away, not when the
                // delayed task runs, so only one first load is ever posted.
                if (isInit)return;
                // The first day load waits 500 ms after the first layout instead of running inside
                // the layout callback.
                line_chatDay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                },500);
                isInit =true;
            }
        });

        // Touch on the day chart. The UI change is posted to tv_average_heart so the text views
        // are updated on the main thread.
        line_chatDay.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int  position, String time, String value) {
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        // A "--" value means no point, and skipping it keeps Integer.parseInt from
                        // failing. The value is still written to the average text below.
                        if (!value.equals("--")){
                            // Takes characters 11 to 15 of the chart's time string, so that string
                            // must be at least 16 characters long.
                            tv_day_time.setText(time.substring(11,16));
                            int stress = Integer.parseInt(value);
                            // State bands: below 30, 30 to 59, 60 to 79, and 80 or more. For
                            // example, 65 gives zhong_deng. The same cut points are used in all
                            // three listeners.
                            if (stress<30){
                                view_state.setText(R.string.fang_song);
                            }else if (stress<60){
                                view_state.setText(R.string.normal);
                            }else if (stress<80){
                                view_state.setText(R.string.zhong_deng);
                            }else{
                                view_state.setText(R.string.pian_gao);
                            }
                        }
                        tv_average_heart.setText(value);
                    }
                });
            }
        });
        // Touch on the week chart. The date shown comes from weekBeans at the touched position,
        // converted from seconds to milliseconds, not from the time argument.
        line_chatWeek.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int position, String time, String value) {
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!value.equals("--")){
                            String showTime = DateUtils.longToString(weekBeans.get(position).getTime() * 1000L, "yyyy-MM-dd");
                            tv_day_time.setText(showTime);
                            int stress = Integer.parseInt(value);
                            if (stress == 0) {
                                // A day with no data leaves the state as it was.
                            }else if (stress<30){
                                view_state.setText(R.string.fang_song);
                            }else if (stress<60){
                                view_state.setText(R.string.normal);
                            }else if (stress<80){
                                view_state.setText(R.string.zhong_deng);
                            }else{
                                view_state.setText(R.string.pian_gao);
                            }
                        }
                        // A touched day with no readings arrives as "0" and is shown as "--"
                        // instead of a zero average.
                        if (value.equals("0")){
                            tv_average_heart.setText("--");
                        }else{
                            tv_average_heart.setText(value);
                        }
                    }
                });
            }
        });
        // Touch on the month chart. It takes both the date and the value from monthBeans, so
        // position must be a valid index into that list. A 0 value shows "--" and leaves the state
        // label unchanged.
        line_chatMonth.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int position, String time, String value) {
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        String showTime = DateUtils.longToString(monthBeans.get(position).getTime() * 1000L, "yyyy-MM-dd");
                        tv_day_time.setText(showTime);
                        long strData = monthBeans.get(position).getValue();
                        if (strData != 0) {
                            tv_average_heart.setText(strData + "");

                            if (strData<30){
                                view_state.setText(R.string.fang_song);
                            }else if (strData<60){
                                view_state.setText(R.string.normal);
                            }else if (strData<80){
                                view_state.setText(R.string.zhong_deng);
                            }else{
                                view_state.setText(R.string.pian_gao);
                            }
                        } else {
                            tv_average_heart.setText("--");
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds the month that holds currentTime, or the current month if it is empty. It shows the
     * first and last day with their weekday names, computes one average per day and draws the
     * month chart.
     */
    private void monthHeartData(String currentTime) {
        StringBuilder timeBuilder = new StringBuilder();
        int maxDay =0,toDay =0;String[] strings,timeStrings;
        // Both branches do the same work. They differ only in whether the calendar starts from now
        // or from currentTime.
        if (StringUtils.isEmpty(currentTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, 1);
            Date begin = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date end = calendar.getTime();

            String s1 = TimeUtils.date2String(begin, TimeUtils.YYYY_MM_DD_2);
            String s2 = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);
            timeBuilder.append(s1).append("，").append(TimeUtils.getDayOfWeek(s1))
                    .append(" - ").append(s2).append("，").append(TimeUtils.getDayOfWeek(s2));

            // maxDay is the length of the month from TimeUtils.getDay. toDay is the month number,
            // 1 to 12, because Calendar.MONTH counts from 0. Both go to the chart.
            maxDay = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            toDay = calendar.get(Calendar.MONTH) + 1;
            // strings and timeStrings are paired by index as each day's start and end. The loop
            // runs over strings.length, so timeStrings must be at least as long.
            strings = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d",(calendar.get(Calendar.MONTH) + 1)), true);
            timeStrings = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d",(calendar.get(Calendar.MONTH) + 1)), false);
        } else {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(currentTime,TimeUtils.YYYY_MM_DD_2));
            // Setting DATE to 1 and then to the actual maximum gives the first and last day of
            // that month, whatever day currentTime held.
            calendar.set(Calendar.DATE, 1);
            Date begin = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            Date end = calendar.getTime();
            String s1 = TimeUtils.date2String(begin, TimeUtils.YYYY_MM_DD_2);
            String s2 = TimeUtils.date2String(end, TimeUtils.YYYY_MM_DD_2);
            timeBuilder.append(s1).append("，").append(TimeUtils.getDayOfWeek(s1))
                    .append(" - ").append(s2).append("，").append(TimeUtils.getDayOfWeek(s2));

            maxDay = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            toDay = calendar.get(Calendar.MONTH) + 1;
            strings = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d",(calendar.get(Calendar.MONTH) + 1)),true);
            timeStrings = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d",(calendar.get(Calendar.MONTH) + 1)),false);
        }
        monthBeans.clear();
        tv_day_day.setText(timeBuilder.toString());
        int addMaxNum =0,totalAverage=0;
        for (int i = 0; i < strings.length; i++) {
            // Both bounds are parsed with YYYY_MM_DD_HH_MM_SS_1 and divided by 1000, because the
            // query and HistoryDataBean.getTime work in seconds.
            long billBeginDate = TimeUtils.string2Milliseconds(strings[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1)/1000;
            long billEndDate = TimeUtils.string2Milliseconds(timeStrings[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1)/1000;
            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(billBeginDate, billEndDate, App.getInstance().getLastAddress());
            // prevTime starts at 0, so the first positive reading of each day is always counted
            // (its time is far more than an hour after zero).
            long prevTime = 0,data=0,add =0;
            // readings less than an hour after the last counted one are dropped
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);
                if (historyDataBean.getStressIndex() > 0){
                    // The gap is measured from the last counted reading, not the last one seen.
                    // For readings at 08:00, 08:30 and 09:10, 08:30 is dropped (30 min) and 09:10
                    // is kept (70 min after 08:00). Readings with an index of 0 or less are
                    // skipped and never move prevTime.
                    if (historyDataBean.getTime() - prevTime < 60 * 60) {
                        historyDataBeans.remove(j);
                        j--;
                    } else {
                        prevTime = historyDataBean.getTime();
                        data += historyDataBean.getStressIndex();
                        add++;
                    }
                }
            }
            if (add>0){
                addMaxNum++;
                // Integer average of the kept readings. For 40, 45 and 50 it is 135 / 3 = 45, and
                // for 40 and 45 it is 85 / 2 = 42.
                data = data/add;
                totalAverage += data;
                monthBeans.add(new ChartDataBean(billBeginDate, data));
            }else {
                // Empty days still get a 0 point, so the list has one entry per day and chart
                // positions line up with monthBeans.
                monthBeans.add(new ChartDataBean(billBeginDate, 0));
            }

        }
        // The overall figure averages only the days that had data. For day averages 40 and 55 with
        // the other days empty, it is 95 / 2 = 47. If no day had data, setDefault(0) shows dashes.
        if (addMaxNum>0) {
            totalAverage = totalAverage / addMaxNum;
            setDefault(totalAverage);
        }else {
            setDefault(0);
        }
         line_chatMonth.refreshStressMonthEcharts(monthBeans, toDay,maxDay);
    }

    /**
     * The same per-day averaging as monthHeartData, over the days TimeUtils.getThisWeekDays
     * returns for the week that holds currentTime. The header shows the first and last of those
     * days with their weekday names.
     */
    private void weekHeartData(String currentTime) {

        StringBuilder timeBuilder = new StringBuilder();
        List<String > strings =null;
        if (StringUtils.isEmpty(currentTime)) {
            strings = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(),TimeUtils.YYYY_MM_DD_2));
            String s1 = TimeUtils.getDayOfWeek(strings.get(0));
            String s2 = TimeUtils.getDayOfWeek(strings.get(strings.size()-1));
            String a = strings.get(0);
            String b = strings.get(strings.size()-1);
            timeBuilder.append(a).append("，").append(s1)
                    .append(" - ").append(b).append("，").append(s2);



        } else {
            // currentTime is parsed and formatted again before getThisWeekDays gets it, so the
            // helper always receives a YYYY_MM_DD_2 string.
            long currentTimeLong = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            strings = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(currentTimeLong),TimeUtils.YYYY_MM_DD_2));
            String s1 = TimeUtils.getDayOfWeek(strings.get(0));
            String s2 = TimeUtils.getDayOfWeek(strings.get(strings.size()-1));
            String a = strings.get(0);
            String b = strings.get(strings.size()-1);
            timeBuilder.append(a).append("，").append(s1)
                    .append(" - ").append(b).append("，").append(s2);
        }
        tv_day_day.setText(timeBuilder.toString());

        weekBeans.clear();
        int addMaxNum =0,totalNum=0;
        for (int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            // Each day's bounds come from getFirstDate and getLastDate on that day's milliseconds,
            // divided by 1000 to get seconds for the query.
            long billBeginDate = TimeUtils.getFirstDate(TimeUtils.string2Date(string,TimeUtils.YYYY_MM_DD_2).getTime()) /1000;
            long billEndDate = TimeUtils.getLastDate(TimeUtils.string2Date(string,TimeUtils.YYYY_MM_DD_2).getTime()) /1000;
            List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(billBeginDate, billEndDate, App.getInstance().getLastAddress());
            long prevTime = 0,data=0,add =0;
            // readings less than an hour after the last counted one are dropped
            for (int j = 0; j < historyDataBeans.size(); j++) {
                HistoryDataBean historyDataBean = historyDataBeans.get(j);
                // The readings are walked in the order the query returns them. The hourly filter
                // only holds as intended if that order is by time.
                if (historyDataBean.getStressIndex() > 0){
                    if (historyDataBean.getTime() - prevTime < 60 * 60) {
                        historyDataBeans.remove(j);
                        j--;
                    } else {
                        prevTime = historyDataBean.getTime();
                        data += historyDataBean.getStressIndex();
                        add++;
                    }
                }
            }
            // As in the month view: a day with data adds its integer average to totalNum, and an
            // empty day adds a 0 point but is left out of addMaxNum.
            if (add>0){
                addMaxNum++;
                data = data/add;
                totalNum += data;
                weekBeans.add(new ChartDataBean(billBeginDate, data));
            }else {
                weekBeans.add(new ChartDataBean(billBeginDate, 0));
            }

        }


        if (addMaxNum>0){
            totalNum = totalNum /addMaxNum;
            setDefault(totalNum);
        }else {
            setDefault(0);
        }
        // The week chart gets all points, zeros included. The week touch listener turns a touched
        // 0 into "--".
        line_chatWeek.refreshStressWeekEcharts(weekBeans);
    }

    /**
     * Loads one day. If currentTime is empty it uses the begin and end times TimeUtils gives for
     * today, as returned. Otherwise it uses the first and last moment of that date, divided by
     * 1000.
     */
    private void dayHeartData(String currentTime) {
        long startTimeStamp,endTimeStamp;

        if (StringUtils.isEmpty(currentTime)) {
            startTimeStamp = TimeUtils.getDayBeginTime();
            endTimeStamp = TimeUtils.getDayEndTime();
        } else {
            long currentTimeLong = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            startTimeStamp = TimeUtils.getFirstDate(currentTimeLong) /1000;
            endTimeStamp = TimeUtils.getLastDate(currentTimeLong) /1000;
        }



        List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(startTimeStamp, endTimeStamp, App.getInstance().getLastAddress());
        Logger.show(TAG, "共 " + historyDataBeans.size() + " 条历史数据");
        // With no readings, the high, low and average are reset and the chart is refreshed with
        // null, which replaces the previous day's points.
        if (historyDataBeans.size()>0){
            setStressLineData(historyDataBeans,(int) startTimeStamp);
        }
        else{
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
            setDefault(0);
            line_chatDay.refreshStressDayEcharts(null);
        }

        // The day view header shows the raw date string, unlike the week and month ranges.
        tv_day_day.setText(currentTime);
    }

    /**
     * Sorts the day's readings by time and applies the one-per-hour filter. It fills dataBeans and
     * sets the high, low and average from the readings that are kept.
     */
    private void setStressLineData(List<HistoryDataBean> histories,int startTimeStamp) {
        dataBeans.clear();
        // Sorting first makes the hourly gap check compare each reading with the latest one
        // counted before it.
        histories.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        // min and max use 0 to mean not set yet. Only indexes above 0 are counted, so a real
        // reading can never look unset.
        long max = 0, min = 0,prevTime = 0,totalSum =0;
        int totalNum=0;
        // readings less than an hour after the last counted one are dropped
        for (int i = 0; i < histories.size(); i++) {
            HistoryDataBean data = histories.get(i);
            if (data.getStressIndex() > 0){

                if (data.getTime() - prevTime < 60 * 60) {
                    histories.remove(i);
                    i--;
                } else {
                    dataBeans.add(new ChartDataBean(data.getTime(), data.getStressIndex()));
                    prevTime = data.getTime();
                    long time = data.getStressIndex();
                    // The first kept reading sets both min and max. For kept values 45, 30 and 70,
                    // min becomes 30, max becomes 70 and the average is 145 / 3 = 48.
                    min = min==0?time:min;
                    if (time < min) {
                        min = time;
                    }
                    max = max==0?time:max;
                    if (time > max) {
                        max = time;
                    }
                    totalSum +=time;
                    totalNum++;
                }
            }

        }
        // If no reading passed the filter, min and max are still 0, so setLowHigh shows dashes and
        // setDefault(0) shows the empty average.
        setLowHigh(min, max);
        if (totalNum>0){
            totalSum = totalSum /totalNum;
            setDefault((int) totalSum);
        }else {
            setDefault(0);
        }

        line_chatDay.refreshStressDayEcharts(dataBeans);
    }

    /**
     * Uses Calendar.add, which keeps the day of the month where it can and otherwise moves to the
     * month's last day. For example, the 31st moved into a 30-day month lands on the 30th.
     */
    private String addMonths(String time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        calendar.add(Calendar.MONTH, months);
        return TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    /**
     * Either bound being 0 means no data, and both texts show "--".
     */
    public void setLowHigh(long min, long max) {
        if (min==0||max==0){
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
        }else {
            // Pads to at least two digits, so 7 shows as "07" and 85 stays "85".
            tv_high_heart.setText(String.format("%02d", max));
            tv_low_heart.setText(String.format("%02d", min));
        }
    }
    /**
     * 0 means no data. It shows "-" as the average and also blanks the high text, so it must run
     * after setLowHigh or it is overwritten. That is the order setStressLineData uses.
     */
    public void setDefault(int default_value) {
        if (default_value ==0){
            tv_average_heart.setText("-");
            tv_high_heart.setText("--");
        }else {
            tv_average_heart.setText(String.valueOf(default_value));
        }
    }

}
