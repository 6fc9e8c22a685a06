/*
 * Shows step and sport history for a day, a week or a month, switching among three child chart
 * pages in a pager that does not swipe. The field currentTime holds the date string each view is
 * built from, and DATE_TYPE (0 day, 1 week, 2 month) picks the path the previous, next and
 * calendar controls take. Day mode calls queryCount for that day's step records plus
 * getSportHisData, while week and month modes rebuild per-day step totals for their chart.
 * getSportHisData loads raw sport points, and formatSportData groups them into sessions, filters
 * out short ones, fills the list and sends the total time to the day page. finishCreateView must
 * run before any of this, since it binds the views and creates the child pages and the list
 * adapter.
 */
package com.smart.bing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPI;
import com.smart.bing.bean.HisSportBean;
import com.lm.sdk.db.RoomCallback;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.activity.SportHisInfoActivity;
import com.smart.bing.activity.SportInfoActivity;
import com.smart.bing.adapter.BaseViewHolder;
import com.smart.bing.adapter.HisSportAdapter;
import com.smart.bing.application.App;
import com.smart.bing.bean.ChartDataBean;
import com.lm.library.TargetBean;
import com.smart.bing.fragment.sports.DayFragmentForSports;
import com.smart.bing.fragment.sports.MonthFragmentForSports;
import com.smart.bing.fragment.sports.WeekFragmentForSports;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportFragment extends RxBaseLazyFragment {
    ImageView ivDate;
    NoScrollViewPager viewPage;
    View radio_day_bg;
    View radio_day_icon;
    TextView radio_day_txt;
    View radio_week_bg;
    View radio_week_icon;
    TextView radio_week_txt;
    View radio_month_bg;
    View radio_month_icon;
    TextView radio_month_txt;
    TextView tv_day_day;
    /**
     * Date string in TimeUtils.YYYY_MM_DD_2 format that paging, the calendar dialog, the header
     * text and getSportHisData all read; day paging moves it by one day, week paging by seven and
     * month paging to the first of a month.
     */
    String currentTime;
    private DayFragmentForSports dayFragmentForSports;
    private WeekFragmentForSports weekFragmentForSports;
    private MonthFragmentForSports monthFragmentForSports;
    /**
     * Page order here fixes the indices 0, 1 and 2 that the day, week and month tabs pass to
     * setCurrentItem.
     */
    List<Fragment> sportsList = new ArrayList<>();
    /**
     * Per-day chart points, cleared and refilled on every week or month rebuild so a list never
     * mixes two periods.
     */
    List<ChartDataBean> weekData = new ArrayList<>();
    List<ChartDataBean> monthData = new ArrayList<>();
    private View view_sport_layout;
    private RecyclerView view_sport_his;
    private HisSportAdapter adapter;
    private String mac;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_symphony;
    }

    @Override
    public void finishCreateView(Bundle state) {
        ivDate = (ImageView) parentView.findViewById(R.id.iv_date);
        viewPage = (NoScrollViewPager) parentView.findViewById(R.id.view_page);
        radio_day_bg = parentView.findViewById(R.id.radio_day_bg);
        radio_day_icon = parentView.findViewById(R.id.radio_day_icon);
        radio_day_txt = (TextView) parentView.findViewById(R.id.radio_day_txt);
        radio_week_bg = parentView.findViewById(R.id.radio_week_bg);
        radio_week_icon = parentView.findViewById(R.id.radio_week_icon);
        radio_week_txt = (TextView) parentView.findViewById(R.id.radio_week_txt);
        radio_month_bg = parentView.findViewById(R.id.radio_month_bg);
        radio_month_icon = parentView.findViewById(R.id.radio_month_icon);
        radio_month_txt = (TextView) parentView.findViewById(R.id.radio_month_txt);
        tv_day_day = (TextView) parentView.findViewById(R.id.tv_day_day);
        view_sport_layout = parentView.findViewById(R.id.view_sport_layout);
        view_sport_his = parentView.findViewById(R.id.view_sport_his);
        // The screen starts on today; every later query reads this value.
        currentTime = com.lm.library.utils.TimeUtils.date2String(new Date(), com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
        isRefreshAlways(true);
        mac = PreferencesUtils.getString("address");

        // initFragment and initSportList must run before getSportHisData below, because
        // formatSportData writes into the list adapter and posts to the day page that they create.
        initFragment();
        initSportList();

        // All seven controls share the one listener, which branches on the view id.
        parentView.findViewById(R.id.view_LastDay).setOnClickListener(listener);
        parentView.findViewById(R.id.view_NextDay).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_date).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        parentView.findViewById(R.id.radio_month_bg).setOnClickListener(listener);
        parentView.findViewById(R.id.view_sport_start).setOnClickListener(listener);
        getSportHisData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only day mode is refreshed here, and only once queryCount has stored a day;
        // selectDayTime keeps that day so the refresh does not jump back to today. The week and
        // month charts keep what they last drew.
        if (DATE_TYPE == 0 && selectDayTime > 0) {
            queryCount(selectDayTime);
        }
        // Sport sessions are reloaded in every mode, for the date in currentTime.
        getSportHisData();
    }

    /*
     * 适配ViewPage+Fragment，预加载问题 */
    boolean isInit = false;

    @Override
    protected void lazyLoad() {
        // Loading runs inside the pager's global layout callback rather than directly here; the
        // listener stays registered, and isInit makes each later call return at once.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) {
                    return;
                }
                isInit = true;
                // Uses the clock rather than currentTime; both name today unless the date was
                // moved before the first layout pass.
                long time = System.currentTimeMillis();
                queryCount(time);
                getSportHisData();
            }
        });
    }

    /**
     * Millisecond time last passed to queryCount; 0 means no day has been queried yet, which
     * onResume uses to skip its refresh.
     */
    private long selectDayTime = 0;

    /**
     * Moves a date string by whole months and returns the first day of the target month: any day
     * of a month moved by -1 gives day 1 of the month before, and monthSportsDate then widens that
     * to the whole month.
     */
    private String shiftMonth(String time, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, amount);
        return TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Previous step: one day, one week or one month back depending on DATE_TYPE.
            if (view.getId() == R.id.view_LastDay) {

                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(time);
                    getSportHisData();
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Month paging moves currentTime to the first day of the previous month,
                    // which is then turned into a whole month by monthSportsDate.
                    currentTime = shiftMonth(currentTime, -1);
                    monthSportsDate(currentTime);
                }
            } else if (view.getId() == R.id.view_NextDay) {

                // Next step mirrors the previous branch with positive amounts.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    long time = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(time);
                    getSportHisData();
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    currentTime = shiftMonth(currentTime, 1);
                    monthSportsDate(currentTime);
                }
            } else if (view.getId() == R.id.iv_date) {
                // The picked date replaces currentTime and is shown in the current mode: as a day,
                // as the week containing it, or as its month.
                BottomCalendarDialog calendarDialog = new BottomCalendarDialog(getContext(), BottomCalendarDialog.DataType.SPORT);
                calendarDialog.show();
                calendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String time) {
                        currentTime = time;
                        if (DATE_TYPE == 0) {
                            long time2 = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
                            queryCount(time2);
                            getSportHisData();
                        } else if (DATE_TYPE == 1) {
                            weekSportsDate(time);
                        } else if (DATE_TYPE == 2) {
                            monthSportsDate(time);
                        }
                    }
                });
            } else if (view.getId() == R.id.radio_day_bg) {
                // The day tab resets currentTime to today before querying, so the header, the step
                // query and the sport list all use the same day.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                long time = System.currentTimeMillis();
                currentTime = TimeUtils.date2String(new Date(time), TimeUtils.YYYY_MM_DD_2);
                queryCount(time);
                getSportHisData();
                // The selected tab gets the filled background, visible icon and white text; the
                // other two are reset.
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
                // The sport session list is shown only in day mode.
                view_sport_layout.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.radio_week_bg) {
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                // An empty string makes weekSportsDate chart the current week; currentTime is left
                // as it was, so later paging steps from its existing value.
                weekSportsDate("");
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_week_icon.setVisibility(View.VISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
                view_sport_layout.setVisibility(View.GONE);
            } else if (view.getId() == R.id.radio_month_bg) {
                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                // Same as the week tab, for the current month.
                monthSportsDate("");
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_icon.setVisibility(View.INVISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_month_icon.setVisibility(View.VISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#ffffff"));
                view_sport_layout.setVisibility(View.GONE);
            } else if (view.getId() == R.id.view_sport_start) {
                // Starting a workout needs a device token; without one only a hint is shown.
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(R.string.first_connect);
                } else {
                    IntentUtils.startActivity(getActivity(), SportInfoActivity.class);
                }
            }
        }
    };

    /**
     * Loads stored sport points for the date in currentTime, using BLEUtils.mac for the device,
     * and hands the result list to formatSportData.
     */
    private void getSportHisData() {
        LmAPI.databaseModel.findAllSrcSport(currentTime, BLEUtils.mac, new RoomCallback<HisSportBean>() {

            @Override
            public void OnResult(int i, HisSportBean beanSQL, List<HisSportBean> list) {
                formatSportData(list);
            }
        });
    }

    private DecimalFormat decimalFormat;

    /**
     * Groups the sport points, in list order, into sessions, drops the short ones, and updates the
     * list and the day page. A session opens at a point with state 1 and closes at state 2 or 3;
     * points with no open session are ignored, and a new start before an end discards the session
     * left open.
     */
    void formatSportData(List<HisSportBean> list) {
        List<HisSportBean> hisSprotDatas = new ArrayList<>();
        List<HisSportBean> cacheHisSportData = null;
        HisSportBean hisSportData = null;
        // Time of the latest start point, in seconds; it is not reset when a session ends.
        long lastTime = 0;

        for (int i = 0; list != null && i < list.size(); i++) {
            HisSportBean item = list.get(i);
            if (item.getSportState() == 1) {//开始
                lastTime = item.getTimeLong();
                // Each start gets a fresh point list with the start point first, so a finished
                // session's list holds at least that point.
                cacheHisSportData = new ArrayList<>();
                hisSportData = new HisSportBean();
                cacheHisSportData.add(item);
            } else {
                // A gap of more than two hours (getTimeLong is in seconds) after the last start
                // point drops the open session, so its later points and its end marker add nothing.
                if (lastTime > 0 && item.getTimeLong() - lastTime > 2 * 3600) {//时间断了，不要了
                    // For example, a start at 1000 and a later point at 8300 are 7300 seconds
                    // apart, more than 7200, so that session is never added.
                    cacheHisSportData = null;
                    hisSportData = null;
                }
                if (cacheHisSportData != null) {
                    cacheHisSportData.add(item);
                }
                // An end marker adds the session only if it is still open; either way the state is
                // cleared so the next start begins from nothing.
                if (item.getSportState() == 2 || item.getSportState() == 3) {//结束
                    if (hisSportData != null) {
                        hisSportData.setDataList(cacheHisSportData);
                        hisSprotDatas.add(hisSportData);
                    }
                    cacheHisSportData = null;
                    hisSportData = null;
                }
            }
        }

        // Keeps only sessions lasting at least 300 seconds and gaining at least 300 steps,
        // comparing the first and last points of each. Removing at i and then stepping i back
        // keeps the loop on the element that slid into that slot.
        for (int i = 0; i < hisSprotDatas.size(); i++) {
            if (hisSprotDatas.size() > 0) {
                HisSportBean hisSportData1 = hisSprotDatas.get(i);
                List<HisSportBean> datalistaaa = hisSportData1.getDataList();
                if (datalistaaa.size() == 0) {
                    hisSprotDatas.remove(i);
                    i--;
                    continue;
                }
                HisSportBean first = datalistaaa.get(0);
                HisSportBean last = datalistaaa.get(datalistaaa.size() - 1);
                // For example, a session from 1000 to 1240 seconds lasts 240, so it is removed
                // even if it gained 600 steps.
                if ((last.getTimeLong() - first.getTimeLong() < 300) || (last.getAllStep() - first.getAllStep() < 300)) {//过滤
                    hisSprotDatas.remove(i);
                    i--;
                    continue;
                }
            } else {
                Log.e("Y-hu", "抓住崩溃原因formatSportData: " + hisSprotDatas.size());
            }
        }
        // The adapter receives the filtered list in every case, including an empty one.
        adapter.setData(hisSprotDatas);

        if (hisSprotDatas.size() == 0) {
            view_sport_his.setVisibility(View.GONE);
            // With no sessions the day page shows a dash and a total of 0, set 200 ms later
            // through the list view's message queue.
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayFragmentForSports.setSportInfo("-", 0);
                }
            }, 200);
        } else {
            view_sport_his.setVisibility(View.VISIBLE);
            // Total time is the sum, over sessions, of the last point's time minus the first
            // point's, in seconds; the compound += narrows each long difference to int.
            int allCostTime = 0;
            for (int i = 0; i < hisSprotDatas.size(); i++) {
                HisSportBean hisSportData1 = hisSprotDatas.get(i);
                List<HisSportBean> cacheHisSportData1 = hisSportData1.getDataList();
                HisSportBean first = cacheHisSportData1.get(cacheHisSportData1.size() - 1);
                HisSportBean last = cacheHisSportData1.get(0);
                allCostTime += first.getTimeLong() - last.getTimeLong();
            }
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("00");
            }
            // For example, 3900 seconds gives hours 3900 / 3600 = 1 as 01 and minutes 300 / 60 = 5
            // as 05; an hours value of 00 is shown as a single 0.
            String hh = decimalFormat.format(allCostTime / 3600);
            String mm = decimalFormat.format(allCostTime % 3600 / 60);
            // allCostTime is reassigned in the loop, so the Runnable needs an unchanged copy to
            // capture.
            int finalSportTime = allCostTime;
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayFragmentForSports.setSportInfo((hh.equals("00") ? "0" : hh) + getString(R.string.hour_unit) + mm + getString(R.string.min_unit), finalSportTime);
                }
            }, 200);
        }
    }

    /**
     * Sets up the session list as a vertical list with dividers; tapping a row opens the detail
     * screen with that session bean in the EXTRA_DATA extra.
     */
    private void initSportList() {
        adapter = new HisSportAdapter(getContext());
        view_sport_his.setAdapter(adapter);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext());
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        view_sport_his.setLayoutManager(layoutmanager);
        view_sport_his.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<HisSportBean>() {
            @Override
            public void onClick(HisSportBean data, int position) {
                Intent intent = new Intent(getContext(), SportHisInfoActivity.class);
                intent.putExtra("EXTRA_DATA", data);
                startActivity(intent);
            }
        });
    }

    /**
     * Current view mode: 0 day, 1 week, 2 month, matching the pager page index the tab handlers
     * select.
     */
    int DATE_TYPE = 0;

    private void initFragment() {
        dayFragmentForSports = new DayFragmentForSports();
        weekFragmentForSports = new WeekFragmentForSports();
        monthFragmentForSports = new MonthFragmentForSports();
        sportsList.add(dayFragmentForSports);
        sportsList.add(weekFragmentForSports);
        sportsList.add(monthFragmentForSports);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(sportsList, getChildFragmentManager());
        // A limit of size - 1, here 2, keeps all three pages in place instead of recreating them
        // when the selected page changes.
        viewPage.setOffscreenPageLimit(sportsList.size() - 1);
        viewPage.setAdapter(adapter);
    }

    /**
     * Loads the step records of one day for the day page. The bounds come from
     * TimeUtils.getFirstDate and getLastDate for myDate, converted from milliseconds to seconds
     * for the history query, and the last device address picks the records.
     */
    private void queryCount(long myDate) {
        // Stored first so onResume can repeat this query for the same day.
        selectDayTime = myDate;
        long cf = com.lm.library.utils.TimeUtils.getFirstDate(myDate) / 1000;
        long cl = com.lm.library.utils.TimeUtils.getLastDate(myDate) / 1000;

        TargetBean targetBean = App.getInstance().getTargetBean();
        List<HistoryDataBean> historyResultInfos = DataApi.instance.queryHistoryDataOrderByStepCountDesc(cf, cl, App.getInstance().getLastAddress());
        // The query has already run by this point; without a bound header view nothing is shown.
        if (tv_day_day == null) return;
        tv_day_day.setText(currentTime);

        if (dayFragmentForSports != null) {
            dayFragmentForSports.setViewData(targetBean, historyResultInfos, currentTime);
        }
    }

    /**
     * Builds the month chart for the month containing the given date, or the current month when it
     * is empty; the parameter shadows the field of the same name. It writes a header with the
     * first and last dates and their weekdays, takes one start and end timestamp pair per day from
     * TimeUtils.getMonthTime, and turns each pair into one chart point.
     */
    private void monthSportsDate(String currentTime) {
        String[] currentMonthTime;
        String[] currentMonthTime_end;
        Calendar calendar = Calendar.getInstance();
        StringBuilder mStartTime = new StringBuilder();
        int DayCount, month;
        if (StringUtils.isEmpty(currentTime)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date startTime = calendar.getTime();
            // getActualMaximum gives the month's real length, so the end date is 28, 29, 30 or 31
            // as the calendar says.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date endTime = calendar.getTime();
            String mWeekStartTime = com.lm.library.utils.TimeUtils.date2String(startTime, com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
            String mWeekEndTime = com.lm.library.utils.TimeUtils.date2String(endTime, com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
            mStartTime.append(mWeekStartTime).append("，").append(TimeUtils.getDayOfWeek(mWeekStartTime)).append(" - ").append(mWeekEndTime).append("，").append(TimeUtils.getDayOfWeek(mWeekEndTime));
            DayCount = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month = calendar.get(Calendar.MONTH) + 1;
            currentMonthTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), true);
            currentMonthTime_end = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", calendar.get(Calendar.MONTH) + 1), false);

        } else {
            Calendar nextCal = Calendar.getInstance();
            nextCal.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
            nextCal.set(Calendar.DAY_OF_MONTH, 1);
            Date startTime = nextCal.getTime();
            nextCal.set(Calendar.DAY_OF_MONTH, nextCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date endTime = nextCal.getTime();
            String mWeekStartTime = com.lm.library.utils.TimeUtils.date2String(startTime, com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
            String mWeekEndTime = com.lm.library.utils.TimeUtils.date2String(endTime, com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
            mStartTime.append(mWeekStartTime).append("，").append(TimeUtils.getDayOfWeek(mWeekStartTime)).append(" - ").append(mWeekEndTime).append("，").append(TimeUtils.getDayOfWeek(mWeekEndTime));
            DayCount = TimeUtils.getDay(nextCal.get(Calendar.YEAR), nextCal.get(Calendar.MONTH) + 1);
            month = nextCal.get(Calendar.MONTH) + 1;
            currentMonthTime = TimeUtils.getMonthTime(String.valueOf(nextCal.get(Calendar.YEAR)), String.format("%02d", nextCal.get(Calendar.MONTH) + 1), true);
            currentMonthTime_end = TimeUtils.getMonthTime(String.valueOf(nextCal.get(Calendar.YEAR)), String.format("%02d", nextCal.get(Calendar.MONTH) + 1), false);
        }
        monthData.clear();
        tv_day_day.setText(mStartTime.toString());
        // The start and end arrays are read by the same index, so each must hold one entry per
        // day.
        for (int i = 0; i < currentMonthTime.length; i++) {
            long cf = TimeUtils.string2Milliseconds(currentMonthTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long cl = TimeUtils.string2Milliseconds(currentMonthTime_end[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            List<HistoryDataBean> historyResultInfos = DataApi.instance.queryHistoryDataOrderByStepCountDesc(cf, cl, App.getInstance().getLastAddress());
            long sumstep = 0;
            long filteringStep = 0;
            // A record's steps count only when larger than every earlier value in the list: 800,
            // 500, 300 gives 800, while 100, 300 gives 400.
            for (int j = 0; j < historyResultInfos.size(); j++) {
                long step_count = historyResultInfos.get(j).getStepCount();
                if (filteringStep < step_count) {
                    filteringStep = step_count;
                    sumstep = sumstep + step_count;
                }
            }
            // Each point is keyed by the day's start in seconds.
            monthData.add(new ChartDataBean(cf, sumstep));
        }
        TargetBean targetBean = App.getInstance().getTargetBean();
        // The chart also gets the step goal, the month number from 1 to 12 and the day count.
        monthFragmentForSports.initLineChart(monthData, targetBean.getStepCount(), month, DayCount);
    }

    /**
     * Builds the week chart for the week containing the given date, or the current week when it is
     * empty, with one point per day returned by TimeUtils.getThisWeekDays. The header joins the
     * first and last days with their weekday names.
     */
    private void weekSportsDate(String currentTime) {
        StringBuilder mStartTime = new StringBuilder();
        List<String> currentWeekDay;
        if (StringUtils.isEmpty(currentTime)) {
            currentWeekDay = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2));
            String mWeekStartTime = TimeUtils.getDayOfWeek(currentWeekDay.get(0));
            String mWeekEndTime = TimeUtils.getDayOfWeek(currentWeekDay.get(currentWeekDay.size() - 1));
            String mWeekStartDate = currentWeekDay.get(0);
            String mWeekEndDate = currentWeekDay.get(currentWeekDay.size() - 1);
            mStartTime.append(mWeekStartDate).append("，").append(mWeekStartTime).append(" - ").append(mWeekEndDate).append("，").append(mWeekEndTime);
        } else {
            long nextTime = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
            currentWeekDay = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(nextTime), TimeUtils.YYYY_MM_DD_2));
            String mWeekStartTime = TimeUtils.getDayOfWeek(currentWeekDay.get(0));
            String mWeekEndTime = TimeUtils.getDayOfWeek(currentWeekDay.get(currentWeekDay.size() - 1));
            String mWeekStartDate = currentWeekDay.get(0);
            String mWeekEndDate = currentWeekDay.get(currentWeekDay.size() - 1);
            mStartTime.append(mWeekStartDate).append("，").append(mWeekStartTime).append(" - ").append(mWeekEndDate).append("，").append(mWeekEndTime);
        }
        tv_day_day.setText(mStartTime.toString());
        weekData.clear();
        for (String time : currentWeekDay) {
            // Per-day bounds are computed the same way as in queryCount.
            long cf = TimeUtils.getFirstDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long cl = TimeUtils.getLastDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;

            List<HistoryDataBean> historyResultInfos = DataApi.instance.queryHistoryDataOrderByStepCountDesc(cf, cl, App.getInstance().getLastAddress());
            long sumstep = 0;
            long filteringStep = 0;
            // Same running-maximum rule as in monthSportsDate.
            for (int j = 0; j < historyResultInfos.size(); j++) {
                long step_count = historyResultInfos.get(j).getStepCount();
                if (filteringStep < step_count) {
                    filteringStep = step_count;
                    sumstep = sumstep + step_count;
                }
            }
            weekData.add(new ChartDataBean(cf, sumstep));
        }
        // Returns before charting if the week page was never created; weekData is still filled.
        if (weekFragmentForSports == null) return;
        TargetBean targetBean = App.getInstance().getTargetBean();
        weekFragmentForSports.initLineChart(weekData, targetBean.getStepCount());
    }

    /**
     * Passes a step count to the day page as text; a call before initFragment does nothing.
     */
    public void setStep(int step) {
        if (dayFragmentForSports != null) {
            dayFragmentForSports.setStep(String.valueOf(step));
        }
    }
}
