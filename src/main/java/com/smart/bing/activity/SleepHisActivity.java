/*
 * Shows sleep history in day, week and month tabs, each backed by a fragment in a
 * NoScrollViewPager. A tab change or date move works out a range from currentTime, shows a loading
 * message and passes the range to SleepPresenter.checkIfUse2thSleep(begin, end). The String
 * overload of checkIfUse2thSleep gets a flag where "1" picks the new algorithm, then chooses
 * single-day or batch loading from selectDayType. The loadSleep* handlers parse JSON with the
 * app's Gson into a Sleep2thBean or a list of SleepBean. They fill the pie chart, stage durations,
 * score and nap rows for a day, or hand the list to the week or month fragment. DATE_TYPE tracks
 * the visible tab and selectDayType the kind of the last request, so a request must set
 * selectDayType and selectDate(s) before the presenter replies.
 */
package com.smart.bing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.fragment.sleep.DaySleepFragment;
import com.smart.bing.fragment.sleep.MonthSleepFragment;
import com.smart.bing.fragment.sleep.WeekSleepFragment;
import com.smart.bing.inter.SleepDataListener;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.presenter.SleepPresenter;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.utils.SleepDatasUtil;
import com.smart.bing.view.BottomCalendarDialog;
import com.smart.bing.view.EchartView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * getPresenter() returns the SleepPresenter named here and in the generic parameter, and every
 * data load goes through it.
 */
@RequiresPresenter(SleepPresenter.class)
public class SleepHisActivity extends BaseActivity<SleepPresenter> {

    /**
     * Anchor date in the TimeUtils.YYYY_MM_DD_2 format. initDate sets it to today, the previous
     * and next buttons shift it by a day, a week or a month, and the calendar dialog replaces it.
     * Every tab reload reads it.
     */
    private String currentTime;
    ImageView ivDate;
    NoScrollViewPager viewPage;

    TextView tv_high_sleep_hour;
    TextView tv_high_sleep_min;
    TextView tv_low_sleep_hour;
    TextView tv_low_sleep_min;
    TextView tv_ks_sleep_hour;
    TextView tv_ks_sleep_min;
    ImageView iv_sleep;
    EchartView pie_chat2;
    TextView tv_all_hour;
    TextView tv_all_min;
    View other_layout;
    TextView tv_other_hour;
    TextView tv_other_min;

    View radio_day_bg;
    View radio_day_icon;
    TextView radio_day_txt;

    View radio_week_bg;
    View radio_week_icon;
    TextView radio_week_txt;

    View radio_month_bg;
    View radio_month_icon;
    TextView radio_month_txt;

    TextView sleep_score;
    TextView sleep_tips;

    TextView tv_day_day;

    TextView tv_unit;

    TextView tv_min;

    TextView tv_min_unit;

    View pie_layout;

    View score_layout;

    ImageView iv_back;

    TextView tv_sleep;

    /**
     * Created once in initFragment and held by the pager's offscreen limit, so the result handlers
     * can draw into the week or month fragment even while it is off screen.
     */
    private DaySleepFragment daySleepFragment;
    private WeekSleepFragment weekSleepFragment;
    private MonthSleepFragment monthSleepFragment;
    /**
     * The order must stay day, week, month, because pager indexes 0, 1 and 2 match DATE_TYPE and
     * the setCurrentItem calls.
     */
    List<Fragment> sleepList = new ArrayList<>();

