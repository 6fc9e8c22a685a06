/*
 * Shows a user's stress readings as a day, week or month chart with an average, a level label and,
 * in the day view, the low and high values. Each view builds a date range from the shared
 * currentTime date string, fetches history records for that range and the userId from
 * SearchModel.historyForDevice, and parses the JSON with Gson. It then keeps at most one positive
 * reading per hour, averages them and hands the points to the matching EchartView. The click
 * listener changes currentTime and DATE_TYPE (0 day, 1 week, 2 month) and reloads the view.
 * Touching a chart point updates the time, value and level texts.
 */
package com.smart.bing.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;
import com.smart.bing.view.EchartView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 压力数据 - 日/周/月统计
 */
public class StressInfoActivity extends BaseActivity {
    TextView tv_low_heart, tv_high_heart, tv_day_day, tv_average_heart, tv_day_time, view_state, view_tips_state;
    ImageView iv_date, iv_back;
    View radio_day_bg, radio_day_icon, radio_week_bg, radio_week_icon, radio_month_bg, radio_month_icon, temp_layout;
    TextView radio_day_txt, radio_week_txt, radio_month_txt;
    EchartView line_chatDay, line_chatWeek, line_chatMonth;
    /**
     * Points of the day chart, rebuilt by setStressLineData from the readings that survive the
     * hourly filter.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    /**
     * One entry per day of the shown week. The week chart's touch listener looks entries up by the
     * touched index, so their order must match the chart's points.
     */
    private List<ChartDataBean> weekBeans = new ArrayList<>();
    /**
     * One entry per day range of the shown month, with value 0 for a range with no readings. The
     * month touch listener reads its values by index.
     */
    private List<ChartDataBean> monthBeans = new ArrayList<>();
    /**
     * Anchor date for all three views, in TimeUtils.YYYY_MM_DD_2 form. Navigation moves it by 1
     * day, 7 days or one month, and the calendar dialog replaces it.
     */
    String currentTime;
    /**
     * Set after the first global layout pass so that only one initial day load gets scheduled.
     */
    boolean isInit = false;
    private long userId;              // 亲情账号userId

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

        // Defaults to 0 when the intent has no such extra. The value goes unchanged into every
        // history request.
        userId = getIntent().getLongExtra("familyUserId", 0);
        // Must run after the chart views are bound, because it registers listeners on them.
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
        // The screen starts on today in the day view, which matches the initial DATE_TYPE of 0.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);

