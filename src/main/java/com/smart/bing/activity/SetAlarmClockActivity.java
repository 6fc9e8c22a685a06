/*
 * Lets the user build one alarm and hands it back to the calling screen as an activity result
 * rather than storing it. When started with a serialized AlarmClockBean under "alarm", it
 * pre-fills hour, minute, weekdays, repeat type and vibration, and marks the result as an edit;
 * otherwise it starts from the current clock time. The time row opens a picker, the repeat spinner
 * opens a weekday dialog when "repeat" is chosen, and the vibration spinner just records its
 * position. Pressing the add button packs everything into result extras and finishes the screen.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lm.sdk.mode.AlarmClockBean;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.dialog.BottomTimePickerDialog;
import com.smart.bing.dialog.WeekSelectorDialog;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 设置闹钟
 */

public class SetAlarmClockActivity extends BaseActivity {
    private BottomTimePickerDialog dialog;
    private TextView tvHour, tvMinute ;
    private LinearLayout ll_time;

    private Spinner spinnerRepetitive, spinnerVibration ;
    private TextView tvAddSetting ;
    /**
     * Shown zero-padded in tvHour/tvMinute, and turned into epoch seconds for that time today when
     * the result is sent.
     */
    private int alarmClockHour, alarmClockMinute; //闹钟时间

    // 星期数组，选中的星期对应位置为1
    private int[] weekday;

    private int repetitiveType; //重复类型, 0 表示一次, 1 表示重复, 2 表示智能工作日

    private int vibrationEffect; // 震动效果

