/*
 * Shows a sleep screen with day, week and month modes over a pager of three child chart fragments,
 * plus summary text, a pie chart and a score for single days. Arrow taps, the calendar dialog and
 * the mode buttons move currentTime and call setDayData, setWeekData or setMonthData. Those
 * methods record the request in selectDayType, selectDate and selectDates, then ask the hosting
 * MainActivity through sleepFragmentCheckIfUse2thSleep. checkIfUse2thSleep reads that recorded
 * state to request either one day or a batch of dates, in second- or first-generation form. The
 * load methods parse JSON with the app's Gson, push it into the views or the week and month
 * fragments, and dismiss the activity's progress dialog.
 */
package com.smart.bing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.fragment.sleep.DaySleepFragment;
import com.smart.bing.fragment.sleep.MonthSleepFragment;
import com.smart.bing.fragment.sleep.WeekSleepFragment;
import com.lm.sdk.mode.Sleep2thBean;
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
 * Lazily initialised fragment. Most fields are view references bound once in finishCreateView. The
 * rest are the date and mode state shared by the click listener, the set*Data requests and the
 * load* callbacks.
 */
public class SleepFragment extends RxBaseLazyFragment {


    ImageView ivDate;
    NoScrollViewPager viewPage;
    /**
     * Pager pages in fixed order: index 0 day, 1 week, 2 month. The order matches DATE_TYPE and
     * the setCurrentItem calls below.
     */
    List<Fragment> sleepList = new ArrayList<>();

    private String mac;
    private DaySleepFragment daySleepFragment;
    private WeekSleepFragment weekSleepFragment;
    private MonthSleepFragment monthSleepFragment;

    /**
     * Day-mode breakdown fields; initSleepTypeTime writes zero-padded hours and minutes into each
     * pair.
     */
    TextView tv_high_sleep_hour, tv_high_sleep_min, tv_low_sleep_hour, tv_low_sleep_min, tv_ks_sleep_hour, tv_ks_sleep_min;
    /**
     * These bind tv_all_hour and tv_all_min, and otherSleep writes the nap's start and end clock
     * times into them.
     */
    TextView start_sleep_time, end_sleep_time;
    TextView tv_other_hour, tv_other_min;
    EchartView pie_chat2;
    View other_layout;
    View radio_day_bg, radio_day_icon;
    View radio_week_bg, radio_week_icon;
    View radio_month_bg, radio_month_icon;
    TextView radio_day_txt, radio_week_txt, radio_month_txt;
    TextView sleep_score, sleep_tips, tv_day_day, tv_min, tv_unit, tv_min_unit;//分数
    View pie_layout, score_layout;
    ImageView iv_sleep;//标识当前数据正为2th测量

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Every lookup goes through parentView, so this runs on the inflated getLayoutResId
        // layout; viewPage must be bound before initFragment sets its adapter.
        ivDate = (ImageView) parentView.findViewById(R.id.iv_date);
        viewPage = (NoScrollViewPager) parentView.findViewById(R.id.view_page);

        tv_high_sleep_hour=(TextView)parentView.findViewById(R.id.tv_high_sleep_hour);
        tv_high_sleep_min=(TextView)parentView.findViewById(R.id.tv_high_sleep_min);
        tv_low_sleep_hour=(TextView)parentView.findViewById(R.id.tv_low_sleep_hour);
        tv_low_sleep_min=(TextView)parentView.findViewById(R.id.tv_low_sleep_min);
        tv_ks_sleep_hour=(TextView)parentView. findViewById(R.id.tv_ks_sleep_hour);
        tv_ks_sleep_min=(TextView)parentView. findViewById(R.id.tv_ks_sleep_min);

        pie_chat2= (EchartView)parentView.findViewById(R.id.pie_chat);

        start_sleep_time=(TextView)parentView.findViewById(R.id.tv_all_hour);
        end_sleep_time=(TextView)parentView.findViewById(R.id.tv_all_min);
        other_layout = parentView.findViewById(R.id.other_layout);
        tv_other_hour=(TextView)parentView.findViewById(R.id.tv_other_hour);
        tv_other_min=(TextView)parentView.findViewById(R.id.tv_other_min);

