// Stand-in for the DateTimePicker library (not served here): a small working replacement of the members this app calls.
package com.loper7.date_time_picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A bottom dialog with one wheel per displayed field (0 year, 1 month, 2 day, 3 hour, 4 minute,
 * 5 second), starting on now; fields not displayed are 0 (month and day 1). The choose button hands
 * the picked time in epoch milliseconds to its listener.
 */
public class CardDatePickerDialog extends Dialog {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private CardDatePickerDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(text(b.title));
        LinearLayout row = new LinearLayout(b.context);
        Calendar now = Calendar.getInstance();
        for (int type : b.displayTypes) {
            NumberPicker p = new NumberPicker(b.context);
            int value = now.get(FIELDS[type]) + (type == 1 ? 1 : 0);
            p.setMinValue(type == 0 ? value - 100 : type == 1 || type == 2 ? 1 : 0);
            p.setMaxValue(type == 0 ? value + 100 : type == 1 ? 12 : type == 2 ? 31 : type == 3 ? 23 : 59);
            p.setValue(value);
            p.setOnValueChangedListener((picker, o, n) -> fitDays());
            wheels[type] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        box.addView(row);
        // Only a choose button is added. The library's card also shows a cancel button, so here
        // the dialog closes only through choosing or the system's own dialog cancelling.
        TextView choose = text(b.chooseText);
        choose.setOnClickListener(v -> {
            if (b.onChoose != null) {
                b.onChoose.invoke(pickedMillis());
            }
            dismiss();
        });
        box.addView(choose);
        setContentView(box);
        fitDays();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private Calendar picked(boolean withDay) {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int type = 0; type < FIELDS.length; type++) {
            if (wheels[type] != null && (withDay || type != 2)) {
                c.set(FIELDS[type], wheels[type].getValue() - (type == 1 ? 1 : 0));
            }
        }
        return c;
    }

    /** Limits the day wheel to the days of the picked month. */
    private void fitDays() {
        if (wheels[2] != null) {
            wheels[2].setMaxValue(picked(false).getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private long pickedMillis() {
        return picked(true).getTimeInMillis();
    }

    public static class Builder {
        private final Context context;
        private String title, chooseText;
        private List<Integer> displayTypes;
        private Function1<? super Long, Unit> onChoose;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDisplayType(List<Integer> types) {
            displayTypes = types;
            return this;
        }

        public Builder setOnChoose(String text, Function1<? super Long, Unit> listener) {
            chooseText = text;
            onChoose = listener;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(this);
        }
    }
}
