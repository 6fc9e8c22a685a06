/*
 * Runs a countdown on a TextView. While counting, the view is disabled and shows the retrieve
 * label with the remaining whole seconds. When the countdown finishes, the plain label returns and
 * the view is enabled again.
 */
package com.smart.bing.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.smart.bing.R;

public class TimeCountUtil extends CountDownTimer {
    private TextView btn;
	private Activity activity;

	public TimeCountUtil(Activity mActivity, long millisInFuture,
						 long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		activity = mActivity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division drops the fraction, so 59500 ms remaining shows as 59s.
		btn.setText(activity.getText(R.string.retrieve) + "（" + millisUntilFinished
				/ 1000 + "s）");
	}

	@Override
	public void onFinish() {
		btn.setText(activity.getText(R.string.retrieve));
		btn.setEnabled(true);
	}
}