        radio_day_bg = parentView.findViewById(R.id.radio_day_bg);
        radio_day_icon =  parentView.findViewById(R.id.radio_day_icon);
        radio_day_txt = parentView.findViewById(R.id.radio_day_txt);
        radio_week_bg =  parentView.findViewById(R.id.radio_week_bg);
        radio_week_icon =  parentView.findViewById(R.id.radio_week_icon);
        radio_week_txt = parentView.findViewById(R.id.radio_week_txt);
        radio_month_bg =  parentView.findViewById(R.id.radio_month_bg);
        radio_month_icon =  parentView.findViewById(R.id.radio_month_icon);
        radio_month_txt = parentView.findViewById(R.id.radio_month_txt);

        sleep_score=(TextView) parentView.findViewById(R.id.sleep_score);
        sleep_tips=(TextView) parentView.findViewById(R.id.sleep_tips);
        tv_day_day=(TextView) parentView.findViewById(R.id.tv_day_day);
        tv_unit=(TextView) parentView.findViewById(R.id.tv_unit);
        tv_min=(TextView) parentView.findViewById(R.id.tv_min);
        tv_min_unit=(TextView) parentView.findViewById(R.id.tv_min_unit);

        pie_layout=parentView.findViewById(R.id.pie_layout);
        score_layout=parentView.findViewById(R.id.score_layout);
        iv_sleep=(ImageView)parentView.findViewById(R.id.iv_sleep);
        isRefreshAlways(true);
        // The child fragments are created before any click listener is attached, so the listener's
        // calls into daySleepFragment and the others find them set.
        initFragment();

