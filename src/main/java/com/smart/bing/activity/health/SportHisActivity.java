/*
 * Shows a user's sport history in three tabs (day, week and month) backed by a three-page pager of
 * fragments. The currentTime date string and the DATE_TYPE tab index drive the previous, next and
 * calendar navigation. The day tab combines a summary from SearchModel.sportInfo (queryCount) with
 * a session list that the presenter fetches for the day and that selectSportHistoryListResult
 * turns into sessions through formatSportData. The week and month tabs fetch device history for
 * the whole range once, then split it into buckets whose step totals calculateNumberSteps computes
 * before the chart fragment draws them. The first load waits for the pager's first global layout,
 * and the session panel shows only when App.sportModel is on and userId is 0.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.TargetBean;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.BaseViewHolder;
import com.smart.bing.adapter.HisSportAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.SportResult;
import com.smart.bing.fragment.sports.DayFragmentForSports;
import com.smart.bing.fragment.sports.MonthFragmentForSports;
import com.smart.bing.fragment.sports.WeekFragmentForSports;
import com.smart.bing.model.SearchModel;
import com.smart.bing.presenter.SportHisPresenter;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RequiresPresenter(SportHisPresenter.class)
public class SportHisActivity extends BaseActivity<SportHisPresenter> {

    /**
     * Holds the day, week and month fragments in that order, so each fragment's pager index equals
     * the DATE_TYPE value for its tab (0, 1, 2).
     */
    List<Fragment> sportsList = new ArrayList<>();
    /**
     * Chart points for the week tab, cleared and refilled with one entry per day on each week
     * load.
     */
    List<ChartDataBean> weekData = new ArrayList<>();
    /**
     * Chart points for the month tab, cleared and refilled on each month load, one entry per
     * start/end pair from TimeUtils.getMonthTime.
     */
    List<ChartDataBean> monthData = new ArrayList<>();
    ImageView iv_back;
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
     * Anchor date as a string in TimeUtils.YYYY_MM_DD_2 format; day, week and month navigation all
     * move it, and getSportHisData always builds its range from it.
     */
    String currentTime;
    /**
     * Guards the one-time first load in the global layout listener, which stays registered and is
     * called again on every later layout.
     */
    boolean isInit = false;
    private DayFragmentForSports dayFragmentForSports;
    private WeekFragmentForSports weekFragmentForSports;
    private MonthFragmentForSports monthFragmentForSports;

    /**
     * Passed unchanged to every query made by this screen; 0 when the intent carried no family
     * user id.
     */
    private Long userId = null;
    private TextView view_sport_start;
    private View view_sport_layout;
    private RecyclerView view_sport_his;
    private HisSportAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_symphony;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivDate = findViewById(R.id_2.iv_date);
        viewPage = findViewById(R.id_2.view_page);
        radio_day_bg = findViewById(R.id_2.radio_day_bg);
        radio_day_icon = findViewById(R.id_2.radio_day_icon);
        radio_day_txt = findViewById(R.id_2.radio_day_txt);
        radio_week_bg = findViewById(R.id_2.radio_week_bg);
        radio_week_icon = findViewById(R.id_2.radio_week_icon);
        radio_week_txt = findViewById(R.id_2.radio_week_txt);
        radio_month_bg = findViewById(R.id_2.radio_month_bg);
        radio_month_icon = findViewById(R.id_2.radio_month_icon);
        radio_month_txt = findViewById(R.id_2.radio_month_txt);
        tv_day_day = findViewById(R.id_2.tv_day_day);
        iv_back = findViewById(R.id_2.iv_back);
        view_sport_start = findViewById(R.id_2.view_sport_start);
        view_sport_layout = findViewById(R.id_2.view_sport_layout);
        view_sport_his = findViewById(R.id_2.view_sport_his);

        // getLongExtra yields 0 when the extra is absent, and the session panel below is shown
        // only for 0 while App.sportModel is on.
        userId = getIntent().getLongExtra("familyUserId", 0);
        // Starts on today's date; every later day query derives its bounds from this string.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        // The fragments and pager have to exist before the first layout pass, because that pass
        // triggers the first load into the day fragment.
        initFragment();
        if (App.sportModel) {
            if (userId == null || userId == 0) {
                view_sport_layout.setVisibility(View.VISIBLE);
                // The adapter is created only on this path. formatSportData leaves the adapter
                // alone when this branch has not run.
                initSportList();
            } else {
                view_sport_layout.setVisibility(View.GONE);
            }
        } else {
            view_sport_layout.setVisibility(View.GONE);
        }
        iv_back.setVisibility(View.VISIBLE);
        // One shared listener serves every button and dispatches by view id; the arrows and the
        // calendar act according to DATE_TYPE.
        findViewById(R.id_2.view_LastDay).setOnClickListener(listener);
        findViewById(R.id_2.view_NextDay).setOnClickListener(listener);
        findViewById(R.id_2.iv_back).setOnClickListener(listener);
        findViewById(R.id_2.iv_date).setOnClickListener(listener);
        findViewById(R.id_2.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id_2.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id_2.radio_month_bg).setOnClickListener(listener);
        findViewById(R.id_2.view_sport_stop).setOnClickListener(listener);
        findViewById(R.id_2.view_sport_start).setOnClickListener(listener);
    }

    /**
     * Created lazily in formatSportData with pattern "00", so 7 hours formats as "07" and 12
     * minutes as "12".
     */
    private DecimalFormat decimalFormat;

    /**
     * Builds the vertical, divider-separated session list; tapping a card opens
     * SportHisInfoActivity with the tapped HisSportBean as the EXTRA_DATA extra.
     */
    private void initSportList() {
        adapter = new HisSportAdapter(this);
        view_sport_his.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        view_sport_his.setLayoutManager(layoutManager);
        view_sport_his.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<HisSportBean>() {
            @Override
            public void onClick(HisSportBean data, int position) {
                startActivity(new Intent(SportHisActivity.this, SportHisInfoActivity.class).putExtra("EXTRA_DATA", data));
            }
        });

    }

    /**
     * The order of the adds fixes the page indexes: 0 day, 1 week, 2 month.
     */
    private void initFragment() {
        dayFragmentForSports = new DayFragmentForSports();
        weekFragmentForSports = new WeekFragmentForSports();
        monthFragmentForSports = new MonthFragmentForSports();
        sportsList.add(dayFragmentForSports);
        sportsList.add(weekFragmentForSports);
        sportsList.add(monthFragmentForSports);
        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(sportsList, getSupportFragmentManager());
        // A limit of size minus one (2 here) keeps all three pages alive, so the week and month
        // fragments are kept while another page is showing.
        viewPage.setOffscreenPageLimit(sportsList.size() - 1);///控制预加载的页面个数
        viewPage.setAdapter(baseViewPagerAdapter);

        // The first load is deferred to the pager's first global layout; every later layout
        // returns early because isInit is already true.
        ViewTreeObserver vto = viewPage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit)
                    return;
                isInit = true;
                queryCount(System.currentTimeMillis());
                getSportHisData(System.currentTimeMillis());
                // Passes the intent's EXTRA_DATA string to the day fragment; getStringExtra gives
                // null when it is absent.
                dayFragmentForSports.setStep(getIntent().getStringExtra("EXTRA_DATA"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The range comes from the currentTime field, so passing 0 here still reloads the sessions
        // of the day currently shown.
        getSportHisData(0);

    }

    /**
     * Builds whole-day bounds from the currentTime field, from 00:00:00 to 23:59:59 of that date,
     * and divides the milliseconds by 1000 to get seconds.
     */
    private void getSportHisData(long currentTime) {
        long startTime = TimeUtils.string2Milliseconds(this.currentTime + " 00:00:00", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTime = TimeUtils.string2Milliseconds(this.currentTime + " 23:59:59", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;

        // The presenter receives the day's bounds in seconds together with userId.
        getPresenter().selectSportHistoryList(startTime, endTime, userId);
    }

    /**
     * TypeToken captures the generic List<HisSportBean> type that Gson needs; a null result gives
     * a null list, which formatSportData treats as no sessions.
     */
    public void selectSportHistoryListResult(String result) {
        Type type = new TypeToken<List<HisSportBean>>() {//定义返回数据格式
        }.getType();

        ArrayList<HisSportBean> listItem = App.getInstance().getGson().fromJson(result, type);
        formatSportData(listItem);

    }

    /**
     * Groups the day's records, in list order, into sessions. A state 1 record opens a session,
     * state 2 or 3 closes it, and the records in between join it. A record more than 7200 seconds
     * after the opener drops the open session. A new state 1 before any close replaces the open
     * session without keeping it. Records that come before any opener collect into a list that is
     * never kept. The surviving sessions go to the adapter, and their summed duration goes to the
     * day fragment.
     */
    void formatSportData(List<HisSportBean> listItem) {
        ArrayList<HisSportBean> allList = new ArrayList<>();
        long startTime = 0;
        HisSportBean itemBean = null;
        ArrayList<HisSportBean> data = new ArrayList<>();
        // A null listItem ends the loop at once and leads to the empty-result path below.
        for (int i = 0; listItem != null && i < listItem.size(); i++) {
            HisSportBean hisSportBean = listItem.get(i);
            // State 1 resets the record buffer and creates a fresh holder for the new session.
            if (hisSportBean.getSportState() == 1) {
                startTime = hisSportBean.getTimeLong();
                data = new ArrayList<>();
                data.add(hisSportBean);
                itemBean = new HisSportBean();
            } else {
                // more than two hours after the start: drop the current session
                if (startTime > 0 && hisSportBean.getTimeLong() - startTime > 2 * 60 * 60) {
                    // getTimeLong is in seconds. After a drop, the closing record finds itemBean
                    // null and adds nothing.
                    data = null;
                    itemBean = null;
                }
                if (data != null) {
                    data.add(hisSportBean);
                }

                // Either closing state ends the session, and the holder is stored only if no drop
                // happened since its opener.
                if (hisSportBean.getSportState() == 2 || hisSportBean.getSportState() == 3) {
                    if (itemBean != null) {
                        itemBean.setDataList(data);
                        allList.add(itemBean);
                    }

                    // Clearing both here means records that follow a close are not collected until
                    // the next state 1.
                    data = null;
                    itemBean = null;
                }
            }
        }

        // Filters the closed sessions; removing at i and then stepping i back keeps the following
        // element from being skipped.
        for (int i = 0; i < allList.size(); i++) {
            List<HisSportBean> dataList = allList.get(i).getDataList();
            if (dataList.size() == 0) {
                allList.remove(i);
                i--;
            } else {
                HisSportBean itemBean1 = dataList.get(0);
                HisSportBean itemBean2 = dataList.get(dataList.size() - 1);
                // Keeps a session only if it lasts at least 300 seconds and gains at least 300
                // steps from its first record to its last. Example: an opener at 1000 s with 5000
                // steps and a closer at 1400 s with 5250 steps lasts 400 s but gains only 250
                // steps, so the session is removed.
                if (itemBean2.getTimeLong() - itemBean1.getTimeLong() < 5 * 60
                        || itemBean2.getAllStep() - itemBean1.getAllStep() < 300) {
                    allList.remove(i);
                    i--;
                }
            }
        }
        // The totals below are still computed and sent to the day fragment when there is no
        // adapter.
        if (adapter != null) {
            adapter.setData(allList);
        }
        // With no sessions the list is hidden, and the day fragment receives "-" and 0 seconds.
        if (allList.size() == 0) {
            view_sport_his.setVisibility(View.GONE);
            // Both updates to the day fragment are posted on the list view with a 200 ms delay
            // rather than applied at once.
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayFragmentForSports.setSportInfo("-", 0);
                }
            }, 200);
        } else {
            view_sport_his.setVisibility(View.VISIBLE);
            // Sums each session's last timestamp minus its first, in seconds.
            int sportTime = 0;
            for (int i = 0; i < allList.size(); i++) {
                List<HisSportBean> dataList = allList.get(i).getDataList();
                sportTime += (int) (dataList.get(dataList.size() - 1).getTimeLong() - dataList.get(0).getTimeLong());
            }
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("00");
            }
            // Integer division splits the seconds. For example, 5430 s gives 5430/3600 = 1 hour
            // ("01") and (5430 % 3600)/60 = 1830/60 = 30 minutes ("30"), and the leftover seconds
            // are dropped.
            String hh = decimalFormat.format(sportTime / (60 * 60));
            String mm = decimalFormat.format((sportTime % (60 * 60)) / 60);

            // Copied into locals so the Runnable can capture them.
            String finalMm = mm;
            String finalHh = hh;
            int finalSportTime = sportTime;
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An hour value of "00" is shown as "0" while minutes keep two digits, so 1830
                    // s reads 0, hour unit, 30, minute unit; the raw seconds go along as the
                    // second argument.
                    dayFragmentForSports.setSportInfo((finalHh.equals("00") ? "0" : finalHh) + getString(R.string.hour_unit) + finalMm + getString(R.string.min_unit), finalSportTime);
                }
            }, 200);
        }
    }

    /**
     * 获取所有活动数据
     */
    private long calculateNumberSteps(List<HistoryDataBean> historyDataBeanList, long dayBeginTime, long dayEndTime) {
        // Keeps only records whose time lies in [dayBeginTime, dayEndTime], both ends inclusive
        // and in the bounds' unit (seconds from the callers here). Type 0 records contribute their
        // largest stepCount, type 1 records contribute their sum with 0xffff entries skipped, and
        // any other type contributes nothing. Example: type 0 counts 100 and 250, plus type 1
        // counts 40, 0xffff and 60, give 250 + 100 = 350.
        List<HistoryDataBean> historyDataBeanList2 = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeanList.get(i);/////获取活动数据
            if (historyDataBean.getTime() <= dayEndTime && historyDataBean.getTime() >= dayBeginTime) {
                historyDataBeanList2.add(historyDataBean);
            }
        }
        // takingSteps tracks the type 0 maximum, and total_step holds the type 1 running sum.
        long takingSteps = 0;
        long total_step = 0;
        for (int j = 0; j < historyDataBeanList2.size(); j++) {
            HistoryDataBean historyDataBean = historyDataBeanList2.get(j);
            if (historyDataBean.getStepCountingType() == 0) {
                long numberSteps = (long) historyDataBean.getStepCount();
                if (takingSteps < numberSteps) {//////////////取最大的步数显示
                    takingSteps = numberSteps;
                }
            }
            if (historyDataBean.getStepCountingType() == 1) {
                int value = historyDataBean.getStepCount();
                int flagNumberSteps = 0x0000ffff;

                if (value != flagNumberSteps) {//////////////////////////固定的，如果是0xffff则不显示
                    total_step = total_step + value;
                }
            }
        }
        // A range with no matching records returns 0.
        return takingSteps + total_step;

    }

    /**
     * Active tab: 0 day, 1 week, 2 month, matching both the pager index and the branches in the
     * listener.
     */
    int DATE_TYPE = 0;

    /**
     * 获取锻炼数据
     */
    private void queryCount(long time) {
        // The bounds are TimeUtils.getFirstDate and getLastDate of the given millisecond time,
        // converted to seconds.
        long startTime = TimeUtils.getFirstDate(time) / 1000;
        long endTime = TimeUtils.getLastDate(time) / 1000;

        // The header shows the currentTime field, which callers set before calling this method.
        tv_day_day.setText(currentTime);
        // Failures go only to the base handler; a successful response is parsed into a SportResult
        // for the day fragment.
        SearchModel.sportInfo(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<SportResult>() {
                }.getType();
                SportResult data = App.getInstance().getGson().fromJson(result, type);
                // Guarded against a missing day fragment; setViewData also receives the activity
                // and userId.
                if (dayFragmentForSports != null)
                    dayFragmentForSports.setViewData(data, TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), SportHisActivity.this, userId);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Resolves the month containing time (or today when time is empty) and writes a header with
     * the first and last day and their weekdays. It fetches device history for the whole month in
     * one request and buckets it into chart points by the getMonthTime pairs. A loading message is
     * set before the request and dismissed in both callbacks.
     */
    private void monthSportsDate(String time) {
        StringBuilder stringBuilder;
        int days, months;
        String[] monthStartTime, monthEndTime;
        if (StringUtils.isEmpty(time)) {
            // With no argument, the calendar starts at the current moment.
            Calendar calendar = Calendar.getInstance();
            //本月的第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            Date theDateStart = calendar.getTime();
            //本月的第最后一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date theDateEnd = calendar.getTime();
            String show_time = TimeUtils.date2String(theDateStart, TimeUtils.YYYY_MM_DD_2);
            String show_time_end = TimeUtils.date2String(theDateEnd, TimeUtils.YYYY_MM_DD_2);
            stringBuilder = new StringBuilder();
            stringBuilder.append(show_time).append("，").append(TimeUtils.getDayOfWeek(show_time))
                    .append(" - ")
                    .append(show_time_end).append("，").append(TimeUtils.getDayOfWeek(show_time_end));
            // Calendar.MONTH counts from 0, so getDay and months both get the 1-based month;
            // setting the day above leaves the year and month unchanged.
            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            months = calendar.get(Calendar.MONTH) + 1;
            // %02d pads the month, so 3 becomes "03", before getMonthTime builds the start (true)
            // and end (false) time strings.
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Parses the anchor date; the rest repeats the branch above for that date's month.
            calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            //本月的第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date theDateStart = calendar.getTime();
            //本月的第最后一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date theDateEnd = calendar.getTime();
            String show_time = TimeUtils.date2String(theDateStart, TimeUtils.YYYY_MM_DD_2);
            String show_time_end = TimeUtils.date2String(theDateEnd, TimeUtils.YYYY_MM_DD_2);
            stringBuilder = new StringBuilder();
            stringBuilder.append(show_time).append("，").append(TimeUtils.getDayOfWeek(show_time))
                    .append(" - ")
                    .append(show_time_end).append("，").append(TimeUtils.getDayOfWeek(show_time_end));

            days = TimeUtils.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            months = calendar.get(Calendar.MONTH) + 1;
            monthStartTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), true);
            monthEndTime = TimeUtils.getMonthTime(String.valueOf(calendar.get(Calendar.YEAR)), String.format("%02d", (calendar.get(Calendar.MONTH) + 1)), false);
        }
        // Cleared before the request so that a new load replaces the previous month's points
        // instead of adding to them.
        monthData.clear();
        tv_day_day.setText(stringBuilder.toString());
        // The fetch spans from the first start string to the last end string, both parsed with
        // YYYY_MM_DD_HH_MM_SS_1 and converted to seconds.
        long startTime = TimeUtils.string2Milliseconds(monthStartTime[0], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTime = TimeUtils.string2Milliseconds(monthEndTime[monthEndTime.length - 1], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;

        setMessage(getRsString(R.string.loading));
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> list = App.getInstance().getGson().fromJson(result, type);
                // Both arrays are indexed by i, so monthEndTime must be at least as long as
                // monthStartTime; each pair becomes one chart point keyed by its start second.
                for (int i = 0; i < monthStartTime.length; i++) {
                    long sTime = TimeUtils.string2Milliseconds(monthStartTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
                    long eTime = TimeUtils.string2Milliseconds(monthEndTime[i], TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
                    long stepCount = calculateNumberSteps(list, sTime, eTime);
                    monthData.add(new ChartDataBean(sTime, stepCount));
                }
                TargetBean bean = App.getInstance().getTargetBean();/////获取目标
                // The month chart receives the step goal from the app-wide TargetBean, along with
                // the month number and the days value.
                monthFragmentForSports.initLineChart(monthData, bean.getStepCount(), months, days);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Calendar.add clamps the day when the target month is shorter, so day 31 shifted into a
     * 30-day month becomes day 30.
     */
    private String shiftMonth(String time, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        calendar.add(Calendar.MONTH, amount);
        return TimeUtils.date2String(calendar.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    /**
     * Shared click handler: the arrows and the calendar act on DATE_TYPE, while the tab buttons
     * set it, switch the pager without animation and restyle all three tabs.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs on every click before dispatch, handing a fixed label and file name to
            // ImageSaverUtil.
            ImageSaverUtil.saveImageToInternalStorage(SportHisActivity.this, "运动页面模式切换", "LM", "buttonClick.txt", true);
            if (v.getId() == R.id_2.view_LastDay) {
                if (DATE_TYPE == 0) {
                    // Day mode steps one day and reloads both the summary and the session list for
                    // the new date.
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    long currentTimeSS = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(currentTimeSS);
                    getSportHisData(currentTimeSS);

                } else if (DATE_TYPE == 1) {
                    // Week mode steps 7 days, and weekSportsDate then shows the week containing
                    // the new date.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    // Moves the anchor back by one calendar month, and the page then shows the
                    // month containing the new date.
                    currentTime = shiftMonth(currentTime, -1);
                    monthSportsDate(currentTime);
                }
            } else if (v.getId() == R.id_2.view_NextDay) {

                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    long currentTimeSS = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(currentTimeSS);
                    getSportHisData(currentTimeSS);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    currentTime = shiftMonth(currentTime, 1);
                    monthSportsDate(currentTime);
                }
            } else if (v.getId() == R.id_2.iv_back) {
                IntentUtils.finish(SportHisActivity.this);
            }  else if (v.getId() == R.id_2.iv_date) {
                // The picked date replaces currentTime and reloads whichever tab is active; for
                // week and month it only selects which range is shown.
                BottomCalendarDialog bottomCalendarDialog = new BottomCalendarDialog(SportHisActivity.this, BottomCalendarDialog.DataType.SPORT);
                bottomCalendarDialog.show();
                bottomCalendarDialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        currentTime = timer;
                        if (DATE_TYPE == 0) {
                            long currentTimeSS = TimeUtils.string2Milliseconds(timer, TimeUtils.YYYY_MM_DD_2);
                            queryCount(currentTimeSS);
                            getSportHisData(currentTimeSS);
                        } else if (DATE_TYPE == 1) {
                            weekSportsDate(timer);
                        } else if (DATE_TYPE == 2) {
                            monthSportsDate(timer);
                        }
                    }
                });
            } else if (v.getId() == R.id_2.radio_day_bg) {
                // Restyle rule shared by all three tabs: the selected tab gets bg_btn_y, a visible
                // icon and white text; the others get bg_btn_n, an invisible icon and grey text.
                DATE_TYPE = 0;
                viewPage.setCurrentItem(0, false);
                // Returning to the day tab queries the currentTime field for both the summary and
                // the session list, which earlier navigation may have moved.
                long dayTimeSS = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                queryCount(dayTimeSS);
                getSportHisData(dayTimeSS);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));

                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));

                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));

                // Re-applies the visibility rule from initViews, because the week and month tabs
                // hide the panel.
                if (App.sportModel) {
                    if (userId == null || userId == 0) {
                        view_sport_layout.setVisibility(View.VISIBLE);
                    } else {
                        view_sport_layout.setVisibility(View.GONE);
                    }
                } else {
                    view_sport_layout.setVisibility(View.GONE);
                }

            } else if (v.getId() == R.id_2.radio_week_bg) {
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                // The week and month tabs reset the anchor to today and load with an empty
                // argument, which also resolves to today.
                currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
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
                // The session panel is never shown in the week and month tabs.
                view_sport_layout.setVisibility(View.GONE);

            } else if (v.getId() == R.id_2.radio_month_bg) {
                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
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

            } else if (v.getId() == R.id_2.view_sport_start) {
                // Starting a session requires a BLE token; without one the user sees a connect
                // prompt instead.
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(R.string.first_connect);
                } else {
                    IntentUtils.startActivity(SportHisActivity.this, SportInfoActivity.class);
                }
            }
        }
    };

    /**
     * Finds the week containing the given date (today when empty) through
     * TimeUtils.getThisWeekDays and shows its first and last days with weekday names. It fetches
     * device history from the start of the first day to the end of the last, then turns each day
     * into one chart point via calculateNumberSteps.
     */
    private void weekSportsDate(String time) {
        StringBuilder stringBuilder;
        List<String> days;
        if (StringUtils.isEmpty(time)) {

            String now = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
            days = TimeUtils.getThisWeekDays(now);

            String show_time = TimeUtils.getDayOfWeek(days.get(0));
            String show_time_end = TimeUtils.getDayOfWeek(days.get(days.size() - 1));
            String start = days.get(0);
            String end = days.get(days.size() - 1);
            stringBuilder = new StringBuilder();
            stringBuilder.append(start).append("，")
                    .append(show_time).append(" - ")
                    .append(end).append("，").append(show_time_end);
        } else {
            // This local currentTime shadows the field; the string is parsed to milliseconds and
            // formatted back before getThisWeekDays receives it.
            long currentTime = TimeUtils.string2Milliseconds(time, TimeUtils.YYYY_MM_DD_2);
            days = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(currentTime), TimeUtils.YYYY_MM_DD_2));
            String show_time = TimeUtils.getDayOfWeek(days.get(0));
            String show_time_end = TimeUtils.getDayOfWeek(days.get(days.size() - 1));
            String start = days.get(0);
            String end = days.get(days.size() - 1);
            stringBuilder = new StringBuilder();
            stringBuilder.append(start).append("，")
                    .append(show_time).append(" - ")
                    .append(end).append("，").append(show_time_end);
        }

        tv_day_day.setText(stringBuilder.toString());
        // Cleared before the request so that the callback's points replace the previous week's.
        weekData.clear();
        // getFirstDate of the first listed day and getLastDate of the last bound the request, in
        // seconds.
        long startTime = TimeUtils.getFirstDate(TimeUtils.string2Date(days.get(0), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
        long endTime = TimeUtils.getLastDate(TimeUtils.string2Date(days.get(days.size() - 1), TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;


        setMessage(getRsString(R.string.loading));
        SearchModel.historyForDevice(startTime, endTime, userId).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> list = App.getInstance().getGson().fromJson(result, type);
                // days is captured from the enclosing method, so the chart buckets are exactly the
                // dates named in the header.
                for (String time : days) {
                    long sTime = TimeUtils.getFirstDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
                    long eTime = TimeUtils.getLastDate(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
                    long stepCount = calculateNumberSteps(list, sTime, eTime);
                    weekData.add(new ChartDataBean(sTime, stepCount));
                }
                // The step goal for the chart comes from the app-wide TargetBean.
                if (weekFragmentForSports != null) {
                    TargetBean bean = App.getInstance().getTargetBean();/////获取目标
                    weekFragmentForSports.initLineChart(weekData, bean.getStepCount());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                super.onFail(errorCode, errorMsg);
                dismissProgressDialog();
            }
        });
    }

}
