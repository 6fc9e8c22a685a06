/*
 * Shows a positioned XPopup panel that displays a given message with a close control. The panel is
 * stretched to the full screen width.
 */
package com.smart.bing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lm.library.utils.ScreenUtils;
import com.lxj.xpopup.core.PositionPopupView;
import com.smart.bing.R;

public class NotificationMsgPopup extends PositionPopupView {
    private String msg;
    private Context context;

    public NotificationMsgPopup(Context context, String msg) {
        super(context);
        this.msg = msg;
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_notification_msg;
    }

    /**
     * Runs after the popup_notification_msg layout is inflated, so the message view and the close
     * view can be looked up here.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv = findViewById(R.id.pop_msg);
        tv.setText(msg);
        findViewById(R.id.tvClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMsgPopup.this.dismiss();
            }
        });
    }


    /**
     * Makes the popup span the whole screen width rather than the default popup width.
     */
    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(context);
    }
}
