// Stand-in for the XPopup library (not served here): a small working replacement of the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup is this view shown as the content of an android.app.Dialog. On the first show the layout
 * of getImplLayoutId() (if any) is inflated into it and onCreate() runs.
 */
public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Width of the popup window in px; 0 leaves it to the popup kind. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (dialog == null) {
            if (getChildCount() == 0) {
                if (getImplLayoutId() != 0) {
                    LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
                }
                onCreate();
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCancelable(popupInfo.dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
            dialog.setOnDismissListener(d -> {
                if (popupInfo.isDestroyOnDismiss) {
                    ((ViewGroup) getParent()).removeView(this);
                    removeAllViews();
                    dialog = null;
                }
            });
            Window window = dialog.getWindow();
            window.setGravity(getPopupGravity());
            int width = getPopupWidth();
            window.setLayout(width > 0 ? width : getPopupGravity() == Gravity.CENTER
                    ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // Only TranslateFromTop is animated here, as a 300 ms slide down from a quarter of the
        // screen height above. Any other value, or none, shows the popup without animation,
        // whereas the library animates each popup and picks a default animation by popup kind.
        if (popupInfo.popupAnimation == PopupAnimation.TranslateFromTop) {
            setTranslationY(-getResources().getDisplayMetrics().heightPixels / 4f);
            animate().translationY(0).setDuration(300).start();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (popupInfo.maxHeight > 0) {
            int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? popupInfo.maxHeight
                    : Math.min(popupInfo.maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Text row used by the popups built in code. */
    protected TextView text(CharSequence s, float sp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    protected int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
