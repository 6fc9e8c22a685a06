/*
 * Shows a modal measurement dialog with a device icon, message and progress text, a start/stop
 * control, a feedback link and a live signal-strength readout. onCreate registers a BLE callback
 * and polls remote RSSI every second, showing a warning row when RSSI is below -80. canStop picks
 * the mode. When it is false, starting a test locks the control and animates dots until
 * stopLoadingAnimation is called. When it is true, the same control toggles start and stop by its
 * label. Clicks are reported through OnButtonClick, and callers push text in through updateMessage
 * and updateProgress.
 */
package com.smart.bing.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.inter.BluetoothConnectCallback;
import com.smart.bing.R;

public class HealthTestDialog extends Dialog {
    /**
     * Text stored before the views exist; onCreate applies these, and the update methods refresh
     * them.
     */
    private String message;
    private int iconResId;
    private ImageView ivDevice, ivClose;
    private TextView tvMessage, tvProgress, tvStarTest, tv_submit_feedback, tvRssi;
    private LinearLayout linearLayoutWarning;
    private String progress;
    private OnButtonClick onButtonClick;
    private Context context;
    /**
     * Cycles 0 to 3 to set how many dots trail the measuring label. It is not reset between runs.
     */
    private int dotCount = 0;
    /**
     * Two handlers let the dot animation and the RSSI polling each be cancelled on its own with
     * removeCallbacksAndMessages(null).
     */
    private Handler handlerDot = new Handler();
    private Handler handlerRssi = new Handler();

    /**
     * true gives a start/stop toggle; false gives a start-only test that the caller ends by
     * calling stopLoadingAnimation.
     */
    private boolean canStop = false;

    private BluetoothConnectCallback bluetoothConnectCallback = new BluetoothConnectCallback() {
        @Override
        public void onConnectReceived(String address, byte[] data) {

        }
        //连接读取回调
        @Override
        public void onGetRssi(int rssi) {
            // 处理回调的逻辑
            if (tvRssi != null) { // 检查 tvRssi 是否已经初始化
                // Posting to tvRssi runs the text and warning update on the view's UI thread,
                // whichever thread delivered the reading.
                tvRssi.post(new Runnable() {
                    @Override
                    public void run() {
                        tvRssi.setText(context.getString(R.string.rssi) + ":" + rssi); // 更新信号强度
                        // Example: -85 shows the warning, while -80 or -60 hide it.
                        if (rssi < -80) { // 判断信号强度是否小于 -80
                            linearLayoutWarning.setVisibility(View.VISIBLE); // 显示警告视图
                        } else {
                            linearLayoutWarning.setVisibility(View.GONE); // 隐藏警告视图
                        }
                    }
                });
            }
        }
    };

    public HealthTestDialog(@NonNull Context context, int iconResId, boolean canStop, OnButtonClick onButtonClick) {
        super(context);
        this.context = context;
        this.iconResId = iconResId;
        this.onButtonClick = onButtonClick;
        this.canStop = canStop;

        // Back and outside touches do not cancel it, so the dialog closes through the close icon
        // or a caller's dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void startBlinkAnimation(ImageView imageView) {
        // Fades 1 to 0 and back within 500 ms, repeating without end, so the warning icon keeps
        // blinking whenever its row is visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f, 1.0f);
        animator.setDuration(500);  // 设置闪烁持续时间
        animator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限循环
        animator.setRepeatMode(ObjectAnimator.RESTART);  // 每次从头开始闪烁
        animator.start();  // 启动动画
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_health_test);
        initView();

        ivDevice.setImageResource(iconResId);

        // Applies text given through updateMessage or updateProgress before the views existed.
        if (message != null) {
            tvMessage.setText(message);
        }
        if (progress != null) {
            tvProgress.setText(progress);
        }

        ImageView ivWarning = (ImageView) findViewById(R.id.iv_warning);
        startBlinkAnimation(ivWarning);

        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(v -> {
            // A disabled start control marks a running start-only test; closing is refused with a
            // toast then. Otherwise it resets the control, notifies the caller, stops RSSI polling
            // and dismisses.
            if (!canStop && !tvStarTest.isEnabled()) {
                ToastUtils.show(context.getString(R.string.Measuring_heart_rate));
            } else {
                stopLoadingAnimation();
                if (onButtonClick != null) {
                    onButtonClick.onDismissClick();
                }
                stopGetRssi();
                dismiss();
            }
        });
        tvStarTest.setOnClickListener(v -> {
            // Start-only mode: locks the control, starts the dot animation, hides close and
            // reports a start as onTestClick(false).
            if (!canStop) {
                tvStarTest.setText(context.getString(R.string.Measuring_heart_rate));
                disableTestViews();
                startLoadingAnimation();
                ivClose.setVisibility(View.INVISIBLE);
                if (onButtonClick != null) onButtonClick.onTestClick(false);
            } else {
                // The label decides the toggle. If it contains click_test the dialog is idle and a
                // test starts; any other text means running, so the test stops.
                if (tvStarTest.getText().toString().contains(context.getString(R.string.click_test))) {
                    startTest();
                } else {
                    stopTest();
                }
            }
        });