    /**
     * Weekday indices taken from an edited alarm's array. They are used only as the week dialog's
     * preselection and are never copied into weekday.
     */
    private List<Integer> initialSelectedDays = new ArrayList<>();
    /**
     * Set just before the initial setSelection calls and cleared by the next repeat-spinner
     * callback, so that callback cannot open the week dialog.
     */
    private boolean isProgrammaticSelection = false;
    private TipsDialog tipsDialog ;
    /**
     * True only when the screen was opened with an existing alarm; it is passed back so the caller
     * can tell an edit from a new alarm.
     */
    private boolean editAlarm = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_alarm_clock;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.set_alarm), true);
        initView() ;

        //设置闹钟重复方式下拉菜单
        setSpinnerRepetitive();

        //设置闹钟震动方式下拉菜单
        setSpinnerVibration();

        AlarmClockBean alarm = (AlarmClockBean) getIntent().getSerializableExtra("alarm");
        if(alarm != null) {
            long timeStamp = alarm.getTime();
            // The bean's time is in seconds, so it is multiplied by 1000 for Date and then
            // formatted in the device's default zone. For example, 3600 reads "01:00:00" in a UTC
            // zone, giving hour 1 and minute 0.
            long milliseconds = timeStamp * 1000;
            Date date = new Date(milliseconds);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            String formattedDate = dateFormat.format(date);
            String[] valueStr = formattedDate.split(":");
            alarmClockHour = Integer.parseInt(valueStr[0]);
            alarmClockMinute = Integer.parseInt(valueStr[1]);

            int[] week = alarm.getWeekday() ;
            // Each slot holding 1 becomes a preselected index, so {0,1,0,1,0,0,0} gives [1, 3]; a
            // null array leaves the list empty.
            if(week != null) {
                for (int i = 0; i < week.length; i++) {
                    if (week[i] == 1) {
                        initialSelectedDays.add(i);
                    }
                }
            }

            // 设置标志变量,用于防止 Spinner 的 OnItemSelectedListener 在自动设置初始选中项时被触发, 导致弹出周选择Dialog
            isProgrammaticSelection = true ;
            // Spinner positions serve directly as the codes, so the bean's repetitiveType and
            // vibrationEffect are expected to index the three entries of each adapter.
            spinnerRepetitive.setSelection(alarm.getRepetitiveType());
            spinnerVibration.setSelection(alarm.getVibrationEffect());
            editAlarm = true ;
        }else{
            LocalTime currentTime = LocalTime.now();
            alarmClockHour = currentTime.getHour();
            alarmClockMinute = currentTime.getMinute();
        }

        // %02d pads single digits, so 7 shows as "07".
        tvHour.setText(String.format("%02d",alarmClockHour));
        tvMinute.setText(String.format("%02d",alarmClockMinute));
        tvAddSetting.setOnClickListener(listener);
        ll_time.setOnClickListener(listener);
    }

    private void initView() {
        tvHour =  findViewById(R.id.tv_hour);
        tvMinute =  findViewById(R.id.tv_minute);
        spinnerRepetitive =  findViewById(R.id.spinner_repetitive);
        spinnerVibration =  findViewById(R.id.spinner_vibration);
        tvAddSetting = findViewById(R.id.tv_add_setting);
        ll_time = findViewById(R.id.ll_time);
    }


    //选择时间
    private void showTimePickerDialog() {
        // A new dialog is built on each open. Its callback stores the pick, refreshes both labels
        // and dismisses the dialog.
        dialog = new BottomTimePickerDialog(this, new BottomTimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                alarmClockHour = hour ;
                alarmClockMinute = minute ;
                tvHour.setText(String.format("%02d",alarmClockHour));
                tvMinute.setText(String.format("%02d",alarmClockMinute));
                dialog.dismiss();
            }

        });
        dialog.show();
    }


    private void setSpinnerRepetitive() {
        // 创建一个适配器，用于显示一次性或重复的选项
        String[] repetitiveArray = {getRsString(R.string.once), getRsString(R.string.repetitive), getRsString(R.string.Intelligent_workday)};
        ArrayAdapter<String> repetitiveAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, repetitiveArray);
        repetitiveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRepetitive.setAdapter(repetitiveAdapter);

        // 监听下拉菜单选项的选择
        spinnerRepetitive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Resetting AdapterView's private mOldSelectedPosition to -1 makes the next
                    // selection count as a change, so picking the same entry again still fires
                    // this callback. If the field can't be reached, the exception is only printed.
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(spinnerRepetitive, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The position doubles as the repeat code: 0 once, 1 repeat, 2 smart workday,
                // following the order of repetitiveArray.
                repetitiveType = position ;
                if (repetitiveType == 1 && !isProgrammaticSelection) { // 选择重复时,显示选择周
                    showWeekSelectorDialog();
                }

                // The flag is consumed by the first callback after it is set, so later user picks
                // of "repeat" do open the dialog.
                if(isProgrammaticSelection) isProgrammaticSelection=false ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setSpinnerVibration() {
        // 创建一个适配器，用于显示循序渐进和强烈等选项
        String[] vibrationArray = {getRsString(R.string.strong_vibration), getRsString(R.string.continuous_vibration), getRsString(R.string.gradual_vibration)};
        ArrayAdapter<String> vibrationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, vibrationArray);
        vibrationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVibration.setAdapter(vibrationAdapter);

        spinnerVibration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0, 1 or 2 in the order of vibrationArray; it is sent back unchanged as
                // "vibrationEffect".
                vibrationEffect = position ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showWeekSelectorDialog(){
        // A fresh 8-slot array is made on every open, so reopening discards earlier picks. Slots
        // 0–6 can be set from the chosen days, and slot 7 is never written.
        weekday = new int[8];
        WeekSelectorDialog weekSelectorDialog = new WeekSelectorDialog(this, new WeekSelectorDialog.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(List<Integer> selectedDays) {
                // 使用选中的星期
                for (int day : selectedDays) {
                    // 处理选中的星期
                    switch(day){
                        case 0:
                            weekday[0]=1;
                            break;
                        case 1:
                            weekday[1]=1;
                            break;
                        case 2:
                            weekday[2]=1;
                            break;
                        case 3:
                            weekday[3]=1;
                            break;
                        case 4:
                            weekday[4]=1;
                            break;
                        case 5:
                            weekday[5]=1;
                            break;
                        case 6:
                            weekday[6]=1;
                            break;
                    }
                }

            }
        } , initialSelectedDays);
        weekSelectorDialog.show();
    }







    @Override
    public void lmBleConnectionFailed(int code) {
        super.lmBleConnectionFailed(code);
        Log.e("lmBleConnecting" , "连接失败") ;

        // The dialog is created and shown only while tipsDialog is null, and nothing sets it back
        // to null, so only the first failure in this activity shows it. Both buttons simply
        // dismiss it.
        if(tipsDialog == null){
            tipsDialog = new TipsDialog(SetAlarmClockActivity.this);
            tipsDialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss() ;
                }
            });
            tipsDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.setDialogTitle(R.string.hint);
            tipsDialog.setDialogMsg(getString(R.string.ble_break_quit_activity));
            tipsDialog.show();
        }
    }


    View.OnClickListener listener = view -> {
        if (view.getId() == R.id.tv_add_setting) {
            // Hour and minute are not padded, so 7 and 5 give "<today> 7:5:00". SimpleDateFormat
            // still parses the one-digit fields because ':' separates them. The result is epoch
            // seconds for that time today in the default zone; if parsing fails, seconds stays 0.
            String timeString = LocalDate.now() + " " + alarmClockHour + ":" + alarmClockMinute + ":00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long seconds = 0 ;
            try {
                seconds = sdf.parse(timeString).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Intent data = new Intent();
            data.putExtra("time", seconds);
            data.putExtra("repetitiveType", repetitiveType);
            data.putExtra("vibrationEffect", vibrationEffect);
            // weekday is null here unless the week dialog has been opened during this visit.
            data.putExtra("weekDay", weekday);
            data.putExtra("editAlarm" , editAlarm) ;
            setResult(RESULT_OK, data);
            finish();

        } else if (view.getId() == R.id.ll_time) {
            showTimePickerDialog();
        }
    };
}
