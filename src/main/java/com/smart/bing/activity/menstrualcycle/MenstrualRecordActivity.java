/*
 * Shows a month calendar of menstrual records and lets the user mark the selected day's period
 * start or end with a switch. initViews wires the calendar listeners and asks the presenter for
 * the record list, which arrives as a JSON string in selectRingMenstrualList; that method parses
 * it into menstrualBeans, colours the calendar days and re-evaluates the selected day. Choosing a
 * day stores selectDate and calls processRecords, which finds the record near that date, fills the
 * panel and installs a switch listener that asks the presenter to insert, update or delete a
 * record. The insert, update and delete callbacks each reload the whole list, so the calendar and
 * panel are rebuilt from fresh data after every change.
 */
package com.smart.bing.activity.menstrualcycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lm.library.mvp.RequiresPresenter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.MenstrualBean;
import com.smart.bing.presenter.MenstrualRecordPresenter;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 其他_经期详情  activity
 */
@RequiresPresenter(MenstrualRecordPresenter.class)
public class MenstrualRecordActivity extends BaseActivity<MenstrualRecordPresenter> implements CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        View.OnClickListener {

    //日历
    CalendarView mCalendarView;
    //日期标题
    TextView tv_month_day;
    //提示文字
    TextView tv_period;
    //开关
    SwitchCompat switch_period;
    /**
     * Panel holding tv_period and switch_period; processRecords hides it for days after today and
     * shows it otherwise.
     */
    LinearLayout ll_period;
    //折叠
    CalendarLayout mCalendarLayout;
    /**
     * Year of the last selected day, starting at the calendar's current year.
     */
    private int mYear;


    //保存所有经历
    List<MenstrualBean> menstrualBeans = new ArrayList<>();
    /**
     * Day picked on the calendar; it stays null until the first selection, and until then
     * processRecords returns without touching the panel.
     */
    LocalDate selectDate = null;

    public static void show(Context context) {
        Intent intent = new Intent(context, MenstrualRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_menstrual_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.menstrual_record), true);
        mCalendarView = findViewById(R.id.calendarView);
        tv_month_day = findViewById(R.id.tv_month_day);
        tv_period = findViewById(R.id.tv_period);
        switch_period = findViewById(R.id.switch_period);
        ll_period = findViewById(R.id.ll_period);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // The header starts at the calendar's current year and month; onMonthChange and
        // onCalendarSelect keep it in step afterwards.
        mYear = mCalendarView.getCurYear();

        tv_month_day.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");

