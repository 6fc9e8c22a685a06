/*
 * Shows the stored sport history of the connected Bluetooth device in day, week and month tabs,
 * each backed by one of three fragments in a pager. One click listener drives navigation: it sets
 * DATE_TYPE and currentTime, then reloads the view for that mode. Day mode reads the day's raw
 * sport records and groups them into sessions for the list and a total duration. It also passes
 * that day's step history to the day fragment. Week and month modes query step history per day or
 * per month slice and hand the chart points to their fragments. currentTime has to be set before
 * any loader runs, because the day list query and the header text read it directly.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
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
import com.lm.sdk.utils.BitOperator;
import com.smart.bing.R;
import com.smart.bing.adapter.BaseViewHolder;
import com.smart.bing.adapter.HisSportAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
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

/**
 * Each radio_* tab has a background, an icon and a label, and the listener restyles all three tabs
 * together on every tab click.
 */
public class SportHisActivity extends BaseActivity {
    /**
     * 当前日期
     */
    String currentTime;
    private String mac;
    /**
     * Page 0 of the pager; it also receives live step counts and the session duration, and some
     * callers check it for null because those updates can arrive before initFragment has run.
     */
    private DayFragmentForSports dayFragmentForSports;

    private WeekFragmentForSports weekFragmentForSports;
    private MonthFragmentForSports monthFragmentForSports;

