/*
 * Lets the user pick a range of days on a calendar and submits the range's first and last days to
 * the presenter as a menstrual record. initViews wires the calendar, the year-month header and the
 * submit button, and onMonthChange keeps the header in step as the user pages through months.
 * insertRingMenstrual(String) is the success path: it shows a toast, opens the record list and
 * closes this screen.
 */
package com.smart.bing.activity.menstrualcycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.MenstrualCompletePresenter;
import com.smart.bing.utils.IDateUtils;

import java.util.List;

/**
 * 月经记录
 */
@RequiresPresenter(MenstrualCompletePresenter.class)
public class CompleteInformationActivity extends BaseActivity<MenstrualCompletePresenter> implements CalendarView.OnCalendarRangeSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener, View.OnClickListener {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    CalendarView mCalendarView;
    TextView tv_month_day;
    CalendarLayout mCalendarLayout;
    Button btn_submit;
    private int mYear;

    /**
     * Starts the screen with a bare Intent, so no extras need to be prepared.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, CompleteInformationActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_information;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.complete_the_information), true);
        mCalendarView = findViewById(R.id.calendarView);
        tv_month_day = findViewById(R.id.tv_month_day);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        btn_submit = findViewById(R.id.btn_submit);
        mCalendarView.setOnCalendarRangeSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // Posting the scroll defers it until the calendar view has been attached and laid out.
        mCalendarView.post(new Runnable() {
            @Override
            public void run() {
                mCalendarView.scrollToCurrent();
            }
        });
        mYear = mCalendarView.getCurYear();
        // The header format is year + 年 + month + 月, with no zero padding, which matches
        // onMonthChange.
        tv_month_day.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the view only at submit time. A null or empty list
                // means no complete range is chosen, so nothing is sent.
                List<Calendar> selectCalendarRange = mCalendarView.getSelectCalendarRange();
                if (null == selectCalendarRange || selectCalendarRange.size() == 0) {
                    ToastUtils.show(getRsString(R.string.please_select_date));
                    return;
                }

                // Debug logging of every selected day, its scheme and its lunar text.
                for (Calendar mCalendar : selectCalendarRange) {
                    Log.e("SelectCalendarRange", mCalendar.toString() + " -- " + mCalendar.getScheme() + "  --  " + mCalendar.getLunar());
                }

                // Only the first and last selected days are sent, each formatted from
                // Calendar.toString() by IDateUtils.convertFormat. A one-day range sends the same
                // day as both start and end.
                getPresenter().insertRingMenstrual(IDateUtils.convertFormat(selectCalendarRange.get(0).toString()), IDateUtils.convertFormat(selectCalendarRange.get(selectCalendarRange.size() - 1).toString()));
            }
        });
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    /**
     * Range clicks need no handling here because the submit button reads the finished selection
     * from the view.
     */
    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {

    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    /**
     * Fires when the visible month changes and rewrites the header, for example year 2023 and
     * month 7 as 2023年7月.
     */
    @Override
    public void onMonthChange(int year, int month) {
        Log.e("onMonthChange", "  -- " + year + "  --  " + month);
        tv_month_day.setText(year + "年" + month + "月");
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * The response data is ignored. finish() removes this form, so going back from the record list
     * does not return to it.
     */
    public void insertRingMenstrual(String data) {
        ToastUtils.show(getRsString(R.string.success));
        MenstrualRecordActivity.show(this);
        finish();
    }
}
