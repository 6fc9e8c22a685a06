/*
 * Shows a modal sleep-feedback dialog with four read-only time fields, filled through a 24-hour
 * time picker, and a free-text description. Callers chain the setters to set the title, the
 * description hint, the button labels and the listeners, then call getSleepContent, usually from
 * the commit listener, to get everything as one labelled string. The cancel button dismisses the
 * dialog until a caller replaces its listener. The commit button does nothing until
 * setCommitClickListener is called.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.R;

import java.util.Calendar;

public class EditSleepDialog extends Dialog {
    private TextView view_dialog_title, view_dialog_commit, view_dialog_cancel;
    /**
     * view_dialog_msg is the free-text description. The other four fields only ever receive HH:mm
     * text written by the time picker.
     */
    private EditText view_dialog_msg, edit_rushui, edit_qingxing, edit_shangchuang, edit_lichuang;

    public EditSleepDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        // Touches outside the window do not close the dialog, so picked times are not lost by a
        // stray tap.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_sleep_feedback);
        view_dialog_title = findViewById(R.id.view_dialog_title);
        edit_rushui = findViewById(R.id.edit_rushui);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        edit_qingxing = findViewById(R.id.edit_qingxing);
        edit_shangchuang = findViewById(R.id.edit_shangchuang);
        edit_lichuang = findViewById(R.id.edit_lichuang);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);
        // This is the default cancel behaviour. setCancelClickListener overwrites it, so a
        // replacement listener must call dismiss itself if the dialog should close.
        view_dialog_cancel.setOnClickListener(view -> dismiss());
        // These calls must run before the click listeners matter: with focus and key input
        // disabled, a tap reaches the field's click listener and opens the picker instead of the
        // keyboard.
        initEditView(edit_rushui);
        initEditView(edit_qingxing);
        initEditView(edit_shangchuang);
        initEditView(edit_lichuang);

        edit_rushui.setOnClickListener(view -> setDateTimePickerSelect(context, edit_rushui));

        edit_qingxing.setOnClickListener(view -> setDateTimePickerSelect(context, EditSleepDialog.this.edit_qingxing));

        edit_lichuang.setOnClickListener(view -> setDateTimePickerSelect(context, EditSleepDialog.this.edit_lichuang));

        edit_shangchuang.setOnClickListener(view -> setDateTimePickerSelect(context, EditSleepDialog.this.edit_shangchuang));

    }

    /**
     * Turning off focus stops the soft keyboard from appearing, and a null key listener blocks any
     * typed input. Setting clickable keeps the tap events flowing to the picker listener.
     */
    private void initEditView(EditText edit) {
        edit.setFocusable(false);
        edit.setClickable(true);
        edit.setKeyListener(null);
    }

    /**
     * The picker always starts at the current local time, not at the value already in the field.
     * The ContextThemeWrapper gives the picker the Holo Light theme whatever the dialog's own
     * style is. The true flag selects 24-hour mode. The chosen time is written zero-padded, for
     * example 7:05 becomes "07:05".
     */
    private void setDateTimePickerSelect(Context context, EditText editText) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                ContextThemeWrapper newContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
                new TimePickerDialog(newContext,
                        (view, hourOfDay, minute1)
                                -> editText.setText(String.format("%02d:%02d", hourOfDay, minute1)),
                        hour,
                        minute,
                        true).show();
    }

    /**
     * txt is a string resource id.
     */
    public EditSleepDialog setDialogTitle(int txt) {
        view_dialog_title.setText(txt);
        return this;
    }

    /**
     * Both overloads set only the hint. The hint is never part of getSleepContent, which reads
     * just what the user typed.
     */
    public EditSleepDialog setDialogMsg(int txtHint) {
        view_dialog_msg.setHint(txtHint);
        return this;
    }

    public EditSleepDialog setDialogMsg(String msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    public EditSleepDialog setCommitClickListener(View.OnClickListener clickListener) {
        view_dialog_commit.setOnClickListener(clickListener);
        return this;
    }

    /**
     * commit is a string resource id used as the button label.
     */
    public EditSleepDialog setCommitClickListener(int commit, View.OnClickListener clickListener) {
        view_dialog_commit.setText(commit);
        view_dialog_commit.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Joins the fields in a fixed order: sleep onset, waking, getting into bed, leaving bed, then
     * the description. Each value follows its fixed label, and the parts are separated by
     * full-width commas. An empty field still contributes its label followed by nothing.
     */
    public String getSleepContent() {
        StringBuilder content = new StringBuilder();
        content.append("入睡时间：");
        content.append(edit_rushui.getText().toString());
        content.append("，清醒时间：");
        content.append(edit_qingxing.getText().toString());
        content.append("，上床时间：");
        content.append(edit_shangchuang.getText().toString());
        content.append("，离床时间：");
        content.append(edit_lichuang.getText().toString());
        content.append("，睡眠描述：");
        content.append(view_dialog_msg.getText().toString());
        return content.toString();
    }

    /**
     * Replaces the default dismiss listener set in the constructor.
     */
    public EditSleepDialog setCancelClickListener(View.OnClickListener clickListener) {
        view_dialog_cancel.setOnClickListener(clickListener);
        return this;
    }

    public EditSleepDialog setCancelClickListener(int cancel, View.OnClickListener clickListener) {
        view_dialog_cancel.setText(cancel);
        view_dialog_cancel.setOnClickListener(clickListener);
        return this;
    }

    /**
     * A single-method callback that receives a time string.
     */
    public interface ITimeDialogListener {
        void sureClick(String time);
    }
}
