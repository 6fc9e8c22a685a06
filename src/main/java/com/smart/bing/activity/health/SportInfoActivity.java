/*
 * Runs a workout-recording screen for a Bluetooth ring or lock device. It starts, times and stops
 * a sport session through LmAPILite and shows heart rate, calories and steps as device callbacks
 * arrive. Each callback is stored as a HisSportBean through the presenter. On entry, after a
 * reconnect, or on return from background, it reads today's stored records to decide whether a
 * session is still running and whether to resume the timer. hisState picks which of two paths the
 * query result takes, and SharedPreferences keep the start timestamp and last step count across
 * restarts.
 */
package com.smart.bing.activity.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.OtaApi;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.inter.AppLifecycleListener;
import com.smart.bing.load.SimpleLoadingDialog;
import com.smart.bing.presenter.SportInfoPresenter;
import com.smart.bing.utils.AppLifecycleManager;
import com.smart.bing.view.LongClickProgressView;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RequiresPresenter(SportInfoPresenter.class)
public class SportInfoActivity extends BaseActivity<SportInfoPresenter> implements AppLifecycleListener {
    private TextView view_sport_heart, view_sport_cal, view_sport_run, view_sport_time, tv_bluetooth_state;//心率，卡路里，走的次数，用时
    private View view_sport_start;//开始按钮
    private LongClickProgressView view_sport_stop;//停止按钮
    /**
     * Delays in milliseconds after which MSG_SEND hides the sync view if the device has not
     * answered: 2 s after starting, 15 s after asking for history.
     */
    private static final int time_long = 2000, time_long_his = 15000;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Elapsed session time in seconds; each MSG_TIME tick adds one, and it is rebuilt from the
     * stored start timestamp when a session is resumed.
     */
    private long timeDuration;
    private boolean isRecording;//计时标记
    private static final int MSG_TIME = 101;
    private static final int MSG_SEND = 102;
    private DecimalFormat decimalFormat;
    private ImageView iv_bluetooth;
    private LinearLayout ll_sync_data;
    private String mac;
    boolean isStartBtn;//点了开始返回值
    /**
     * isLoading lets only the first non-start sport packet trigger a history query, and is cleared
     * only here in initViews; isReconnect records a failed connection so the next success
     * re-queries the state.
     */
    private boolean isLoading, isReconnect;
    private TipsDialog tipsDialog;
    private SimpleLoadingDialog mSimpleLoadingDialog;
    private boolean hisState = false;//是否在查询锁的历史状态
    private boolean isBackgroundToForground = false;//判断是否从后台切换到前台


    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        AppLifecycleManager.getInstance().registerListener(this);//注册前后台监听
        mSimpleLoadingDialog = new SimpleLoadingDialog(this);
        img_back = findViewById(R.id.iv_back);
        iv_bluetooth = findViewById(R.id.iv_bluetooth);//蓝牙
        tv_bluetooth_state = findViewById(R.id.tv_bluetooth_state);//蓝牙状态
        view_sport_time = findViewById(R.id.view_sport_time);//时间
        view_sport_cal = findViewById(R.id.view_sport_cal);//卡路里
        view_sport_heart = findViewById(R.id.view_sport_heart);//心率
        view_sport_run = findViewById(R.id.view_sport_run);//跑步
        view_sport_start = findViewById(R.id.view_sport_start);//开始按钮
        view_sport_stop = findViewById(R.id.view_sport_stop);//停止按钮
        ll_sync_data = findViewById(R.id.ll_sync_data);//更新状况

        view_sport_stop.setCenterImage(R.mipmap.icon_stop);
        view_sport_start.setOnClickListener(listener);
        view_sport_stop.setOnClickListener(listener);
        img_back.setOnClickListener(listener);