    /**
     * Pager pages are kept in the order day, week, month, so a page index equals the DATE_TYPE
     * value of its mode.
     */
    List<Fragment> sportsList = new ArrayList<>();
    /**
     * Chart points are rebuilt from scratch on each week or month load; the loaders clear these
     * lists first so points from an earlier period never mix in.
     */
    List<ChartDataBean> weekData = new ArrayList<>();
    List<ChartDataBean> monthData = new ArrayList<>();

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
    ImageView iv_back;
    private TextView view_sport_start;
    private View view_sport_layout;
    private RecyclerView view_sport_his;
    private HisSportAdapter adapter;
    /**
     * Created lazily in formatSportData; the pattern pads hours and minutes to two digits.
     */
    private DecimalFormat decimalFormat;
    /**
     * Set on the first global layout pass so the initial day load runs once, even though the
     * layout listener stays registered.
     */
    boolean isInit = false;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageSaverUtil.saveImageToInternalStorage(
                    SportHisActivity.this,
                    "运动页面模式切换",
                    "LM",
                    "buttonClick.txt",
                    true);
            // Previous period: the step size depends on DATE_TYPE, which is one day, seven days or
            // one calendar month.
            if (view.getId() == R.id.view_LastDay) {
                // currentTime moves before the loaders run, because getSportHisData queries by
                // currentTime and queryCount writes currentTime into the header.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, -1);
                    long millis = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(millis);
                    getSportHisData(millis);
                } else if (DATE_TYPE == 1) {
                    // weekSportsDate rebuilds the whole week that contains the new date, so any
                    // day inside a week works as the anchor for the next step.
                    currentTime = IDateUtils.getDay(currentTime, -7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    // The step is one calendar month. Going back from 31 March lands on the last
                    // day of February, so the new date always stays in the previous month.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    cal.add(Calendar.MONTH, -1);
                    currentTime = TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthSportsDate(currentTime);
                }
            } else if (view.getId() == R.id.view_NextDay) {
                // Next period mirrors the branch above with positive steps; Calendar clamps here
                // as well, so adding a month to the 31st lands on the last day of the next month.
                if (DATE_TYPE == 0) {
                    currentTime = IDateUtils.getDay(currentTime, 1);
                    long millis = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
                    queryCount(millis);
                    getSportHisData(millis);
                } else if (DATE_TYPE == 1) {
                    currentTime = IDateUtils.getDay(currentTime, 7);
                    weekSportsDate(currentTime);
                } else if (DATE_TYPE == 2) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(TimeUtils.string2Date(currentTime, TimeUtils.YYYY_MM_DD_2));
                    cal.add(Calendar.MONTH, 1);
                    currentTime = TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
                    monthSportsDate(currentTime);
                }
            } else if (view.getId() == R.id.iv_back) {
                IntentUtils.finish(SportHisActivity.this);
            } else if (view.getId() == R.id.iv_date) {
                // The picker returns a date string in the same YYYY_MM_DD_2 pattern that the
                // loaders parse.
                BottomCalendarDialog dialog = new BottomCalendarDialog(SportHisActivity.this, BottomCalendarDialog.DataType.SPORT);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String showTime) {
                        // Stored before the dispatch so that the loaders and any later previous or
                        // next clicks start from the picked date.
                        SportHisActivity.this.currentTime = showTime;
                        if (DATE_TYPE == 0) {
                            long millis = TimeUtils.string2Milliseconds(showTime, TimeUtils.YYYY_MM_DD_2);
                            queryCount(millis);
                            getSportHisData(millis);
                        } else if (DATE_TYPE == 1) {
                            weekSportsDate(showTime);
                        } else if (DATE_TYPE == 2) {
                            monthSportsDate(showTime);
                        }
                    }
                });
            } else if (view.getId() == R.id.radio_day_bg) {
                // Switching to the day tab always loads today's data and resets currentTime to
                // today, so the list query and the header use the same date.
                DATE_TYPE = 0;
                currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                viewPage.setCurrentItem(0, false);
                queryCount(System.currentTimeMillis());
                getSportHisData(System.currentTimeMillis());
                // Selected tab styling is bg_btn_y, a visible icon and white text. The other tabs
                // get bg_btn_n, grey text and an INVISIBLE icon, which keeps its layout space so
                // the row does not shift.
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_icon.setVisibility(View.VISIBLE);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));

                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_icon.setVisibility(View.INVISIBLE);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));

                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_icon.setVisibility(View.INVISIBLE);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
                // The session list and start area are visible only in day mode; the week and month
                // branches hide them with GONE.
                view_sport_layout.setVisibility(View.VISIBLE);

            } else if (view.getId() == R.id.radio_week_bg) {

                // DATE_TYPE is set first so that later previous and next clicks step by a week.
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                // An empty string makes the week view use the current week, so currentTime is
                // reset to today.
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

                view_sport_layout.setVisibility(View.GONE);

            } else if (view.getId() == R.id.radio_month_bg) {

                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                // An empty string selects the current month in the same way that the week branch
                // selects the current week.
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

            } else if (view.getId() == R.id.view_sport_start) {//开始运动
                // Starting a session needs the device token. Without it, a toast asks the user to
                // connect and nothing opens.
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(R.string.first_connect);
                    return;
                }
                IntentUtils.startActivity(SportHisActivity.this, SportInfoActivity.class);

            }
        }
    };

    @Override
    public int getLayoutId() {
        // The layout has to contain every id that initViews and the listener look up, or
        // findViewById returns null and later calls fail.
        return R.layout.fragment_symphony;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivDate = findViewById(R.id.iv_date);
        viewPage = findViewById(R.id.view_page);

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
        iv_back = findViewById(R.id.iv_back);
        view_sport_start = findViewById(R.id.view_sport_start);
        view_sport_layout = findViewById(R.id.view_sport_layout);
        view_sport_his = findViewById(R.id.view_sport_his);

        // Must run before initFragment, whose layout listener reads currentTime during the first
        // day load.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        initFragment();
        initSportList();
        iv_back.setVisibility(View.VISIBLE);
        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
        findViewById(R.id.view_sport_stop).setOnClickListener(listener);
        findViewById(R.id.view_sport_start).setOnClickListener(listener);
    }

    /**
     * 初始化列表
     */
    private void initSportList() {
        // A vertical list with dividers; the adapter starts empty until formatSportData supplies
        // sessions.
        adapter = new HisSportAdapter(this);
        view_sport_his.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        view_sport_his.setLayoutManager(layoutManager);
        view_sport_his.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<HisSportBean>() {
            @Override
            public void onClick(HisSportBean data, int position) {
                // The tapped session bean is passed under EXTRA_DATA. This putExtra call compiles
                // only because HisSportBean is Serializable or Parcelable.
                startActivity(new Intent(SportHisActivity.this, SportHisInfoActivity.class)
                        .putExtra("EXTRA_DATA", data));
            }
        });
    }

    private void initFragment() {
        dayFragmentForSports = new DayFragmentForSports();
        weekFragmentForSports = new WeekFragmentForSports();
        monthFragmentForSports = new MonthFragmentForSports();

        sportsList.add(dayFragmentForSports);
        sportsList.add(weekFragmentForSports);
        sportsList.add(monthFragmentForSports);

        // The fragments are created here and held in fields, so the loaders call them directly
        // instead of looking them up through the pager.
        BaseViewPagerAdapter sportsAdapter = new BaseViewPagerAdapter(sportsList, getSupportFragmentManager());

        // With three pages the limit is 2, so the pager keeps both non-current pages alive and the
        // fragment fields stay usable while another tab is shown.
        viewPage.setOffscreenPageLimit(sportsList.size() - 1);
        viewPage.setAdapter(sportsAdapter);
        // The first day load waits until the pager has been laid out; isInit makes every later
        // layout pass return at once.
        viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInit) {
                    return;
                }
                isInit = true;
                queryCount(System.currentTimeMillis());
                getSportHisData(System.currentTimeMillis());
                // Seeds the day fragment with the step text given by the launching screen;
                // getStringExtra returns null when that extra is absent.
                dayFragmentForSports.setStep(getIntent().getStringExtra("EXTRA_DATA"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the session list for currentTime each time the screen resumes, for example after
        // returning from a session or detail screen.
        getSportHisData(0);

        // A step count request is sent only when a token is held, 200 ms later, through a Handler
        // created on the main thread and so bound to its looper.
        if (BLEUtils.isGetToken()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LmAPI.STEP_COUNTING();
                }
            }, 200);
        }
    }

    @Override
    public void stepCount(byte[] bytes) {
        super.stepCount(bytes);
        BitOperator bitOperator = new BitOperator();
        int i = bitOperator.byteToInteger(bytes);
        if (dayFragmentForSports != null) {
            dayFragmentForSports.setStep(String.valueOf(i));
        }
    }

    private void getSportHisData(long millis) {
        // Asks the local sport database for the records of currentTime and the device at
        // BLEUtils.mac. The list arrives in OnResult and goes straight to formatSportData.
        LmAPI.databaseModel.findAllSrcSport(currentTime, BLEUtils.mac, new RoomCallback<HisSportBean>() {
            @Override
            public void OnResult(int code, HisSportBean hisSportData, List<HisSportBean> hisSportDataList) {
                formatSportData(hisSportDataList);
            }
        });
    }

    /**
     * Groups raw records into sessions. A record with state 1 opens a session, and later records
     * join it until a state 2 or 3 record closes it. Sessions are then filtered by length, and
     * their total time feeds the day fragment.
     */
    void formatSportData(List<HisSportBean> hisSportDataList) {
        long mills = 0;
        ArrayList<HisSportBean> childList = null;
        HisSportBean data = null;
        ArrayList<HisSportBean> dataList = new ArrayList<>();
        // A null result list skips the loop, which leaves dataList empty and leads to the "-"
        // display below.
        for (int i = 0; hisSportDataList != null && i < hisSportDataList.size(); i++) {
            HisSportBean sportData = hisSportDataList.get(i);
            // A state 1 record always starts a fresh session, so an unclosed session before it is
            // discarded.
            if (sportData.getSportState() == 1) {
                mills = sportData.getTimeLong();
                childList = new ArrayList<>();
                data = new HisSportBean();
                childList.add(sportData);
            } else {
                //时间大于2H
                if (mills > 0 && (sportData.getTimeLong() - mills) > 2 * 60 * 60) {
                    childList = null;
                    data = null;
                }
                if (childList != null)
                    childList.add(sportData);
                //状态2或3时结束当前段
                if (sportData.getSportState() == 2 || sportData.getSportState() == 3) {
                    if (null != data) {
                        data.setDataList(childList);
                        dataList.add(data);
                    }
                    childList = null;
                    data = null;
                }
            }
        }
        // Removing an item with i-- keeps the index on the element that moved into the removed
        // slot, so no session is skipped.
        for (int i = 0; i < dataList.size(); i++) {
            List<HisSportBean> datas = dataList.get(i).getDataList();
            // Guards against a session without records before datas.get(0) is read.
            if (datas.size() == 0) {
                dataList.remove(i--);
                continue;
            }
            HisSportBean sportData01 = datas.get(0);
            HisSportBean sportData02 = datas.get(datas.size() - 1);
            // A session survives only if both its time span and its allStep difference are at
            // least 300. A 900 span with steps going from 400 to 1200 is kept; a 240 span is
            // removed whatever its steps.
            if (sportData02.getTimeLong() - sportData01.getTimeLong() < 5 * 60
                    || sportData02.getAllStep() - sportData01.getAllStep() < 5 * 60)
                dataList.remove(i--);
        }

        // The adapter gets the list before the visibility change, so an empty list also clears the
        // old rows.
        adapter.setData(dataList);
        if (dataList.size() == 0) {
            view_sport_his.setVisibility(View.GONE);
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With no sessions, the day fragment shows "-" and a duration of 0.
                    dayFragmentForSports.setSportInfo("-", (int) (0));
                }
            }, 200);
        } else {
            view_sport_his.setVisibility(View.VISIBLE);
            // Total duration is the sum of each session's last-minus-first timeLong; sessions
            // spanning 900 and 4500 give 5400.
            int sec = 0;
            for (int i = 0; i < dataList.size(); i++) {
                List<HisSportBean> datas = dataList.get(i).getDataList();
                //计算运动时长
                sec += (datas.get(datas.size() - 1).getTimeLong() - datas.get(0).getTimeLong());
            }
            if (decimalFormat == null)
                decimalFormat = new DecimalFormat("00");
            //时、分
            String hh = decimalFormat.format(sec / (60 * 60));
            String mm = decimalFormat.format((sec % (60 * 60)) / 60);
            // Copied into a local variable so that the Runnable can capture it; sec is not
            // effectively final because the loop above changes it.
            int finalSport = sec;
            view_sport_his.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment update is posted on the list view with a 200 ms delay instead
                    // of being called directly.
                    dayFragmentForSports.setSportInfo((hh.equals("00") ? "0" : hh) + getString(R.string.hour_unit) + mm + getString(R.string.min_unit), (int) (finalSport));
                }
            }, 200);
        }
    }

    /**
     * 查询单日步数数据
     */
    private void queryCount(long millis) {
        // The TimeUtils bounds for the day that contains millis are divided by 1000, because the
        // history query takes whole seconds.
        long begin = TimeUtils.getFirstDate(millis) / 1000;
        long end = TimeUtils.getLastDate(millis) / 1000;
        TargetBean targetBean = App.getInstance().getTargetBean();
        //查询历史记录
        List<HistoryDataBean> historyDataBeanList =
                DataApi.instance.queryHistoryDataOrderByStepCountDesc(begin, end, App.getInstance().getLastAddress());
        // The header shows currentTime and not millis, so callers keep the two in step.
        tv_day_day.setText(currentTime);
        if (dayFragmentForSports != null) {
            dayFragmentForSports.setViewData(targetBean, historyDataBeanList, currentTime);
        }
    }

    /**
     * 按月运动展示
     */
    private void monthSportsDate(String dateTime) {
        // The header text becomes "first day, weekday - last day, weekday" for the month, built
        // the same way in both branches.
        StringBuilder builder = new StringBuilder();
        String[] athisMonthStart;
        String[] athisMonthStop;
        int currentDayOfMonth;
        int month;
        // An empty dateTime selects the month that contains today; otherwise the month of the
        // parsed dateTime is used.
        if (StringUtils.isEmpty(dateTime)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, 1);
            Date date = cal.getTime();
            // getActualMaximum gives the month's real length, such as 29 for February in a leap
            // year, so the end date is that month's last day.
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            Date date1 = cal.getTime();
            String begin = TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2);
            String end = TimeUtils.date2String(date1, TimeUtils.YYYY_MM_DD_2);
            builder.append(begin);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(begin));
            builder.append(" - ");
            builder.append(end);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(end));
            // The year and month are read after the day was moved to the month's end, which does
            // not change them.
            currentDayOfMonth = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            month = cal.get(Calendar.MONTH) + 1;
            athisMonthStart = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)),
                    String.format("%02d", (cal.get(Calendar.MONTH) + 1)), true);
            athisMonthStop = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)),
                    String.format("%02d", (cal.get(Calendar.MONTH) + 1)), false);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(TimeUtils.string2Date(dateTime, TimeUtils.YYYY_MM_DD_2));
            cal.set(Calendar.DATE, 1);
            Date date = cal.getTime();
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            Date date1 = cal.getTime();
            String begin = TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2);
            String end = TimeUtils.date2String(date1, TimeUtils.YYYY_MM_DD_2);
            builder.append(begin);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(begin));
            builder.append(" - ");
            builder.append(end);
            builder.append("，");
            builder.append(TimeUtils.getDayOfWeek(end));
            currentDayOfMonth = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            month = cal.get(Calendar.MONTH) + 1;
            athisMonthStart = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)),
                    String.format("%02d", (cal.get(Calendar.MONTH) + 1)), true);
            athisMonthStop = TimeUtils.getMonthTime(String.valueOf(cal.get(Calendar.YEAR)),
                    String.format("%02d", (cal.get(Calendar.MONTH) + 1)), false);
        }

        // Cleared before the loop so that a repeated month load replaces the chart points instead
        // of adding to them.
        monthData.clear();
        tv_day_day.setText(builder.toString());
        // One chart point per start and stop pair from TimeUtils.getMonthTime, and the two arrays
        // are read by the same index. Each boundary is parsed with a seconds pattern and divided
        // by 1000.
        for (int i = 0; i < athisMonthStart.length; i++) {
            String start = athisMonthStart[i];
            String end = athisMonthStop[i];
            long begin = TimeUtils.string2Milliseconds(start, TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            long end1 = TimeUtils.string2Milliseconds(end, TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
            List<HistoryDataBean> historyDataBeanList =
                    DataApi.instance.queryHistoryDataOrderByStepCountDesc(begin, end1, App.getInstance().getLastAddress());
            long allStep = 0;
            long temp = 0;
            // A count is added only when it exceeds the largest count added so far. With counts
            // 900, 700, 400 in descending order, only 900 is added; with 100 and then 250, the
            // total is 350.
            for (int j = 0; j < historyDataBeanList.size(); j++) {
                HistoryDataBean bean = historyDataBeanList.get(j);
                long stepCount = bean.getStepCount();
                if (temp < stepCount) {
                    allStep += stepCount;
                    temp = stepCount;
                }

            }
            // Each point is keyed by the slice start in seconds, and its value is the step total
            // from the loop above.
            monthData.add(new ChartDataBean(begin, allStep));
        }
        TargetBean targetBean = App.getInstance().getTargetBean();
        // The chart also gets the step target from the app's TargetBean, the month number and the
        // value from TimeUtils.getDay.
        monthFragmentForSports.initLineChart(monthData, targetBean.getStepCount(), month, currentDayOfMonth);
    }

    /**
     * 按周展示
     */
    private void weekSportsDate(String dateTime) {
        // The week counterpart of monthSportsDate, with one chart point per day of the week that
        // contains dateTime, or today when dateTime is empty.
        StringBuilder builder = new StringBuilder();
        List<String> week_dayList;
        if (StringUtils.isEmpty(dateTime)) {//默认展示
            String date2String = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
            week_dayList = TimeUtils.getThisWeekDays(date2String);
            String start = TimeUtils.getDayOfWeek(week_dayList.get(0));
            String end = TimeUtils.getDayOfWeek(week_dayList.get(week_dayList.size() - 1));
            String startTime = week_dayList.get(0);
            String endTime = week_dayList.get(week_dayList.size() - 1);
            builder.append(startTime);
            builder.append("，");
            builder.append(start);
            builder.append(" - ");
            builder.append(endTime);
            builder.append("，");
            builder.append(end);
        } else {
            long millis = TimeUtils.string2Milliseconds(dateTime, TimeUtils.YYYY_MM_DD_2);
            // The date is parsed and then formatted again in the same pattern before
            // getThisWeekDays gets it.
            week_dayList = TimeUtils.getThisWeekDays(TimeUtils.date2String(new Date(millis), TimeUtils.YYYY_MM_DD_2));
            String start = TimeUtils.getDayOfWeek(week_dayList.get(0));
            String end = TimeUtils.getDayOfWeek(week_dayList.get(week_dayList.size() - 1));
            String startTime = week_dayList.get(0);
            String endTime = week_dayList.get(week_dayList.size() - 1);
            builder.append(startTime);
            builder.append("，");
            builder.append(start);
            builder.append(" - ");
            builder.append(endTime);
            builder.append("，");
            builder.append(end);
        }
        tv_day_day.setText(builder.toString());
        weekData.clear();
        // Each day's bounds come from getFirstDate and getLastDate of that date, divided by 1000
        // for the seconds-based query.
        for (String date : week_dayList) {
            long begin = TimeUtils.getFirstDate(TimeUtils.string2Date(date, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            long end1 = TimeUtils.getLastDate(TimeUtils.string2Date(date, TimeUtils.YYYY_MM_DD_2).getTime()) / 1000;
            List<HistoryDataBean> historyDataBeanList =
                    DataApi.instance.queryHistoryDataOrderByStepCountDesc(begin, end1, App.getInstance().getLastAddress());
            long allStep = 0;
            long temp = 0;
            // Same step aggregation as the month loader: counts are added only while they rise
            // above the last added count.
            for (int i = 0; i < historyDataBeanList.size(); i++) {
                HistoryDataBean bean = historyDataBeanList.get(i);
                long stepCount = bean.getStepCount();
                if (temp < stepCount) {
                    allStep += stepCount;
                    temp = stepCount;
                }

            }
            weekData.add(new ChartDataBean(begin, allStep));
        }
        // The null check lets a week load that runs before initFragment still set the header and
        // the points, though it skips the chart.
        if (weekFragmentForSports != null) {
            TargetBean targetBean = App.getInstance().getTargetBean();
            weekFragmentForSports.initLineChart(weekData, targetBean.getStepCount());
        }
    }

    /**
     * 0 is day, 1 is week and 2 is month; the tab branches set it, and both the previous/next
     * branches and the picker branches read it.
     */
    int DATE_TYPE = 0;

}
