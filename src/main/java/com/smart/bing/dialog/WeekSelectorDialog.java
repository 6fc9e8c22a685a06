/*
 * Shows a bottom dialog of seven weekday checkboxes, optionally prechecked, and returns the
 * checked days as integers 0 to 6 with Sunday as 0. Input and output use the same coding:
 * Calendar's constants run from SUNDAY = 1 to SATURDAY = 7, and the code subtracts one. Confirm
 * reports the list in Sunday-to-Saturday order and dismisses. Cancel dismisses without calling the
 * listener.
 */
package com.smart.bing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.bing.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周选择弹窗
 */
public class WeekSelectorDialog extends Dialog {

    private OnWeekSelectedListener listener;
    /**
     * May be null (two-argument constructor), in which case all boxes start unchecked. Values
     * outside 0 to 6 match no case and are ignored.
     */
    private List<Integer> initialSelectedDays;

    public interface OnWeekSelectedListener {
        void onWeekSelected(List<Integer> selectedWeekdays);
    }

    public WeekSelectorDialog(@NonNull Context context, OnWeekSelectedListener listener) {
        // Delegates with no preselected days.
        this(context, listener, null);
    }

    public WeekSelectorDialog(@NonNull Context context, OnWeekSelectedListener listener, List<Integer> initialSelectedDays) {
        super(context);
        this.listener = listener;
        this.initialSelectedDays = initialSelectedDays;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_week_selector);

        CheckBox cbMonday = findViewById(R.id.cb_monday);
        CheckBox cbTuesday = findViewById(R.id.cb_tuesday);
        CheckBox cbWednesday = findViewById(R.id.cb_wednesday);
        CheckBox cbThursday = findViewById(R.id.cb_thursday);
        CheckBox cbFriday = findViewById(R.id.cb_friday);
        CheckBox cbSaturday = findViewById(R.id.cb_saturday);
        CheckBox cbSunday = findViewById(R.id.cb_sunday);

        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Example: [1, 5] checks Monday and Friday. A repeated day just checks the same box again,
        // so the result never holds duplicates.
        if (initialSelectedDays != null) {
            for (int day : initialSelectedDays) {
                switch (day) {
                    case 0:
                        cbSunday.setChecked(true);
                        break;
                    case 1:
                        cbMonday.setChecked(true);
                        break;
                    case 2:
                        cbTuesday.setChecked(true);
                        break;
                    case 3:
                        cbWednesday.setChecked(true);
                        break;
                    case 4:
                        cbThursday.setChecked(true);
                        break;
                    case 5:
                        cbFriday.setChecked(true);
                        break;
                    case 6:
                        cbSaturday.setChecked(true);
                        break;
                }
            }
        }

        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> {
            // Built fresh on each confirm. Example: Monday and Saturday checked gives [1, 6], and
            // nothing checked gives an empty list, which is still passed to the listener.
            List<Integer> selectedWeekdays = new ArrayList<>();
            if (cbSunday.isChecked()) selectedWeekdays.add(Calendar.SUNDAY - 1); // 星期日
            if (cbMonday.isChecked()) selectedWeekdays.add(Calendar.MONDAY - 1); // 星期一
            if (cbTuesday.isChecked()) selectedWeekdays.add(Calendar.TUESDAY - 1); // 星期二
            if (cbWednesday.isChecked()) selectedWeekdays.add(Calendar.WEDNESDAY - 1); // 星期三
            if (cbThursday.isChecked()) selectedWeekdays.add(Calendar.THURSDAY - 1); // 星期四
            if (cbFriday.isChecked()) selectedWeekdays.add(Calendar.FRIDAY - 1); // 星期五
            if (cbSaturday.isChecked()) selectedWeekdays.add(Calendar.SATURDAY - 1); // 星期六

            if (listener != null) {
                listener.onWeekSelected(selectedWeekdays);
            }
            // Dismisses even when no listener was given.
            dismiss();
        });

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
