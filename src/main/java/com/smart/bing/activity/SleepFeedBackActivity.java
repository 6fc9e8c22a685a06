/*
 * Lets the user review and correct the sleep record for one day range, whose bounds arrive as
 * intent extras. Current values are fetched with SearchModel.getCorrectionSleep and put into
 * read-only time fields, and a commit sends one formatted text back with
 * SearchModel.correctionSleep. Each fixed time field, and each dynamically added night row, opens
 * a 24-hour TimePickerDialog on click instead of the keyboard. Night rows exist only as children
 * of nightTimeContainer: loading adds rows, the add button appends empty ones, each row's minus
 * icon removes itself, and getAllNightTimeInputs reads whatever rows remain at commit time.
 */
package com.smart.bing.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.model.SearchModel;
import com.smart.bing.presenter.SleepPresenter;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The annotation and BaseActivity's type argument bind SleepPresenter, while the loading and
 * committing here call SearchModel directly.
 */
@RequiresPresenter(SleepPresenter.class)
public class SleepFeedBackActivity extends BaseActivity<SleepPresenter> {

    /**
     * Incremented once per tag, so each row uses two values: the first row tags its fields
     * input_night_time_start_0 and input_night_time_end_1, the second _2 and _3. Removing rows
     * does not lower it.
     */
    private int           inputCount = 0;//添加夜间监测datatimepicker的时候，id要生成不一样的，index是唯一判别依据
    /**
     * Free-text sleep description; unlike the time fields it is not passed to initEditView, so it
     * stays editable with the keyboard.
     */
    private EditText viewDialogMsg;
    private LinearLayout  nightTimeContainer;// 动态添加夜间监测开始结束时间的容器
    private EditText editRushui;
    private EditText editQingxing;
    private EditText editShangchuang;
    private EditText editLichuang;
    private EditText editReturnAwakeningTimeStart;
    private EditText editReturnAwakeningTimeEnd;
    private EditText editRingRemovalTimeStart;
    private EditText editRingRemovalTimeEnd;
    private EditText editNapTimeStart;
    private EditText editNapTimeEnd;
    /**
     * Bounds of the day being corrected, read from the launching intent in initViews; both default
     * to 0 when the extras are absent and are passed unchanged to the fetch and to the commit
     * request.
     */
    private long dayBeginTime = 0;
    private long dayEndTime = 0;
    private TextView viewDialogCancel;
    private TextView viewDialogCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_feed_back;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView must run first, because the initEditView calls and the fetch callback below
        // dereference the fields it assigns.
        initView();
        setToolBarInfo(getRsString(R.string.correct), true);
        // Every clickable view shares the single listener, which dispatches on the clicked view's
        // id.
        findViewById(R.id.edit_rushui).setOnClickListener(listener);
        findViewById(R.id.edit_qingxing).setOnClickListener(listener);
        findViewById(R.id.edit_shangchuang).setOnClickListener(listener);
        findViewById(R.id.edit_lichuang).setOnClickListener(listener);
        findViewById(R.id.edit_return_awakening_time_start).setOnClickListener(listener);
        findViewById(R.id.edit_return_awakening_time_end).setOnClickListener(listener);
        findViewById(R.id.edit_ring_removal_time_start).setOnClickListener(listener);
        findViewById(R.id.edit_ring_removal_time_end).setOnClickListener(listener);
        findViewById(R.id.edit_nap_time_start).setOnClickListener(listener);
        findViewById(R.id.edit_nap_time_end).setOnClickListener(listener);
        findViewById(R.id.tv_add_night_time).setOnClickListener(listener);
        findViewById(R.id.view_dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.view_dialog_commit).setOnClickListener(listener);

        dayBeginTime = getIntent().getLongExtra("dayBeginTime", 0);
        dayEndTime = getIntent().getLongExtra("dayEndTime", 0);

        // Makes each time field display-only but clickable, so a tap reaches the listener and
        // opens the picker instead of the keyboard.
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

