/*
 * Shows a dialog with a title, two text fields (a message and a number), and commit and cancel
 * buttons, set up through setters that return the dialog for chaining. Touching outside does not
 * close it. Cancel dismisses unless its listener is replaced. The caller reads both fields with
 * getInputTxt and getInputNum.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.R;

/**
 * 编辑对话框
 */

public class EditMultiLineDialog extends Dialog {

    private TextView view_dialog_title, view_dialog_commit, view_dialog_cancel;
    private EditText view_dialog_msg, view_dialog_number;

    public EditMultiLineDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_multi_edit);
        view_dialog_title = findViewById(R.id.view_dialog_title);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);
        view_dialog_number = findViewById(R.id.view_dialog_number);
        // Default cancel action. setCancelClickListener replaces it, so the new listener must call
        // dismiss if the dialog should close.
        view_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public EditMultiLineDialog setDialogTitle(int title) {
        view_dialog_title.setText(title);
        return this;
    }

    /**
     * Sets only the message field's hint. No method here sets a hint for the number field.
     */
    public EditMultiLineDialog setDialogMsg(int msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    public EditMultiLineDialog setDialogMsg(String msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    /**
     * Commit has no listener until one is set here, so tapping it does nothing before then.
     */
    public EditMultiLineDialog setCommitClickListener(View.OnClickListener listener) {
        view_dialog_commit.setOnClickListener(listener);
        return this;
    }

    public EditMultiLineDialog setCommitClickListener(int txt, View.OnClickListener listener) {
        view_dialog_commit.setText(txt);
        view_dialog_commit.setOnClickListener(listener);
        return this;
    }

    public String getInputTxt() {
        return view_dialog_msg.getText().toString();
    }
    /**
     * Returns the number field's raw text without parsing, so it may be empty or non-numeric.
     * Callers must convert it and handle bad input.
     */
    public String getInputNum() {
        return view_dialog_number.getText().toString();
    }

    public EditMultiLineDialog setCancelClickListener(View.OnClickListener listener) {
        view_dialog_cancel.setOnClickListener(listener);
        return this;
    }

    public EditMultiLineDialog setCancelClickListener(int txt, View.OnClickListener listener) {
        view_dialog_cancel.setText(txt);
        view_dialog_cancel.setOnClickListener(listener);
        return this;
    }

}
