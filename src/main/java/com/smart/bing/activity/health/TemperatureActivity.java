/*
 * Shows a user's body temperature history as a day, week or month chart with average, maximum and
 * minimum texts. The tabs set DATE_TYPE, switch the pager page and load data for the shared
 * currentTime. The arrows and the calendar dialog move currentTime and reload whichever view is
 * active. Each load works out a time range in seconds, requests history for userId, parses the
 * JSON reply into HistoryDataBean items and builds chart points for the matching fragment. Raw
 * temperatures are divided by 100 before display, so 3650 becomes 36.5.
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
import com.smart.bing.fragment.temp.DayTempFragment;
import com.smart.bing.fragment.temp.MonthTempFragment;
import com.smart.bing.fragment.temp.WeekTempFragment;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.BottomCalendarDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 体温模块
 */
public class TemperatureActivity extends BaseActivity {
    View radio_day_bg, radio_week_bg, radio_month_bg;
    View radio_day_icon, radio_week_icon, radio_month_icon;
    TextView radio_month_txt, radio_week_txt, radio_day_txt;

    NoScrollViewPager viewPage;
    TextView tv_low_heart, tv_high_heart, tv_temp_unit;
    ImageView iv_date, iv_back;
    TextView tv_day_day;
    /**
     * Pages are added in the order day, week, month, so the pager index matches DATE_TYPE (0, 1,
     * 2).
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    View temp_layout;
    private DayTempFragment dayTempFragment;
    private WeekTempFragment weekTempFragment;
    private MonthTempFragment monthTempFragment;
    /**
     * Chart point lists for the day, week and month views. Each one is cleared and rebuilt on
     * every load of its view before it is handed to its fragment.
     */
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    private List<ChartDataBean> weekBeans = new ArrayList<>();
    private List<ChartDataBean> monthBeans = new ArrayList<>();
    /**
     * Set after the first global layout, so the first-load runnable is posted only once.
     */
    boolean isInit = false;
    /**
     * Shared by all three views, so switching tabs keeps the selected date. It is always parsed
     * and written in the TimeUtils.YYYY_MM_DD_2 format.
     */
    private String currentTime;//默认显示当前日期
    TextView tv_temp_unit1;
    /**
     * Id sent with every history query. It falls back to 0 when the intent has no "familyUserId"
     * extra.
     */
    private long userId;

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
        tv_temp_unit = findViewById(R.id.tv_temp_unit);
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        tv_day_day = findViewById(R.id.tv_day_day);
        temp_layout = findViewById(R.id.temp_layout);
        tv_temp_unit1 = findViewById(R.id.tv_temp_unit1);
        tvAverageValue = findViewById(R.id.tv_average_value);
        tvMinValue = findViewById(R.id.tv_min_value);
        tvMaxValue = findViewById(R.id.tv_max_value);

        // The three value text views found just above must already be assigned here, or this call
        // would hit null fields.
        setValueTextDefault();

        // Read before initFragment, because the delayed first day load sends userId.
        userId = getIntent().getLongExtra("familyUserId", 0);

