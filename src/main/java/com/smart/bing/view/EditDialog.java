/*
 * Shows a dialog with a title, one text field whose hint the caller sets, and commit and cancel
 * buttons, configured through setters that each return the dialog for chaining. Touching outside
 * the dialog does not close it. When built with isLimited, any typed or pasted text holding listed
 * punctuation or emoji-range symbols is dropped, and the field is capped at 12 characters.
 * getInputTxt reads the entered text.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditDialog extends Dialog {

    private TextView view_dialog_title, view_dialog_commit, view_dialog_cancel;
    private EditText view_dialog_msg;


    public EditDialog(Context context, boolean isLimited) {
        super(context, R.style.style_loading_dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit);
        view_dialog_title = findViewById(R.id.view_dialog_title);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);
        // Default cancel action. setCancelClickListener replaces this listener, so a replacement
        // must call dismiss itself if the dialog should close.
        view_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // filter is a field initializer, which runs before this constructor body, so it is already
        // set here. Filters apply in array order, so dropped text never counts toward the
        // 12-character limit.
        if (isLimited)
            view_dialog_msg.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(12)});
    }

    /**
     * Removes every character that is not an ASCII letter, digit or CJK ideograph, then trims. For
     * example, "Hi, 你好!" gives "Hi你好".
     */
    public static String stringFilter1(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";//在不需要过滤的内容后面的中括号里添加
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted chunk and returning null keeps it unchanged. The
            // check covers all of source, so pasting "ab!" is dropped entirely while "ab" is kept.
            Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher((source));
            if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）\\-——+|{}【】‘；：”“’。，、？]").matcher(source.toString()).find()) {
                return "";
            } else if (m.find()) {//对摄入的表情符号进行过滤
                return "";
            }
            return null;
        }
    };

    public EditDialog setDialogTitle(int title) {
        view_dialog_title.setText(title);
        return this;
    }

    /**
     * Sets the hint, not the text, so getInputTxt returns empty until the user types.
     */
    public EditDialog setDialogMsg(int msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    public EditDialog setDialogMsg(String msg) {
        view_dialog_msg.setHint(msg);
        return this;
    }

    /**
     * The commit button has no listener until one is set here, so tapping it does nothing before
     * then.
     */
    public EditDialog setCommitClickListener(View.OnClickListener listener) {
        view_dialog_commit.setOnClickListener(listener);
        return this;
    }

    public EditDialog setCommitClickListener(int txt, View.OnClickListener listener) {
        view_dialog_commit.setText(txt);
        view_dialog_commit.setOnClickListener(listener);
        return this;
    }

    public String getInputTxt() {
        return view_dialog_msg.getText().toString();
    }

    public EditDialog setCancelClickListener(View.OnClickListener listener) {
        view_dialog_cancel.setOnClickListener(listener);
        return this;
    }

    public EditDialog setCancelClickListener(int txt, View.OnClickListener listener) {
        view_dialog_cancel.setText(txt);
        view_dialog_cancel.setOnClickListener(listener);
        return this;
    }


}
