// Stand-in for the XPopup ext library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.NumberPicker;

import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;
import java.util.Date;

/** Year / month / day wheels, starting on today; the listener gets the date at midnight. */
public class TimePickerPopup extends PickerPopup {
    private TimePickerListener listener;
    private NumberPicker year, month, day;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void addWheels() {
        Calendar now = Calendar.getInstance();
        // Years run only from a hundred years back to the current one in this stub, so no later
        // date can be picked, while XPopup's time picker reaches later years by default.
        year = wheel(now.get(Calendar.YEAR) - 100, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        month = wheel(1, 12, now.get(Calendar.MONTH) + 1);
        day = wheel(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener changed = (p, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (listener != null) {
                listener.onTimeChanged(date());
            }
        };
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        day.setOnValueChangedListener(changed);
    }

    private Date date() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c.getTime();
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeConfirm(date(), this);
        }
    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