    private String mac;
    /**
     * Kind of the last request: 1 day, 2 week, 3 month. The String overload of checkIfUse2thSleep
     * and the batch handlers branch on it, so a reply is read as whatever request was issued last.
     */
    private int selectDayType;
    /**
     * Date of the last request. setDayData stores the string it is given, which may be empty, and
     * the week and month loaders store currentTime.
     */
    private String selectDate;
    private List<String> selectDates = new ArrayList<>(); // 类型：周、月 该时间范围内的日期集合

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivDate = (ImageView) findViewById(R.id.iv_date);
        viewPage = (NoScrollViewPager) findViewById(R.id.view_page);
        tv_high_sleep_hour = (TextView) findViewById(R.id.tv_high_sleep_hour);
        tv_high_sleep_min = (TextView) findViewById(R.id.tv_high_sleep_min);
        tv_low_sleep_hour = (TextView) findViewById(R.id.tv_low_sleep_hour);
        tv_low_sleep_min = (TextView) findViewById(R.id.tv_low_sleep_min);
        tv_ks_sleep_hour = (TextView) findViewById(R.id.tv_ks_sleep_hour);
        tv_ks_sleep_min = (TextView) findViewById(R.id.tv_ks_sleep_min);
        iv_sleep = (ImageView) findViewById(R.id.iv_sleep);
        pie_chat2 = (EchartView) findViewById(R.id.pie_chat);
        tv_all_hour = (TextView) findViewById(R.id.tv_all_hour);
        tv_all_min = (TextView) findViewById(R.id.tv_all_min);
        other_layout = findViewById(R.id.other_layout);
        tv_other_hour = (TextView) findViewById(R.id.tv_other_hour);
        tv_other_min = (TextView) findViewById(R.id.tv_other_min);
        radio_day_bg = findViewById(R.id.radio_day_bg);
        radio_day_icon = findViewById(R.id.radio_day_icon);
        radio_day_txt = (TextView) findViewById(R.id.radio_day_txt);
        radio_week_bg = findViewById(R.id.radio_week_bg);
        radio_week_icon = findViewById(R.id.radio_week_icon);
        radio_week_txt = (TextView) findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_icon = findViewById(R.id.radio_month_icon);
        radio_month_txt = (TextView) findViewById(R.id.radio_month_txt);
        sleep_score = (TextView) findViewById(R.id.sleep_score);
        sleep_tips = (TextView) findViewById(R.id.sleep_tips);
        tv_day_day = (TextView) findViewById(R.id.tv_day_day);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_min_unit = (TextView) findViewById(R.id.tv_min_unit);
        pie_layout = findViewById(R.id.pie_layout);
        score_layout = findViewById(R.id.score_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_sleep = (TextView) findViewById(R.id.tv_sleep);
        // Fragments must exist before dayCheck switches pages, and initDate must set currentTime
        // before any reload reads it.
        initFragment();
        initDate();
        dayCheck();
        iv_back.setVisibility(View.VISIBLE);
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);

