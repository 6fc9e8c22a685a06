/*
 * A bottom-anchored dialog with a 24-hour time picker preset to the current hour and minute. The
 * view is inflated and wired in onCreate, so timePicker exists only once the dialog has been
 * created, normally by show(). getTime reads the picker and passes hour and minute to a listener.
 * Confirm reports the time to the constructor's listener but leaves the dialog open; the close
 * icon is the only control here that dismisses.
 */
package com.smart.bing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.smart.bing.R;

import java.util.Calendar;

/**
 * 底部弹窗处理过程
 */
public class BottomTimePickerDialog extends Dialog {

    private TimePicker timePicker;
    private Button buttonSure;
    private ImageView imageViewClose;
    private OnTimeSelectedListener listener;

    public BottomTimePickerDialog(@NonNull Context context, OnTimeSelectedListener listener) {
        // Styling comes from the CustomTimePicker theme. The listener may be null, and confirm
        // then does nothing.
        super(context, R.style.CustomTimePicker);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_bottom_time_picker, null);
        timePicker = view.findViewById(R.id.timePicker);
        buttonSure = view.findViewById(R.id.btnConfirm);
        imageViewClose = view.findViewById(R.id.iv_close);
        Window window = getWindow();
        // Anchors the window to the screen bottom at full width and content height.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(view);
        // Hours are 0 to 23 both in the preset and in the values reported, e.g. 2 PM is reported
        // as 14.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The caller decides in onTimeSelected whether to dismiss; this click does
                    // not.
                    getTime(listener);
                }
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Public, so callers can pull the current time with any listener. It needs onCreate to have
     * run first, because timePicker is assigned there.
     */
    public void getTime(OnTimeSelectedListener listener) {
        listener.onTimeSelected(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }



}
