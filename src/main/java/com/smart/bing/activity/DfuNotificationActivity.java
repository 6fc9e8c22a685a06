/*
 * Activity that only writes a log line when created and sets no layout of its own.
 */
package com.smart.bing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DfuNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devtrace","DfuNotificationActivity");
    }
}
