/*
 * Runs Nordic DFU firmware updates as a DfuBaseService subclass, pointing its notification at
 * DfuNotificationActivity and rebroadcasting each progress value the base service reports.
 */
package com.lm.sdk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.smart.bing.activity.DfuNotificationActivity;
import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /*这个接受器的action */
    private Intent intent;

    public DfuService() {
        // One intent is reused for every progress broadcast; each call overwrites its progress
        // extra before sending.
        intent = new Intent("com.smart.bing.RECEIVER");
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Log.e("RxBaseActivity1", "DfuService");
        return DfuNotificationActivity.class;
    }

    @Override
    protected void disconnect(BluetoothGatt gatt) {

        super.disconnect(gatt);
    }

    @Override
    protected void updateProgressNotification(NotificationCompat.Builder builder, int progress) {
        super.updateProgressNotification(builder, progress);
        Log.e("RxBaseActivity1", "DfuService progress:" + progress + "  " + builder);
        // Progress is broadcast after the base class updates the notification, so receivers see
        // the value the notification shows.
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }
}
