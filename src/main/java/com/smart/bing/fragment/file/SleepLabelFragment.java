/*
 * Collects a sleep test label from a form and returns it as a 睡眠标签 through getSleepResult. There
 * are fixed time fields plus a variable list of night-time start/end rows, and each is filled by
 * tapping it and choosing a time in a 24-hour picker. initView binds the views from parentView and
 * wires the shared click listener, and finishCreateView then makes the fixed time fields tap-only.
 * Rows are inflated into nightTimeContainer by addInputField and removed by their own minus
 * button, and getAllNightTimeInputs reads whatever rows the container holds at call time.
 */
package com.smart.bing.fragment.file;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.bean.file.睡眠标签;
import com.smart.bing.view.ClearableEditText;

import java.util.Calendar;

public class SleepLabelFragment extends RxBaseLazyFragment {
    /**
     * Scene choice; getSleepResult turns the checked button's text into the scene, or an empty
     * string when none is checked.
     */
    private RadioGroup radioGroup;
    /**
     * Holds only rows inflated from sleep_item, which getAllNightTimeInputs relies on to find both
     * time fields in every child.
     */
    private LinearLayout nightTimeContainer; // 夜间时间输入容器
    private ClearableEditText editRushui; // 入睡时间
    private ClearableEditText editQingxing; // 清醒时间
    private ClearableEditText editShangchuang; // 上床时间
    private ClearableEditText editLichuang; // 离床时间
    private ClearableEditText editReturnAwakeningTimeStart; // 回笼觉开始时间
    private ClearableEditText editReturnAwakeningTimeEnd; // 回笼觉结束时间
    private ClearableEditText editRingRemovalTimeStart; // 摘戒指开始时间
    private ClearableEditText editRingRemovalTimeEnd; // 摘戒指结束时间
    private ClearableEditText editNapTimeStart; // 午睡开始时间
    private ClearableEditText editNapTimeEnd; // 午睡结束时间
    private ClearableEditText viewDialogMsg; // 睡眠描述
    private ClearableEditText testUserHint; // 测试人姓名

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sleep_label;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // initView must come first, because the fields passed to initEditView stay null until it
        // assigns them.
        initView();
        initEditView(editRushui);
        initEditView(editQingxing);
        initEditView(editShangchuang);
        initEditView(editLichuang);
        initEditView(editReturnAwakeningTimeStart);
        initEditView(editReturnAwakeningTimeEnd);
        initEditView(editRingRemovalTimeStart);
        initEditView(editRingRemovalTimeEnd);
        initEditView(editNapTimeStart);
        initEditView(editNapTimeEnd);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Shared counter for row tags; it grows by two per row and never goes back when a row is
     * removed, so tags stay distinct.
     */
    private int inputCount = 0;

    /**
     * Inflates one night-time row and fills either field when StringUtils.isEmpty reports its time
     * as non-empty, then appends the row to the container. These fields are not wired through the
     * shared listener, so each row gets its own tap-to-pick listeners here.
     */
    private void addInputField(String startTime, String endTime) {

        // 加载新的输入框
        View inputView = getLayoutInflater().inflate(R.layout.sleep_item, nightTimeContainer, false);
        EditText editStart = inputView.findViewById(R.id.input_night_time_start);
        EditText editEnd = inputView.findViewById(R.id.input_night_time_end);
        ImageView ivMinus = inputView.findViewById(R.id.iv_minus);
        initEditView(editStart);
        initEditView(editEnd);
        // 为新的输入框生成唯一的 ID
        inputView.setId(View.generateViewId());
        // Example: the first row gets tags input_night_time_start_0 and input_night_time_end_1,
        // and the second gets _start_2 and _end_3, because each call increments twice.
        editStart.setTag("input_night_time_start_" + inputCount++);
        editEnd.setTag("input_night_time_end_" + inputCount++);
        if (!StringUtils.isEmpty(startTime)) {
            editStart.setText(startTime);
        }
        if (!StringUtils.isEmpty(endTime)) {
            editEnd.setText(endTime);
        }


        // The lambdas capture this row's own fields, so a row's picker writes back only into that
        // row.
        editStart.setOnClickListener(v -> setDateTimePickerSelect(editStart));
        editEnd.setOnClickListener(v -> setDateTimePickerSelect(editEnd));
        // 设置删除按钮点击事件
        ivMinus.setOnClickListener(v -> nightTimeContainer.removeView(inputView));

        // 将新的输入框添加到容器中
        nightTimeContainer.addView(inputView);
    }


