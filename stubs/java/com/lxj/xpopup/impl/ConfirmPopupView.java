// Stand-in for the XPopup library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** Title, content and a cancel / confirm button row; a button calls its listener and dismisses. */
public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        // Empty button texts fall back to the platform's Cancel and OK strings in this stub, where
        // XPopup shows its own default labels instead.
        this.cancelText = TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText;
        this.confirmText = TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = text(title, 18);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(tv);
        }
        if (!TextUtils.isEmpty(content)) {
            box.addView(text(content, 15));
        }
        addInput(box);
        LinearLayout row = new LinearLayout(getContext());
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (!isHideCancel) {
            TextView cancel = text(cancelText, 16);
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
            row.addView(cancel, half);
        }
        TextView confirm = text(confirmText, 16);
        confirm.setTextColor(0xff489dff);
        confirm.setOnClickListener(v -> {
            onConfirmClick();
            dismiss();
        });
        row.addView(confirm, half);
        box.addView(row);
        addView(box);
    }

    protected void addInput(LinearLayout box) {
    }

    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    @Override
    protected int getPopupWidth() {
        return getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }
}
