/*
 * Shows a bottom-anchored, full-width calendar that marks the days holding recorded data of one
 * chosen DataType, and hands the picked date text back through TimerSelectedListener when commit
 * is tapped. Marks are cached per month in maps held by App, keyed like "2024-04". readData looks
 * up the month of currentTime in that cache. When the entry is absent or empty, monthHeartData
 * requests the month's per-day flags, fills all eight caches at once and then shows the marks for
 * this dialog's type. Selecting a day updates currentTime and the shown text and repeats the
 * lookup, so picking a day in another month loads that month.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.model.PhysiologicalDataExsit;
import com.smart.bing.model.SearchModel;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomCalendarDialog extends Dialog {

    /**
     * Calendar widget that receives each month's mark map through setSchemeDate.
     */
    private CalendarView mCalendarView;

    /**
     * Receives the date text on commit. It is invoked without a null check, so it must be set
     * through setOnTimerSelectedListener before the commit button can be tapped.
     */
    TimerSelectedListener onTimerSelectedListener;

    /**
     * Date being viewed, as text. readData takes its first seven characters as the month cache
     * key, so it must start with the four-digit year, a dash and the two-digit month.
     */
    String currentTime;

    /**
     * Chooses which of App's eight caches, and which of monthHeartData's eight maps, this dialog
     * reads and shows.
     */
    private DataType type;

    public BottomCalendarDialog(Context context, DataType type) {
        super(context, R.style.style_loading_dialog);
        this.type = type;
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.dialog_bottom_calendar_tips);
        // Anchors the window to the bottom edge at full screen width, with the height following
        // the layout.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mCalendarView = findViewById(R.id.calendarView);


        TextView view_year = findViewById(R.id.view_year);
        // Shows the current day until a day is selected. The commit button sends whatever this
        // text holds.
        view_year.setText(DateUtils.getCurrentDay());
        mCalendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int year) {


            }
        });
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Zero-pads month and day so the text matches the cache key form. For example,
                // year 2024, month 4 and day 9 give "2024-04-09" and the key "2024-04".
                String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : "" + calendar.getMonth();
                String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : "" + calendar.getDay();
                currentTime = calendar.getYear() + "-" + month + "-" + day;
                view_year.setText(currentTime);
                // Loads or shows the marks for the selected day's month. Another day in the same
                // month just reapplies the cached map.
                readData();

            }
        });
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.view_dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the shown text rather than currentTime, so before any selection it is the
                // text from DateUtils.getCurrentDay().
                onTimerSelectedListener.selectedTimer(view_year.getText().toString());
                dismiss();
            }
        });
        // Starts on today so that the first readData marks the current month.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        readData();
    }

    /**
     * Uses App's cached map for currentTime's month and this type when the map exists and has
     * entries. Otherwise it calls monthHeartData, which fetches the month and fills every type's
     * cache. A month with no marked days is cached as an empty map, so it is requested again on
     * each visit.
     */
    private void readData() {
        // For example, "2024-04-09" gives "2024-04", the same form that monthHeartData writes.
        String getKey = currentTime.substring(0, 7);
        Log.e("DialogLog", "  Map  getKey: " + getKey);
        switch (type) {
            case STEP:
                Map<String, Calendar> markStep = App.getInstance().getDataStep().get(getKey);
                if (markStep == null || markStep.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markStep);
                }
                break;
            case TEMP:
                Map<String, Calendar> markTemp = App.getInstance().getDataTemp().get(getKey);
                if (markTemp == null || markTemp.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markTemp);
                }
                break;
            case BLOOD:
                Map<String, Calendar> markBlood = App.getInstance().getDataBlood().get(getKey);
                if (markBlood == null || markBlood.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markBlood);
                }
                break;
            case HEART:
                Map<String, Calendar> markHeart = App.getInstance().getDataHeart().get(getKey);
                if (markHeart == null || markHeart.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markHeart);
                }
                break;
            case HEART_ALTERED:
                Map<String, Calendar> markHeartAltered = App.getInstance().getDataHeartAltered().get(getKey);
                if (markHeartAltered == null || markHeartAltered.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markHeartAltered);
                }
                break;
            case SLEEP:
                Map<String, Calendar> markSleep = App.getInstance().getDataSleep().get(getKey);
                if (markSleep == null || markSleep.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markSleep);
                }
                break;
            case STRESS:
                Map<String, Calendar> markStress = App.getInstance().getDataStress().get(getKey);
                if (markStress == null || markStress.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markStress);
                }
                break;
            case SPORT:
                Map<String, Calendar> markSport = App.getInstance().getDataSport().get(getKey);
                if (markSport == null || markSport.isEmpty()) {
                    monthHeartData(currentTime);
                } else {
                    mCalendarView.setSchemeDate(markSport);
                }
                break;
        }
    }

    private void setMarket() {

        Map<String, Calendar> map = new HashMap<>();
        map.put(getSchemeCalendar(2024, 4, 2, 0xff40DB25, "").toString(),
                getSchemeCalendar(2024, 4, 5, 0xff40DB25, ""));
        map.put(getSchemeCalendar(2024, 4, 7, 0xff40DB25, "").toString(),
                getSchemeCalendar(2024, 4, 12, 0xff40DB25, ""));
        map.put(getSchemeCalendar(2024, 4, 25, 0xff40DB25, "").toString(),
                getSchemeCalendar(2024, 4, 30, 0xff40DB25, ""));
        map.put(getSchemeCalendar(2024, 4, 20, 0xff40DB25, "").toString(),
                getSchemeCalendar(2024, 4, 20, 0xff40DB25, ""));


        mCalendarView.setSchemeDate(map);


    }

    public void setOnTimerSelectedListener(TimerSelectedListener onTimerSelectedListener) {
        this.onTimerSelectedListener = onTimerSelectedListener;
    }


    /**
     * Callback that receives the date text shown when commit is pressed.
     */
    public interface TimerSelectedListener {
        void selectedTimer(String timer);
    }

    /**
     * 生成一个Calender
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Builds a new instance on each call. Callers make one copy to produce the map key through
        // toString() and another to store as the value.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }


    /*
     * 该月所有的标记
     */
    private void monthHeartData(String time) {
        // Parses time with the same pattern used for currentTime. java.util.Calendar counts months
        // from zero, hence the + 1: April gives 3 and finalMonth 4.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        int year = cal.get(java.util.Calendar.YEAR);
        int finalMonth = cal.get(java.util.Calendar.MONTH) + 1;
        // One fresh map per type for this request. These same objects are stored in App's caches
        // below, so the cache entries are these maps.
        Map<String, Calendar> markStep = new HashMap<>();

        Map<String, Calendar> markSport = new HashMap<>();
        Map<String, Calendar> markSleep = new HashMap<>();
        Map<String, Calendar> markStress = new HashMap<>();
        Map<String, Calendar> markHeart = new HashMap<>();
        Map<String, Calendar> markHeartAltered = new HashMap<>();
        Map<String, Calendar> markBlood = new HashMap<>();
        Map<String, Calendar> markTemp = new HashMap<>();
        // The request is asynchronous, so the caller returns before any marks appear. The callback
        // fills the maps later.
        SearchModel.getPhysiologicalDataExistEveryDay(time).subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onSuccess(String s) {
                Type listType = new TypeToken<List<PhysiologicalDataExsit>>() {
                }.getType();
                // Parses the response as a JSON array. Element i is taken as day i + 1 of the
                // month, so index 0 marks the 1st and index 29 marks the 30th.
                List<PhysiologicalDataExsit> dataBeans = App.getInstance().getGson().fromJson(s, listType);
                for (int i = 0; i < dataBeans.size(); i++) {
                    PhysiologicalDataExsit data = dataBeans.get(i);
                    // Each flag set on a day adds a mark to that type's map. The key is the
                    // toString() of an equal Calendar, so a day has at most one entry per map, and
                    // all marks share one color value and empty text.
                    if (data.isHaveSleep()) {
                        markSleep.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveBlood()) {
                        markBlood.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveHeart()) {
                        markHeart.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveHeartAltered()) {
                        markHeartAltered.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveStress()) {
                        markStress.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveTemp()) {
                        markTemp.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveStep()) {
                        markStep.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    if (data.isHaveSport()) {
                        markSport.put(getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, "").toString(), getSchemeCalendar(year, finalMonth, i + 1, 0xff40DB25, ""));
                    }
                    // Rebuilds the month key with zero padding. For example, 4 gives "04" and the
                    // key "2024-04", matching what readData takes from currentTime.
                    String getKey = finalMonth < 10 ? "0" + finalMonth : "" + finalMonth;
                    // Writes all eight caches for this month, so a later readData for any type
                    // finds the month without a new request. This runs for every element and
                    // re-stores the same map objects.
                    App.getInstance().getDataSleep().put(year + "-" + getKey, markSleep);
                    App.getInstance().getDataStep().put(year + "-" + getKey, markStep);
                    App.getInstance().getDataSport().put(year + "-" + getKey, markSport);
                    App.getInstance().getDataStress().put(year + "-" + getKey, markStress);
                    App.getInstance().getDataBlood().put(year + "-" + getKey, markBlood);
                    App.getInstance().getDataHeart().put(year + "-" + getKey, markHeart);
                    App.getInstance().getDataHeartAltered().put(year + "-" + getKey, markHeartAltered);
                    App.getInstance().getDataTemp().put(year + "-" + getKey, markTemp);

                    // After 100 ms, on the looper of the thread running this callback, shows the
                    // map that matches the dialog's type. The maps are shared, so the view gets
                    // whatever they hold by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (type) {
                                case STEP:
                                    mCalendarView.setSchemeDate(markStep);
                                    break;
                                case TEMP:
                                    mCalendarView.setSchemeDate(markTemp);
                                    break;
                                case BLOOD:
                                    mCalendarView.setSchemeDate(markBlood);
                                    break;
                                case HEART:
                                    mCalendarView.setSchemeDate(markHeart);
                                    break;
                                case HEART_ALTERED:
                                    mCalendarView.setSchemeDate(markHeartAltered);
                                    break;
                                case SLEEP:
                                    mCalendarView.setSchemeDate(markSleep);
                                    break;
                                case STRESS:
                                    mCalendarView.setSchemeDate(markStress);
                                    break;
                                case SPORT:
                                    mCalendarView.setSchemeDate(markSport);
                                    break;
                            }
                        }
                    }, 100);


                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Nothing is cached on failure, so the next readData for this month requests it
                // again.
                super.onFail(code, msg);

            }
        });

    }

    /**
     * Data category. Each constant selects one App cache in readData and one mark map in
     * monthHeartData.
     */
    public enum DataType {
        HEART,
        BLOOD,
        TEMP,
        STRESS,
        STEP,
        SPORT,
        SLEEP,
        HEART_ALTERED
    }
}
