/*
 * Modal loading dialog that ignores touches outside it and lets callers change its label text
 * after construction.
 */
package com.lm.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.lm.library.R;

public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context, R.style.Dialog);
        try {
            // Layout errors are logged rather than thrown, so construction still returns a dialog.
            setContentView(R.layout.dialog_loading);
            this.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            Log.e("DialogLoading", e.getMessage());
        }
    }

    public void setDialogLabel(String message) {
        TextView txt = (TextView) findViewById(R.id.txtLoading);
        txt.setText(message);
    }
}
