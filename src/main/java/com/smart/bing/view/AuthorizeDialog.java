/*
 * Shows a consent dialog with a title, a message, and commit and cancel buttons, all bound once in
 * the constructor. The message comes from a string resource in which two 《…》 passages become
 * coloured links. These open WebActivity with type 1 and the terms URL, or with type 2 and the
 * privacy URL. Cancel dismisses by default, and the chained setters return the dialog so texts and
 * listeners can be set before it is shown.
 */
package com.smart.bing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.smart.bing.R;
import com.smart.bing.activity.WebActivity;

public class AuthorizeDialog extends Dialog {

    private TextView view_dialog_title ;
    private TextView view_dialog_msg ;
    private TextView view_dialog_commit ;
    private TextView view_dialog_cancel ;

    public AuthorizeDialog(Context context) {
        super(context, R.style.style_loading_dialog);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_authorize);

        view_dialog_title = findViewById(R.id.view_dialog_title);
        view_dialog_msg = findViewById(R.id.view_dialog_msg);
        view_dialog_commit = findViewById(R.id.view_dialog_commit);
        view_dialog_cancel = findViewById(R.id.view_dialog_cancel);

        view_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The span offsets come from the positions of the first and last 《 and 》 in the resource
        // string, so that string must contain both bracket pairs. If it has none, indexOf gives -1
        // and the span range falls outside the text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String source = getContext().getString(R.string.auth_msg);
        builder.append(source);
        int firstStart = source.indexOf("《");
        int firstEnd = source.indexOf("》") + 2;

        int secondStart = source.lastIndexOf("《") - 1;
        int secondEnd = source.lastIndexOf("》") + 1;

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebActivity.class)
                        .putExtra("type",1)
                        .putExtra("EXTRA_DATA", "https://legal.example/terms"));
            }
        } , firstStart,firstEnd , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#580EFF")), firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebActivity.class)
                        .putExtra("type",2)
                        .putExtra("EXTRA_DATA", "https://legal.example/privacy"));
            }
        } , secondStart,secondEnd , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#580EFF")), secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpans, so the
        // links would open nothing.
        view_dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());
        view_dialog_msg.setText(builder);
    }

    public AuthorizeDialog setDialogTitle(int titleId){
        view_dialog_title.setText(titleId);
        return this;
    }

    /**
     * Replacing the message text drops the spanned message built in the constructor, including
     * both links.
     */
    public AuthorizeDialog setDialogMsg(int msgId){
        view_dialog_msg.setText(msgId);
        return this;
    }

    public AuthorizeDialog setDialogMsg(String msg){
        view_dialog_msg.setText(msg);
        return this;
    }

    /**
     * Neither commit setter dismisses the dialog, so the given listener has to do that itself when
     * needed.
     */
    public AuthorizeDialog setCommitClickListener(View.OnClickListener commitClickListener){
        view_dialog_commit.setOnClickListener(commitClickListener);
        return this ;
    }

    public AuthorizeDialog setCommitClickListener(int commit, View.OnClickListener commitClickListener){
        view_dialog_commit.setText(commit);
        view_dialog_commit.setOnClickListener(commitClickListener);
        return this ;
    }


    /**
     * This replaces the default dismiss listener, so the new listener must call dismiss() itself
     * for cancel to close the dialog.
     */
    public AuthorizeDialog setCancelClickListener(View.OnClickListener cancelClickListener){
        view_dialog_cancel.setOnClickListener(cancelClickListener);
        return this ;
    }

    public AuthorizeDialog setCancelClickListener(int cancel, View.OnClickListener cancelClickListener){
        view_dialog_cancel.setText(cancel);
        view_dialog_cancel.setOnClickListener(cancelClickListener);
        return this ;
    }
}
