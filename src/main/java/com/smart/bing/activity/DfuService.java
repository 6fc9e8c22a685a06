/*
 * Nordic DFU service subclass that names DfuNotificationActivity as the activity behind its
 * notification. On each progress notification update it rebroadcasts the progress value, so
 * receivers for the com.smart.bing.RECEIVER action get the integer under the extra key progress.
 */
package com.smart.bing.activity;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /**
     * One Intent is reused for every broadcast; each update overwrites its progress extra before
     * sending.
     */
    private Intent intent = new Intent("com.smart.bing.RECEIVER");

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Log.e("RxBaseActivity1","DfuService");
        return DfuNotificationActivity.class;
    }

    @Override
    protected void disconnect(final BluetoothGatt gatt) {
        super.disconnect(gatt);

    }

    @Override
    protected void updateProgressNotification(final NotificationCompat.Builder builder, final int progress) {
        super.updateProgressNotification(builder, progress);
        Log.e("RxBaseActivity1","DfuService progress:"+progress + "  "+builder );
        intent.putExtra("progress",progress);
        sendBroadcast(intent);

    }


}