        // A global layout listener fires on every layout pass, so the isInit guard below limits it
        // to one load of today's day data.
        line_chatDay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) return;
                // The first fetch runs 500 ms after the chart's first layout, not directly from
                // initViews.
                line_chatDay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                isInit = true;
            }
        });

        line_chatDay.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                // The update is posted to tv_average_heart, so it runs on the UI thread whatever
                // thread the chart reports on.
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        // "--" marks a point with no value. For it only the average text changes,
                        // and the time and level keep their previous values.
                        if (!data.equals("--")) {
                            // Keeps characters 11 to 15 of the point's time string, which is the
                            // HH:mm part for a "yyyy-MM-dd HH:mm..." value.
                            tv_day_time.setText(time.substring(11, 16));

                            int intdata = Integer.parseInt(data);

                            // Level bands: below 30, 30–59, 60–79, and 80 or more. For example 45
                            // picks normal and 80 picks pian_gao.
                            if (intdata < 30) {
                                view_state.setText(R.string.fang_song);
                            } else if (intdata < 60) {
                                view_state.setText(R.string.normal);
                            } else if (intdata < 80) {
                                view_state.setText(R.string.zhong_deng);
                            } else {
                                view_state.setText(R.string.pian_gao);
                            }
                        }
                        tv_average_heart.setText(data);
                    }
                });

            }
        });

        // Unlike the day listener, the date shown comes from weekBeans at the touched index and
        // not from the chart's time string.
        line_chatWeek.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores an index beyond the current week list, for example a touch
                        // arriving while the list is being rebuilt.
                        if (weekBeans == null || index > weekBeans.size() - 1) return;
                        if (!data.equals("--")) {
                            // Stored times are in seconds, so they are multiplied by 1000 to get
                            // milliseconds before formatting.
                            String aa = DateUtils.longToString(weekBeans.get(index).getTime() * 1000, "yyyy-MM-dd");
                            tv_day_time.setText(aa);


                            int intdata = Integer.parseInt(data);

                            if (intdata == 0) {
                                // A day with no data leaves the state as it was.
                            } else if (intdata < 30) {
                                view_state.setText(R.string.fang_song);
                            } else if (intdata < 60) {
                                view_state.setText(R.string.normal);
                            } else if (intdata < 80) {
                                view_state.setText(R.string.zhong_deng);
                            } else {
                                view_state.setText(R.string.pian_gao);
                            }
                        }


                        // A 0 daily value means the day had no readings, so it is shown as "--"
                        // and not as 0.
                        if (data.equals("0")) {
                            tv_average_heart.setText("--");
                        } else {
                            tv_average_heart.setText(data);
                        }
                    }
                });
            }
        });

        // Reads the value from monthBeans[index] and ignores the data string passed by the chart.
        line_chatMonth.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        if (monthBeans == null || index > monthBeans.size() - 1) return;
                        String aa = DateUtils.longToString(monthBeans.get(index).getTime() * 1000, "yyyy-MM-dd");
                        tv_day_time.setText(aa);
                        long isData = monthBeans.get(index).getValue();
                        // A zero value means the day range had no readings. The text then shows
                        // "--" and the level label keeps its last value.
                        if (isData != 0) {
                            tv_average_heart.setText(isData + "");
                            if (isData < 30) {
                                view_state.setText(R.string.fang_song);
                            } else if (isData < 60) {
                                view_state.setText(R.string.normal);
                            } else if (isData < 80) {
                                view_state.setText(R.string.zhong_deng);
                            } else {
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
     * The parameter is a date string that shadows the monthBeans field, which is why the list
     * below is reached through this.monthBeans. An empty string means the current month.
     */
    private void monthHeartData(String monthBeans) {
        int days;
        int month;
        String[] startTime, endTime;
        StringBuilder sb = new StringBuilder();

        // Both branches do the same work. They differ only in whether the Calendar starts at now
        // or at the given date.
        if (StringUtils.isEmpty(monthBeans)) {
            Calendar calendar = Calendar.getInstance();
            // The calendar is moved to day 1 and then to the last day. The year and month read
            // later stay those of the target month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();
            String startTimes = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String endTimes = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            sb.append(startTimes);
            sb.append("，");
            String dayOfWeek = TimeUtils.getDayOfWeek(startTimes);
            sb.append(dayOfWeek);
            sb.append(" - ");
            sb.append(endTimes);
            sb.append("，");
            String dayOfWeek1 = TimeUtils.getDayOfWeek(endTimes);
            sb.append(dayOfWeek1);

            // Calendar.MONTH is zero-based, so 1 is added. For March, month is 3 and the format
            // below gives "03".
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            // getMonthTime returns arrays of start and end times for the month. The true/false
            // flag picks which of the two arrays is returned.
            startTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            endTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(monthBeans, TimeUtils.YYYY_MM_DD_2));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();
            String startTimes = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String endTimes = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);
            sb.append(startTimes);
            sb.append("，");
            String dayOfWeek = TimeUtils.getDayOfWeek(startTimes);
            sb.append(dayOfWeek);
            sb.append(" - ");
            sb.append(endTimes);
            sb.append("，");
            String dayOfWeek1 = TimeUtils.getDayOfWeek(endTimes);
            sb.append(dayOfWeek1);

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            startTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            endTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);

        }

        // Final copies are needed because the anonymous subscriber below captures them.
        final String[] finalMonthStartTime = startTime;
        final String[] finalMonthEndTime = endTime;
        final int finalMonth = month;
        final int finalDays = days;
        this.monthBeans.clear();
        tv_day_day.setText(sb.toString());

        // The request covers the whole month, from the first start string to the last end string,
        // converted to epoch seconds.
        long startTimes = TimeUtils.string2Milliseconds(finalMonthStartTime[0], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTimes = TimeUtils.string2Milliseconds(finalMonthEndTime[finalMonthEndTime.length - 1], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;

        // The loading message is dismissed in both onSuccess and onFail.
        setMessage(getRsString(R.string.loading));
        SearchModel.historyForDevice(startTimes, endTimes, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                // Passes the same start and end arrays on, so the per-range split matches the
                // range that was requested.
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime, finalMonth, finalDays);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
                dismissProgressDialog();
            }
        });
    }


    /**
     * Turns the month's raw records into one ChartDataBean per start/end pair and shows the
     * average of the non-empty ranges.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList, String[] finalMonthStartTime, String[] finalMonthEndTime, int month, int findDays) {
        monthBeans.clear();
        long startTime, endTime;
        int data = 0;
        long lastTime = 0;
        int days = 0;
        // Each index is one range from finalMonthStartTime[index] to finalMonthEndTime[index], in
        // epoch seconds.
        for (int index = 0; index < finalMonthStartTime.length; index++) {
            int stressIndex = 0;
            startTime = TimeUtils.string2Milliseconds(finalMonthStartTime[index], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            endTime = TimeUtils.string2Milliseconds(finalMonthEndTime[index], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long length = 0;
            // The hourly filter restarts for each range. The first positive reading in a range is
            // always kept, because its epoch time is far above one hour.
            lastTime = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean beans = historyDataBeanList.get(j);
                if (beans.getTime() <= endTime && beans.getTime() >= startTime) {
                    // Readings with a stress index of 0 or less are skipped. Entries are checked
                    // in the order the server returned them, since this list is not sorted.
                    if (beans.getStressIndex() > 0) {
                        // 一小时内只保留一条数据
                        if (beans.getTime() - lastTime < 60 * 60) {
                            // Removes the dropped reading from the shared list. The j-- makes the
                            // loop look next at the element that moved into slot j.
                            historyDataBeanList.remove(j);
                            j--;
                            continue;
                        } else {
                            // The gap is measured from the last kept reading, not from a clock
                            // hour. For 10:00, 10:30 and 11:05, the filter keeps 10:00 and 11:05.
                            lastTime = beans.getTime();
                            stressIndex += beans.getStressIndex();
                            length++;
                        }
                    }
                }

            }
            if (length > 0) {
                days++;
                // Integer division, so the daily average rounds down. For example 40+45+45=130
                // over 3 readings gives 43.
                data += stressIndex / length;
                monthBeans.add(new ChartDataBean(startTime, stressIndex / length));
            } else {
                monthBeans.add(new ChartDataBean(startTime, 0));
            }

        }
        // Averages the daily averages of the ranges that had data. For example 43 and 50 over 2
        // days gives 46. Without data, setDefault(0) shows placeholders.
        if (days > 0) {
            setDefault(data / days);
        } else {
            setDefault(0);
        }

        // The month number and its day count go to the chart along with the per-range points.
        line_chatMonth.refreshStressMonthEcharts(monthBeans, month, findDays);

    }


    /**
     * The parameter is a date string inside the wanted week. An empty string means the week
     * containing today.
     */
    private void weekHeartData(String weekBeans) {
        String dayOfWeek;
        String startTime;
        String endTime;
        StringBuilder sb = new StringBuilder();
        List<String> weekDays;
        if (StringUtils.isEmpty(weekBeans)) {
            // getThisWeekDays returns the list of day strings for the week of the given date. Its
            // first and last entries are the shown bounds.
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            dayOfWeek = TimeUtils.getDayOfWeek(weekDays.get(0));
            String dayOfWeek1 = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            startTime = weekDays.get(0);
            endTime = weekDays.get(weekDays.size() - 1);

            sb.append(startTime);
            sb.append("，");
            sb.append(dayOfWeek);
            sb.append(" - ");
            sb.append(endTime);
            sb.append("，");
            sb.append(dayOfWeek1);


        } else {
            // The date is parsed and formatted again before getThisWeekDays is called.
            long longTime = TimeUtils.string2Milliseconds(weekBeans, TimeUtils.YYYY_MM_DD_2);
            weekDays = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(longTime), TimeUtils.YYYY_MM_DD_2));
            dayOfWeek = TimeUtils.getDayOfWeek(weekDays.get(0));
            String dayOfWeek1 = TimeUtils.getDayOfWeek(weekDays.get(weekDays.size() - 1));
            startTime = weekDays.get(0);
            endTime = weekDays.get(weekDays.size() - 1);

            sb.append(startTime);
            sb.append("，");
            sb.append(dayOfWeek);
            sb.append(" - ");
            sb.append(endTime);
            sb.append("，");
            sb.append(dayOfWeek1);

        }
        tv_day_day.setText(sb.toString());


        // The old week points are cleared before the request, so a touch during loading finds no
        // index and returns early.
        this.weekBeans.clear();
        // The request spans from the start of the first day to the end of the last day, in epoch
        // seconds.
        long startTimes = TimeUtils.getFirstDate(TimeUtils.string2Date(weekDays.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long endTimes = TimeUtils.getLastDate(TimeUtils.string2Date(weekDays.get(weekDays.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

        setMessage(getRsString(R.string.loading));
        SearchModel.historyForDevice(startTimes, endTimes, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(s, type);
                // weekDays is passed on, so the per-day split uses exactly the days shown in the
                // label.
                initWeekViews(historyDataBeanList, weekDays);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
                dismissProgressDialog();
            }
        });

    }


    /**
     * Builds one chart entry per week day, applying the same hourly filter and integer averaging
     * as the month view.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList, List<String> weekDays) {
        weekBeans.clear();
        long startTime, endTime;
        int data = 0;
        int days = 0;
        for (int index = 0; index < weekDays.size(); index++) {
            int stressIndex = 0;
            String day = weekDays.get(index);
            // getFirstDate and getLastDate give the day's bounds in milliseconds. Dividing by 1000
            // gives seconds, to match the record times.
            startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            endTime = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            int sizi = 0;
            // The hourly reference resets for each day, so the first positive reading of a day is
            // never dropped by the previous day's last reading.
            long lastTime1 = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean beans = historyDataBeanList.get(j);
                if (beans.getTime() <= endTime && beans.getTime() >= startTime) {
                    if (beans.getStressIndex() > 0) {
                        // 一小时内只保留一条数据
                        if (beans.getTime() - lastTime1 < 60 * 60) {
                            // Removing the entry from the list and stepping j back keeps the scan
                            // from skipping the next record.
                            historyDataBeanList.remove(j);
                            j--;
                            continue;
                        } else {
                            lastTime1 = beans.getTime();

                            stressIndex += beans.getStressIndex();
                            sizi++;
                        }
                    }
                }
            }
            // Days with no readings still add an entry with value 0. This keeps weekBeans aligned
            // with the chart index, and the touch listener shows such days as "--".
            if (sizi > 0) {
                days++;
                data += stressIndex / sizi;
                weekBeans.add(new ChartDataBean(startTime, stressIndex / sizi));
            } else {
                weekBeans.add(new ChartDataBean(startTime, 0));
            }
        }
        // Only days with data count toward the week average, which is rounded down by integer
        // division.
        if (days > 0) {
            setDefault(data / days);
        } else {
            setDefault(0);
        }
        // Runs on every response, so the chart always reflects the latest weekBeans.
        line_chatWeek.refreshStressWeekEcharts(weekBeans);
    }

    /**
     * With an empty time it uses today's bounds from TimeUtils. Otherwise it uses the bounds of
     * the given date, cast from milliseconds to int seconds.
     */
    private void dayHeartData(String time) {
        int startTime, endTime;

        if (StringUtils.isEmpty(time)) {
            startTime = TimeUtils.getDayBeginTime();
            endTime = TimeUtils.getDayEndTime();
        } else {
            long lTime = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            startTime = (int) (TimeUtils.getFirstDate(lTime) / 1000);
            endTime = (int) (TimeUtils.getLastDate(lTime) / 1000);
        }

        // Captured by the callback. Unlike the week and month views, no loading message is shown
        // here.
        final int finalDayBeginTime = startTime;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> healthBeanList = App.getInstance().getGson().fromJson(s, type);
                // time is passed through so the label shows the date that was asked for.
                initDayViews(healthBeanList, finalDayBeginTime, time);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
            }
        });
    }


    private void initDayViews(List<HistoryDataBean> list, int dayBeginTime, String time) {
        // An empty response resets the low, high and average texts and clears the chart by passing
        // null.
        if (list.size() > 0) {
            setStressLineData(list, dayBeginTime);
        } else {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
            setDefault(0);
            line_chatDay.refreshStressDayEcharts(null);
        }

        // The label shows the requested date string as is, not a formatted range.
        tv_day_day.setText(time);
    }


    /**
     * Sorts readings by time, keeps at most one positive reading per hour, and shows the low, high
     * and mean of the kept ones.
     */
    private void setStressLineData(List<HistoryDataBean> list, int dayBeginTime) {
        dataBeans.clear();
        // Sorting first makes the hourly gap check below compare readings in time order.
        list.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean healthBean, HistoryDataBean t1) {
                return (int) (healthBean.getTime() - t1.getTime());
            }
        });

        long highStress = 0, lowStress = 0, stress;
        int stressIndex = 0;
        int count = 0;
        long lastTime = 0;
        for (int index = 0; index < list.size(); index++) {
            HistoryDataBean beans = list.get(index);
            // Zero or negative stress values are left in the list but take no part in the chart or
            // the statistics.
            if (beans.getStressIndex() <= 0) {
                continue;
            }
            // 一小时内只保留一条数据
            if (beans.getTime() - lastTime < 60 * 60) {
                // Drops readings less than 3600 s after the last kept one. The index-- re-checks
                // the element that shifted into this slot.
                list.remove(index);
                index--;
                continue;
            }
            dataBeans.add(new ChartDataBean(beans.getTime(), beans.getStressIndex()));
            lastTime = beans.getTime();
            stress = beans.getStressIndex();

            // 0 means nothing has been recorded yet. Because only positive values get here, the
            // first kept reading starts both low and high.
            if (lowStress == 0) {
                lowStress = stress;
            }

            if (stress < lowStress) {
                lowStress = stress;
            }

            if (highStress == 0) {
                highStress = stress;
            }

            if (stress > highStress) {
                highStress = stress;
            }

            stressIndex += stress;
            count++;
        }
        // When no reading was kept, both values stay 0 and setLowHigh shows "--".
        setLowHigh(lowStress, highStress);
        if (count > 0) {
            // For example, kept readings 20, 35 and 50 give low 20, high 50 and average 105/3 =
            // 35.
            setDefault(stressIndex / count);
        } else {
            setDefault(0);
        }

        line_chatDay.refreshStressDayEcharts(dataBeans);
    }


    public void setLowHigh(long low, long high) {
        // Either value being 0 means there was no data. Otherwise the values are padded to two
        // digits, so 7 is shown as "07".
        if (low == 0 || high == 0) {
            tv_high_heart.setText("--");
            tv_low_heart.setText("--");
        } else {
            tv_high_heart.setText(String.format("%02d", high));
            tv_low_heart.setText(String.format("%02d", low));
        }
    }

    public void setDefault(int data) {
        // 0 stands for no data. The average then shows "-" and the high text is reset to "--". Any
        // other value is shown as is.
        if (data == 0) {
            tv_average_heart.setText("-");
            tv_high_heart.setText("--");
        } else {
            tv_average_heart.setText(String.valueOf(data));
        }
    }

    /**
     * Dispatches by view id. Previous/next and the calendar depend on DATE_TYPE, and the mode
     * buttons set DATE_TYPE before they load data.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.view_LastDay) {
                // The step size follows the view mode: one day, seven days, or one calendar month.
                if (DATE_TYPE == 0) {
                    // The step size depends on the view mode: one day, seven days, or one
                    // calendar month.
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Calendar clamps the day, so going back from March 31 lands in February.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.view_NextDay) {
                // Moves currentTime forward by the same step that the previous button uses to go
                // back, then reloads the matching view.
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
                IntentUtils.finish(StressInfoActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                // The date picked in the dialog replaces currentTime, so later previous and next
                // steps start from it.
                BottomCalendarDialog dialog = new BottomCalendarDialog(StressInfoActivity.this, BottomCalendarDialog.DataType.HEART);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String times) {
                        currentTime = times;
                        if (DATE_TYPE == 0) {
                            dayHeartData(times);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(times);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(times);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                // The day mode shows temp_layout, which holds the low and high texts. The week and
                // month modes hide it with GONE.
                temp_layout.setVisibility(View.VISIBLE);
                //当日平均值
                view_tips_state.setText(getString(R.string.temp_average));
                line_chatDay.setVisibility(View.VISIBLE);
                // Hidden charts are set INVISIBLE and not GONE, so they keep their layout space
                // and the visible chart stays in place.
                line_chatWeek.setVisibility(View.INVISIBLE);
                line_chatMonth.setVisibility(View.INVISIBLE);
                // DATE_TYPE is set before the reload and before the button styling, which marks
                // the chosen mode as selected.
                DATE_TYPE = 0;
                dayHeartData(currentTime);


                // The selected button gets bg_btn_y, its icon and white text. The other two get
                // bg_btn_n, a hidden icon and the grey text color.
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
                temp_layout.setVisibility(View.GONE);
                view_tips_state.setText(getString(R.string.temp_day));
                line_chatDay.setVisibility(View.INVISIBLE);
                line_chatWeek.setVisibility(View.VISIBLE);
                line_chatMonth.setVisibility(View.INVISIBLE);
                // Switching to week mode reloads the week that contains currentTime.
                DATE_TYPE = 1;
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
                temp_layout.setVisibility(View.GONE);
                view_tips_state.setText(getString(R.string.temp_day));
                line_chatDay.setVisibility(View.INVISIBLE);
                line_chatWeek.setVisibility(View.INVISIBLE);
                line_chatMonth.setVisibility(View.VISIBLE);
                // Switching to month mode reloads the whole month that contains currentTime.
                DATE_TYPE = 2;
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
     * View mode read by the navigation and calendar handlers: 0 day, 1 week, 2 month. It starts at
     * 0 to match the day chart loaded at startup.
     */
    int DATE_TYPE = 0;

}