    /**
     * Joins every row in container order as start, an em dash, then end, with full-width commas
     * between rows. For example, rows 22:10/22:20 and 03:00/03:05 give 22:10—22:20，03:00—03:05,
     * and an empty container gives an empty string. A row with a blank field still contributes its
     * dash.
     */
    public String getAllNightTimeInputs() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < nightTimeContainer.getChildCount(); i++) {
            View inputView = nightTimeContainer.getChildAt(i);
            EditText editStart = inputView.findViewById(R.id.input_night_time_start);
            EditText editEnd = inputView.findViewById(R.id.input_night_time_end);

            // 将输入框中的文本值拼接到字符串中
            builder.append(editStart.getText().toString());
            builder.append("—");
            builder.append(editEnd.getText().toString());

            // 如果不是最后一个输入框，则在文本值后添加逗号
            if (i < nightTimeContainer.getChildCount() - 1) {
                builder.append("，");
            }
        }
        return builder.toString();
    }

    /**
     * 睡眠
     */
    public 睡眠标签 getSleepResult() {
        // Reads every field as plain text at call time; unset fields yield empty strings, and
        // nothing here checks order or format.
        String rushuiTime = editRushui.getText().toString();
        String qingxingTime = editQingxing.getText().toString();
        String shangchuangTime = editShangchuang.getText().toString();
        String lichuangTime = editLichuang.getText().toString();
        String returnAwakeningTimeStart = editReturnAwakeningTimeStart.getText().toString();
        String returnAwakeningTimeEnd = editReturnAwakeningTimeEnd.getText().toString();
        String ringRemovalTimeStart = editRingRemovalTimeStart.getText().toString();
        String ringRemovalTimeEnd = editRingRemovalTimeEnd.getText().toString();
        String napTimeStart = editNapTimeStart.getText().toString();
        String napTimeEnd = editNapTimeEnd.getText().toString();
        String sleepResult = viewDialogMsg.getText().toString();
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String scene = "";
        // -1 is RadioGroup's value for no selection and leaves the scene empty. Otherwise the id
        // is looked up across the whole fragment view, so radio ids must not collide with other
        // views there.
        if (checkedRadioButtonId != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId);
            scene = radioButton.getText().toString();
        }
        睡眠标签 sleepTestLabel = new 睡眠标签();
        // Folds all times and the description into one labelled text, with each label written even
        // when its value is blank. For example, with only 入睡时间 set to 23:30 the text starts
        // 入睡时间：23:30，清醒时间：，上床时间： and ends with 起夜时间： plus the joined night rows.
        sleepTestLabel.set睡眠情况("入睡时间：" + rushuiTime + "，清醒时间：" + qingxingTime
                + "，上床时间：" + shangchuangTime
                + "，离床时间：" + lichuangTime
                + "，回笼觉开始：" + returnAwakeningTimeStart
                + "，回笼觉结束：" + returnAwakeningTimeEnd
                + "，摘戒指开始：" + ringRemovalTimeStart
                + "，摘戒指结束：" + ringRemovalTimeEnd
                + "，午睡开始：" + napTimeStart
                + "，午睡结束：" + napTimeEnd
                + "，睡眠描述：" + sleepResult
                + "，起夜时间：" + getAllNightTimeInputs()

        );
        sleepTestLabel.set场景(scene);
        sleepTestLabel.set测试人姓名(testUserHint.getText().toString());
        return sleepTestLabel;
    }

    /**
     * Makes a time field tap-only: without focus and a key listener no keyboard appears and typing
     * cannot change it, while the picker's setText still works. Clickable keeps taps reaching the
     * click listener.
     */
    private void initEditView(EditText editText) {
        editText.setFocusable(false);
        editText.setClickable(true);
        // 隐藏键盘
        editText.setKeyListener(null);
    }

    private void setDateTimePickerSelect(EditText giveRecordId) {
        //获取当前时间小时分钟
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current device time; the field's existing text is not used as
        // the start value.
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        ContextThemeWrapper ctw = new ContextThemeWrapper(getSupportActivity(), android.R.style.Theme_Holo_Light);

        TimePickerDialog dialog = new TimePickerDialog(ctw, (view, hourOfDay1, minute1) -> {
            // Zero-padded 24-hour text, so hour 7 and minute 5 become 07:05; the final true
            // argument puts the dialog in 24-hour mode.
            giveRecordId.setText(String.format("%02d:%02d", hourOfDay1, minute1));
        }, hourOfDay, minute, true);

        dialog.show();
    }

    /**
     * One listener shared by the fixed time fields and the add button, dispatching on view id.
     * Each time id opens the picker for its matching field, and the add button appends a blank
     * night row.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_add_night_time) {
                addInputField("", "");
            } else if (v.getId() == R.id.edit_rushui) {
                setDateTimePickerSelect(editRushui);
            } else if (v.getId() == R.id.edit_qingxing) {
                setDateTimePickerSelect(editQingxing);
            } else if (v.getId() == R.id.edit_shangchuang) {
                setDateTimePickerSelect(editShangchuang);
            } else if (v.getId() == R.id.edit_lichuang) {
                setDateTimePickerSelect(editLichuang);
            } else if (v.getId() == R.id.edit_return_awakening_time_start) {
                setDateTimePickerSelect(editReturnAwakeningTimeStart);
            } else if (v.getId() == R.id.edit_return_awakening_time_end) {
                setDateTimePickerSelect(editReturnAwakeningTimeEnd);
            } else if (v.getId() == R.id.edit_ring_removal_time_start) {
                setDateTimePickerSelect(editRingRemovalTimeStart);
            } else if (v.getId() == R.id.edit_ring_removal_time_end) {
                setDateTimePickerSelect(editRingRemovalTimeEnd);
            } else if (v.getId() == R.id.edit_nap_time_start) {
                setDateTimePickerSelect(editNapTimeStart);
            } else if (v.getId() == R.id.edit_nap_time_end) {
                setDateTimePickerSelect(editNapTimeEnd);
            }

        }
    };

    private void initView() {
        radioGroup = parentView.findViewById(R.id.radioGroup);
        editRushui = parentView.findViewById(R.id.edit_rushui);
        editQingxing = parentView.findViewById(R.id.edit_qingxing);
        editShangchuang = parentView.findViewById(R.id.edit_shangchuang);
        editLichuang = parentView.findViewById(R.id.edit_lichuang);
        editReturnAwakeningTimeStart = parentView.findViewById(R.id.edit_return_awakening_time_start);
        editReturnAwakeningTimeEnd = parentView.findViewById(R.id.edit_return_awakening_time_end);
        editRingRemovalTimeStart = parentView.findViewById(R.id.edit_ring_removal_time_start);
        editRingRemovalTimeEnd = parentView.findViewById(R.id.edit_ring_removal_time_end);
        editNapTimeStart = parentView.findViewById(R.id.edit_nap_time_start);
        editNapTimeEnd = parentView.findViewById(R.id.edit_nap_time_end);
        viewDialogMsg = parentView.findViewById(R.id.view_dialog_msg);
        nightTimeContainer = parentView.findViewById(R.id.night_time_container);
        testUserHint = parentView.findViewById(R.id.edit_test_user_hint);
        // Listeners attach by looking up the same ids again; night rows are not covered here and
        // get theirs in addInputField.
        parentView.findViewById(R.id.edit_rushui).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_qingxing).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_shangchuang).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_lichuang).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_return_awakening_time_start).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_return_awakening_time_end).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_ring_removal_time_start).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_ring_removal_time_end).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_nap_time_start).setOnClickListener(listener);
        parentView.findViewById(R.id.edit_nap_time_end).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_add_night_time).setOnClickListener(listener);

    }

}
