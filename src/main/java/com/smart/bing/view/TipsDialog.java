/*
 * Builds the dialog from the dialog_tips layout in the constructor and keeps its four text views;
 * each setter returns the dialog, so a caller can chain title, message and listeners before
 * show(). Both buttons start with listeners that only dismiss; setCommitClickListener and
 * setCancelClickListener replace them, so a listener set there has to call dismiss() itself for
 * the dialog to close.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smart.bing.R;

/**
 * Hint dialog with a title, a message and confirm/cancel buttons; either button closes it until
 * the caller sets its own listener.
 */
public class TipsDialog extends Dialog {

    /**
     * Looked up once in the constructor; every setter relies on the layout holding these ids.
     */
    private TextView view_dialog_title, view_dialog_msg, view_dialog_commit, view_dialog_cancel;

    public TipsDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        setContentView(R.layout.dialog_tips);
        view_dialog_title = findViewById(R.id.view_dialog_title);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);
        view_dialog_commit.setOnClickListener(v -> dismiss());
        view_dialog_cancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Takes a string resource id, not text.
     */
    public TipsDialog setDialogTitle(int title) {
        view_dialog_title.setText(title);
        return this;
    }

    public TipsDialog setDialogMsg(int msg) {
        view_dialog_msg.setText(msg);
        return this;
    }

    public TipsDialog setDialogMsg(String msg) {
        view_dialog_msg.setText(msg);
        return this;
    }

    public TipsDialog setCommitClickListener(View.OnClickListener listener) {
        view_dialog_commit.setOnClickListener(listener);
        return this;
    }

    public TipsDialog setCancelClickListener(View.OnClickListener listener) {
        view_dialog_cancel.setOnClickListener(listener);
        return this;
    }
}