        // The fields are ready before this request starts, so onSuccess can fill them directly;
        // the response is a JSON object whose values are strings keyed by Chinese labels, and a
        // key absent from it gives null from get.
        SearchModel.getCorrectionSleep(dayBeginTime, dayEndTime).subscribe(new BaseSubscriber<String>(null, false) {

            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> hashMap = App.getInstance().getGson().fromJson(data, type);

                editRushui.setText(hashMap.get("入睡时间"));
                editQingxing.setText(hashMap.get("清醒时间"));
                editShangchuang.setText(hashMap.get("上床时间"));
                editLichuang.setText(hashMap.get("离床时间"));
                editReturnAwakeningTimeStart.setText(hashMap.get("回笼觉开始"));
                editReturnAwakeningTimeEnd.setText(hashMap.get("回笼觉结束"));
                editRingRemovalTimeStart.setText(hashMap.get("摘戒指开始"));
                editRingRemovalTimeEnd.setText(hashMap.get("摘戒指结束"));
                editNapTimeStart.setText(hashMap.get("午睡开始"));
                editNapTimeEnd.setText(hashMap.get("午睡结束"));
                viewDialogMsg.setText(hashMap.get("睡眠描述"));
                // The night start and end values are themselves JSON array strings nested inside
                // map values, so they are parsed a second time; when a key is absent Gson returns
                // null for the null input and no rows are added.
                List<String> nightStartTimeList = App.getInstance().getGson().fromJson(hashMap.get("起夜时间开始"), new TypeToken<List<String>>() {}.getType());
                List<String> nightEndTimeList = App.getInstance().getGson().fromJson(hashMap.get("起夜时间结束"), new TypeToken<List<String>>() {}.getType());
                if (nightStartTimeList != null && nightEndTimeList != null) {
                    // Rows are paired by index over the start list's length; for example starts
                    // ["01:10","03:00"] with ends ["01:20","03:15"] produce two rows, 01:10–01:20
                    // and 03:00–03:15.
                    for (int i = 0; i < nightStartTimeList.size(); i++) {
                        addInputField(nightStartTimeList.get(i), nightEndTimeList.get(i));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
            }
        });
    }

    /**
     * Inflates one night row with the container as parent only for layout parameters (attachToRoot
     * false), so the row is attached once, by the final addView. A null or empty start or end
     * leaves that field blank, as the add button's call with two empty strings does.
     */
    private void addInputField(String start, String end) {
        View       newInputLayout    = getLayoutInflater().inflate(R.layout.sleep_item, nightTimeContainer, false);
        EditText   etNightTimeStart  = newInputLayout.findViewById(R.id.input_night_time_start);
        EditText   etNightTimeEnd    = newInputLayout.findViewById(R.id.input_night_time_end);
        ImageView btnRemoveNightTime  = newInputLayout.findViewById(R.id.iv_minus);

        initEditView(etNightTimeStart);
        initEditView(etNightTimeEnd);

        // Each inflated row reuses the same child ids from sleep_item, so children are always
        // looked up through their own row view rather than the activity.
        int viewId = View.generateViewId();
        newInputLayout.setId(viewId);

        etNightTimeStart.setTag("input_night_time_start_" + inputCount++);
        etNightTimeEnd.setTag("input_night_time_end_" + inputCount++);
        if (!StringUtils.isEmpty(start)) etNightTimeStart.setText(start);
        if (!StringUtils.isEmpty(end)) etNightTimeEnd.setText(end);
        // The lambdas capture this row's own EditTexts, so each picker writes only into the row
        // that was tapped.
        etNightTimeStart.setOnClickListener(v -> {
            setDateTimePickerSelect(etNightTimeStart);
        });
        etNightTimeEnd.setOnClickListener(v -> {
            setDateTimePickerSelect(etNightTimeEnd);
        });

        // The minus icon detaches exactly its own row; after that the row no longer appears in
        // getAllNightTimeInputs.
        btnRemoveNightTime.setOnClickListener(v -> nightTimeContainer.removeView(newInputLayout));

        nightTimeContainer.addView(newInputLayout);
    }

