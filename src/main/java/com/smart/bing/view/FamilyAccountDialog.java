/*
 * Shows a general-purpose single-line input dialog built from the dialog_edit layout. Callers
 * chain setters to set the title, the input hint, the button labels and the click listeners. A
 * commit listener then reads the typed value through getInputTxt. The cancel button dismisses the
 * dialog until a caller supplies its own listener.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.R;

/**
 * 通用输入框Dialog
 */
public class FamilyAccountDialog extends Dialog {

    private TextView view_dialog_title, view_dialog_commit, view_dialog_cancel;
    private EditText view_dialog_msg;

    public FamilyAccountDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        // Tapping outside the window does not close the dialog, so it closes only through its
        // buttons or the system back action.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit);

        view_dialog_title = findViewById(R.id.view_dialog_title);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);

        // This is the default cancel behaviour. Either setCancelClickListener overload replaces
        // it, so a custom listener must dismiss the dialog itself.
        view_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public FamilyAccountDialog setDialogTitle(int txt) {
        view_dialog_title.setText(txt);
        return this;
    }

    /**
     * Both overloads set the hint, not the text, so getInputTxt never returns the hint. It returns
     * an empty string if the user typed nothing.
     */
    public FamilyAccountDialog setDialogMsg(int txtHint) {
        view_dialog_msg.setHint(txtHint);
        return this;
    }

    public FamilyAccountDialog setDialogMsg(String msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    public FamilyAccountDialog setCommitClickListener(View.OnClickListener clickListener) {
        view_dialog_commit.setOnClickListener(clickListener);
        return this;
    }

    /**
     * commit is a string resource id used as the button label.
     */
    public FamilyAccountDialog setCommitClickListener(int commit, View.OnClickListener clickListener) {
        view_dialog_commit.setText(commit);
        view_dialog_commit.setOnClickListener(clickListener);
        return this;
    }

    public String getInputTxt() {
        return view_dialog_msg.getText().toString();
    }

    public FamilyAccountDialog setCancelClickListener(View.OnClickListener clickListener) {
        view_dialog_cancel.setOnClickListener(clickListener);
        return this;
    }

    /**
     * cancel is a string resource id. The supplied listener replaces the default dismiss.
     */
    public FamilyAccountDialog setCancelClickListener(int cancel, View.OnClickListener clickListener) {
        view_dialog_cancel.setText(cancel);
        view_dialog_cancel.setOnClickListener(clickListener);
        return this;
    }
}