        parentView.findViewById(R.id.view_LastDay).setOnClickListener(listener);
        parentView.findViewById(R.id.view_NextDay).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_date).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_month_bg).setOnClickListener(listener);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    protected void lazyLoad() {
        // The body runs once per instance because isInit is set afterwards. initDate must come
        // first, since dayCheck and setDayData read currentTime, which initDate fills with today's
        // date.
        if (!isInit) {
            initDate();
            dayCheck();
            //加载指定日期数据
            setDayData(currentTime);
            isInit = true;
        }
    }

    private void initFragment() {
        // mac is read from the stored "address" preference.
        mac = PreferencesUtils.getString("address");
        daySleepFragment = new DaySleepFragment();
        weekSleepFragment = new WeekSleepFragment();
        monthSleepFragment = new MonthSleepFragment();
        sleepList.add(daySleepFragment);
        sleepList.add(weekSleepFragment);
        sleepList.add(monthSleepFragment);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(sleepList, getChildFragmentManager());
        // The offscreen limit equals the page count, so the pager keeps every page instead of
        // releasing off-screen ones. This lets the week and month charts be fed while another page
        // is showing.
        viewPage.setOffscreenPageLimit(sleepList.size());
        viewPage.setAdapter(adapter);

    }

    /**
     * Day count and month number of the last month built by setMonthData, later handed to
     * monthSleepFragment.initLineChart. Until setMonthData runs they stay at 30 and 1.
     */
    int days = 30;
    int month = 1;
    /**
     * One listener serves the arrows, the calendar icon and the mode buttons. The ifs are
     * independent, but each view id matches only one of them.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous arrow steps currentTime back by the current mode's unit (one day, seven
            // days or one calendar month), then reloads that range.
            if (view.getId() == R.id.view_LastDay) {//左
                if (DATE_TYPE == 0) {//日期  到@param:0前一天，1前一周，2前一月
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    //上一周
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    // Stepping seven days keeps the same weekday, and setWeekData rebuilds the
                    // whole week around the new date, so the shown range moves by exactly one
                    // week.
                    setWeekData(currentTime);
                }else if (DATE_TYPE == 2) {
                    //上一月
                    Calendar calendar = Calendar.getInstance();
                    // Month steps go through Calendar, whose add clamps the day of month: from the
                    // 31st, one month into a 30-day month lands on the 30th. The result is
                    // reformatted with YYYY_MM_DD_2, the format every set*Data method parses.
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }
            }
            if (view.getId() == R.id.view_NextDay) {//右
                if (DATE_TYPE == 0) {
                    // Forward mirrors the previous arrow. In day mode daySleepFragment also gets
                    // the new date before the reload.
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    daySleepFragment.setTime(currentTime);
                    setDayData(currentTime);
                } else if (DATE_TYPE == 1) {
                    //下一周
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    setWeekData(currentTime);
                }else if (DATE_TYPE == 2) {
                    //下月
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    calendar.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
                    setMonthData(currentTime);
                }
            }
            // Opens the calendar dialog. The chosen string replaces currentTime and goes to the
            // loader of the active mode, so the mode itself does not change.
            if (view.getId()==R.id.iv_date){
                /**
                 * 设置选择时间
                 */
                BottomCalendarDialog bottomDialog = new BottomCalendarDialog(getContext(), BottomCalendarDialog.DataType.SLEEP);
                bottomDialog.show();
                bottomDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String str) {
                        //更新时间数据
                        currentTime = str;
                        if (DATE_TYPE == 0) {
                            daySleepFragment.setTime(currentTime);
                            setDayData(str);
                        } else if (DATE_TYPE == 1) {
                            setWeekData(str);
                        }else if (DATE_TYPE == 2) {
                            setMonthData(str);
                        }
                    }
                });
            }

            // dayCheck restores the day layout, mode and button styles before the selected day is
            // requested.
            if (view.getId()==R.id.radio_day_bg){
                dayCheck();
                //默认日
                setDayData(currentTime);
            }

            // Week mode hides the pie, score and other-sleep panels, which only day data fills.
            // The heading shrinks to grey 14sp because it will hold a date range instead of hours.
            if (view.getId()==R.id.radio_week_bg){
                //隐藏图表 分数
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                //顶部文字
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14f);
                tv_unit.setVisibility(View.GONE);
                tv_min.setVisibility(View.GONE);
                tv_min_unit.setVisibility(View.GONE);

                //隐藏其他睡眠
                other_layout.setVisibility(View.GONE);

                // DATE_TYPE is set before setWeekData, so any arrow or calendar tap that follows
                // steps by weeks.
                DATE_TYPE=1;
                viewPage.setCurrentItem(1, false);
                //更新数据
                setWeekData(currentTime);
                //样式
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));//默认色

                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_week_icon.setVisibility(View.VISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#ffffff"));

                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));

            }
            // Month mode hides the same panels as week mode, then selects pager page 2 and loads
            // the month containing currentTime.
            if (view.getId()==R.id.radio_month_bg){//隐藏图表 分数
                //隐藏图表 分数
                pie_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.GONE);
                //顶部文字
                tv_day_day.setTextColor(Color.parseColor("#9E9FAA"));
                tv_day_day.setTextSize(14f);
                tv_unit.setVisibility(View.GONE);
                tv_min.setVisibility(View.GONE);
                tv_min_unit.setVisibility(View.GONE);
                //隐藏其他睡眠
                other_layout.setVisibility(View.GONE);

                DATE_TYPE=2;
                viewPage.setCurrentItem(2, false);
                setMonthData(currentTime);
                //样式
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
     * Anchor date in TimeUtils.YYYY_MM_DD_2 form, rewritten by every navigation path. It keeps its
     * value across mode switches, so switching from day to week shows the week that contains it.
     */
    private String currentTime;
    /**
     * Decides how the arrows and calendar act (0 day, 1 week, 2 month). It is separate from
     * selectDayType, which uses 1 to 3 and decides what checkIfUse2thSleep requests.
     */
    int DATE_TYPE = 0;//记录当前状态的日周月标识，方便切换时间时区分

    /**
     * Writes today's month-day and weekday into the heading, then sets currentTime to today in the
     * format the loaders parse.
     */
    private void initDate() {
        long time = System.currentTimeMillis();
        String monthTime = TimeUtils.date2String(new Date(time), TimeUtils.MM_DD_EN);
        String dayOfWeek = TimeUtils.getDayOfWeek("");
        tv_day_day.setText(monthTime);
        tv_day_day.append("，");
        tv_day_day.append(dayOfWeek);

        currentTime = TimeUtils.date2String(new Date(System.currentTimeMillis()), TimeUtils.YYYY_MM_DD_2);

    }

    /**
     * Restores every view that week or month mode hid and puts "-" placeholders in the heading
     * until data arrives. It then selects DATE_TYPE 0 and pager page 0, requests the day, and
     * restyles the three mode buttons so only day looks selected.
     */
    private void dayCheck(){
        //默认展开数据
        pie_layout.setVisibility(View.VISIBLE);
        score_layout.setVisibility(View.VISIBLE);
        //文字颜色
        tv_day_day.setText("-");
        tv_day_day.setTextColor(Color.parseColor("#ffffff"));
        tv_day_day.setTextSize(30f);
        tv_unit.setVisibility(View.VISIBLE);
        tv_min.setText("-");
        tv_min.setVisibility(View.VISIBLE);
        tv_min_unit.setVisibility(View.VISIBLE);

        //其他睡眠
        other_layout.setVisibility(View.VISIBLE);

        //两侧样式
        DATE_TYPE=0;
        viewPage.setCurrentItem(0, false);
        setDayData(currentTime);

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
     * 其他睡眠
     * @param list
     */
    private void otherSleep(List<HistoryDataBean> list) {
        // Searches the day's samples for a nap. A run starts at a sleep sample (type above 1)
        // whose local hour is 12, 13 or 14. It continues while consecutive non-zero samples are
        // under 12 minutes (720 s) apart. It is accepted at the first awake sample once the last
        // sleep sample is at least 20 minutes (1200 s) after the first. Sample times are epoch
        // seconds, as the *1000L conversions show.
        long start=0;
        long end=0;
        long last=0;
        boolean isGet=false;
        boolean isConnect=false;
        // Only the first qualifying run counts: once isGet is true, every later sample is passed
        // over. Type 0 samples are skipped before any check, so they neither extend nor break a
        // run.
        for (HistoryDataBean bean:list) {
            //0 无效 1 清醒 2 浅睡 3 深睡 4 眼动
            int state=bean.getSleepType();
            if (state==0){
                continue;
            }
            String data=DateUtils.longToString(bean.getTime()*1000L,"yyyy-MM-dd HH:mm");

            if (!isGet){
                //间隔12分钟以内连续且睡眠20分钟以上为其他睡眠，中断则重新查找起点
                if (!isConnect){
                    //连接第一段
                    if (state>1 ){//睡眠
                        // Hours 12 to 14 inclusive, so a start from 12:00 up to 14:59 local time
                        // qualifies; later samples in the run may go past 15:00.
                        LocalDateTime date=LocalDateTime.ofInstant(Instant.ofEpochMilli(bean.getTime()*1000L),
                                ZoneId.systemDefault());
                        boolean itAfter12=date.getHour()>=12;
                        boolean itBefore15=date.getHour()<=14;
                        if(itAfter12& itBefore15){//时间在12:00至15:00之间
                            start=bean.getTime();
                            end=bean.getTime();
                            last=bean.getTime();
                            isConnect=true;
                        }
                    }
                }else {
                    //连接第二段
                    if (bean.getTime()-last<12*60){
                        // last moves on for awake samples too, so a short wake inside the run does
                        // not break it by itself.
                        last=bean.getTime();
                    }else {
                        // A gap of 720 s or more drops the run. The continue skips the sample that
                        // broke it, so that sample cannot start a new run itself.
                        isConnect=false;
                        continue;
                    }

                    if (state>1 ){//睡眠
                        // end follows only the latest sleep sample, so awake time at the tail is
                        // not counted in the nap length.
                        end=bean.getTime();
                        continue;
                    }
                    // Reached only on an awake sample. Example: sleep samples a minute apart from
                    // 13:05 to 13:40, then awake at 13:41, give end-start = 2100 s, at least 1200,
                    // so the nap is kept. A 13:05 to 13:15 run gives 600 s and the search
                    // restarts. A run still asleep when the list ends is never accepted.
                    if (end-start>=20*60){//20min以上
                        isGet=true;
                    }else {
                        isConnect=false;
                    }

                }

            }

        }
        if (isGet){
            // start and end are seconds, multiplied by 1000 for Date. For 2100 s the hours are
            // 2100/3600 = 0 and the minutes 2100%3600/60 = 35, shown as 00 and 35.
            start_sleep_time.setText(TimeUtils.date2String(new Date(start*1000), TimeUtils.HH_MM));
            end_sleep_time.setText(TimeUtils.date2String(new Date(end*1000),TimeUtils.HH_MM));
            long sleepTime=end-start;
            int hour= (int) (sleepTime/3600);
            int min= (int) (sleepTime %3600/60);

            tv_other_hour.setText(String.format("%02d", hour));
            tv_other_min.setText(String.format("%02d", min));

        }else {
            start_sleep_time.setText("--:");
            end_sleep_time.setText("-");
            tv_other_hour.setText("-");
            tv_other_min.setText("-");
        }
    }


    /**
     * selectDate, selectDates and selectDayType are written by the set*Data methods before the
     * activity is asked. checkIfUse2thSleep and the load methods read them back, so they must
     * describe the latest request.
     */
    private String selectDate;//选中日期
    private int selectDayType;//1天，2周，3月
    /**
     * Records a day request, then computes that day's sleep window with
     * TimeUtils.getDaySleepBeginAndEndTime. An empty date passes 0; any other date passes its
     * parsed millisecond timestamp. Elements 0 and 1 of the returned array become the start and
     * end sent to the activity.
     */
    private void setDayData(String time) {
        Log.e("jdoe",time);
        selectDayType = 1;
        selectDate = time;
        long timestamp = 0;
        int start = 0;
        int end = 0;
        if (StringUtils.isEmpty(selectDate)) {
            //默认展示今天数据
            timestamp = System.currentTimeMillis();
            start = TimeUtils.getDaySleepBeginAndEndTime(0)[0];
            end = TimeUtils.getDaySleepBeginAndEndTime(0)[1];
            String dayOfWeek = TimeUtils.getDayOfWeek("");
            String tem = TimeUtils.date2String(new Date(timestamp), TimeUtils.YYYY_MM_DD_2) + "，" + dayOfWeek;
        } else {
            //选中时间戳
            timestamp = TimeUtils.string2Milliseconds(selectDate, TimeUtils.YYYY_MM_DD_2);
            start = TimeUtils.getDaySleepBeginAndEndTime(timestamp)[0];
            end = TimeUtils.getDaySleepBeginAndEndTime(timestamp)[1];
            String tem = TimeUtils.date2String(TimeUtils.string2Date(selectDate, TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
            String dayText = tem + "，" + TimeUtils.getDayOfWeek(tem);
        }

        //事件调用 判断当前使用二代还是一代
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).sleepFragmentCheckIfUse2thSleep(start, end);
        }
    }

    //2代 显示当前选中日期
    private void setDayDataView(Sleep2thBean sleep2th) {
        //曲线图
        if (daySleepFragment!=null){
            // The day chart receives the start time and the raw sample list, the same list
            // otherSleep then scans for a nap.
            daySleepFragment.initSleepChat(sleep2th.getStartTime(),sleep2th.getSleepDataBeanList());
        }
        long endTime=sleep2th.getSleepTime();

        otherSleep(sleep2th.getSleepDataBeanList());

        //饼图
        initChart(sleep2th.getDeepTime(),sleep2th.getLowTime(),sleep2th.getYdTime(),sleep2th.getQxTime());
        //睡眠分段时间
        initSleepTypeTime(sleep2th.getDeepTime(),sleep2th.getLowTime(),sleep2th.getYdTime(),sleep2th.getQxTime());

        //顶部睡眠时间
        long sleep=sleep2th.getDeepTime()+sleep2th.getLowTime()+sleep2th.getYdTime();
        // Total sleep adds deep, light and eye-movement seconds but not awake time. For example,
        // 27000 s gives 27000/3600 = 7 hours and 27000%3600/60 = 30 minutes.
        int hour= (int) (sleep/3600);
        int minute= (int) (sleep%3600/60);
        // Less than one minute of sleep shows dash placeholders. Otherwise hours and minutes go
        // into separate fields, and the unit labels are made visible in both cases.
        if (hour==0&&minute==0){
            tv_day_day.setText("-");
            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30f);
            tv_unit.setVisibility(View.VISIBLE);
            tv_min.setText("-");
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);

        }else {
            tv_day_day.setText(String.format("%02d",hour)+"h"+String.format("%02d",minute)+"min");

            tv_day_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day_day.setTextSize(30f);
            // The heading ends up holding the bare hour count, e.g. 7, and tv_min the minute
            // count, e.g. 30, without padding.
            tv_day_day.setText(""+hour);
            tv_unit.setVisibility(View.VISIBLE);
            tv_min.setText(""+minute);
            tv_min.setVisibility(View.VISIBLE);
            tv_min_unit.setVisibility(View.VISIBLE);

        }
        //睡眠分数
        int score=sleep2th.getScore();
        sleep_score.setText(""+score);
        // Tips come from SleepDatasUtil, built from the score, the sleep start and the selected
        // date string.
        sleep_tips.setText(SleepDatasUtil.getTips(getSupportActivity(), score, sleep2th.getStartTime(), selectDate));//selectDate为当前选中的日期

    }

    /**
     * 设置选择周 数据
     */
    private void setWeekData(String time) {
        // An empty time uses the week containing today; otherwise the week containing time.
        // getThisWeekDays returns the week's date strings, and the first and last become the
        // heading range, each followed by its weekday.
        StringBuilder titleTimes = new StringBuilder();
        List<String> weekList;
        if (StringUtils.isEmpty(time)) {
            //(周一  周日)
            String tem = TimeUtils.date2String(new Date(System.currentTimeMillis()), TimeUtils.YYYY_MM_DD_2);
            weekList = TimeUtils.getThisWeekDays(tem);

            String firstWeekDay = TimeUtils.getDayOfWeek(weekList.get(0));
            String lastWeekDay = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));
            String firstWeekDate = weekList.get(0);
            String lastWeekDate = weekList.get(weekList.size() - 1);

            titleTimes.append(firstWeekDate).append("，").append(firstWeekDay)
                    .append(" - ")
                    .append(lastWeekDate).append("，").append(lastWeekDay);
        } else {
            long timestamp = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            String tem = TimeUtils.date2String(new Date(timestamp), TimeUtils.YYYY_MM_DD_2);
            weekList = TimeUtils.getThisWeekDays(tem);
            String firstWeekDay = TimeUtils.getDayOfWeek(weekList.get(0));
            String lastWeekDay = TimeUtils.getDayOfWeek(weekList.get(weekList.size() - 1));
            String firstWeekDate = weekList.get(0);
            String lastWeekDate = weekList.get(weekList.size() - 1);

            titleTimes.append(firstWeekDate).append("，").append(firstWeekDay)
                    .append(" - ")
                    .append(lastWeekDate).append("，").append(lastWeekDay);
        }
        tv_day_day.setText(titleTimes);
        // Request state is written before the activity is asked, so checkIfUse2thSleep can send
        // selectDates, the week's day list, as a batch.
        selectDate = time;
        selectDates = weekList;
        selectDayType = 2;

        if (weekList != null && weekList.size() > 0) {
            // The range start is the sleep-window start of the first day. The end is the last
            // day's string parsed to milliseconds and divided by 1000 into seconds.
            long startTime = TimeUtils.string2Milliseconds(weekList.get(0), TimeUtils.YYYY_MM_DD_2);
            long endTime = TimeUtils.string2Milliseconds(weekList.get(weekList.size() - 1), TimeUtils.YYYY_MM_DD_2);
            //事件调用 判断当前使用二代还是一代
            if (((MainActivity) getSupportActivity()) != null) {
                ((MainActivity) getSupportActivity()).sleepFragmentCheckIfUse2thSleep(TimeUtils.getDaySleepBeginAndEndTime(startTime)[0], endTime / 1000);
            }
        }
    }

    private List<String> selectDates = new ArrayList<>();
    boolean isInit=false;

    /**
     * Builds the month containing time, or the current month when time is empty. The Calendar is
     * set to day 1 for the first date and to getActualMaximum for the last, which is 30 in a
     * 30-day month.
     */
    private void setMonthData(String time) {
        StringBuilder titleTimes = new StringBuilder();
        List<String> monthList = new ArrayList<>();
        if (StringUtils.isEmpty(time)) {
            //（ 1 30/31 ）
            Calendar calendar = Calendar.getInstance();
            //设为当前月的1号
            calendar.set(Calendar.DATE, 1);
            //月第一天
            Date firstTime = calendar.getTime();
            //设为当前月最后一天
            calendar.set(Calendar.DATE, calendar.getActualMaximum(calendar.DATE));
            //月最后一天
            Date lastTime = calendar.getTime();
            String firstWeekDate = TimeUtils.date2String(firstTime, TimeUtils.YYYY_MM_DD_2);
            String lastWeekDate = TimeUtils.date2String(lastTime, TimeUtils.YYYY_MM_DD_2);
            titleTimes.append(firstWeekDate).append("，").append(TimeUtils.getDayOfWeek(firstWeekDate))
                    .append(" - ")
                    .append(lastWeekDate).append("，").append(TimeUtils.getDayOfWeek(lastWeekDate));
            // Calendar.MONTH is zero-based, hence the +1 for days, month and the two-digit month
            // string passed to getMonthTime.
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;

            //临时传递给chart
            String[] date = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), true);
            // getMonthTime with true yields the month's date strings, which become selectDates for
            // the batch request and define the range sent to the activity.
            monthList = Arrays.asList(date);
            String[] end = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), false);

        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            //设为当前月的1号
            calendar.set(Calendar.DATE, 1);
            //月第一天
            Date firstTime = calendar.getTime();
            //设为当前月最后一天
            calendar.set(Calendar.DATE, calendar.getActualMaximum(calendar.DATE));
            //月最后一天
            Date lastTime = calendar.getTime();
            String firstWeekDate = TimeUtils.date2String(firstTime, TimeUtils.YYYY_MM_DD_2);
            String lastWeekDate = TimeUtils.date2String(lastTime, TimeUtils.YYYY_MM_DD_2);
            titleTimes.append(firstWeekDate).append("，").append(TimeUtils.getDayOfWeek(firstWeekDate))
                    .append(" - ")
                    .append(lastWeekDate).append("，").append(TimeUtils.getDayOfWeek(lastWeekDate));
            // Same derivation as the empty-time branch, but from the month of the parsed date.
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;

            String[] date = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), true);
            monthList = Arrays.asList(date);
            String[] end = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), false);
        }
        tv_day_day.setText(titleTimes);
        selectDate = time;
        selectDates = monthList;//一月的日期列表
        selectDayType = 3;

        if (monthList != null && monthList.size() > 0) {
            // Range bounds are derived as in setWeekData: sleep-window start of the first listed
            // day, and the last listed day in seconds.
            long startTime = TimeUtils.string2Milliseconds(monthList.get(0), TimeUtils.YYYY_MM_DD_2);
            long endTime = TimeUtils.string2Milliseconds(monthList.get(monthList.size() - 1), TimeUtils.YYYY_MM_DD_2);
            //事件调用 判断当前使用二代还是一代
            if (((MainActivity) getSupportActivity()) != null) {
                ((MainActivity) getSupportActivity()).sleepFragmentCheckIfUse2thSleep(TimeUtils.getDaySleepBeginAndEndTime(startTime)[0], endTime / 1000);
            }
        }
    }

    /**
     * 加载二代睡眠数据 判断使用 一代睡眠 还是 二代睡眠
     *
     * @param use2th
     */

    public void checkIfUse2thSleep(String use2th) {
        // Only the exact string "1" selects the second generation; null or any other value falls
        // through to the first, and "1".equals avoids a null dereference. The header icon shows
        // which generation is active. selectDayType 1 requests the single selectDate, and 2 or 3
        // request the selectDates batch.
        if ("1".equals(use2th)) {
            //2代
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep2);
            if (selectDayType == 1) {
                //显示当前选定的日期
                if (((MainActivity) getSupportActivity()) != null) {
                    ((MainActivity) getSupportActivity()).sleepFragmentLoadSleep2(selectDate);
                }
            } else {
                //显示当前周或月数组
                if (((MainActivity) getSupportActivity()) != null) {
                    ((MainActivity) getSupportActivity()).sleepFragmentLoadSleep2DataBatch(selectDates);
                }
            }
        } else {
            //其他返回 使用一代
            iv_sleep.setImageResource(R.mipmap.icon_home_sleep);
            if (selectDayType == 1) {
                //显示当前选定的日期
                if (((MainActivity) getSupportActivity()) != null) {
                    ((MainActivity) getSupportActivity()).sleepFragmentLoadSleep1(selectDate);
                }
            } else {
                //显示当前周或月数组
                if (((MainActivity) getSupportActivity()) != null) {
                    ((MainActivity) getSupportActivity()).sleepFragmentLoadSleep1DataBatch(selectDates);
                }
            }
        }
    }


    //一天的数据
    public void loadSleep2Data(String json) {
        // Parses one day's JSON into a Sleep2thBean with the app's shared Gson and hides the score
        // panel when the bean has no samples. Day views are drawn only while selectDayType is 1,
        // so a reply arriving after a switch to week or month leaves that heading alone.
        Type listType = new TypeToken<Sleep2thBean>() {
        }.getType();
        Sleep2thBean sleep2th = App.getInstance().getGson().fromJson(json, listType);
        Logger.show("loadSleep2Data","数据："+sleep2th);

        if(sleep2th.getSleepDataBeanList().isEmpty()){
            score_layout.setVisibility(View.GONE);
        }else {
            score_layout.setVisibility(View.VISIBLE);
        }
        if (selectDayType == 1) {
            setDayDataView(sleep2th);
        }
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).dismissProgressDialog();
        }

    }

    //一天的数据
    public void loadSleep1Data(String json) {
        // Parses the first-generation day reply into the same Sleep2thBean type and draws it with
        // setDayDataView; this path does not check selectDayType.
        Type listType = new TypeToken<Sleep2thBean>() {
        }.getType();
        Sleep2thBean sleep2th = App.getInstance().getGson().fromJson(json, listType);
        if(sleep2th.getSleepDataBeanList().isEmpty()){
            score_layout.setVisibility(View.GONE);
        }else {
            score_layout.setVisibility(View.VISIBLE);
        }
        setDayDataView(sleep2th);
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).dismissProgressDialog();
        }
    }


    //一周或一月的数据
    public void loadSleep2DataBatch(String json) {
        //周月都用
        Type listType = new TypeToken<List<SleepBean>>() {
        }.getType();
        // A list of exactly 7 entries goes to the week chart. Any other size goes to the month
        // chart, together with the month and days stored by setMonthData. A null result draws
        // nothing but still dismisses the progress dialog.
        List<SleepBean> sleep2ths = App.getInstance().getGson().fromJson(json, listType);
        if (sleep2ths != null) {
            if (sleep2ths.size() == 7) {
                //周图表
                weekSleepFragment.initWeekChart(sleep2ths);
            } else {
                //月图表
                monthSleepFragment.initLineChart(sleep2ths, month, days);
            }
        }

        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).dismissProgressDialog();
        }

    }
    //加载一代周或月的数据
    public void loadSleep1DataBatch(String json) {
        //周月都用
        Type listType = new TypeToken<List<SleepBean>>() {
        }.getType();
        // Here the target chart follows selectDayType: 2 feeds the week chart, 3 feeds the month
        // chart with month and days from setMonthData, and 1 draws nothing.
        List<SleepBean> sleepBeenList = App.getInstance().getGson().fromJson(json, listType);

        if (selectDayType == 2) {//周
            weekSleepFragment.initWeekChart(sleepBeenList);
        }
        if (selectDayType == 3) {//月
            monthSleepFragment.initLineChart(sleepBeenList, month, days);
        }
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).dismissProgressDialog();
        }
    }

    //睡眠分段
    private void initSleepTypeTime(long deep,long low,long ydTime,long qxTime){

        // Each duration in seconds is split into zero-padded hours and minutes; 5400 s gives 01
        // and 30.
        int hour= (int) (deep/3600);
        int min= (int) (deep %3600/60);
        tv_high_sleep_hour.setText(String.format("%02d",hour));
        tv_high_sleep_min.setText(String.format("%02d",min));

        int hour1= (int) (low/3600);
        int min1= (int) (low%3600/60);
        tv_low_sleep_hour.setText(String.format("%02d",hour1));
        tv_low_sleep_min.setText(String.format("%02d",min1));

        int hour2= (int) (ydTime/3600);
        int min2= (int) (ydTime%3600/60);
        tv_ks_sleep_hour.setText(String.format("%02d",hour2));
        tv_ks_sleep_min.setText(String.format("%02d",min2));

    }

    //饼图
    private void initChart(long deep,long low,long ydTime,long qxTime){
        // Slices go in the order deep, light, eye movement. When all three are zero, a fourth
        // value of 100 is added so the pie gets a non-zero total instead of three empty slices.
        List<Long> longs=new ArrayList<>();
        longs.add(deep);
        longs.add(low);
        longs.add(ydTime);
        if (deep+low+ydTime==0){
            longs.add(100L);
        }

        pie_chat2.refreshPie(longs);
    }

    //格式化
    private String getName(int type) {
        // Maps the sleep type codes listed in otherSleep (1 awake, 2 light, 3 deep, 4 eye
        // movement) to Chinese labels; 0 and any other value give the invalid-data label.
        switch (type) {
            case 1:
                return "清醒";
            case 2:
                return "浅睡";
            case 3:
                return "深睡";
            case 4:
                return "眼动";
            default:
                return "无效数据";
        }
    }
    /**
     * 读取assets中的文本文件内容
     *
     * @return
     */
    public String getFromAssets(String fileName) {
        // Reads the named asset line by line and joins the lines with no separator, so line breaks
        // are lost. Any exception, such as a missing file, is printed and an empty string is
        // returned.
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