    /**
     * Joins rows in container order as start—end pairs separated by a full-width comma, with no
     * trailing separator: rows 01:10/01:20 and 03:00/03:15 give "01:10—01:20，03:00—03:15". An
     * empty container gives an empty string, and a row with both fields empty still contributes
     * "—".
     */
    public String getAllNightTimeInputs() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nightTimeContainer.getChildCount(); i++) {
            View     child         = nightTimeContainer.getChildAt(i);
            EditText etStartTime = child.findViewById(R.id.input_night_time_start);
            EditText etEndTime   = child.findViewById(R.id.input_night_time_end);

            result.append(etStartTime.getText().toString());
            result.append('—');
            result.append(etEndTime.getText().toString());

            // A separator goes only between rows, so for three rows it is appended after the first
            // and second only.
            if (i < nightTimeContainer.getChildCount() - 1) {
                result.append('，');
            }
        }
        return result.toString();
    }

    /**
     * Field text is afterwards changed only programmatically, by the fetch callback or the time
     * picker.
     */
    private void initEditView(EditText editText) {
        editText.setFocusable(false); //让控件不可获取焦点，点击之后才能获取，防止键盘一直弹出
        editText.setClickable(true);//能被点击
        editText.setKeyListener(null); //不可以编辑
    }

    /**
     * Always seeds the dialog with the current wall-clock time, not the field's existing value, in
     * 24-hour mode. The chosen time is written zero-padded, so hour 7 and minute 5 become "07:05".
     * The Holo Light wrapper themes only this dialog.
     */
    private void setDateTimePickerSelect(EditText editText) {
        Calendar    calendar    = Calendar.getInstance();
        int         hour        = calendar.get(Calendar.HOUR_OF_DAY);
        int         minute      = calendar.get(Calendar.MINUTE);
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);
        new TimePickerDialog(ctw, (view, hourOfDay, minuteOfHour) -> {
            editText.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));
        }, hour, minute, true).show();
    }

    /**
     * One listener serves the fixed fields, the add button and the two dialog buttons; night-row
     * fields have their own lambdas from addInputField.
     */
    View.OnClickListener listener=new View.OnClickListener() {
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
            } else if (v.getId() == R.id.view_dialog_cancel) {
                // Cancel closes the screen without sending anything, discarding all edits.
                finish();
            } else if (v.getId() == R.id.view_dialog_commit) {
                // Builds one readable string of label：value pairs joined by full-width commas,
                // ending with the night rows from getAllNightTimeInputs. An empty field appears as
                // its label followed by nothing. The request carries this text rather than the
                // key/value JSON form the fetch returned.
                String msg = "入睡时间：" + editRushui.getText().toString() + "，清醒时间：" + editQingxing.getText().toString() +
                        "，上床时间：" + editShangchuang.getText().toString() + "，离床时间：" + editLichuang.getText().toString() +
                        "，回笼觉开始：" + editReturnAwakeningTimeStart.getText().toString() + "，回笼觉结束：" + editReturnAwakeningTimeEnd.getText().toString() +
                        "，摘戒指开始：" + editRingRemovalTimeStart.getText().toString() + "，摘戒指结束：" + editRingRemovalTimeEnd.getText().toString() +
                        "，午睡开始：" + editNapTimeStart.getText().toString() + "，午睡结束：" + editNapTimeEnd.getText().toString() +
                        "，睡眠描述：" + viewDialogMsg.getText().toString() + "，起夜时间：" + getAllNightTimeInputs();
                System.out.println(msg);
                // The screen finishes only on success; on failure BaseSubscriber's default onFail
                // runs and the entries stay on screen.
                SearchModel.correctionSleep(dayBeginTime, dayEndTime, msg).subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show(R.string.operate_successfully);
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                    }
                });
            }
        }
    };


    /**
     * Caches the views the activity reads later; initViews calls this before anything touches
     * these fields.
     */
    private void initView() {
        editRushui = findViewById(R.id.edit_rushui);
        editQingxing = findViewById(R.id.edit_qingxing);
        editShangchuang = findViewById(R.id.edit_shangchuang);
        editLichuang = findViewById(R.id.edit_lichuang);
        editReturnAwakeningTimeStart = findViewById(R.id.edit_return_awakening_time_start);
        editReturnAwakeningTimeEnd = findViewById(R.id.edit_return_awakening_time_end);
        editRingRemovalTimeStart = findViewById(R.id.edit_ring_removal_time_start);
        editRingRemovalTimeEnd = findViewById(R.id.edit_ring_removal_time_end);
        editNapTimeStart = findViewById(R.id.edit_nap_time_start);
        editNapTimeEnd = findViewById(R.id.edit_nap_time_end);
        viewDialogMsg = findViewById(R.id.view_dialog_msg);
        nightTimeContainer = findViewById(R.id.night_time_container);
        viewDialogCancel = findViewById(R.id.view_dialog_cancel);
        viewDialogCommit = findViewById(R.id.view_dialog_commit);
    }

}