        // Registers on the App singleton a callback that shares alreadyLoadTodaySleep with the
        // delayed check in initFragment, so that today is loaded once, by whichever path runs
        // first.
        App.getInstance().setSleepDataListener(new SleepDataListener() {
            @Override
            public void uploadSleepDataFinish() {
                if(!alreadyLoadTodaySleep){
                    //表明已加载当天的睡眠数据
                    alreadyLoadTodaySleep = true;
                   // Loads today only while the day tab shows today when the upload finishes.
                   String today = TimeUtils.date2String(new Date(),TimeUtils.YYYY_MM_DD_2);
                   if(DATE_TYPE == 0 && today.equals(currentTime)){
                       setDayData(today);
                   }
                }
            }
        });
    }


    /**
     * Guards the layout listener below so that its delayed check is posted only on the first
     * global layout. The listener stays registered and returns early after that.
     */
    boolean isInit = false;
    private void initFragment() {
        mac = PreferencesUtils.getString("address");
        daySleepFragment = new DaySleepFragment();
        weekSleepFragment = new WeekSleepFragment();
        monthSleepFragment = new MonthSleepFragment();
        sleepList.add(daySleepFragment);
        sleepList.add(weekSleepFragment);
        sleepList.add(monthSleepFragment);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(sleepList, getSupportFragmentManager());
        // The limit equals the page count, so the pager keeps every fragment rather than only the
        // neighbours of the visible page.
        viewPage.setOffscreenPageLimit(sleepList.size());
        viewPage.setCurrentItem(0);
        viewPage.setAdapter(adapter);


        viewPage.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(isInit){
                    return;
                }
                // Waits 500 ms, then loads today only if App already reports that the history
                // upload has finished. It sets alreadyLoadTodaySleep first, which stops the upload
                // callback from loading today a second time. If the upload is still running, that
                // callback does the first load instead.
                viewPage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(App.getInstance().uploadHistoryFinish){
                            alreadyLoadTodaySleep = true;
                            setDayData(TimeUtils.date2String(new Date(),TimeUtils.YYYY_MM_DD_2));
                        }
                    }
                },500);
                // Set right away rather than inside the runnable, so layout passes during the 500
                // ms wait do not post another check.
                isInit = true;
            }
        });
    }

    private void initDate() {
        String date = TimeUtils.date2String(new Date(), TimeUtils.MM_DD_EN);
        String dayOfWeek = TimeUtils.getDayOfWeek("");
        tv_day_day.setText(date);
        tv_day_day.append("，" + dayOfWeek);
        // Seeds the anchor date with today in the same format that IDateUtils.getDay and the
        // loaders parse.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
    }

    // 选中 选项卡 “天”
    private void dayCheck() {
        // Puts the header back into the day layout with "-" placeholders and highlights the day
        // tab. It loads nothing itself, so callers follow it with setDayData.
        pie_layout.setVisibility(View.VISIBLE);
        score_layout.setVisibility(View.VISIBLE);
        tv_day_day.setText("-");
        tv_day_day.setTextColor(Color.parseColor("#ffffff"));
        tv_day_day.setTextSize(30);
        tv_unit.setVisibility(View.VISIBLE);

        tv_min.setText("-");
        tv_min.setVisibility(View.VISIBLE);
        tv_min_unit.setVisibility(View.VISIBLE);

        other_layout.setVisibility(View.VISIBLE);

        // DATE_TYPE 0 tells the navigation branches to step by one day.
        DATE_TYPE = 0;
        viewPage.setCurrentItem(0, false);
        radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
        radio_day_icon.setVisibility(View.VISIBLE);
        radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
        radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
        radio_week_icon.setVisibility(View.INVISIBLE);
        radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
        radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
        radio_month_icon.setVisibility(View.INVISIBLE);
        radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
    }

    /**
     * Day count and 1-based month number of the last month request. setMonthData writes them and
     * MonthSleepFragment.initLineChart reads them. The values 30 and 1 are used until a month
     * request runs.
     */
    int days = 30;
    int month = 1;
    /**
     * Set once today's data has been requested by either the delayed layout check or the upload
     * callback, so between them the two paths load today once.
     */
    boolean alreadyLoadTodaySleep = false;
    /**
     * Looks for an afternoon nap in the day's records and writes its start, end and length to the
     * nap row, or "-" when none is found. Times are epoch seconds, as the multiplication by 1000
     * for milliseconds shows. Records with sleepType 0 are skipped. A nap must open on a record
     * with sleepType above 1 whose local hour is 12 to 14. It must keep gaps under 720 s (12 min)
     * between records and must last at least 1200 s (20 min) before a sleepType 1 record closes
     * it.
     */
    private void otherSleep(long onBedTime, long offTime,long sleepTime, List<HistoryDataBean> list) {
        // Marks a nap that qualifies. The loop breaks at the next non-zero record after it is set,
        // which leaves start and end fixed.
        boolean flag = false;
        // 是否已找到 12 点到 14 点之间开始的一段睡眠
        boolean started = false;
        long last = 0L;
        long start = 0L;
        long end = 0L;
        for (HistoryDataBean bean : list) {
            int sleepType = bean.getSleepType();
            if (sleepType == 0) {
                continue;
            }
            DateUtils.longToString(bean.getTime() * 1000, "yyyy-MM-dd HH:mm");
            if (flag) {
                break;
            } else {
                if (!started) {
                    if (sleepType > 1) {
                        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli( bean.getTime() *1000), ZoneId.systemDefault());
                        // Hours 12, 13 and 14 all pass, so an opening record from 12:00 up to
                        // 14:59 local time qualifies.
                        boolean behind = localDateTime.getHour() >= 12;
                        boolean before = localDateTime.getHour() <= 14;
                        if (behind & before) {
                            //开始
                            last = bean.getTime();
                            start = bean.getTime();
                            end = bean.getTime();
                            started = true;
                            flag = false;
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    // A gap of 720 s or more ends the run. The record that broke it is not tested
                    // as a new start, so the next candidate is a later record.
                    if (bean.getTime() - last < 720) {
                        last = bean.getTime();
                        if (sleepType > 1) {
                            end = bean.getTime();
                        } else {
                            // A sleepType 1 record closes the run. A run of 1200 s or more since
                            // its first record is accepted, and a shorter one is dropped so
                            // scanning resumes. A run that reaches the end of the list with no
                            // sleepType 1 record leaves flag false.
                            if (end - start >= 1200) {
                                flag = true;
                            } else {
                                started = false;
                            }
                        }
                    } else {
                        started = false;
                    }
                }
            }
        }
        if (flag) {
            tv_all_hour.setText(TimeUtils.date2String(new Date(start * 1000), TimeUtils.HH_MM));
            tv_all_min.setText(TimeUtils.date2String(new Date(end * 1000), TimeUtils.HH_MM));
            // Example: a start of 13:05:00 and an end of 13:40:00 differ by 2100 s, which gives
            // hour 0 and min 35, shown as 00 and 35. The end is the time of the last sleeping
            // record, not of the record that closed the run.
            int hour = (int) ((end - start) / 3600);
            int min = (int) ((end - start) % 3600 / 60);

            tv_other_hour.setText(String.format("%02d", hour));
            tv_other_min.setText(String.format("%02d", min));
        } else {
            tv_all_hour.setText("-");
            tv_all_min.setText("-");
            tv_other_hour.setText("-");
            tv_other_min.setText("-");
        }
    }


    /**
     * Starts a day request. It records selectDayType 1 and the date, gets the sleep window from
     * TimeUtils.getDaySleepBeginAndEndTime and passes it to the presenter behind a loading
     * message. An empty string passes 0 to that helper instead of a parsed date.
     */
    private void setDayData(String selectDate) {
        selectDayType = 1;
        this.selectDate = selectDate;
        long date;
        int begin, end;
        String dayOfWeek, title = "";
        if (StringUtils.isEmpty(selectDate)) {//今天
            date = 0;
            begin = TimeUtils.getDaySleepBeginAndEndTime(date)[0];
            end = TimeUtils.getDaySleepBeginAndEndTime(date)[1];
            dayOfWeek = TimeUtils.getDayOfWeek("");
            title = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2) + "，" + dayOfWeek;
        } else {  //具体哪天
            date = TimeUtils.string2Milliseconds(this.selectDate, TimeUtils.YYYY_MM_DD_2);
            begin = TimeUtils.getDaySleepBeginAndEndTime(date)[0];
            end = TimeUtils.getDaySleepBeginAndEndTime(date)[1];
            String selectDate2 = TimeUtils.date2String(TimeUtils.string2Date(this.selectDate, TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
            dayOfWeek = TimeUtils.getDayOfWeek(selectDate2);
            title = selectDate2 + "，" + dayOfWeek;
        }
        setMessage(getRsString(R.string.loading));
        getPresenter().checkIfUse2thSleep(begin, end);
    }

    // 展示天的数据，用于日模式
    private void setDayDataView(Sleep2thBean bean) {
        if (daySleepFragment != null) {
            daySleepFragment.initSleepChat(bean.getStartTime(), bean.getSleepDataBeanList());
        }

        long dataSleepTime = bean.getSleepTime();

        // Gives the raw record list to the nap search, while the chart and duration rows use the
        // bean's totals.
        otherSleep(bean.getStartTime(), bean.getEndTime(), dataSleepTime, bean.getSleepDataBeanList());

        initChart(bean.getDeepTime(), bean.getLowTime(), bean.getYdTime(), bean.getQxTime());//绘制饼状图
        initSleepTypeTime(bean.getDeepTime(), bean.getLowTime(), bean.getYdTime(), bean.getQxTime());//绘制底部的睡眠时长

        // The total counts deepTime, lowTime and ydTime but not qxTime. Example: 5400 + 10800 +
        // 1800 = 18000 s gives hour 5 and min 0, shown as 5 in tv_day_day and 0 in tv_min.
        long time = bean.getDeepTime() + bean.getLowTime() + bean.getYdTime();
        int hour = (int) (time / 3600);
        int min = (int) (time % 3600 / 60);
        // Zero hours and zero minutes, which includes any total under 60 s, show "-" placeholders
        // instead of 0.
        if (hour == 0 && min == 0) {
            tv_day_day.setText("-");
            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30);
            tv_unit.setVisibility(View.VISIBLE);

            tv_min.setText("-");
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);
        } else {
            tv_day_day.setText(String.format("%02d", hour) + "h" + String.format("%02d", min) + "min");
            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30);
            tv_day_day.setText(hour + "");
            tv_unit.setVisibility(View.VISIBLE);

            tv_min.setText(min + "");
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);
        }

        int score = bean.getScore();
        sleep_score.setText(score + "");
        // Tips come from SleepDatasUtil, built from the score, the bean's start time and the
        // requested date string.
        sleep_tips.setText(SleepDatasUtil.getTips(this, score, bean.getStartTime(),selectDate));
    }

    // 周模式：显示日期范围并查询该周数据
    private void setWeekData(String currentTime) {
        String startDate, endDate, tvDate, tvDay;

        StringBuilder builder = new StringBuilder();
        List<String> dayList = new ArrayList<>();

        // Both branches build the same header from TimeUtils.getThisWeekDays: the first day and
        // its weekday, a dash, then the last day and its weekday. An empty currentTime uses today.
        // Any other value is parsed and reformatted before the week is computed.
        if (StringUtils.isEmpty(currentTime)) {
            dayList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            startDate = TimeUtils.getDayOfWeek(dayList.get(0));
            endDate = TimeUtils.getDayOfWeek(dayList.get(dayList.size() - 1));
            tvDate = dayList.get(0);
            tvDay = dayList.get(dayList.size() - 1);

            builder.append(tvDate).append("，").append(startDate);
            builder.append(" - ");
            builder.append(tvDay).append("，").append(endDate);
        } else {
            long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            dayList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(time), TimeUtils.YYYY_MM_DD_2));
            startDate = TimeUtils.getDayOfWeek(dayList.get(0));
            endDate = TimeUtils.getDayOfWeek(dayList.get(dayList.size() - 1));
            tvDate = dayList.get(0);
            tvDay = dayList.get(dayList.size() - 1);

            builder.append(tvDate).append("，").append(startDate);
            builder.append(" - ");
            builder.append(tvDay).append("，").append(endDate);
        }
        tv_day_day.setText(builder);

        // These fields must be set before the request, because the reply is dispatched on them.
        this.selectDate = currentTime;
        this.selectDates = dayList;
        selectDayType = 2;

        // An empty week list sends no request, so the previous chart stays on screen.
        if (dayList != null && dayList.size() > 0) {
            long begin = TimeUtils.string2Milliseconds(dayList.get(0), TimeUtils.YYYY_MM_DD_2);
            long end = TimeUtils.string2Milliseconds(dayList.get(dayList.size() - 1), TimeUtils.YYYY_MM_DD_2);
            setMessage(getRsString(R.string.loading));
            // The start is the sleep-window begin of the first day. The end is the last day's
            // parsed milliseconds divided by 1000 to give seconds.
            getPresenter().checkIfUse2thSleep(TimeUtils.getDaySleepBeginAndEndTime(begin)[0], end / 1000);
        }
    }

    // 月模式：显示日期范围并查询该月数据
    private void setMonthData(String currentTime) {
        StringBuilder builder = new StringBuilder();
        List<String> dayList = new ArrayList<>();
        // Both branches move a Calendar to day 1 and then to the getActualMaximum of DATE, so the
        // header runs from the first to the last day of the month. In a leap year, February ends
        // on 29.
        if (StringUtils.isEmpty(currentTime)) {//当月
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, 1);// 设为当前月的1号
            Date date = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));// 设为当前月的最后一天
            Date date2 = calendar.getTime();
            String begin1 = TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2);
            String begin2 = TimeUtils.date2String(date2, TimeUtils.YYYY_MM_DD_2);

            builder.append(begin1)
                    .append("，")
                    .append(TimeUtils.getDayOfWeek(begin1))//当月第一天星期几
                    .append(" - ")
                    .append(begin2)
                    .append("，")
                    .append(TimeUtils.getDayOfWeek(begin2));//当月最后一天星期几

            // The Calendar still holds the same month after the move to its last day. MONTH is
            // 0-based, hence the +1.
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month =  (calendar.get(Calendar.MONTH) + 1);
            // The array from getMonthTime(..., true) becomes selectDates. Arrays.asList gives a
            // fixed-size view of that array.
            dayList = Arrays.asList(TimeUtils.getMonthTime(calendar.get(Calendar.YEAR) + "", (String.format("%02d", calendar.get(Calendar.MONTH) + 1)), true));
            TimeUtils.getMonthTime(calendar.get(Calendar.YEAR) + "", (String.format("%02d", calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
            calendar.set(Calendar.DATE, 1);// 设为当前月的1号
            Date date = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));// 设为当前月的最后一天
            Date date2 = calendar.getTime();
            String begin1 = TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2);
            String begin2 = TimeUtils.date2String(date2, TimeUtils.YYYY_MM_DD_2);

            builder.append(begin1)
                    .append("，")
                    .append(TimeUtils.getDayOfWeek(begin1))//当月第一天星期几
                    .append(" - ")
                    .append(begin2)
                    .append("，")
                    .append(TimeUtils.getDayOfWeek(begin2));//当月最后一天星期几

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month =  (calendar.get(Calendar.MONTH) + 1);
            dayList = Arrays.asList(TimeUtils.getMonthTime(calendar.get(Calendar.YEAR) + "", (String.format("%02d", calendar.get(Calendar.MONTH) + 1)), true));
            TimeUtils.getMonthTime(calendar.get(Calendar.YEAR) + "", (String.format("%02d", calendar.get(Calendar.MONTH) + 1)), false);

        }
        tv_day_day.setText(builder);

        this.selectDate = currentTime;
        this.selectDates = dayList;
        selectDayType = 3;

        if (dayList != null && dayList.size() > 0) {
            long begin = TimeUtils.string2Milliseconds(dayList.get(0), TimeUtils.YYYY_MM_DD_2);
            long end = TimeUtils.string2Milliseconds(dayList.get(dayList.size() - 1), TimeUtils.YYYY_MM_DD_2);
            setMessage(getRsString(R.string.loading));
            getPresenter().checkIfUse2thSleep(TimeUtils.getDaySleepBeginAndEndTime(begin)[0], end / 1000);
        }
    }

    /**
     * 检查手环睡眠算法
     * @param bean "1" 表示使用新睡眠算法
     */
    public void checkIfUse2thSleep(String bean) {
        // Only the exact string "1" picks the new path, and null or any other value falls to the
        // old one. selectDayType 1 loads one day by selectDate. Types 2 and 3 both go to the batch
        // loaders with selectDates, and those loaders tell week from month.
        if ("1".equals(bean)){
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep2);
            // 新睡眠算法
            if (selectDayType == 1){
                getPresenter().loadSleep2Data(selectDate);
            }else{
                getPresenter().loadSleep2DataBatch(selectDates);
            }
        }else{
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep);
            // 老睡眠算法
            if (selectDayType == 1){
                getPresenter().loadSleep1Data(selectDate);
            }else{
                getPresenter().loadSleep1DataBatch(selectDates);
            }
        }
    }

    /**
     * Parses the day JSON into a Sleep2thBean and draws it whatever selectDayType is by then. The
     * score block is hidden when the bean has no records, and the loading dialog is dismissed
     * last.
     */
    public void loadSleep1Data(String data) {
        Type type = new TypeToken<Sleep2thBean>() {}.getType();
        Sleep2thBean bean = (Sleep2thBean) App.getInstance().getGson().fromJson(data, type);
        if(bean.getSleepDataBeanList().isEmpty()){
            score_layout.setVisibility(View.GONE);
        }else{
            score_layout.setVisibility(View.VISIBLE);
        }
        setDayDataView(bean);
        dismissProgressDialog();
    }

    /**
     * Routes the parsed list by selectDayType: 2 goes to the week chart, and 3 goes to the month
     * line chart with the month and days of the last month request. A day value draws nothing but
     * still dismisses the dialog.
     */
    public void loadSleep1DataBatch(String data) {
        Type type = new TypeToken<List<SleepBean>>() {
        }.getType();
        List<SleepBean> dayList = App.getInstance().getGson().fromJson(data, type);
        if (selectDayType == 2) {
            weekSleepFragment.initWeekChart(dayList);
        }
        if (selectDayType == 3) {
            monthSleepFragment.initLineChart(dayList,month,days);
        }
        dismissProgressDialog();
    }

    /**
     * Unlike loadSleep1Data, this draws only while selectDayType is still 1. A day reply that
     * arrives after a switch to week or month changes only the score block's visibility.
     */
    public void loadSleep2Data(String data) {
        Type type = new TypeToken<Sleep2thBean>() {}.getType();
        Sleep2thBean bean = (Sleep2thBean) App.getInstance().getGson().fromJson(data, type);
        Logger.show("loadSleep2Data", "数据：" + bean);
        if(bean.getSleepDataBeanList().isEmpty()){
            score_layout.setVisibility(View.GONE);
        }else{
            score_layout.setVisibility(View.VISIBLE);
        }
        if(selectDayType == 1){
            setDayDataView(bean);
        }
        dismissProgressDialog();
    }

    /**
     * Chooses the chart by list size instead of selectDayType. Exactly 7 entries go to the week
     * chart and any other size to the month chart. A null list draws nothing.
     */
    public void loadSleep2DataBatch(String data) {
        Type type = new TypeToken<List<SleepBean>>() {
        }.getType();
        List<SleepBean> dayList = App.getInstance().getGson().fromJson(data, type);
        if (dayList != null){
            if (dayList.size() == 7){
                weekSleepFragment.initWeekChart(dayList);
            }else{
                monthSleepFragment.initLineChart(dayList,month,days);
            }
        }
        dismissProgressDialog();
    }

    /**
     * Splits each stage's seconds into zero-padded hours and minutes, so 5400 s gives 01 and 30.
     * wake is only logged, not shown.
     */
    private void initSleepTypeTime(long deepSleep, long soundSleep, long eye, long wake) {
        Logger.show(TAG, "highTime=" + deepSleep);
        Logger.show(TAG, "lowTime=" + soundSleep);
        Logger.show(TAG, "ydTime=" + eye);
        Logger.show(TAG, "qxTime=" + wake);

        int h = (int) (deepSleep / 3600);
        int m = (int) (deepSleep % 3600 / 60);
        tv_high_sleep_hour.setText(String.format("%02d", h));
        tv_high_sleep_min.setText(String.format("%02d", m));

        int h1 = (int) (soundSleep / 3600);
        int m1 = (int) (soundSleep % 3600 / 60);
        tv_low_sleep_hour.setText(String.format("%02d", h1));
        tv_low_sleep_min.setText(String.format("%02d", m1));

        int h2 = (int) (eye / 3600);
        int m2 = (int) (eye % 3600 / 60);
        tv_ks_sleep_hour.setText(String.format("%02d", h2));
        tv_ks_sleep_min.setText(String.format("%02d", m2));
    }

    /**
     * Slices are deepSleep, soundSleep and eye in that order, and wake is left out.
     */
    private void initChart(long deepSleep, long soundSleep, long eye, long wake) {
        List<Long> tableData = new ArrayList<Long>();
        tableData.add(deepSleep);
        tableData.add(soundSleep);
        tableData.add(eye);
        //防止全部为0的时候饼状图上没有任何数据
        if(deepSleep + soundSleep + eye ==0){
            tableData.add((long)100);
        }
        pie_chat2.refreshPie(tableData);
    }

    /**
     * Reads an asset file as text, joining lines with no separator, so line breaks are lost. Any
     * exception is printed and yields an empty string.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources()
                    .getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 小工具
    private String getType(int type) {
        // Maps sleepType codes to labels: 1 awake, 2 light sleep, 3 deep sleep, 4 eye-movement
        // stage, and any other code to an invalid-data label.
        switch (type) {
            case 1:
                return "清醒";
            case 2:
                return "浅睡";
            case 3:
                return "深睡";
            case 4:
                return "眼动期";
            default:
                return "无效数据";
        }
    }

    /**
     * One listener serves every clickable view and branches on the view id. Previous and next
     * shift currentTime by the visible tab's unit and reload. The day branches also pass the date
     * to DaySleepFragment.setTime before loading.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_LastDay) {//上一次
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "上一次睡眠页面" ,"LM" , "buttonClick.txt" , true);
                if (DATE_TYPE == 0) {
                    // IDateUtils.getDay offsets the date string by whole days: -1 for a day and -7
                    // for a week. The week is then worked out again around the new date.
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    setWeekData(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Moves by one calendar month; the day is clamped to the target month's length.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    // Example: the 31st minus one month in a 30-day month lands on the 30th.
                    // Repeated steps can drift the day of the month, but the loaded range always
                    // covers the whole month.
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }

            } else if (v.getId() == R.id.view_NextDay) { //下一次
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "下一次睡眠页面" ,"LM" , "buttonClick.txt" , true);
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    setWeekData(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }
            } else if (v.getId() == R.id.iv_back) { //返回
                IntentUtils.finish(SleepHisActivity.this);
            } else if (v.getId() == R.id.iv_date) {//选择时间
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面选择日历" ,"LM" , "buttonClick.txt" , true);
                // The dialog is shown before its listener is attached. The chosen time replaces
                // currentTime and reloads whichever tab is visible.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(SleepHisActivity.this, BottomCalendarDialog.DataType.SLEEP);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String time) {
                        currentTime = time;
                        if (DATE_TYPE == 0) {
                            daySleepFragment.setTime(currentTime);
                            setDayData(time);
                        } else if (DATE_TYPE == 1) {
                            setWeekData(time);
                        } else if (DATE_TYPE == 2) {
                            setMonthData(time);
                        }
                    }
                });
            } else if (v.getId() == R.id.radio_day_bg) {//天
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面日模式" ,"LM" , "buttonClick.txt" , true);
                // dayCheck resets the header and the tab styling, then setDayData requests the day
                // of currentTime.
                dayCheck();
                setDayData(currentTime);
            } else if (v.getId() == R.id.radio_week_bg) {//周
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面周模式" ,"LM" , "buttonClick.txt" , true);
                // Week and month hide the pie, score, unit and nap views and shrink and grey the
                // header for a date range. They switch the pager page and request data before
                // restyling the tabs.
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14);
                tv_unit.setVisibility(View.GONE);


                tv_min.setVisibility(View.GONE);

                tv_min_unit.setVisibility(View.GONE);

                other_layout.setVisibility(View.GONE);
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                setWeekData(currentTime);

                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_week_icon.setVisibility(View.VISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
            } else if (v.getId() == R.id.radio_month_bg) {//月
                ImageSaverUtil.saveImageToInternalStorage(SleepHisActivity.this, "睡眠页面月模式" ,"LM" , "buttonClick.txt" , true);
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14);
                tv_unit.setVisibility(View.GONE);


                tv_min.setVisibility(View.GONE);

                tv_min_unit.setVisibility(View.GONE);
                other_layout.setVisibility(View.GONE);

                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                setMonthData(currentTime);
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
     * Visible tab: 0 day, 1 week, 2 month, matching the pager index. It is separate from
     * selectDayType, which uses 1 to 3.
     */
    int DATE_TYPE = 0;

}