        tv_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) onButtonClick.onFeedBackClick();
            }
        });

        // Registers this dialog's callback with BLEService so the RSSI readings requested below
        // reach onGetRssi.
        BLEService.setCallback(bluetoothConnectCallback);

        startGetRssi();
    }

    //停止测试
    private void stopTest() {
        // Restores the idle label, then stopLoadingAnimation shows close and re-enables the
        // control before the caller hears onTestClick(true).
        tvStarTest.setText(context.getString(R.string.click_test));
        stopLoadingAnimation();
        if (onButtonClick != null) onButtonClick.onTestClick(true);
    }


    //开始测量
    private void startTest() {
        tvStarTest.setText(context.getString(R.string.stop_test));
        // Clears old progress so a new run starts with a blank line. Hiding close marks the dialog
        // as measuring.
        tvProgress.setText("");
        ivClose.setVisibility(View.INVISIBLE);
        if (onButtonClick != null) onButtonClick.onTestClick(false);
    }

    //是否正在测量
    public boolean measuringInProgress() {
        // Close-icon visibility is the running flag. Starting a test and updateProgress hide it;
        // stopLoadingAnimation shows it again.
        return (ivClose.getVisibility() != View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed with a toast while the start control is disabled, i.e. during a
            // start-only test. Otherwise the key goes to the default handling.
            if (!tvStarTest.isEnabled()) {
                ToastUtils.show(context.getString(R.string.Measuring_heart_rate));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void disableTestViews() {
        tvStarTest.setEnabled(false);
        startLoadingAnimation();
    }

    private void startGetRssi() {
        // First read after 1 s, then every 1 s. Each run re-posts itself until stopGetRssi clears
        // the handler, which only the close path does.
        handlerRssi.postDelayed(new Runnable() {
            @Override
            public void run() {
                BLEService.readRomoteRssi();
                handlerRssi.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void stopGetRssi() {
        handlerRssi.removeCallbacksAndMessages(null);
    }

    private void startLoadingAnimation() {
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: the count goes 0, 1, 2, 3, 0 on successive ticks, so the label gets 1,
                // 2, 3, then 0 dots, changing every 500 ms.
                dotCount = (dotCount + 1) % 4;
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                tvStarTest.setText(context.getString(R.string.Measuring_heart_rate) + dots.toString());
                handlerDot.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * Returns to idle: shows close, restores the click_test label, re-enables the control and
     * drops any pending dot updates.
     */
    public void stopLoadingAnimation() {
        ivClose.setVisibility(View.VISIBLE);
        tvStarTest.setText(context.getString(R.string.click_test));
        tvStarTest.setEnabled(true);
        handlerDot.removeCallbacksAndMessages(null);
    }

    public void updateMessage(String newMessage) {
        this.message = newMessage;
        if (tvMessage != null) {
            tvMessage.setText(newMessage);
        }
    }

    public void updateProgress(String newProgress) {
        // Any progress update marks a test as running by hiding close.
        ivClose.setVisibility(View.INVISIBLE);
        this.progress = newProgress;
        if (tvProgress != null) {
            // Any value containing "100%" shows test_complete instead of the raw text. Other
            // values, e.g. "40%", are shown as given.
            if (newProgress.contains("100%")) {
                tvProgress.setText(R.string.test_complete);
            } else {
                tvProgress.setText(newProgress);
            }
        }
    }

    private void initView() {
        tvMessage = findViewById(R.id.tvMessage);
        ivDevice = findViewById(R.id.iv_device);
        ivClose = findViewById(R.id.iv_close);
        tvProgress = findViewById(R.id.tvProgress);
        tvStarTest = findViewById(R.id.tv_star_test);
        tv_submit_feedback = findViewById(R.id.tv_submit_feedback);
        tvRssi = findViewById(R.id.tv_rssi);
        linearLayoutWarning = findViewById(R.id.ll_warning);
        // The warning row stays hidden until an RSSI reading below -80 arrives.
        linearLayoutWarning.setVisibility(View.GONE);
    }

    public interface OnButtonClick {
        void onDismissClick();

        /**
         * Called with true when a running test is stopped and false when a test is started.
         */
        void onTestClick(boolean b);

        void onFeedBackClick();
    }
}
