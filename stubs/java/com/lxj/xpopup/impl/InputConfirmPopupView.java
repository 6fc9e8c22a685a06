// Stand-in for the XPopup library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** A confirm popup with a text field; confirm hands the typed text to the listener. */
public class InputConfirmPopupView extends ConfirmPopupView {
    private final OnInputConfirmListener inputListener;
    private EditText input;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, OnInputConfirmListener l) {
        super(context, title, content, null, null, null, null, false);
        inputListener = l;
    }

    @Override
    protected void addInput(LinearLayout box) {
        input = new EditText(getContext());
        box.addView(input);
    }

    @Override
    protected void onConfirmClick() {
        if (inputListener != null) {
            inputListener.onConfirm(input.getText().toString());
        }
    }
}
