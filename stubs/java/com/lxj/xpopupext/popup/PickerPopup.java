// Stand-in for the XPopup ext library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

/** Base of the pickers: a cancel / confirm row over a row of wheels. */
abstract class PickerPopup extends BottomPopupView {
    protected final LinearLayout wheels;

    PickerPopup(Context context) {
        super(context);
        wheels = new LinearLayout(context);
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(getContext());
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // Both buttons here carry the platform's Cancel and OK strings, where XPopup's picker
        // layouts carry their own labels.
        TextView cancel = text(getContext().getString(android.R.string.cancel), 16);
        cancel.setOnClickListener(v -> {
            onCancel();
            dismiss();
        });
        TextView confirm = text(getContext().getString(android.R.string.ok), 16);
        confirm.setTextColor(0xff489dff);
        confirm.setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
        row.addView(cancel, half);
        row.addView(confirm, half);
        box.addView(row);
        addWheels();
        box.addView(wheels);
        addView(box);
    }

    protected NumberPicker wheel(int min, int max, int value) {
        NumberPicker p = new NumberPicker(getContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(p, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    protected abstract void addWheels();

    protected abstract void onConfirm();

    protected abstract void onCancel();
}
