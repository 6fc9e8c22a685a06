/*
 * Fills a local list from GET_ALARM_CLOCK, dropping empty slots, and only after that reply asks
 * the ring for this year's holiday setting. Adding or editing goes through an activity-result
 * launcher. editPosition records the row being edited, or -1 for a new alarm. Every change,
 * including a toggle in the list, writes the full list back with ALARM_CLOCK_SETTING.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.HolidayResult;
import com.smart.bing.R;
import com.smart.bing.adapter.AlarmClockRecordsAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.AlarmClockPresent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarm clocks kept on the ring: lists them, adds or edits one through SetAlarmClockActivity and
 * writes the whole list back. The ring also needs this year's holidays for workday alarms; they
 * come from the server when the ring has none.
 */
@RequiresPresenter(AlarmClockPresent.class)
public class AlarmClockActivity extends BaseActivity<AlarmClockPresent> {

    /**
     * The ring answers with five 8-byte alarm slots.
     */
    private static final int MAX_ALARM = 5;
    /**
     * Holds only the used slots, so its size is the number of alarms checked against MAX_ALARM.
     */
    private final List<AlarmClockBean> alarms = new ArrayList<>();
    /**
     * Fixed when the activity is created; both the ring query and the server request use this
     * year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private AlarmClockRecordsAdapter adapter;
    private ActivityResultLauncher<Intent> launcher;
    private int editPosition = -1;

    private final IAlarmClockListenerLite alarmListener = new IAlarmClockListenerLite() {
        @Override
        public void result(List<AlarmClockBean> list) {
            alarms.clear();
            if (list != null) {
                // Empty slots come back with time 0.
                for (AlarmClockBean bean : list) {
                    if (bean.getTime() != 0) {
                        alarms.add(bean);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Chained here so the holiday query follows the alarm reply instead of running
            // alongside it; this same listener receives the answer.
            LmAPILite.GET_HOLIDAY_SETTING(year, this);
        }

        @Override
        public void holidayResult(HolidayResult holidayResult) {
            if (holidayResult == null) {
                // Only a null reply asks the presenter for the server copy; a setting already on
                // the ring is left alone.
                getPresenter().getHoliday(String.valueOf(year));
            }
        }

        @Override
        public void setHolidayResult(boolean success) {
            if (!success) {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void setAlarmResult(boolean success) {
            ToastUtils.show(getRsString(success ? R.string.operation_successful : R.string.Failed));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.alarm_clock), true);
        // Registered in initViews, before the activity starts, as the result API requires. A
        // cancelled result or one without data changes nothing.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                saveAlarm(result.getData());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.alarm_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmClockRecordsAdapter(alarms, this);
        adapter.setOnItemClick((item, position) -> {
            // Remembered so saveAlarm updates this row in place instead of adding a new alarm.
            editPosition = position;
            launcher.launch(new Intent(this, SetAlarmClockActivity.class).putExtra("alarm", (AlarmClockBean) item));
        });
        // A toggle rewrites the whole list to the ring, not just the changed alarm.
        adapter.setiCheckedChangeListener((position, isChecked) -> LmAPILite.ALARM_CLOCK_SETTING(alarms));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_add_setting).setOnClickListener(v -> {
            // The ring holds five alarms, so a sixth is refused before the editor opens.
            if (alarms.size() >= MAX_ALARM) {
                ToastUtils.show(getRsString(R.string.most_alarm));
                return;
            }
            // Clears any earlier edit position, so the result is treated as a new alarm.
            editPosition = -1;
            launcher.launch(new Intent(this, SetAlarmClockActivity.class));
        });
        LmAPILite.GET_ALARM_CLOCK(alarmListener);
    }

    private void saveAlarm(Intent data) {
        // Both the result flag and a remembered row are needed. For example, editPosition 1 with
        // editAlarm true updates alarms[1], while editAlarm false appends a new alarm even after a
        // row was tapped.
        boolean edit = data.getBooleanExtra("editAlarm", false) && editPosition >= 0;
        AlarmClockBean bean = edit ? alarms.get(editPosition) : new AlarmClockBean();
        bean.setTime(data.getLongExtra("time", 0));
        bean.setRepetitiveType((byte) data.getIntExtra("repetitiveType", 0));
        bean.setVibrationEffect((byte) data.getIntExtra("vibrationEffect", 0));
        // Null when the week days were not chosen again; an edited alarm keeps its old ones.
        int[] weekDay = data.getIntArrayExtra("weekDay");
        if (weekDay != null) {
            bean.setWeekday(weekDay);
        }
        // Every saved alarm, new or edited, is switched on.
        bean.setOnOrOff((byte) 1);
        if (!edit) {
            alarms.add(bean);
        }
        adapter.notifyDataSetChanged();
        LmAPILite.ALARM_CLOCK_SETTING(alarms);
    }

    public void holidayData(String data) {
        // Nothing is sent to the ring when the reply parses to null.
        HolidayResult holidayResult = App.getInstance().getGson().fromJson(data, HolidayResult.class);
        if (holidayResult != null) {
            LmAPILite.HOLIDAY_SETTING(holidayResult, alarmListener);
        }
    }
}