        isLoading = false;
        view_sport_stop.setOnLongClickStateListener(new LongClickProgressView.OnLongClickStateListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish() {
                // Integer.parseInt throws if the step text is not a plain integer, so the step
                // view must only ever hold numbers.
                int step = Integer.parseInt(view_sport_run.getText().toString());
                // A session counts as valid only past 300 seconds and 300 steps; shorter ones
                // still stop, but only after the user confirms the warning dialog.
                if (timeDuration > 300 && step > 300) {
                    LmAPILite.STOP_SPORT(listenerLite);
                    stopSport();
                } else {
                    TipsDialog dialog = new TipsDialog(SportInfoActivity.this);
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.Invalid_sport_data);
                    dialog.setCommitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            LmAPILite.STOP_SPORT(listenerLite);
                            stopSport();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        view_sport_start.setVisibility(View.VISIBLE);//进入页面显示开始按钮
        getHisState();//查询数据库状况
    }

    //获取数据库的状况
    private void getSportHistory() {
        // Disables start and stop while the query runs; the result handler or the MSG_SEND timeout
        // hides the sync view again.
        showLoadingView();
        String date = com.lm.library.utils.TimeUtils.date2String(new Date(), com.lm.library.utils.TimeUtils.YYYY_MM_DD_2);
        // Today's bounds in epoch seconds, from 00:00:00 to 23:59:59 of the current date, so only
        // today's records come back.
        long startTime = com.lm.library.utils.TimeUtils.string2Milliseconds(date + " 00:00:00", com.lm.library.utils.TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;//字符串转milliseconds, 精确到秒
        long serverTime = com.lm.library.utils.TimeUtils.string2Milliseconds(date + " 23:59:59", com.lm.library.utils.TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        getPresenter().selectSportHistoryList(startTime, serverTime, 0L);
    }

    //查询锁的状态
    private void getHisState() {
        // Must be set before the query so selectSportHistoryListResult takes the branch that
        // checks whether the device session already ended.
        hisState = true;//查询锁的数据库状态
        getSportHistory();
    }

    /*
点击事件
 */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {//返回
                finish();
            } else if (v.getId() == R.id.view_sport_start) {//开始
                view_sport_start.setVisibility(View.GONE);
                view_sport_stop.setVisibility(View.VISIBLE);
                timeDuration = 0;
                isStartBtn = true;//点击开始按钮返回值
                isRecording = true;//开始计时标志

                // Reads the device's current step count first and saves it as the baseline in
                // currentStep, then starts the sport 300 ms later, so later step totals can be
                // reduced to this session's steps.
                LmAPILite.STEP_COUNTING(new IStepListenerLite() {
                    @Override
                    public void stepCount(int steps) {//获取当前步数
                        currentStep = steps;
                        Log.e("STEP_COUNTING", "currentStep:" + currentStep);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LmAPILite.START_SPORT(listenerLite);
                            }
                        }, 300);

                    }

                    @Override
                    public void clearStepCount() {

                    }
                });

                // Starts the one-second tick chain, and MSG_SEND hides the sync view after 2 s if
                // no sport data has arrived.
                handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                handler.removeMessages(MSG_SEND);
                handler.sendEmptyMessageDelayed(MSG_SEND, time_long);
            } else if (v.getId() == R.id.view_sport_stop) {//停止
            }
        }
    };

    /**
     * Device step count when Start was pressed; onSport subtracts it from each reported total.
     */
    private int currentStep = 0;//点击开始按钮时 锁的当前的步数

    private ISportListenerLite listenerLite = new ISportListenerLite() {
        @Override
        public void onSport(int type, int step, int heart, int calorie, long time) {
            Log.e("onSport", "step:" + step);
            Log.e("onSport", "heart:" + heart);
            // With baseline 1200 and a reported 1250 the session shows 50; if the device reports
            // less than the baseline, e.g. 30 after a counter reset, the raw 30 is used instead.
            int realStep = step - currentStep >= 0 ? (step - currentStep) : step;//减去 锁的当前步数，为app的步数
            Log.e("onSport", "计算后的step:" + realStep);

            // Any sport packet counts as the device responding, so the pending MSG_SEND timeout is
            // cancelled.
            handler.removeMessages(MSG_SEND);
            Log.e("SPORT", "数据类型 type:" + type);
            // Once live data arrives, later history results take the resume path instead of the
            // ended-session check.
            hisState = false;
            ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "数据类型 type:" + type, "LM", "sportTest.txt", true);
            long realTime = System.currentTimeMillis() / 1000;//当前的时间戳 S
            String startTimeStr = com.lm.library.utils.TimeUtils.milliseconds2String(realTime * 1000, TimeUtils.YYYY_MM_DD_HH_MM_SS_1);
            HisSportBean hisSportData = new HisSportBean();
            hisSportData.setMac(BLEUtils.mac);//蓝牙的mac地址
            hisSportData.setTime(startTimeStr);
            hisSportData.setTimeLong(realTime);//当前的时间戳 S

            hisSportData.setAllStep(realStep);
            hisSportData.setHeart(heart);
            hisSportData.setSportDuration(timeDuration);//运动的时长
            // Types 1 and 2 are live samples; both are stored, but saveSportData skips the display
            // update for type 2.
            if (type == 1 || type == 2) {//运动数据   2为界面停止录步不算
                hideLoadingView();
                // The first packet after Start is stored with state 1, marking the session start,
                // and its timestamp becomes the StartTimeKey that later queries match against to
                // resume.
                if (isStartBtn) {
                    isStartBtn = false;
                    hisSportData.setSportState(1);//首次是开始
                    view_sport_start.setVisibility(View.GONE);
                    view_sport_stop.setVisibility(View.VISIBLE);
                    PreferencesUtils.putLong("StartTimeKey", realTime);//保存步数跟时间
                    PreferencesUtils.putInt("RealStepKey", 0);
                } else {
                    // Later packets trigger one history query, whose result restores the timer and
                    // step display from the stored start record.
                    if (!isLoading) {
                        isLoading = true;
                        getSportHistory();
                    }
                }
                hisSportData.setCalorie(calorie);
                getPresenter().insertSportHistory(hisSportData);
                // Kept so stop and abort records can reuse the last step and heart values instead
                // of the stop packet's own.
                lastSportData = hisSportData;
                saveSportData(realStep, heart, calorie, realTime, startTimeStr, type);//保存当前步数
            } else if (type == 3) {//停止数据
                stopSport();
                hisSportData.setSportState(2);
                // Without a previous live sample in this Activity, the step count saved in
                // preferences is used.
                hisSportData.setAllStep(lastSportData != null ? lastSportData.getAllStep() : PreferencesUtils.getInt("RealStepKey", 0));
                hisSportData.setCalorie(calorie);
                hisSportData.setHeart(lastSportData != null ? lastSportData.getHeart() : heart);
                showProgressDialog(getRsString(R.string.loading));
                getPresenter().insertSportHistory(hisSportData);
                Log.e("SPORT", "停止数据+hisSportData:" + hisSportData.toString());
                // Closes the screen right after the insert; insertSportHistory also finishes when
                // it sees state 2.
                finish();
            } else if (type == 4) {//终止数据
                // Abort data is stored with state 3 and, unlike a normal stop, leaves the screen
                // open.
                stopSport();
                hisSportData.setAllStep(lastSportData != null ? lastSportData.getAllStep() : PreferencesUtils.getInt("RealStepKey", 0));
                hisSportData.setHeart(lastSportData != null ? lastSportData.getHeart() : heart);
                hisSportData.setCalorie(calorie);
                hisSportData.setSportState(3);
                getPresenter().insertSportHistory(hisSportData);
                Log.e("SPORT", "终止数据+hisSportData:" + hisSportData.toString());
                ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "终止数据+hisSportData:" + hisSportData.toString(), "LM", "sportTest.txt", true);
            }
        }
    };

    //计算卡路里，没用
    private int getCalorie(int step) {
        // Step length is height × 0.58 / 100, distance is that times steps, and calories are
        // weight × distance × 0.87 / 1000, truncated to an int.
        InfoBean infoBean = App.getInstance().getInfoBean();
        double zhoucang = Double.parseDouble(infoBean.getHeight()) * step / 100 * 0.58;
        double lichen = Double.parseDouble(infoBean.getWeight()) * zhoucang * 0.87 / 1000;

        return (int) lichen;
    }

    //结束界面
    void stopSport() {
        // Only the UI and timer are reset here; stopping the device is done separately through
        // STOP_SPORT.
        timeDuration = 0;
        isRecording = false;
        view_sport_start.setVisibility(View.VISIBLE);
        view_sport_stop.setVisibility(View.GONE);
        view_sport_time.setText("00:00:00");
    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The tick reschedules itself only while isRecording is true, so stopSport ends the
            // chain on the next tick.
            if (msg.what == MSG_TIME) {//定时类
                if (isRecording) {
                    freshTime();
                    // Removing pending ticks before posting the next keeps a single chain even
                    // when other code also posted MSG_TIME.
                    handler.removeMessages(MSG_TIME);
                    handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                }
            } else if (msg.what == MSG_SEND) {
                hideLoadingView();
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets isRecording so no pending tick keeps updating the screen after it is destroyed.
        stopSport();
        AppLifecycleManager.getInstance().unregisterListener(this);
    }

    @Override
    public void timeOut(String error) {
        super.timeOut(error);
        // On a response timeout the sync dialog is dropped and the session UI returns to the Start
        // state.
        mSimpleLoadingDialog.dismiss();
        stopSport();
        Log.e("SPORT", "响应超时");
        ImageSaverUtil.saveImageToInternalStorage(this, "响应超时", "LM", "sportTest.txt", true);
    }


    // --------------------------心率相关的蓝牙状态-------------------------------
    @Override
    public void lmBleConnecting(int state) {
        super.lmBleConnecting(state);
        tv_bluetooth_state.setText(getRsString(R.string.connecting));
        Log.e("SPORT", "终x333333xxx:");
    }

    @Override
    public void lmBleConnectionSucceeded(int state) {
        setBlutoothState();
        // The indicator is refreshed from the token state before the base class handles the
        // connection.
        super.lmBleConnectionSucceeded(state);
        Log.e("SPORT", "xxxx22222xxx");//蓝牙连接成功，打印执行步骤
        if (isReconnect) {
            isReconnect = false;
            // Waits 500 ms after a reconnect before re-reading the device state, then clears the
            // flag so this happens once per failure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHisState();//查询锁的状态
                }
            }, 500);
        }
    }

    @Override
    public void lmBleConnectionFailed(int state) {
        super.lmBleConnectionFailed(state);
        Log.e("SPORT", "lmBleConnectionFailed");
        setBlutoothState();
        // Marks that the next successful connection must re-check the session state.
        isReconnect = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBlutoothState();
        Logger.show(TAG, "执行重新连接", 6);
        // Reconnects only when there is no token, no OTA upgrade is running, and a saved device
        // address exists; the assignment also stores that address in mac.
        if (!BLEUtils.isGetToken() && !OtaApi.isUpgrade() && !StringUtils.isEmpty(mac = PreferencesUtils.getString("address"))) {
            BluetoothDevice device;
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // the catch turns into the same no-device toast.
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                if (device == null) {
                    ToastUtils.show(getRsString(R.string.no_device_found));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(getRsString(R.string.no_device_found));
                return;
            }
            BLEUtils.connectLockByBLE(SportInfoActivity.this, device);
        }
    }

    //判断蓝牙与心电仪的链接状态
    private void setBlutoothState() {
//连接心率
        tv_bluetooth_state.setText(getRsString(BLEUtils.isGetToken() ? R.string.connected : R.string.un_connect));
        // Holding a token is treated as connected for both the text and the icon.
        iv_bluetooth.setImageResource(BLEUtils.isGetToken() ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
    }
    // --------------------------心率相关的蓝牙状态-------------------------------


    //记录APP运动数据
    private void saveSportData(int step, int heart, int calorie, long realTime, String startTimeStr, int type) {
        // Type-2 packets are still stored by onSport but never change the display or the saved
        // step count.
        if (type == 2) return;//类型2为界面停止录步不算
        // The view updates are posted to the view's queue, so they run on the UI thread whatever
        // thread delivered the sport packet.
        view_sport_heart.post(new Runnable() {
            @Override
            public void run() {
                view_sport_heart.setText(String.valueOf(heart));
                view_sport_cal.setText(String.valueOf(calorie));
                view_sport_run.setText(String.valueOf(step));
                // A zero step count never overwrites the saved value, so a resumed session keeps
                // its last non-zero total.
                if (step > 0) {//更新步数本地
                    PreferencesUtils.putInt("RealStepKey", step);
                    Log.e("SPORT", "记录  最后步数:" + step);
                    ImageSaverUtil.saveImageToInternalStorage(SportInfoActivity.this, "记录  最后步数:" + step, "LM", "sportTest.txt", true);

                }
            }
        });
    }

    //运动计时
    private void freshTime() {
        // Increments first, so the first tick shows 00:00:01.
        view_sport_time.setText(formatTime(++timeDuration));
    }

    //格式化时间  00:00:00
    private String formatTime(long timeDuration) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        // For 3725 seconds: 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes, 3725%60 = 5 seconds,
        // giving 01:02:05; "00" pads single digits, and hours above 99 print in full.
        long hour = timeDuration / 3600;//时
        long minute = timeDuration % 3600 / 60;//分
        long second = timeDuration % 60;//秒
        return decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":" + decimalFormat.format(second);
    }

    /*
    数据库录步保存
     */
    public void insertSportHistory(HisSportBean bean) {
        dismissProgressDialog();
        if (bean.getSportState() == 2) {
            finish();
        }
    }

    HisSportBean lastSportData;

    //请求结果
    public void selectSportHistoryListResult(String result) {
        Type type = new TypeToken<List<HisSportBean>>() {
        }.getType();
        // The presenter result is a JSON array of HisSportBean; each loop below keeps the timeLong
        // of the last record with state 1 in list order, which is taken as the current session
        // start.
        List<HisSportBean> list = (List<HisSportBean>) App.getInstance().getGson().fromJson(result, type);
        // After returning from background the elapsed time is rebuilt as now minus that start, so
        // the timer continues while the app was hidden.
        if (isBackgroundToForground) {//切换到前台更新当前的时间
            long startTime = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSportState() == 1) {
                    startTime = list.get(i).getTimeLong();
                }
            }
            timeDuration = System.currentTimeMillis() / 1000 - startTime;
            isBackgroundToForground = false;//由后台进入前台时，计时器timeDuration会更新一次，将更新标志改为false
            hideLoadingView();//隐藏同步状态
        }
        if (!hisState) {//运动数据返回后的查询
            long startTime = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSportState() == 1) {
                    startTime = list.get(i).getTimeLong();
                }
            }
            // The session is resumed only if the stored start matches the StartTimeKey saved when
            // this app started it; otherwise Start is shown.
            if (startTime > 0) {
                if (startTime == PreferencesUtils.getLong("StartTimeKey", 0)) {
                    int lastStep = PreferencesUtils.getInt("RealStepKey", 0);//获取最后的步数 进行显示
                    view_sport_run.setText(String.valueOf(lastStep));
                    timeDuration = System.currentTimeMillis() / 1000 - startTime;
                    isRecording = true;
                    // Restarts the tick chain from the rebuilt timeDuration, e.g. a start 600 s
                    // ago resumes at 00:10:00.
                    handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                    view_sport_start.setVisibility(View.GONE);
                    view_sport_stop.setVisibility(View.VISIBLE);
                } else {
                    view_sport_start.setVisibility(View.VISIBLE);
                    view_sport_stop.setVisibility(View.GONE);
                }
            }
            hideLoadingView();
            view_sport_stop.post(new Runnable() {
                @Override
                public void run() {
                    mSimpleLoadingDialog.dismiss();
                }
            });
        } else {//查看锁界面停止
            // With no records today, or when the last record is a stop (2) or abort (3), no
            // session is running and Start is offered.
            if (list == null || list.size() == 0) {
                view_sport_start.setVisibility(View.VISIBLE);
                hideLoadingView();
            } else if (list.get(list.size() - 1).getSportState() == 2 || list.get(list.size() - 1).getSportState() == 3) {
                view_sport_start.setVisibility(View.VISIBLE);
                hideLoadingView();
            } else {
                long startTime = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSportState() == 1) {
                        startTime = list.get(i).getTimeLong();
                    }
                }
                timeDuration = System.currentTimeMillis() / 1000 - startTime;
                // A start less than 2 hours (7200 s) old is treated as possibly still running, so
                // the device is asked for its sport history; older starts are not resumed.
                if (startTime > 0 && System.currentTimeMillis() / 1000 - startTime < 2 * 60 * 60) {
                    LmAPILite.HIS_SPORT(listenerLite);//如果库里没有结束，则查看历史
                    handler.removeMessages(MSG_SEND);
                    // If the device sends no history within 15 s, MSG_SEND hides the sync view so
                    // the buttons become usable again.
                    handler.sendEmptyMessageDelayed(MSG_SEND, time_long_his);
                } else {
                    view_sport_start.setVisibility(View.VISIBLE);
                    hideLoadingView();
                }
            }
        }
    }

    //同步状态隐藏
    private void hideLoadingView() {
        ll_sync_data.setVisibility(View.GONE);
        // Start and stop become clickable again only when the sync view is hidden, so neither can
        // fire while the session state is still being read.
        view_sport_start.setClickable(true);
        view_sport_stop.setClickable(true);
    }

    //同步的状态
    private void showLoadingView() {
        ll_sync_data.setVisibility(View.VISIBLE);
        view_sport_start.setClickable(false);
        view_sport_stop.setClickable(false);
    }

    @Override
    public void background() {
        // Only sets the flag; the resync happens in foreground and in the next query result, which
        // clears it.
        isBackgroundToForground = true;//标志后台切换到前台
    }

    @Override
    public void foreground() {
        // A fresh state query runs only after a real background trip, not on the first foreground
        // event.
        if (isBackgroundToForground) {
            getHisState();
        }
    }
}