        initFragment();
        // listener is a field initialised when the activity is constructed, so it is already
        // non-null when initViews runs.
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
        // currentTime starts as today's formatted date, so the first day load takes the
        // parsed-date branch of dayHeartData rather than the empty-time branch.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        dayTempFragment = new DayTempFragment();
        weekTempFragment = new WeekTempFragment();
        monthTempFragment = new MonthTempFragment();
        fragmentList.add(dayTempFragment);
        fragmentList.add(weekTempFragment);
        fragmentList.add(monthTempFragment);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // A limit equal to the page count keeps all three fragments created, so the week and month
        // fragments can be drawn into even before their tab is shown.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(adapter);
        // The layout listener is never removed and fires on every layout pass. Only the isInit
        // flag stops repeat loads.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit == true) return;
                // The first day load waits 500 ms after layout, by which time the pager's
                // fragments have been attached.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayHeartData(currentTime);
                    }
                }, 500);
                // The flag is set at once rather than inside the runnable, so layout passes during
                // the 500 ms delay do not queue more loads.
                isInit = true;
            }
        });


    }

    /**
     * 0 = day, 1 = week, 2 = month. This selects how the arrows step currentTime and which load
     * method runs.
     */
    int DATE_TYPE = 0;//选择日周月

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageSaverUtil.saveImageToInternalStorage(TemperatureActivity.this, "温度模式切换", "LM", "buttonClick.txt", true);
            // The previous arrow steps back one day, seven days or one calendar month. The week
            // and month loads rebuild their whole range from whatever date falls in it.
            if (v.getId() == R.id.view_LastDay) {
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    dayHeartData(currentTime);
                } else if (DATE_TYPE == 1) {
                    // Going back seven days from any day of a week always lands in the previous
                    // week, whichever weekday currentTime holds.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekHeartData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // One month is stepped with Calendar.add, so the new date lands in the
                    // neighbouring month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    // Calendar.add clamps the day of month, so day 31 stepped into a 30-day month
                    // becomes day 30 and stays inside that month.
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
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
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthHeartData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) {
                IntentUtils.finish(TemperatureActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                // The chosen string replaces currentTime as-is, so the dialog must return dates in
                // the same YYYY_MM_DD_2 format.
                BottomCalendarDialog dialog = new BottomCalendarDialog(TemperatureActivity.this, BottomCalendarDialog.DataType.TEMP);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        currentTime = timer;
                        if (DATE_TYPE == 0) {
                            dayHeartData(currentTime);
                        } else if (DATE_TYPE == 1) {
                            weekHeartData(currentTime);
                        } else if (DATE_TYPE == 2) {
                            monthHeartData(currentTime);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {
                // Only the day tab shows temp_layout, which holds the low and high texts; the week
                // and month tabs hide it.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                dayHeartData(currentTime);
                temp_layout.setVisibility(View.VISIBLE);

                // The selected tab gets bg_btn_y, a visible icon and white text. The other two get
                // bg_btn_n, an invisible icon and grey text.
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
                DATE_TYPE = 1;
                temp_layout.setVisibility(View.GONE);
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
                temp_layout.setVisibility(View.GONE);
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
     * Shows the month that contains time, or the current month when time is empty. It sets the
     * label to first and last day with their weekdays, then queries the whole month.
     */
    private void monthHeartData(String time) {
        String[] mMonthStartTime = null;
        String[] mMonthEndTime = null;
        StringBuilder builder = new StringBuilder();

        int monthDays = 0, totalDays = 0;
        if (StringUtils.isEmpty(time)) {

            Calendar calendar = Calendar.getInstance();
            // The calendar stays in the same month while the day moves from 1 to the actual
            // maximum. The YEAR and MONTH reads below therefore still refer to that month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = calendar.getTime();

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();

            String firstDay = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            builder.append(firstDay);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(firstDay));
            builder.append(" - ");
            builder.append(lastDay);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(lastDay));

            // Calendar.MONTH is 0-based, hence the +1. monthDays ends up holding the month number
            // (1 to 12), and totalDays the value TimeUtils.getDay returns for that year and month.
            totalDays = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            monthDays = calendar.get(Calendar.MONTH) + 1;
            // initMonthViews reads the start and end arrays by the same index, so they must have
            // equal length. The query runs from the first start string to the last end string.
            mMonthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            mMonthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDate = calendar.getTime();

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();

            String firstDay = TimeUtils.date2String(firstDate, TimeUtils.YYYY_MM_DD_2);
            String lastDay = TimeUtils.date2String(lastDate, TimeUtils.YYYY_MM_DD_2);

            builder.append(firstDay);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(firstDay));
            builder.append(" - ");
            builder.append(lastDay);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(lastDay));

            totalDays = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            monthDays = calendar.get(Calendar.MONTH) + 1;
            mMonthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            mMonthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        }


        final String[] finalMonthStartTime = mMonthStartTime;
        final String[] finalMonthEndTime = mMonthEndTime;
        tv_day_day.setText(builder.toString());
        monthBeans.clear();
        // getFirstDate and getLastDate work in milliseconds. Dividing by 1000 gives seconds, the
        // unit bean.getTime() is compared against.
        long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(finalMonthStartTime[0], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(finalMonthEndTime[finalMonthEndTime.length - 1], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

        // Both callbacks dismiss this loading message. The day load shows no message.
        setMessage(getRsString(R.string.loading));
        setValueTextDefault();

        // Copied into finals because the anonymous subscriber can only capture effectively final
        // locals.
        final int finalMonthDays = monthDays;
        final int finalTotalDays = totalDays;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(data, type);
                initMonthViews(historyDataBeanList, finalMonthStartTime, finalMonthEndTime, finalMonthDays, finalTotalDays);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Each start and end pair is one chart bucket. A bucket's point is the mean of the positive
     * temperatures inside it, time-stamped with the last matching sample in reply order.
     */
    private void initMonthViews(List<HistoryDataBean> historyDataBeanList, String[] finalMonthStartTime, String[] finalMonthEndTime, int finalMonthDays, int finalTotalDays) {
        monthBeans.clear();
        // Type 2 gives the value texts the month prefix, computed over every sample in the reply.
        setValueText(historyDataBeanList, 2);

        // heartMax counts the valid samples, nointDay sums their values
        int heartMax = 0;
        int nointDay = 0;
        for (int i = 0; i < finalMonthStartTime.length; i++) {
            long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(finalMonthStartTime[i], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(finalMonthEndTime[i], TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            long totalHeart = 0;
            long heartCount = 0;
            long timer = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean bean = historyDataBeanList.get(j);
                if (bean.getTime() <= endTime && bean.getTime() >= startTime) {
                    int heart = bean.getTemperature();
                    if (heart > 0) {
                        timer = bean.getTime();
                        totalHeart += heart;
                        heartCount += 1;

                        nointDay += heart;
                        heartMax++;
                    }
                }
            }

            if (heartCount > 0) {
                // Example: 3650 and 3670 in one bucket give 7320 / 2 / 100 = 36.6.
                monthBeans.add(new ChartDataBean(timer, (float) totalHeart / (float) heartCount / 100));
            } else {
                // An empty bucket still adds a (0, 0) point, so the list always has one entry per
                // bucket.
                monthBeans.add(new ChartDataBean(0, 0));
            }
        }

        if (heartMax > 0) {
            // nointDay / heartMax is integer division before /100.0F. Samples summing to 7301 over
            // 2 give 3650, shown as 36.5.
            monthTempFragment.setDefault(nointDay / heartMax / 100.0F);
        } else {
            monthTempFragment.setDefault(0);
        }

        // Passes the month number and the day count from monthHeartData along with the points.
        monthTempFragment.initLineChart(monthBeans, finalMonthDays, finalTotalDays);
    }

    /**
     * Uses the week list that TimeUtils.getThisWeekDays returns for time, or for today when time
     * is empty. The first and last entries bound both the label and the query.
     */
    private void weekHeartData(String time) {
        List<String> weekList = null;
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isEmpty(time)) {//显示本周的数据
            weekList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String mondayDate = TimeUtils.getDayOfWeek(weekList.get(0));
            String sundayDate = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));
            String beginTime = weekList.get(0);
            String endTime = weekList.get(weekList.size() - 1);
            builder.append(beginTime);
            builder.append("，");
            builder.append(mondayDate);
            builder.append(" - ");
            builder.append(endTime);
            builder.append("，");
            builder.append(sundayDate);
        } else {//显示某一周的数据
            // The date is parsed and reformatted so getThisWeekDays always receives a YYYY_MM_DD_2
            // string.
            long currentMilliseconds = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            weekList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(currentMilliseconds), TimeUtils.YYYY_MM_DD_2));
            String mondayDate = TimeUtils.getDayOfWeek(weekList.get(0));
            String sundayDate = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));
            String beginTime = weekList.get(0);
            String endTime = weekList.get(weekList.size() - 1);
            builder.append(beginTime);
            builder.append("，");
            builder.append(mondayDate);
            builder.append(" - ");
            builder.append(endTime);
            builder.append("，");
            builder.append(sundayDate);
        }

        tv_day_day.setText(builder.toString());
        weekBeans.clear();
        // The range runs from the start of the first listed day to the end of the last, in
        // seconds.
        long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(weekList.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(weekList.get(weekList.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;


        setMessage(getRsString(R.string.loading));
        setValueTextDefault();

        final List<String> finalWeekList = weekList;

        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(data, type);
                initWeekViews(historyDataBeanList, finalWeekList);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds one chart point per listed day, each the mean of that day's positive temperatures.
     * Days with no samples get a (0, 0) placeholder, as in initMonthViews.
     */
    private void initWeekViews(List<HistoryDataBean> historyDataBeanList, List<String> finalWeekList) {
        weekBeans.clear();
        setValueText(historyDataBeanList, 1);
        // heartMax counts the valid samples, nointDay sums their values
        int heartMax = 0;
        int nointDay = 0;
        for (int i = 0; i < finalWeekList.size(); i++) {

            String day = finalWeekList.get(i);
            long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(day, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            long totalHeart = 0;
            long heartCount = 0;
            long timer = 0;
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean bean = historyDataBeanList.get(j);
                if (bean.getTime() <= endTime && bean.getTime() >= startTime) {
                    int heart = bean.getTemperature();
                    if (heart > 0) {
                        totalHeart += heart;
                        heartCount += 1;
                        timer = bean.getTime();
                        nointDay += heart;
                        heartMax++;
                    }
                }
            }

            if (heartCount > 0) {
                weekBeans.add(new ChartDataBean(timer, (float) totalHeart / (float) heartCount / 100));
            } else {
                weekBeans.add(new ChartDataBean(0, 0));
            }
        }

        if (heartMax > 0) {
            // Same integer division as the month view, so the mean is cut to whole hundredths
            // before scaling.
            weekTempFragment.setDefault(nointDay / heartMax / 100.0F);
        } else {
            weekTempFragment.setDefault(0);
        }

        weekTempFragment.initLineChart(weekBeans);
    }

    /**
     * Loads one calendar day. An empty time uses TimeUtils' begin and end of today; otherwise the
     * bounds of the parsed date are used, held as int seconds.
     */
    private void dayHeartData(String time) {
        int startTime = 0, endTime = 0;
        if (StringUtils.isEmpty(time)) {
            startTime = TimeUtils.getDayBeginTime();
            endTime = TimeUtils.getDayEndTime();
        } else {
            long currentMilliseconds = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            startTime = (int) (TimeUtils.getFirstDate(currentMilliseconds) / 1000);
            endTime = (int) (TimeUtils.getLastDate(currentMilliseconds) / 1000);
        }
        // Only the value texts are reset here. The chart and low and high texts keep their old
        // contents until a reply arrives, and a failed reply leaves them that way.
        setValueTextDefault();
        final int finalStartTime = startTime;
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDataBeanList = App.getInstance().getGson().fromJson(data, type);

                // The original time string goes through so initDayViews can use it as the date
                // label.
                initDayViews(historyDataBeanList, finalStartTime, time);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    private void initDayViews(List<HistoryDataBean> historyDataBeanList, int startTime, String time) {
        // An empty reply clears the chart, sets the default to 0 and resets the low and high
        // texts to dashes.
        if (historyDataBeanList.size() > 0) {
            setHeartLineData(historyDataBeanList, startTime);
            setValueText(historyDataBeanList, 0);
        } else {
            if (dayTempFragment != null) {
                dayTempFragment.initLineChart(null);
                dayTempFragment.setDefault(0);
            }
            tv_low_heart.setText("--");
            tv_high_heart.setText("--");
        }

        // The label is the raw date string, unlike the week and month labels, which show a range
        // with weekdays.
        if (dayTempFragment != null) {
            tv_day_day.setText(time);
        }
    }

    /**
     * Sorts the reply by ascending time so chart points are in order. The sort reorders the
     * caller's list in place.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList, int startTime) {
        dataBeans.clear();
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        // Only positive temperatures count. heartMin starts at 0 as "unset" and takes the first
        // positive sample, so a day with no positive sample sends 0 and 0 to setLowHigh.
        int heartMin = 0;
        int heartMax = 0;

        int noint = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            int heart = bean.getTemperature();
            if (bean.getTemperature() > 0) {
                dataBeans.add(new ChartDataBean(bean.getTime(), (float) heart / 100));
            }
            if (heart > 0) {
                long minute = (bean.getTime() - startTime) / 60;
                if (heartMin == 0) {
                    heartMin = heart;
                }
                if (heart < heartMin) {
                    heartMin = heart;
                }
                if (heart > heartMax) {
                    heartMax = heart;
                }
                if (heart > 0) {
                    noint += 1;
                }
            }
        }
        setLowHigh(heartMin, heartMax);
        if (dayTempFragment != null) {
            dayTempFragment.initLineChart(dataBeans);

            if (noint > 0) {
                // The mean here is a double over all positive samples, not cut to whole
                // hundredths. 3650 and 3651 give 36.505.
                double average = historyDataBeanList.stream().filter(i -> i.getTemperature() > 0).mapToInt(HistoryDataBean::getTemperature).average().orElse(0.0);
                dayTempFragment.setDefault((float) average / 100);
            } else {
                dayTempFragment.setDefault(0);
            }
        }
    }

    /**
     * Writes the Celsius values first. With a non-zero temperature standard, it then overwrites
     * them with the UnitTools conversion formatted to one decimal.
     */
    public void setLowHigh(long heartMin, long heartMax) {
        tv_high_heart.setText(String.valueOf((float) heartMax / 100));
        tv_low_heart.setText(String.valueOf((float) heartMin / 100));
        //默认摄氏度
        if (App.getInstance().getUnitSetting().getTemperatureStandard() == 0) {
            tv_temp_unit.setText("℃");
            tv_temp_unit1.setText("℃");
        } else {
            tv_temp_unit.setText("℉");
            tv_temp_unit1.setText("℉");
            tv_high_heart.setText(String.format("%.1f", Float.parseFloat(UnitTools.sheshiToHuaShi(heartMax / 100.0))));
            tv_low_heart.setText(String.format("%.1f", Float.parseFloat(UnitTools.sheshiToHuaShi(heartMin / 100.0))));
        }
    }

    /**
     * Declared here but assigned in initViews, before any method that writes to them runs.
     */
    private TextView tvAverageValue;
    private TextView tvMinValue, tvMaxValue;


    /**
     * An empty reply shows dashes. Otherwise the average, maximum and minimum of the positive
     * temperatures are scaled by 100 and converted to Fahrenheit when the standard is non-zero.
     * _type picks the day (0), week (1) or month (2) prefix; any other value leaves the texts
     * unchanged.
     */
    private void setValueText(List<HistoryDataBean> historyDataBeanList, int _type) {
        if (historyDataBeanList.size() == 0) {
            tvAverageValue.setText("--");
            tvMaxValue.setText("--");
            tvMinValue.setText("--");
            return;
        }
        // When no sample is positive, each stream falls back to 0.
        double avgValue = historyDataBeanList.stream().filter(i -> i.getTemperature() > 0).mapToInt(HistoryDataBean::getTemperature).average().orElse(0.0);
        double maxValue = historyDataBeanList.stream().filter(i -> i.getTemperature() > 0).mapToInt(HistoryDataBean::getTemperature).max().orElse(0);
        double minValue = historyDataBeanList.stream().filter(i -> i.getTemperature() > 0).mapToInt(HistoryDataBean::getTemperature).min().orElse(0);

        if (App.getInstance().getUnitSetting().getTemperatureStandard() != 0) {
            avgValue = Float.parseFloat(UnitTools.sheshiToHuaShi(avgValue / 100));
            maxValue = Float.parseFloat(UnitTools.sheshiToHuaShi(maxValue / 100));
            minValue = Float.parseFloat(UnitTools.sheshiToHuaShi(minValue / 100));
        } else {
            avgValue = avgValue / 100;
            maxValue = maxValue / 100;
            minValue = minValue / 100;
        }
        // The "#.0" pattern prints a zero average as ".0", while the %.1f format used for max and
        // min prints "0.0".
        String avgStr = getRsString(R.string.average_temp) + "：" + new DecimalFormat("#.0").format(avgValue);
        String maxStr = getRsString(R.string.max_temp) + "：" + String.format("%.1f", maxValue);
        String minStr = getRsString(R.string.min_temp) + "：" + String.format("%.1f", minValue);
        if (_type == 0) {
            tvAverageValue.setText(getRsString(R.string.day) + avgStr);
            tvMaxValue.setText(getRsString(R.string.day) + maxStr);
            tvMinValue.setText(getRsString(R.string.day) + minStr);
        }
        if (_type == 1) {
            tvAverageValue.setText(getRsString(R.string.week) + avgStr);
            tvMaxValue.setText(getRsString(R.string.week) + maxStr);
            tvMinValue.setText(getRsString(R.string.week) + minStr);
        }
        if (_type == 2) {
            tvAverageValue.setText(getRsString(R.string.month) + avgStr);
            tvMaxValue.setText(getRsString(R.string.month) + maxStr);
            tvMinValue.setText(getRsString(R.string.month) + minStr);
        }
    }

    /**
     * Each load calls this before querying, so the previous period's figures are not shown while
     * the new reply is pending.
     */
    private void setValueTextDefault() {
        tvAverageValue.setText("--");
        tvMaxValue.setText("--");
        tvMinValue.setText("--");
    }
}
