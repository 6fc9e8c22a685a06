/*
 * Runs a live workout screen for a connected ring. The start button sends LmAPI.START_SPORT and
 * starts a one-second Handler tick that counts elapsed seconds. onSport then turns incoming
 * packets into HisSportBean rows: a state-1 start row, sample rows, a state-2 stop row or a
 * state-3 terminate row. When the screen opens or the link reconnects, getHisState reads today's
 * rows to decide whether a workout begun within the last two hours should be resumed. The shared
 * preference keys StartTimeKey and RealStepKey let a reopened screen restore that workout's start
 * second and last step count.
 */
package com.smart.bing.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.LmAPI;
import com.lm.sdk.OtaApi;
import com.smart.bing.bean.HisSportBean;
import com.lm.sdk.db.RoomCallback;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.ByteKit;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.DeviceBean;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.load.SimpleLoadingDialog;
import com.smart.bing.view.LongClickProgressView;
import com.smart.bing.view.TipsDialog;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportInfoActivity extends BaseActivity {
    private View view_sport_start;
    private TextView view_sport_time;
    private TextView view_sport_cal;
    private TextView view_sport_heart;
    private TextView view_sport_run;
    private LongClickProgressView view_sport_stop;
    private String mac;
    private DecimalFormat decimalFormat;
    /**
     * Elapsed workout seconds: set to 0 on start and in stopSport, raised by one per MSG_TIME
     * tick, and rebuilt as now minus start seconds when a workout is resumed.
     */
    private long time;
    private boolean isRecording;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Milliseconds to wait for the first sport packet after the start button before MSG_SEND
     * checks whether recording began.
     */
    private static final int time_long = 2 * 1000;
    /**
     * Longer wait, in milliseconds, used after LmAPI.HIS_SPORT is sent on entry so the ring has
     * time to answer the history request.
     */
    private static final int time_long_his = 15 * 1000;

    private static final int MSG_TIME = 101;
    private static final int MSG_SEND = 102;

    /**
     * Set by the start button and cleared by the first type 1 or 2 packet, so only that packet
     * writes the state-1 start row.
     */
    boolean isStartBtn;
    private SimpleLoadingDialog mSimpleLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_info;
    }
    boolean isReUpData;
    @Override
    public void initViews(Bundle savedInstanceState) {
        mSimpleLoadingDialog = new SimpleLoadingDialog(SportInfoActivity.this);

        // Address of the last connected ring; the scan callback compares it with devices
        // advertising as "PPlusOTA".
        errMAc = PreferencesUtils.getString("LAST_MAC");
        img_back = findViewById(R.id.iv_back);
        view_sport_time = findViewById(R.id.view_sport_time);
        view_sport_cal = findViewById(R.id.view_sport_cal);
        view_sport_heart = findViewById(R.id.view_sport_heart);
        view_sport_run = findViewById(R.id.view_sport_run);
        view_sport_start = findViewById(R.id.view_sport_start);
        view_sport_stop = findViewById(R.id.view_sport_stop);
        view_sport_stop.setCenterImage(R.mipmap.icon_stop);
        view_sport_start.setOnClickListener(listener);
        view_sport_stop.setOnClickListener(listener);
        img_back.setOnClickListener(listener);

        view_sport_stop.setOnLongClickStateListener(new LongClickProgressView.OnLongClickStateListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                // Reads the step count from the text shown on screen, which saveSportData keeps
                // current from type 1 packets.
                int steps = Integer.parseInt(view_sport_run.getText().toString());
                // A workout counts as valid only after more than 300 seconds and more than 300
                // steps. For example, 4 minutes with 500 steps fails the test and opens the
                // dialog, while 6 minutes with 400 steps stops at once.
                if (time > 5 * 60 && steps > 300) {
                    LmAPI.STOP_SPORT();
                    stopSport();
                } else {
                    TipsDialog dialog = new TipsDialog(SportInfoActivity.this);
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.Invalid_sport_data);

                    dialog.setCommitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // After the user confirms, the workout is stopped anyway; the dialog
                            // only warns before the data is ended.
                            LmAPI.STOP_SPORT();
                            stopSport();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // The start button is shown first; getHisState may then run a history sync that can switch
        // the screen into the running state.
        view_sport_start.setVisibility(View.VISIBLE);
        getHisState();
    }

    boolean isLoading;
    /**
     * Looks up today's sport rows for the current ring to decide between offering a fresh start
     * and requesting history for a workout that is still running.
     */
    private void getHisState() {
        String today = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        //获取当天是否有运动 判断最后一条是否是运动停止或结束 如果没有则拉所有数据 并且把state=1的找到最新一条，如果处于小于两小时的运动状态，则显示进入运动状态
        LmAPI.databaseModel.findAllSrcSport(today, BLEUtils.mac, new RoomCallback<HisSportBean>() {
            @Override
            public void OnResult(int code, final HisSportBean sportData, List<HisSportBean> list) {
                // A null or empty list means no workout today, so the start button stays
                // available.
                if (list != null && list.size() != 0) {
                    // Only the last row in the list is checked: state 2 (stopped) or 3
                    // (terminated) means the previous workout is closed.
                    if (list.get(list.size() - 1).getSportState() == 2 || list.get(list.size() - 1).getSportState() == 3) {//表示运动状态结束或终止
                        view_sport_start.setVisibility(View.VISIBLE);
                    } else {
                        // Keeps the timeLong of the last state-1 row in list order, so with
                        // several start rows the later one wins; it stays 0 if there are none.
                        long tempHis = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getSportState() == 1)
                                tempHis = list.get(i).getTimeLong();
                        }

                        // A start row is treated as live when it is under 7200 seconds old. For
                        // example, a start 3600 seconds ago triggers a sync, while one 8000
                        // seconds ago shows the start button.
                        if (tempHis > 0 && (System.currentTimeMillis() / 1000 - tempHis) < (60 * 60 * 2)) {
                            //运动开始在 2 小时内 则设备处于活跃状态
                            view_sport_start.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSimpleLoadingDialog.showFirst(getRsString(R.string.sync));
                                }
                            });

                            // Asks the ring for its sport history; the reply arrives through
                            // onSport, which cancels the pending MSG_SEND.
                            LmAPI.HIS_SPORT();
                            // Removing any earlier MSG_SEND first leaves a single pending check,
                            // timed from this request.
                            handler.removeMessages(MSG_SEND);
                            handler.sendEmptyMessageDelayed(MSG_SEND, time_long_his);
                        } else {//重新开启运动模式
                            view_sport_start.setVisibility(View.VISIBLE);
                        }
                    }
                } else {//没有运动数据,重新开启运动模式
                    view_sport_start.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.view_sport_start) {//开始
                // Resets the counter so the display restarts from 00:00:00.
                time = 0;
                isStartBtn = true;
                isRecording = true;
                handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                view_sport_start.setVisibility(View.GONE);
                view_sport_stop.setVisibility(View.VISIBLE);
                LmAPI.START_SPORT();
                // If no sport packet arrives within time_long, MSG_SEND fires while isRecording is
                // still checked. Because isRecording was just set true, no toast appears unless
                // stopSport ran in between.
                handler.removeMessages(MSG_SEND);
                handler.sendEmptyMessageDelayed(MSG_SEND, time_long);
            }

        }
    };

    /**
     * Resets only local state and views; it sends nothing to the ring, so callers that need the
     * ring stopped call LmAPI.STOP_SPORT first.
     */
    void stopSport() {
        time = 0;
        isRecording = false;
        view_sport_start.setVisibility(View.VISIBLE);
        view_sport_stop.setVisibility(View.GONE);
        view_sport_time.setText("00:00:00");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isRecording makes the next MSG_TIME tick return without rescheduling itself.
        stopSport();
    }


    @Override
    public void onSport(final int type, byte[] data) {
        // Any sport packet proves the ring answered, so the pending MSG_SEND check is cancelled.
        handler.removeMessages(MSG_SEND);
        Log.e("SPORT","数据类型 type:"+type);
        ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "数据类型 type:" + type, "LM", "sportTest.txt", true);
        if (type == 1 || type == 2) {//运动数据
            // The first packet after the start button opens a new workout record.
            if (isStartBtn) {
                isStartBtn = false;
                view_sport_start.setVisibility(View.GONE);
                view_sport_stop.setVisibility(View.VISIBLE);
                String time_str = TimeUtils.milliseconds2String(System.currentTimeMillis(), com.lm.sdk.utils.TimeUtils.YYYY_MM_DD_2);

                HisSportBean data_s = new HisSportBean();
                data_s.setMac(BLEUtils.mac);
                data_s.setTime(time_str);
                // Start time is kept in whole epoch seconds, the same unit as the timestamp that
                // saveSportData reads from packets.
                long timeLong = System.currentTimeMillis() / 1000;
                // StartTimeKey lets a later screen confirm that today's newest start row belongs
                // to this workout; RealStepKey is reset to 0 for the new run.
                PreferencesUtils.putLong("StartTimeKey", timeLong);
                PreferencesUtils.putInt("RealStepKey", 0);
                data_s.setTimeLong(timeLong);
                data_s.setSportState(1);
                LmAPI.databaseModel.insertData(data_s);
            } else if (!isLoading) {
                isLoading = true;
                String today = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                //获取当天是否有运动 判断最后一条是否是运动停止或结束 如果没有则拉所有数据 并且把state=1的找到最新一条，如果处于小于两小时的运动状态，则显示进入运动状态
                LmAPI.databaseModel.findAllSrcSport(today, BLEUtils.mac, new RoomCallback<HisSportBean>() {
                    @Override
                    public void OnResult(int code, HisSportBean sportData, List<HisSportBean> list) {
                        long tempHis = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getSportState() == 1)
                                tempHis = list.get(i).getTimeLong();
                        }
                        if (tempHis > 0 ) {//有数据数
                            // Resuming requires the newest start row to match the saved
                            // StartTimeKey exactly; otherwise the screen returns to the
                            // not-running state.
                            if(tempHis==PreferencesUtils.getLong("StartTimeKey",0)){//是同一次运动
                                int getS = PreferencesUtils.getInt("RealStepKey",0);
                                view_sport_run.setText(String.valueOf(getS));
                                long cTime = System.currentTimeMillis() / 1000;
                                // Elapsed time is rebuilt from the wall clock. For example, a
                                // start 600 seconds ago makes the timer continue from 00:10:00.
                                time = cTime - tempHis;
                                isRecording = true;
                                // Restarts the one-second tick that freshTime relies on, because
                                // isRecording is now true again.
                                handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                                view_sport_start.setVisibility(View.GONE);
                                view_sport_stop.setVisibility(View.VISIBLE);
                            }else{
                                view_sport_start.setVisibility(View.VISIBLE);
                                view_sport_stop.setVisibility(View.GONE);
                            }

                        }

                        // Posted to the view's thread because the database callback may not run on
                        // the UI thread.
                        view_sport_stop.post(new Runnable() {
                            @Override
                            public void run() {
                                mSimpleLoadingDialog.dismiss();
                            }
                        });

                    }
                });
            }
            // Every type 1 or 2 packet is stored, including the first one that only created the
            // start row.
            saveSportData(data, type);
        } else if (type == 3) {
            // Type 3 means the workout stopped; the timer is reset before a state-2 row with the
            // final totals is written.
            stopSport();
            String time_str = TimeUtils.milliseconds2String(System.currentTimeMillis(), com.lm.sdk.utils.TimeUtils.YYYY_MM_DD_2);
            HisSportBean data_s = new HisSportBean();
            data_s.setMac(BLEUtils.mac);
            data_s.setTime(time_str);
            data_s.setTimeLong(System.currentTimeMillis() / 1000);
            // State 2 marks a normal stop; getHisState treats both 2 and 3 as a closed workout.
            data_s.setSportState(2);
            HisSportBean last = lastSportData != null ? lastSportData : new HisSportBean();
            data_s.setAllStep(last.getAllStep());
            InfoBean infoBean = App.getInstance().getInfoBean();
            // Same integer-division estimate as in saveSportData; lastSportData is set only by
            // saveSportData, so a stop arriving before any type 1 or 2 packet uses an empty record.
            double w = (last.getAllStep() * Integer.parseInt(infoBean.getHeight())) / 100 * 0.58;
            int cal = (int) ((Integer.parseInt(infoBean.getWeight()) * w * 0.87) / 1000);
            data_s.setCalorie(cal);
            data_s.setHeart(last.getHeart());
            LmAPI.databaseModel.insertData(data_s);
            Log.e("SPORT","停止数据+hisSportData:"+data_s.toString());
            ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "停止数据+hisSportData:" + data_s.toString(),
                    "LM", "sportTest.txt", true);
            // The screen closes after a normal stop; the type 4 branch below writes its row but
            // leaves the screen open.
            finish();
        } else if (type == 4) {//终止
            // Type 4 means the workout was terminated; it is recorded as state 3 from the same
            // last sample.
            stopSport();
            String time_str = TimeUtils.milliseconds2String(System.currentTimeMillis(), com.lm.sdk.utils.TimeUtils.YYYY_MM_DD_2);
            HisSportBean data_s = new HisSportBean();
            data_s.setMac(BLEUtils.mac);
            data_s.setTimeLong(System.currentTimeMillis() / 1000);
            data_s.setTime(time_str);
            HisSportBean last = lastSportData != null ? lastSportData : new HisSportBean();
            data_s.setAllStep(last.getAllStep());
            data_s.setHeart(last.getHeart());
            InfoBean infoBean = App.getInstance().getInfoBean();
            // Same estimate and the same fallback to an empty record without an earlier type 1 or
            // 2 packet as the stop branch.
            double w = (last.getAllStep() * Integer.parseInt(infoBean.getHeight())) / 100 * 0.58;
            int cal = (int) ((Integer.parseInt(infoBean.getWeight()) * w * 0.87) / 1000);
            data_s.setCalorie(cal);
            data_s.setSportState(3);
            LmAPI.databaseModel.insertData(data_s);
            Log.e("SPORT","终止数据+hisSportData:"+data_s.toString());
            ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "终止数据+hisSportData:" + data_s.toString(),
                    "LM", "sportTest.txt", true);
        }
    }

    @Override
    public void timeOut() {
        super.timeOut();
        // Closes any sync dialog from getHisState and resets the local workout state when the ring
        // does not answer in time.
        mSimpleLoadingDialog.dismiss();
        stopSport();
        Log.e("SPORT","响应超时");
        ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "响应超时" , "LM", "sportTest.txt", true);

    }

    /**
     * Most recent sample row built by saveSportData; the stop and terminate branches copy its
     * steps and heart rate into their final rows.
     */
    HisSportBean lastSportData;

    @Override
    public void lmBleConnecting(int status, boolean needTimeOut) {
        // Passes true for needTimeOut whatever value the caller gave.
        super.lmBleConnecting(status, true);
        Log.e("SPORT", "终x333333xxx:");
        // Once a reconnect flagged by isReconnect is in progress, today's history is checked again
        // so a running workout can be resumed.
        if (isReconnect) {
            isReconnect = false;
            getHisState();
        }
    }

    @Override
    public void lmBleConnectionSucceeded(int num) {
        super.lmBleConnectionSucceeded(num);
        Log.e("SPORT", "xxxx22222xxx");
    }

    @Override
    public void lmBleConnectionFailed(int num) {
        super.lmBleConnectionFailed(num);
        Log.e("SPORT", "lmBleConnectionFailed");
        ToastUtils.show(R.string.ble_break_retry);
        // CLEAR_TOP returns to an existing MainActivity by removing the activities above it, then
        // this screen finishes.
        Intent intent=new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the scan callback compares devices with the latest saved
        // address.
        mac = PreferencesUtils.getString("address");
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME:
                    // While recording, each tick adds one second and queues the next tick. Once
                    // isRecording is false the chain stops, because nothing is requeued.
                    if (isRecording) {
                        freshTime();
                        // Removing queued ticks before adding one keeps a single pending MSG_TIME,
                        // even if several were queued, for example by repeated start presses.
                        handler.removeMessages(MSG_TIME);
                        handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                    }
                    break;
                case MSG_SEND:
                    // Shows a state error if the wait after a start or history request ended
                    // without recording being active.
                    if (!isRecording) {
                        ToastUtils.show(R.string.err_version_state);
                    }
                    break;
            }
            return false;
        }
    });

    private boolean isReconnect;
    private void connect(String mac) {
        // Scanning is skipped while a token is already held or an OTA upgrade is running. Stopping
        // before starting avoids registering the same callback twice.
        if (!BLEUtils.isGetToken() && !OtaApi.isUpgrade()) {
            BLEUtils.stopLeScan(SportInfoActivity.this, leScanCallback);
            BLEUtils.startLeScan(SportInfoActivity.this, leScanCallback);
        }
    }

    private String errMAc;
    /**
     * 蓝牙扫描回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && !StringUtils.isEmpty(device.getName())) {
                isReUpData = false;
                // A ring advertising as "PPlusOTA" is accepted only if its address equals the
                // saved LAST_MAC.
                if ("PPlusOTA".equals(device.getName()) && errMAc.equals(device.getAddress())) {
                    Log.e("xxxxx", "发现戒指 name  " + device.getType() + "    " + device.getAddress());
                    isReUpData = true;
                    BLEUtils.stopLeScan(SportInfoActivity.this, leScanCallback);
                    BLEUtils.connectLockByBLE(SportInfoActivity.this, device);
                    App.getInstance().setDeviceBean(new DeviceBean(device, rssi));
                }

                Logger.show(TAG, "===" + device.getAddress() + "   " + BLEService.isGetToken() + "  " +mac);
                // A device is also accepted when its address matches the saved one, ignoring case,
                // or whenever BLEService already reports a token.
                if (mac.equalsIgnoreCase(device.getAddress()) || BLEService.isGetToken()) {
                    BLEUtils.stopLeScan(SportInfoActivity.this, leScanCallback);
                    BLEUtils.connectLockByBLE(SportInfoActivity.this, device);
                    App.getInstance().setDeviceBean(new DeviceBean(device, rssi));
                }
            }
        }
    };

    /**
     * 实时运动数据存储
     *
     * @param data 原始数据
     */
    private void saveSportData(byte[] data, final int type) {


        // Packet layout read here: bytes 4 to 7 hold the sample time in epoch seconds, bytes 8 and
        // 9 the steps, byte 10 the heart rate and byte 11 the ring's calorie value.
        HisSportBean hisSportData = new HisSportBean();
        hisSportData.setMac(BLEUtils.mac);
        // The seconds are multiplied by 1000 because milliseconds2String takes milliseconds; only
        // the date part is kept as the row's time text.
        String time = com.lm.sdk.utils.TimeUtils.milliseconds2String(ByteKit.getInstance().parseLongFromBytes(data, 4, 4) * 1000, com.lm.sdk.utils.TimeUtils.YYYY_MM_DD_2);
        hisSportData.setTime(time);
        int step = ByteKit.getInstance().parseIntFromBytes(data, 8, 2);
        final int heart = ByteKit.getInstance().parseIntFromBytes(data, 10, 1);
        int cal = ByteKit.getInstance().parseIntFromBytes(data, 11, 1);
        hisSportData.setTimeLong(ByteKit.getInstance().parseLongFromBytes(data, 4, 4));
        hisSportData.setAllStep(step);
        hisSportData.setHeart(heart);
        InfoBean infoBean = App.getInstance().getInfoBean();
        // step times height is integer-divided by 100 before scaling. For example, 1000 steps at
        // height 170 gives 170000 / 100 = 1700, then 1700 * 0.58 = 986.0.
        double w = (step * Integer.parseInt(infoBean.getHeight())) / 100 * 0.58;
        // Continuing the example at weight 60: 60 * 986.0 * 0.87 = 51469.2, divided by 1000 gives
        // 51.47, truncated to 51 calories for display.
        final int calories = (int) ((Integer.parseInt(infoBean.getWeight()) * w * 0.87) / 1000);


        // The stored row keeps the ring's own calorie byte, while the screen shows the estimate
        // computed above.
        hisSportData.setCalorie(cal);
        LmAPI.databaseModel.insertData(hisSportData);
        // Kept so that a later stop or terminate packet can copy this sample's steps and heart
        // rate.
        lastSportData = hisSportData;
        Log.e("SPORT","被动数据+hisSportData:"+hisSportData.toString());
        ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "被动数据+hisSportData:" + hisSportData.toString(),
                "LM", "sportTest.txt", true);
        // Type 2 samples are stored but do not update the screen or the saved step count.
        if(type==2)return;
        final int finalStep = step;
        view_sport_heart.post(new Runnable() {
            @Override
            public void run() {
                view_sport_heart.setText(String.valueOf(heart));
                view_sport_cal.setText(String.valueOf(calories));
                view_sport_run.setText(String.valueOf(finalStep));
                // A zero-step packet leaves RealStepKey unchanged, so a resumed workout keeps the
                // last positive count.
                if(finalStep>0){
                PreferencesUtils.putInt("RealStepKey", finalStep);
                    Log.e("SPORT","记录  最后步数:"+finalStep);
                    ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "记录  最后步数:"+finalStep,
                            "LM", "sportTest.txt", true);
                }

            }
        });


    }

    /**
     * 显示运动时间
     */
    private void freshTime() {
        // Called once per MSG_TIME tick, so time advances by one second per tick.
        time = time + 1;
        view_sport_time.setText(formatTime(time));
    }

    /**
     * 格式化时长
     *
     * @param time 秒数
     * @return HH:mm:ss
     */
    private String formatTime(long time) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        // Hours, minutes and seconds are each padded to two digits. For example, 3725 seconds
        // gives 3725 / 3600 = 1, 125 / 60 = 2 and 3725 % 60 = 5, so the text is 01:02:05.
        return decimalFormat.format(time / 3600) + ":" + decimalFormat.format(time % 3600 / 60) + ":" + decimalFormat.format(time % 60);
    }
}