        //服务获取数据
        getPresenter().selectRingMenstrualList();
    }

    /**
     * Builds a marker Calendar for one day with a colour and label text, plus one empty Scheme
     * entry, for use in the map passed to setSchemeDate.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Runs when the user pages to another month, so the header follows the visible month even
        // before a day is selected.
        tv_month_day.setText(year + "年" + month + "月");

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mYear = calendar.getYear();
        tv_month_day.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        // Resets the switch before processRecords sets its real state; the previous listener
        // ignores this change because the switch is not being pressed.
        switch_period.setChecked(false);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Zero-pads month and day so the string matches the yyyy-MM-dd pattern; month 3 and day 7
        // become "-03-07", which LocalDate.parse needs or it throws.
        String dateString = calendar.getYear() + "-" +
                (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" +
                (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
        selectDate = LocalDate.parse(dateString, formatter);
        processRecords();
    }

    /**
     * 查询所有经期后
     *
     * @param data 数据
     */
    public void selectRingMenstrualList(String data) {

        LocalDate today = LocalDate.now();


        // Old markers are cleared first, so records that were deleted since the last load
        // disappear from the calendar.
        mCalendarView.clearSchemeDate();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        Type type = new TypeToken<List<MenstrualBean>>() {
        }.getType();
        // Replaces the whole record list; processRecords reads this field, so it always sees the
        // latest load.
        menstrualBeans = App.getInstance().getGson().fromJson(data, type);
        Map<String, Calendar> map = new HashMap<>();

        for (MenstrualBean m : menstrualBeans) {
            List<LocalDate> days = new ArrayList<>();

            // Each record's dates must be in yyyy-MM-dd form, or parse throws and stops the
            // marking loop.
            LocalDate startDate = LocalDate.parse(m.getStartDate(), formatter);
            LocalDate endDate = LocalDate.parse(m.getEndDate(), formatter);
            days.add(startDate);
            // getDatesBetween already includes both ends, so start and end end up in the list
            // twice; the map key collapses repeats into one marker.
            days.addAll(getDatesBetween(startDate, endDate));
            days.add(endDate);

            for (LocalDate date : days) {
                // isBefore(today + 1) means on or before today: such days get the "经" label in
                // red_7A7, later days the "预" label in purple_5F9.
                if (date.isBefore(today.plusDays(1))) {
                    // The map is keyed by the marker's toString(); a later put with an equal key
                    // replaces the earlier marker for that day.
                    map.put(getSchemeCalendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), getColor(R.color.red_7A7), "经").toString(),
                            getSchemeCalendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), getColor(R.color.red_7A7), "经"));
                } else {
                    map.put(getSchemeCalendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), getColor(R.color.purple_5F9), "预").toString(),
                            getSchemeCalendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), getColor(R.color.purple_5F9), "预"));
                }
            }

            LocalDate ovulationDate = LocalDate.parse(m.getOvulationDate(), formatter);
            // The ovulation date and the next start date are marked after the period days, so if
            // one falls on a period day its marker overwrites that day's entry.
            map.put(getSchemeCalendar(ovulationDate.getYear(), ovulationDate.getMonthValue(), ovulationDate.getDayOfMonth(), getColor(R.color.orange_80), "排").toString(),
                    getSchemeCalendar(ovulationDate.getYear(), ovulationDate.getMonthValue(), ovulationDate.getDayOfMonth(), getColor(R.color.orange_80), "排"));
            LocalDate nexStart = LocalDate.parse(m.getNextStart(), formatter);
            map.put(getSchemeCalendar(nexStart.getYear(), nexStart.getMonthValue(), nexStart.getDayOfMonth(), getColor(R.color.purple_5F9), "预").toString(),
                    getSchemeCalendar(nexStart.getYear(), nexStart.getMonthValue(), nexStart.getDayOfMonth(), getColor(R.color.purple_5F9), "预"));
        }

        mCalendarView.setSchemeDate(map);

        // Re-evaluates the selected day against the freshly loaded records so the panel matches
        // the new data.
        processRecords();
    }

    /**
     * 添加一条记录
     *
     * @param data 数据
     */
    public void insertRingMenstrual(String data) {
        // The insert result itself is not read; reloading the list redraws markers and the panel.
        getPresenter().selectRingMenstrualList();
    }

    /**
     * 修改一条记录
     *
     * @param data 数据
     */
    public void updateRingMenstrual(String data) {
        getPresenter().selectRingMenstrualList();
    }

    /**
     * 删除一条数据
     *
     * @param data 数据
     */
    public void deleteRingMenstrualById(String data) {
        getPresenter().selectRingMenstrualList();
    }

    private void processRecords() {
        if (selectDate == null) {
            return;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        // Matches records whose start date is 0 to 11 days on or after the selected day; with a
        // start on day 20, selected days 9 through 20 match. The first match in list order is
        // used.
        List<MenstrualBean> list = menstrualBeans.stream()
                .filter(m -> selectDate.isBefore(LocalDate.parse(m.getStartDate(), formatter).plusDays(1)) &&
                        selectDate.isAfter(LocalDate.parse(m.getStartDate(), formatter).minusDays(12)))
                .collect(Collectors.toList());
        MenstrualBean menstrualBean = null;
        if (!list.isEmpty()) {
            menstrualBean = list.get(0);
        }
        // Matches records where the selected day is strictly after the start and before end + 6;
        // with start on day 1 and end on day 5, days 2 through 10 match. A hit here overrides the
        // earlier match.
        List<MenstrualBean> list1 = menstrualBeans.stream()
                .filter(m -> selectDate.isAfter(LocalDate.parse(m.getStartDate(), formatter)) &&
                        selectDate.isBefore(LocalDate.parse(m.getEndDate(), formatter).plusDays(6)))
                .collect(Collectors.toList());
        if (!list1.isEmpty()) {
            menstrualBean = list1.get(0);
        }
        //未来日期不显示
        if (selectDate.isAfter(LocalDate.now())) {
            ll_period.setVisibility(View.GONE);
            return;
        }

        ll_period.setVisibility(View.VISIBLE);

        if (menstrualBean != null) {
            // Each branch replaces the switch listener; the isPressed check in every listener
            // skips changes made by setChecked in code, so only user taps act.
            if (selectDate.equals(LocalDate.parse(menstrualBean.getEndDate(), formatter))) {
                //如果选择了姨妈结束的这一天
                tv_period.setText(getRsString(R.string.my_period_is_over));
                switch_period.setChecked(true);
                switch_period.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    // Unchecking on the end day is refused: a confirm popup shows menstrual_tip
                    // and the switch is put back on.
                    if (!isChecked) {
                        new XPopup.Builder(this)
                                .asConfirm(getRsString(R.string.hint), getRsString(R.string.menstrual_tip), new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                }).show();
                        switch_period.setChecked(true);
                    }
                });
            } else if (selectDate.isAfter(LocalDate.parse(menstrualBean.getStartDate(), formatter)) &&
                    selectDate.isBefore(LocalDate.parse(menstrualBean.getEndDate(), formatter).plusDays(6))) {
                //如果在姨妈期间
                tv_period.setText(getRsString(R.string.my_period_is_over));
                switch_period.setChecked(false);
                MenstrualBean finalMenstrualBean1 = menstrualBean;
                // Collects records that start exactly on this record's end + 6; if any exists,
                // moving the end is refused with menstrual_tip2 instead of sending an update.
                List<MenstrualBean> list2 = menstrualBeans.stream()
                        .filter(m -> LocalDate.parse(finalMenstrualBean1.getEndDate(), formatter).plusDays(6)
                                .equals(LocalDate.parse(m.getStartDate(), formatter))).collect(Collectors.toList());
                switch_period.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        if (!list2.isEmpty()) {
                            new XPopup.Builder(this)
                                    .asConfirm(getRsString(R.string.hint), getRsString(R.string.menstrual_tip2), new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    }).show();
                        } else {
                            //更新记录的结束时间为selectDate
                            getPresenter().updateRingMenstrual(finalMenstrualBean1.getCycleId(), finalMenstrualBean1.getStartDate(), selectDate.toString());
                        }

                        // The switch is turned back off after either path; the reload after a
                        // successful update redraws the panel.
                        switch_period.setChecked(false);
                    }
                });
            } else if (selectDate.isBefore(LocalDate.parse(menstrualBean.getStartDate(), formatter))) {
                //如果选择的日期早于经期开始
                switch_period.setChecked(false);
                tv_period.setText(getRsString(R.string.my_period_is_here));
                MenstrualBean finalMenstrualBean2 = menstrualBean;
                switch_period.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        //当selectDate小于记录的开始时间时，更新记录的开始时间为selectDate
                        String s = String.format(getString(R.string.moving_start_date), selectDate);
                        new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), s, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                getPresenter().updateRingMenstrual(finalMenstrualBean2.getCycleId(), selectDate.toString(), finalMenstrualBean2.getEndDate());
                            }
                        }).show();
                    }
                });
            } else if(selectDate.equals(LocalDate.parse(menstrualBean.getStartDate(), formatter))){
                //如果选择了姨妈开始的这一天
                tv_period.setText(getRsString(R.string.my_period_is_here));
                // On the start day itself the switch shows on: unchecking deletes the record by
                // its cycle id, checking again inserts a new record from this day to day + 6.
                switch_period.setChecked(true);
                MenstrualBean finalMenstrualBean3 = menstrualBean;
                switch_period.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (!isChecked) {
                        //删除这天的记录
                        getPresenter().deleteRingMenstrualById(finalMenstrualBean3.getCycleId());
                    } else {
                        getPresenter().insertRingMenstrual(selectDate.toString(), selectDate.plusDays(6).toString());
                    }
                });
            }
        } else {

            // No record lies near the selected day: checking the switch inserts a new record
            // covering the selected day through six days later.
            tv_period.setText(getRsString(R.string.my_period_is_here));
            switch_period.setChecked(false);
            switch_period.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    getPresenter().insertRingMenstrual(selectDate.toString(), selectDate.plusDays(6).toString());
                }
            });
        }
    }


    /**
     * Returns every day from startDate to endDate, both included; start on day 1 and end on day 3
     * give three dates, and a start after the end gives an empty list.
     */
    public static List<LocalDate> getDatesBetween(LocalDate startDate, LocalDate endDate) {
        List<LocalDate> dates = new ArrayList<>();
        // The parameter is advanced one day per pass; LocalDate is immutable, so the caller's
        // value does not change.
        while (!startDate.isAfter(endDate)) {
            dates.add(startDate);
            startDate = startDate.plusDays(1);
        }
        return dates;
    }

    @Override
    public void onClick(View v) {

    }
}
