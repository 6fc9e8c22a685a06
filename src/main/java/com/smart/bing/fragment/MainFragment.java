/*
 * Home dashboard for a paired Bluetooth LE wearable: it shows today's greeting and date, the
 * latest heart rate, HRV, blood oxygen, temperature, stress, steps and sleep, and it manages the
 * link to the saved device. Connecting runs connect → checkPermission → either a direct
 * connectLockByBLE or an LE scan handled by leScanCallback. MainActivity reports results back
 * through the public methods (setBattery, connectionSucceeded/Failed, setHistory, heartAndRota,
 * setTemp, setStep and others). Measurement buttons share one lock: disableTestViews records the
 * clicked label in loadingText, and only a result for that same label, or the 60 s watchdog,
 * releases it. finishCreateView must run first, because every other method assumes its views and
 * lists exist.
 */
package com.smart.bing.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.BleAdParse;
import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPI;
import com.lm.sdk.OtaApi;
import com.lm.sdk.ParsedAd;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.activity.BloodOxygenActivity;
import com.smart.bing.activity.HeartAlteredHistoryActivity;
import com.smart.bing.activity.HeartHistoryActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.SearchActivity;
import com.smart.bing.activity.SleepHisActivity;
import com.smart.bing.activity.SportHisActivity;
import com.smart.bing.activity.StressInfoActivity;
import com.smart.bing.activity.TemperatureActivity;
import com.smart.bing.activity.menstrualcycle.MenstrualDetailActivity;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.DeviceBean;
import com.smart.bing.bean.HeartCharBean;
import com.smart.bing.bean.MenstrualItem;
import com.smart.bing.bean.SleepChartBean;
import com.smart.bing.bean.SleepViewsData;
import com.smart.bing.bean.UserInfo;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.utils.BluetoothState;
import com.smart.bing.utils.SleepDatasUtil;
import com.smart.bing.view.ArcSeekBar;
import com.smart.bing.view.EchartView;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MainFragment extends RxBaseLazyFragment {
    EchartView sleepChatView;
    /**
     * MAC loaded from the "LAST_MAC" preference in finishCreateView; leScanCallback compares it
     * with the address of a device advertising under the OTA name, so it can reconnect to that
     * device for a firmware update.
     */
    public String errMAc;
    ArcSeekBar arcSeekBar;
    TextView tv_bloodOxygen_state;
    TextView tv_stress_index;
    TextView view_state;
    TextView tv_bloodOxygen;
    TextView tv_heartRateVariability;
    TextView tv_heart_value;
    ImageView iv_sleep;
    TextView tv_temp;
    View main_temp_low;
    View main_temp_normal;
    View main_temp_high;

    EchartView heart_altered;
    View main_scale;
    List<BarEntry> list = new ArrayList<>();
    List<Entry> lineChartList = new ArrayList<>();
    EchartView lineChart;
    EchartView stepChat;
    EchartView stressChat;
    TextView stress_end;
    private static final int MINUTE_DAY = 1440;
    /**
     * Set only when the scan finds the OTA-mode device matching errMAc; lmBleConnecting starts the
     * firmware upgrade only while this is true. It is cleared at the start of every named scan
     * result and again when upgrade progress reaches 100.
     */
    boolean isReUpData;
    /**
     * Number of dots appended to the measuring label, cycling 0,1,2,3,0 on every animation tick.
     */
    private int dotCount = 0;
    private Handler handlerDot = new Handler();
    private TextView iv_heart_rota;
    private TextView iv_step;
    private TextView iv_q2;
    private TextView iv_temp;

    private TextView tv_device_ssi;


    /**
     * Starts the "measuring" feedback for the button held in loadingText. It arms a 60 s watchdog
     * on handlerCMDError and schedules a self-reposting runnable every 500 ms. When loadingText is
     * null, it arms neither, so a measurement started without a label has no timeout.
     */
    private void startLoadingAnimation() {
        if (loadingText == null) {
            return;
        }
        // Clearing the pending message first keeps only one watchdog alive, so each new
        // measurement gets a fresh 60 s window instead of an older one firing early.
        handlerCMDError.removeMessages(0);
        handlerCMDError.sendEmptyMessageDelayed(0, 60000);
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: ticks produce 1, 2, 3 and then 0 dots, so the label reads "…." , "…..",
                // "…...", then the bare string again.
                dotCount = (dotCount + 1) % 4; // 循环增加点的数量（0到3）
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                // Each tick re-checks loadingText because enableTestViews nulls it when a result
                // arrives. That ends the loop without the runnable being told directly.
                if (loadingText == null) {
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                // Stops rescheduling once the fragment is detached, so the loop does not keep
                // touching a view that is no longer attached to an activity.
                if (!isAdded()) {
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                loadingText.setText(getRsString(R.string.Measuring_heart_rate) + dots);
                // Reposting the same runnable is what makes the animation repeat; only
                // removeCallbacksAndMessages(null) in stopLoadingAnimation or the guards above end
                // it.
                handlerDot.postDelayed(this, 500); // 每500毫秒更新一次
            }
        }, 500);
    }

    /**
     * Watchdog for measurement commands. It fires 60 s after startLoadingAnimation if no result
     * has called enableTestViews, then stops the dots and re-enables every test button.
     * loadingText stays set, so a late result for that button can still pass the check in
     * enableTestViews.
     */
    Handler handlerCMDError = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            stopLoadingAnimation();
            enableAllTestViews();
            return false;
        }
    });

    /**
     * The watchdog is cancelled before the null check, so it stops even when no label is being
     * animated.
     */
    private void stopLoadingAnimation() {
        handlerCMDError.removeMessages(0);
        if (loadingText == null) {
            return;
        }
        // Restores the idle caption on whichever button is measuring; the dot runnables are then
        // dropped so they cannot overwrite it.
        loadingText.setText(R.string.click_test);
        handlerDot.removeCallbacksAndMessages(null);
    }

    /**
     * The button whose label shows the measuring animation. It is non-null only while a
     * measurement is in flight, and enableTestViews releases the buttons only when handed this
     * same instance.
     */
    private TextView loadingText;
    /**
     * Delay in milliseconds for handler message 0. That message only clears the pull-to-refresh
     * spinner, so the spinner is dismissed 20 ms after being armed unless something re-arms it.
     */
    int timeOut = 20;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }

    TextView viewAllStep;

    RelativeLayout rl_add_device;
    SwipeRefreshLayout refreshLayout;
    TextView tv_month;
    TextView tv_date;
    TextView tv_sleep_hour;
    TextView tv_sleep_min;
    TextView tv_sleep;


    TextView start_sleep_time;

    TextView end_sleep_time;
    View view_step_layout;

    TextView tv_sleep_not;

    private LinearLayout altered_menstrual_layout;
    EchartView echarts_menstrual;
    private TextView iv_menstrual;
    TextView tv_menstrual;

    /**
     * Time of the last ACTION_DOWN, used by isMove to reject presses longer than 200 ms as taps.
     */
    private long currentMS;

    private LinearLayout ll_menstrual_test;
    private LinearLayout ll_get_heart;
    private LinearLayout ll_heart_rota;
    private LinearLayout ll_q2;
    private LinearLayout ll_temp;
    private LinearLayout ll_step;


    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        rl_add_device = parentView.findViewById(R.id.rl_add_device);
        iv_sleep = parentView.findViewById(R.id.iv_sleep);
        viewAllStep = parentView.findViewById(R.id.view_all_step);
        tv_sleep_not = parentView.findViewById(R.id.tv_sleep_not);
        sleepChatView = parentView.findViewById(R.id.sleepChatView);
        lineChart = parentView.findViewById(R.id.line_chat);
        heart_altered = parentView.findViewById(R.id.heart_altered);
        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        tv_temp = parentView.findViewById(R.id.tv_temp);
        tv_bloodOxygen_state = parentView.findViewById(R.id.tv_bloodOxygen_state);
        tv_stress_index = parentView.findViewById(R.id.tv_stress_index);
        view_state = parentView.findViewById(R.id.view_state);
        tv_bloodOxygen = parentView.findViewById(R.id.tv_bloodOxygen);
        tv_heartRateVariability = parentView.findViewById(R.id.tv_heartRateVariability);
        tv_heart_value = parentView.findViewById(R.id.tv_heart_value);
        ll_menstrual_test = parentView.findViewById(R.id.ll_menstrual_test);
        altered_menstrual_layout = parentView.findViewById(R.id.altered_menstrual_layout);
        echarts_menstrual = parentView.findViewById(R.id.echarts_menstrual);
        iv_menstrual = parentView.findViewById(R.id.iv_menstrual);
        tv_menstrual = parentView.findViewById(R.id.tv_menstrual);
        tv_device_ssi = parentView.findViewById(R.id.tv_device_ssi);
        iv_heart_rota = parentView.findViewById(R.id.iv_heart_rota);
        tv_get_heart = parentView.findViewById(R.id.tv_get_heart);
        iv_q2 = parentView.findViewById(R.id.iv_q2);
        iv_temp = parentView.findViewById(R.id.iv_temp);
        iv_step = parentView.findViewById(R.id.iv_step);
        tv_month = parentView.findViewById(R.id.tv_month);
        tv_date = parentView.findViewById(R.id.tv_date);
        tv_sleep_hour = parentView.findViewById(R.id.tv_sleep_hour);
        tv_sleep_min = parentView.findViewById(R.id.tv_sleep_min);
        tv_sleep = parentView.findViewById(R.id.tv_sleep);
        start_sleep_time = parentView.findViewById(R.id.start_sleep_time);
        end_sleep_time = parentView.findViewById(R.id.end_sleep_time);
        arcSeekBar = parentView.findViewById(R.id.arcSeekBar);
        main_temp_low = parentView.findViewById(R.id.main_temp_low);
        main_temp_normal = parentView.findViewById(R.id.main_temp_normal);
        main_temp_high = parentView.findViewById(R.id.main_temp_high);
        stepChat = parentView.findViewById(R.id.step_chat);
        stressChat = parentView.findViewById(R.id.stress_chat);
        stress_end = parentView.findViewById(R.id.stress_end);
        view_step_layout = parentView.findViewById(R.id.view_step_layout);
        main_scale = parentView.findViewById(R.id.main_scale);
        ll_get_heart = parentView.findViewById(R.id.ll_get_heart);
        ll_heart_rota = parentView.findViewById(R.id.ll_heart_rota);
        ll_q2 = parentView.findViewById(R.id.ll_q2);
        ll_temp = parentView.findViewById(R.id.ll_temp);
        ll_step = parentView.findViewById(R.id.ll_step);
        // Read here so the scan callback can recognise the device in OTA mode without reading
        // preferences on every scan result.
        errMAc = PreferencesUtils.getString("LAST_MAC");
        initRefreshLayout();
        initWeek();
        // The chart lists are created here, not at declaration, so setHeartLineData and
        // updateHeartData must not run before this method.
        heartEntries = new ArrayList<>();
        heartData = new ArrayList<>();
        stepData = new ArrayList<>();
        stressData = new ArrayList<>();
        heartRateEntries = new ArrayList<>();
        sleepEntries = new ArrayList<>();


        parentView.findViewById(R.id.iv_step).setOnClickListener(listener);
        parentView.findViewById(R.id.view_sleep_layout).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_get_heart).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_q2).setOnClickListener(listener);
        parentView.findViewById(R.id.line_q2).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_add_device).setOnClickListener(listener);
        parentView.findViewById(R.id.line_heart).setOnClickListener(listener);
        parentView.findViewById(R.id.line_temp).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_temp).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_heart_rota).setOnClickListener(listener);
        parentView.findViewById(R.id.line_stress).setOnClickListener(listener);
        parentView.findViewById(R.id.altered_menstrual_layout).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_menstrual).setOnClickListener(listener);
        parentView.findViewById(R.id.altered_heart_layout).setOnClickListener(listener);

        // Measurement rows start hidden and stay hidden until hideOrShowTestViews(true) is called;
        // connectionFailed and unbindDevice hide them again.
        hideOrShowTestViews(false);

        tv_sleep_not.setText(getRsString(R.string.sleep_data_synchronization));
        // Attempts to connect to the saved address as soon as the screen is built, unless a link
        // already exists.
        resetConnect();
    }

    /**
     * Shows the RSSI of the current DeviceBean. A device connected through checkPermission's
     * direct path was stored with a fixed -50, so the label reads "ssi:-50" until a scan result
     * replaces it.
     */
    public void setSsi() {
        int rssi = App.getInstance().getDeviceBean().getRssi();
        tv_device_ssi.setText("ssi:" + rssi);
    }

    /**
     * Averages only temperatures above zero. Example: 36.5, 0 and 36.7 give (36.5+36.7)/2 = 36.60.
     * An empty list, or one with no positive temperature, shows "0.00".
     */
    public void setMenstrual(List<MenstrualItem> menstrualItemList) {
        double averageTemperature = menstrualItemList
                .stream()
                .filter(item -> item.getTemperature() > 0)
                .mapToDouble(MenstrualItem::getTemperature)
                .average()
                .orElse(0.0); // 没有有效温度时返回0.0
        tv_menstrual.setText("" + String.format("%.2f", averageTemperature));
        echarts_menstrual.refreshMenstrualEcharts(menstrualItemList);
    }

    /**
     * Builds the header from the current clock. The date text is "date，weekday", and the greeting
     * comes from TimeUtils.getTodayFlag: flags 0–4 each pick a string, and any other value keeps
     * the good_morning default. It also stores currentTime, which setHistory parses back to choose
     * the day to query, so this must run before setHistory.
     */
    void showWeek() {
        if (!isAdded()) {
            return;
        }
        String week = TimeUtils.getDayOfWeek("");
        int amPm = TimeUtils.getTodayFlag(new Date());
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        greeting = getString(R.string.good_morning); // 设置默认问候语

        switch (amPm) {
            case 0:
                greeting = getString(R.string.ling_chen);
                break;
            case 1:
                greeting = getString(R.string.good_morning);
                break;
            case 2:
                greeting = getString(R.string.zhong_wu);
                break;
            case 3:
                greeting = getString(R.string.xia_wu);
                break;
            case 4:
                greeting = getString(R.string.wan_shang);
                break;
            default:
                break;
        }

        tv_date.setText(currentTime);
        tv_date.append("，");
        tv_date.append(week);
        tv_month.setText(greeting);
    }

    /**
     * Asks the presenter to unbind the saved address before the preference is cleared below,
     * because the address is read as an argument here. It then wipes the stored identity and
     * protocol flags, stops scanning, disconnects, removes the bond, and shows the add-device
     * panel.
     */
    public void unbindDevice() {
        ((MainActivity) getSupportActivity()).getPresenter().unbindDevice(PreferencesUtils.getString("address"));
        PreferencesUtils.putString("LAST_MAC", "");
        PreferencesUtils.putString("address", "");
        PreferencesUtils.putString("name", "");
        PreferencesUtils.setIsHidDevice("0");
        PreferencesUtils.setThDirectives(0);
        BLEUtils.setGetToken(false);
        refreshLayout.setRefreshing(false);
        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
        BLEUtils.disconnectBLE(getSupportActivity());
        removeBond(BLEService.getmBluetoothDevice());
        rl_add_device.setVisibility(View.VISIBLE);
        hideOrShowTestViews(false);
    }

    /**
     * Calls the hidden BluetoothDevice.removeBond through reflection. A null device is a no-op,
     * and any reflection or invocation failure is only logged.
     */
    public void removeBond(BluetoothDevice device) {
        if (device == null)
            return;
        try {
            Method m = BluetoothDevice.class.getMethod("removeBond");
            boolean returnValue = (Boolean) m.invoke(device);
        } catch (Exception e) {
            Logger.show(TAG, "===removeBond===" + " Exception ");
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the header, then shows the add-device panel when no address is saved and hides it
     * otherwise. It reports the same bound/unbound state to MainActivity through
     * aboutFragmentBindDevice.
     */
    private void initWeek() {
        if (!isAdded()) {
            return;
        }
        showWeek();
        String names = PreferencesUtils.getString("name");
        String address = PreferencesUtils.getString("address");
        Logger.show(TAG, "name=" + names);
        Logger.show(TAG, "mac=" + address);
        if (StringUtils.isEmpty(address)) {
            rl_add_device.setVisibility(View.VISIBLE);
            if (((MainActivity) getSupportActivity()) != null) {
                ((MainActivity) getSupportActivity()).aboutFragmentBindDevice(false);
            }
        } else {
            rl_add_device.setVisibility(View.GONE);
            if (((MainActivity) getSupportActivity()) != null) {
                ((MainActivity) getSupportActivity()).aboutFragmentBindDevice(true);
            }
            showLoading(false);
        }
    }

    /**
     * Wires the charts. Each touch listener navigates only when isMove reports a tap, and each
     * returns false so the chart still receives the touch events for its own gestures.
     */
    private void initRefreshLayout() {
        sleepChatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isMove(motionEvent)) {
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看睡眠详情");
                    IntentUtils.startActivity(getSupportActivity(), SleepHisActivity.class);
                }
                return false;
            }
        });
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isMove(motionEvent)) {
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看心率详情");
                    IntentUtils.startActivity(getSupportActivity(), HeartHistoryActivity.class);
                }
                return false;
            }
        });

        heart_altered.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isMove(motionEvent)) {
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看心率变异性详情");
                    IntentUtils.startActivity(getSupportActivity(), HeartAlteredHistoryActivity.class);
                }
                return false;
            }
        });
        stepChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isMove(motionEvent)) {
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看步数详情");
                    Intent intent = new Intent(getSupportActivity(), SportHisActivity.class);
                    intent.putExtra("EXTRA_DATA", viewAllStep.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });
        stressChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isMove(motionEvent)) {
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看压力详情");
                    IntentUtils.startActivity(getSupportActivity(), StressInfoActivity.class);
                }
                return false;
            }
        });

        // Unlike the other chart listeners, this one opens the detail screen without writing a
        // user activity log.
        echarts_menstrual.setOnTouchListener((v, event) -> {
            if (!isMove(event)) {
                IntentUtils.startActivity(getSupportActivity(), MenstrualDetailActivity.class);
            }
            return false;
        });

        // Passes the currently displayed total step text to the step history screen under
        // EXTRA_DATA.
        view_step_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getSupportActivity(), SportHisActivity.class);
                intent.putExtra("EXTRA_DATA", viewAllStep.getText().toString());
                startActivity(intent);
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_green_dark);
        //设置触发下拉刷新的距离
        refreshLayout.setDistanceToTriggerSync(150);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears any pending spinner timeout before arming a new one, so repeated pulls
                // leave one message 0 queued.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, timeOut);
                refreshLayout();
            }
        });

        // The first time heart_altered is laid out while visible and App.firstLoad is true, this
        // asks MainActivity to fetch history from the server. The flag is then cleared, so the
        // many later layout passes do not repeat the fetch.
        heart_altered.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (heart_altered.getVisibility() == View.VISIBLE) {
                    if (App.getInstance().firstLoad) {
                        ((MainActivity) getSupportActivity()).updateHistoryFormServer();
                    }
                    App.getInstance().firstLoad = false;
                }
            }
        });
    }

    /**
     * Marks the App as in OTA mode so checkPermission scans instead of connecting directly. It
     * drops the current link first and reuses whatever address the mac field already holds.
     */
    public void otaUpdateScan() {
        App.getInstance().otaUpdate = true;
        BLEUtils.setGetToken(false);
        BLEUtils.disconnectBLE(getSupportActivity());
        checkPermission();
    }

    /**
     * Pull-to-refresh entry. With no saved address, or while an OTA upgrade runs, it stops the
     * spinner and returns. When connected it sends APP_REFRESH if the stored protocol version is
     * 2, and SYNC_TIME otherwise. When not connected it clears the token, disconnects, and goes
     * through connect.
     */
    public void refreshLayout() {
        refreshLayout.setRefreshing(true);
        String mac = PreferencesUtils.getString("address");
        if (StringUtils.isEmpty(mac) || OtaApi.isUpgrade()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (BLEUtils.isConnected()) {
            if (PreferencesUtils.getThDirectives() == 2) {
                LmAPI.APP_REFRESH();
            } else {
                LmAPI.SYNC_TIME();
            }
        } else {
            BLEUtils.setGetToken(false);
            BLEUtils.disconnectBLE(getSupportActivity());
            connect(mac);
        }
        showLoading(true);
    }

    /**
     * 获取设备厂商（小写）
     *
     * @return 设备厂商
     */
    public String getPhoneBrand() {
        String brand = android.os.Build.MANUFACTURER;
        // Falls back to "unknown" for a null or empty manufacturer, so callers can call contains
        // without a null check.
        if (brand != null && brand.length() > 0) {
            return brand.toLowerCase();
        }
        return "unknown";
    }

    /**
     * True when the lowercased manufacturer name from getPhoneBrand contains any of the listed
     * substrings.
     */
    public boolean isHuaWei() {
        String phoneBrand = getPhoneBrand();

        return phoneBrand.contains("HUAWEI") ||
                phoneBrand.contains("OCE") ||
                phoneBrand.contains("huawei") ||
                phoneBrand.contains("honor");
    }

    /**
     * Tap detector shared by all chart touch listeners through the
     * DownX/DownY/moveX/moveY/currentMS fields. It returns false only on ACTION_UP within 200 ms
     * and with under 20 px of accumulated travel on each axis; every other action returns true.
     * Example: down at (100,100), move to (105,103), up after 150 ms gives moveX 5 and moveY 3,
     * which counts as a tap. The same gesture released after 250 ms does not.
     */
    boolean isMove(MotionEvent motionEvent) {
        boolean isMove = true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                DownX = motionEvent.getX();
                DownY = motionEvent.getY();
                moveX = 0;
                moveY = 0;
                currentMS = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Travel is summed per move and the reference point is reset each time, so small
                // back-and-forth jitter adds up instead of cancelling out.
                moveX += Math.abs(motionEvent.getX() - DownX);
                moveY += Math.abs(motionEvent.getY() - DownY);
                DownX = motionEvent.getX();
                DownY = motionEvent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                long mus = System.currentTimeMillis() - currentMS;
                if (mus < 200 && moveX < 20 && moveY < 20) {
                    isMove = false;
                }
                break;
            }
        }
        return isMove;
    }

    private float DownX;
    private float moveX;
    private float DownY = 0;
    private float moveY = 0;
    private long moveTime = 0;


    /**
     * Guards leScanCallback against starting a second connection while one is pending. Only
     * connectionSucceeded and connectionFailed clear it.
     */
    boolean connecting = false;

    /**
     * Every message first stops the refresh spinner. Message 0 comes from the timeOut arms; 101 is
     * posted 5 s after connectionFailed and retries resetConnect only when MainActivity is in
     * front, an address is saved, no token is held, and user info is loaded.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (msg.what == 101) {
                if (ActManager.getAppManager().currentActivity() != null
                        && ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("MainActivity")
                        && !TextUtils.isEmpty(PreferencesUtils.getString("address"))
                        && !BLEUtils.isGetToken() && App.getInstance().getUserInfo() != null
                ) {
                    Log.e("TAG", "Handler  延迟重连  resetConnect 1111 ");
                    resetConnect();
                }
            }

            return false;
        }
    });

    /**
     * Measurement buttons need a BLE token (a toast is shown otherwise). They lock all test
     * buttons with the clicked label as loadingText and ask MainActivity to send the command;
     * results come back through setStep, heartAndRota, updateData and setTemp with their
     * Complete/Error partners. Navigation buttons need no connection and only log the click and
     * open a screen.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_step) {
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(getRsString(R.string.first_connect));
                    return;
                }
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看测量步数", "LM", "buttonClick.txt", true);
                iv_step.setText(getRsString(R.string.Measuring_heart_rate));
                disableTestViews(iv_step);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("测量步数");
                ((MainActivity) getSupportActivity()).getStepHis();
            } else if (v.getId() == R.id.view_sleep_layout) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看睡眠详情", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), SleepHisActivity.class);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看睡眠详情");
            } else if (v.getId() == R.id.iv_heart_rota || v.getId() == R.id.tv_get_heart) {
                // The click is logged to the internal file before the token check, so it is
                // recorded even when no device is connected.
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页测量心率和心率变异性", "LM", "buttonClick.txt", true);
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(getRsString(R.string.first_connect));
                    return;
                }
                if (v.getId() == R.id.iv_heart_rota) {
                    iv_heart_rota.setText(getRsString(R.string.Measuring_heart_rate));
                    disableTestViews(iv_heart_rota);
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("测量心率变异性");
                }
                if (v.getId() == R.id.tv_get_heart) {
                    tv_get_heart.setText(getRsString(R.string.Measuring_heart_rate));
                    disableTestViews(tv_get_heart);
                    ((MainActivity) getSupportActivity()).insertUserActivityLogs("测量心率");
                }
                ((MainActivity) getSupportActivity()).getHeartRota();
            } else if (v.getId() == R.id.iv_q2) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页测量血氧", "LM", "buttonClick.txt", true);
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(getRsString(R.string.first_connect));
                    return;
                }
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("测量血氧");
                iv_q2.setText(getRsString(R.string.Measuring_heart_rate));
                disableTestViews(iv_q2);
                ((MainActivity) getSupportActivity()).getQ2();
            } else if (v.getId() == R.id.bt_add_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页绑定设备", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), SearchActivity.class);
            } else if (v.getId() == R.id.iv_temp) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页测量温度", "LM", "buttonClick.txt", true);
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(getRsString(R.string.first_connect));
                    return;
                }
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("测量温度");
                disableTestViews(iv_temp);
                iv_temp.setText(getRsString(R.string.Measuring_heart_rate));
                ((MainActivity) getSupportActivity()).READ_TEMP();
            } else if (v.getId() == R.id.line_heart) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看心率详情", "LM", "buttonClick.txt", true);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看心率详情");
                IntentUtils.startActivity(getSupportActivity(), HeartHistoryActivity.class);
            } else if (v.getId() == R.id.line_q2) {
                IntentUtils.startActivity(getSupportActivity(), BloodOxygenActivity.class);
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看血氧详情", "LM", "buttonClick.txt", true);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看血氧详情");
            } else if (v.getId() == R.id.line_temp) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看温度详情", "LM", "buttonClick.txt", true);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看温度详情");
                IntentUtils.startActivity(getSupportActivity(), TemperatureActivity.class);
            } else if (v.getId() == R.id.line_stress) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看压力详情", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), StressInfoActivity.class);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看压力详情");
            } else if (v.getId() == R.id.altered_heart_layout) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看心率变异性详情", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), HeartAlteredHistoryActivity.class);
                ((MainActivity) getSupportActivity()).insertUserActivityLogs("查看心率变异性详情");
            } else if (v.getId() == R.id.altered_menstrual_layout || v.getId() == R.id.iv_menstrual) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看生理周期详情", "LM", "buttonClick.txt", true);
                ((MainActivity) getSupportActivity()).selectRingMenstrualList();
            }
        }
    };
    /**
     * Chart series rebuilt from scratch by setHeartLineData: heartData holds positive heart rates,
     * stepData holds per-record step increments, and stressData holds positive stress values.
     */
    private List<ChartDataBean> heartData;
    private List<ChartDataBean> stepData;

    private List<ChartDataBean> stressData;
    /**
     * Series drawn by the heart_altered chart, filled from HeartCharBean.getHeartRate for entries
     * above zero.
     */
    private List<ChartDataBean> heartRateEntries;


    private List<Entry> heartEntries;

    private List<Entry> sleepEntries;
    /**
     * Today's date as formatted by showWeek; setHistory parses it back to find the day's start and
     * end timestamps.
     */
    private String currentTime;
    private String greeting;

    /**
     * Redraws all charts from whatever the series lists currently hold, without re-querying data.
     */
    public void initLineChart() {
        updateHeartData();
    }

    /**
     * Pushes the four series to their charts. The stress label then shows the time of the last
     * stress point: its time is in seconds, scaled by 1000 for Date, and characters 10–15 of the
     * formatted string are kept. With no stress data the label is left unchanged.
     */
    private void updateHeartData() {
        lineChart.refreshEchart(heartData);
        stepChat.refreshStepEcharts(stepData);
        stressChat.refreshStressEcharts(stressData);
        heart_altered.refreshAlteredEchart(heartRateEntries);
        if (stressData.size() > 0) {
            long timestamp = stressData.get(stressData.size() - 1).getTime() * 1000L;
            String currentTime = TimeUtils.date2String(new Date(timestamp), TimeUtils.YYYY_MM_DD_3);
            stress_end.setText(currentTime.substring(10, 16));
        }
    }

    /**
     * 记录设备地址，授权后发起连接
     */
    private void connect(String mac) {
        // Clearing the handled-device list lets the scan callback accept the same device again for
        // this new attempt; the address is stored for checkPermission and leScanCallback.
        dataEntityList.clear();
        Logger.show(TAG, "connect=" + mac, Log.ERROR);
        this.mac = mac;
        checkPermission();
    }

    /**
     * Requests the runtime permissions for the current API level. If any is refused, it shows a
     * toast and does nothing else. Once all are granted it picks how to reach mac: a held token
     * only updates the status, OTA mode scans, a bonded device connects directly, a
     * timer-triggered disconnect connects directly once, and everything else scans. mac must be a
     * valid address string, because getRemoteDevice rejects malformed ones.
     */
    public void checkPermission() {
        String[] permissions;
        // API 31 is Android 12, where scanning and connecting need the BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT runtime permissions.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN"
            };
        } else {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION"
            };
        }

        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            ToastUtils.show(getResources().getString(R.string.tips_get_permission_err));
                            return;
                        }
                        // Re-arms the spinner timeout before showing the spinner, so it is always
                        // dismissed even if no connection callback arrives.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, timeOut);
                        refreshLayout.setRefreshing(true);
                        Logger.show("ConnectDevice", "mac :" + mac);
                        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                        // Checks BLEService's token directly; when it is already held, no scan or
                        // connect is started and the spinner is stopped.
                        if (BLEService.isGetToken()) {
                            Logger.show("ConnectDevice", " 蓝牙已连接");
                            String text = getRsString(R.string.connecting);
                            if (((MainActivity) getSupportActivity()) != null) {
                                ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(text);
                            }
                            refreshLayout.setRefreshing(false);
                        } else {
                            if (bluetoothDevice != null && mac.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                                Set<BluetoothDevice> bondedDevices1 = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                                Logger.show("ConnectDevice", " 蓝牙 RemoteDevice 连接   ");
                                // In OTA mode even a bonded device is found by scanning, because
                                // the upgrade path in leScanCallback matches the device by its
                                // advertised name.
                                if (App.getInstance().otaUpdate) {
                                    BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                                    BLEUtils.startLeScan(getSupportActivity(), leScanCallback);
                                } else if (bondedDevices1.contains(bluetoothDevice)) {
                                    // 已配对过的设备直接连接
                                    refreshLayout.setRefreshing(false);
                                    BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                                    BLEUtils.connectLockByBLE(getSupportActivity(), bluetoothDevice);
                                } else {
                                    // disconnectByTimer is one-shot: it allows one direct connect
                                    // to an unbonded device and is cleared straight after.
                                    if (App.getInstance().disconnectByTimer) {
                                        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                                        BLEUtils.connectLockByBLE(getSupportActivity(), bluetoothDevice);
                                        App.getInstance().disconnectByTimer = false;
                                    } else {
                                        Logger.show("ConnectDevice", " 蓝牙 startLeScan 连接   ");
                                        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                                        // 重新扫描连接
                                        BLEUtils.startLeScan(getSupportActivity(), leScanCallback);
                                    }
                                }
                                // Stores the device with a fixed RSSI of -50 because no scan
                                // reading exists on this path; setSsi displays that value.
                                App.getInstance().setDeviceBean(new DeviceBean(bluetoothDevice, -50));
                            } else {
                                Logger.show("ConnectDevice", " 蓝牙 startLeScan 连接   ");
                                BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                                // 重新扫描连接
                                BLEUtils.startLeScan(getSupportActivity(), leScanCallback);
                            }
                        }
                    }
                });
    }

    /**
     * Handles LE scan results. Devices without a name are ignored. An OTA-mode device at errMAc is
     * connected for upgrading. For non-HID users the first named result of any device triggers a
     * connect to the saved mac. Otherwise, only the advertisement of mac itself, while BLEService
     * holds a token, records protocol version and HID flag and connects.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && !StringUtils.isEmpty(device.getName())) {
                isReUpData = false;
                // Matches both the OTA advertising name and the last known MAC, so another device
                // in OTA mode nearby is not picked up.
                if ("PPlusOTA".equals(device.getName()) && errMAc.equals(device.getAddress())) {
                    // 扫描到处于OTA模式的待升级设备
                    isReUpData = true;
                    BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                    BLEUtils.connectLockByBLE(getSupportActivity(), device);
                    App.getInstance().setDeviceBean(new DeviceBean(device, rssi));
                }
                Logger.show("ConnectDevice", "onLeScan");
                if (!App.getInstance().otaUpdate) {
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    // Users whose profile marks the device as HID skip this shortcut and only
                    // connect through the exact-address match below.
                    if (userInfo != null && getSupportActivity() != null && !"1".equals(userInfo.getDeviceIsHid())) {
                        // connecting stays true until connectionSucceeded or connectionFailed
                        // resets it, so later scan results do not start parallel connections.
                        if (!connecting) {
                            // Connects to the saved mac rather than to the scanned device; the
                            // scan result only serves as a signal that scanning is working.
                            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                            BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                            BLEUtils.connectLockByBLE(getSupportActivity(), bluetoothDevice);
                            connecting = true;
                            Logger.show("connecting", "connecting");
                            return;
                        }
                    }
                }

                // Repeated advertisements from the same device arrive many times per scan;
                // dataEntityList makes sure only the first one starts a connection.
                if (mac.equalsIgnoreCase(device.getAddress()) && BLEService.isGetToken()) {
                    if (dataEntityList.contains(device)) {
                        return;
                    }
                    Logger.show("ConnectDevice", "(mac).equalsIgnoreCase(device.getAddress())");
                    try {
                        if (getSupportActivity() == null) {
                            return;
                        }
                        App.getInstance().setDeviceBean(new DeviceBean(device, rssi));
                        connecting = true;
                        // The protocol version from the scan record is saved for refreshLayout,
                        // which sends APP_REFRESH only for version 2.
                        BleDeviceInfo deviceBean = BluetoothState.getInfoByByte(scanRecord);
                        if (deviceBean != null) {
                            PreferencesUtils.setThDirectives(deviceBean.getCommunicationProtocolVersion());
                        }
                        // 广播中含有HID服务(0x1812)即视为HID设备
                        boolean isHid = false;
                        Iterator<UUID> iterator = BleAdParse.parseScanRecodeData(new ParsedAd(), scanRecord).uuids.iterator();
                        while (iterator.hasNext()) {
                            UUID next = iterator.next();
                            if (next.toString().contains("1812")) {
                                isHid = true;
                                break;
                            }
                        }
                        PreferencesUtils.setIsHidDevice(isHid ? "1" : "0");
                        dataEntityList.add(device);
                        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                        BLEUtils.connectLockByBLE(getSupportActivity(), device);
                        // A successful match ends any OTA scan mode, so later connects go back to
                        // the direct-connect paths.
                        App.getInstance().otaUpdate = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Low-battery dialog, created lazily once and reused. onPause dismisses it and drops the
     * reference, so the next warning builds a fresh one.
     */
    private TipsDialog dialog;

    /**
     * Applies a battery report. It always updates the activity, hides the add panel and stops the
     * spinner, but only state 0 is processed further. Levels up to 100 are stored, and 10 or below
     * opens the low-battery dialog (for example 8 shows it, 50 does not). When App.getHistoryDatas
     * is set, history is read 300 ms later, and then message 153 is sent to MainActivity's handler
     * after 4 s.
     */
    public void setBatteryMethod(byte state, byte battery) {
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetBattery(state, battery);
        }
        refreshLayout.setRefreshing(false);
        rl_add_device.setVisibility(View.GONE);
        showLoading(false);
        if (state == 0) {
            if (battery <= 100) {
                App.getInstance().getDeviceBean().setBattery(String.valueOf(battery));
                hideLoadingView();
                if (battery <= 10) {
                    if (dialog == null) {
                        dialog = new TipsDialog(getContext());
                        dialog.setDialogTitle(R.string.hint);
                        dialog.setDialogMsg(R.string.dialog_tips_low_power);
                        dialog.setCommitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
            if (App.getHistoryDatas) {
                // Read before the delay, so the runnable uses the value as it was when the battery
                // report arrived.
                boolean aBoolean = PreferencesUtils.getBoolean("firstReadData");
                if (((MainActivity) getSupportActivity()) != null) {
                    ((MainActivity) getSupportActivity()).handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The very first history read passes 1 and flips the stored flag;
                            // every later read passes 0.
                            if (!aBoolean) {
                                if (((MainActivity) getSupportActivity()) != null) {
                                    ((MainActivity) getSupportActivity()).READ_HISTORY((byte) 1);
                                }
                                PreferencesUtils.putBoolean("firstReadData", true);
                            } else {
                                if (((MainActivity) getSupportActivity()) != null) {
                                    ((MainActivity) getSupportActivity()).READ_HISTORY((byte) 0);
                                }
                            }
                            if (((MainActivity) getSupportActivity()) != null) {
                                ((MainActivity) getSupportActivity()).handler.sendEmptyMessageDelayed(153, 4000);
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Only state 0 reports are handled. After 200 ms it sends GET_BATTERY(1) to the ring and then
     * applies the values it was given, not the reply to that command.
     */
    public void setBattery(byte state, byte battery) {
        if (state == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LmAPI.GET_BATTERY((byte) 1);
                    setBatteryMethod(state, battery);
                }
            }, 200);
        }
    }

    /**
     * Starts the firmware upgrade when the OTA-mode device found by the scan reaches connection
     * state 2. The update file path comes from the "DOWN_VERSION_FILE" preference, and the device
     * and RSSI come from the DeviceBean stored by the scan callback. Progress and completion
     * update the activity's progress dialog through runOnUiThread.
     */
    public void lmBleConnecting(int state) {
        if (isReUpData && state == 2) {
            // (开始固件升级)
            BLEUtils.setUpgrade(true);
            getSupportActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) MainFragment.this.getContext()).setMessage(getString(R.string.start_update));
                }
            });
            String updateFile = PreferencesUtils.getString("DOWN_VERSION_FILE");
            OtaApi.setUpdateFile(updateFile);
            OtaApi.startUpdate(App.getInstance().getDeviceBean().getDevice(), App.getInstance().getDeviceBean().getRssi(), new LmOTACallback() {
                /*
                 * 进度百分比回调
                 */
                @Override
                public void onProgress(int total, int progress) {
                    getSupportActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress >= 100) {
                                // Clearing the flag at 100 percent stops a later state-2 event
                                // from starting a second upgrade.
                                isReUpData = false;
                            }
                            ((BaseActivity) MainFragment.this.getContext()).setMessage(getString(R.string.update_ing) + progress + "%");
                        }
                    });
                }

                /*
                 * OTA升级完成
                 */
                @Override
                public void onComplete() {
                    getSupportActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) MainFragment.this.getContext()).dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onDeviceStateChange(int state) {
                }
            });
        }
    }

    /**
     * Clearing connecting lets the scan callback start a new connection after a later drop.
     * Scanning is stopped because the link is established.
     */
    public void connectionSucceeded() {
        connecting = false;
        Log.e("ConnectDevice", " 蓝牙 connectionSucceeded    ");
        enableAllTestViews();
        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(getRsString(R.string.connecting));
        }
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentBindDevice(true);
        }
    }

    /**
     * Resets every piece of measurement and refresh UI, clears the connecting flag, and schedules
     * a reconnect attempt through handler message 101 in 5 s. Removing any earlier 101 first keeps
     * repeated failures from stacking retries.
     */
    public void connectionFailed() {
        Log.e("ConnectDevice", " 蓝牙 connectionFailed    ");
        stopLoadingAnimation();
        hideLoadingView();
        enableAllTestViews();
        if (((MainActivity) getSupportActivity()) != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(getRsString(R.string.connecting));
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        cmdSend = false;
        connecting = false;
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, 5000);

        hideOrShowTestViews(false);
    }

    /**
     * Address used by the current connection attempt. connect sets it, and checkPermission and
     * leScanCallback read it; otaUpdateScan reuses whatever value it already holds.
     */
    String mac;


    /**
     * Fills today's summary from the local history store, using the day bounds of currentTime in
     * seconds. Stress, heart rate, HRV and temperature keep the last positive value in query order
     * (heart rates 70, 0, 75 give 75), while blood oxygen and steps keep the maximum (97 then 95
     * gives 97). Fields with no positive record show 0, except heart rate, which shows "-".
     */
    public void setHistory() {
        hideLoadingView();
        long timeStampMs = TimeUtils.string2Milliseconds(currentTime, TimeUtils.YYYY_MM_DD_2);
        int startTime = (int) (TimeUtils.getFirstDate(timeStampMs) / 1000);
        int endTime = (int) (TimeUtils.getLastDate(timeStampMs) / 1000);
        List<HistoryDataBean> historyDataBeans = DataApi.instance.queryHistoryData(
                startTime,
                endTime, App.getInstance().getLastAddress()
        );
        int bloodOxygen = 0;
        int heartRate = 0;
        int heartRateVariability = 0;
        int temperature = 0;
        int stepCount = 0;
        int stressIndex = 0;

        for (HistoryDataBean item : historyDataBeans) {
            int stressIndexCurrent = item.getStressIndex();
            int bloodOxygenCurrent = item.getBloodOxygen();
            int heartRateCurrent = item.getHeartRate();
            int heartRateVariabilityCurrent = item.getHeartRateVariability();
            int temperatureCurrent = item.getTemperature();
            if (stressIndexCurrent > 0) {
                stressIndex = stressIndexCurrent;
            }
            if (bloodOxygenCurrent > bloodOxygen) {
                bloodOxygen = bloodOxygenCurrent;
            }
            if (heartRateCurrent > 0) {
                heartRate = heartRateCurrent;
            }

            if (heartRateVariabilityCurrent > 0) {
                heartRateVariability = heartRateVariabilityCurrent;
            }
            if (temperatureCurrent > 0) {
                temperature = temperatureCurrent;
            }

            long minutes = (item.getTime() - startTime) / 60;
            int stepCountCurrent = item.getStepCount();
            if (stepCount < stepCountCurrent) {
                stepCount = stepCountCurrent;
            }
        }

        tv_stress_index.setText(String.valueOf(stressIndex));

        // Stress bands: below 30, below 60, below 80, and 80 or more. Example: 45 gets the normal
        // label, and a day with no stress data (0) gets the first band.
        if (stressIndex < 30) {
            view_state.setText(R.string.fang_song);
        } else if (stressIndex < 60) {
            view_state.setText(R.string.normal);
        } else if (stressIndex < 80) {
            view_state.setText(R.string.zhong_deng);
        } else {
            view_state.setText(R.string.pian_gao);
        }

        tv_heartRateVariability.setText(String.valueOf(heartRateVariability));
        tv_bloodOxygen.setText(String.valueOf(bloodOxygen));

        arcSeekBar.setProgress(bloodOxygen);
        // Blood oxygen above 90 counts as normal. 90 itself, or 0 when nothing was recorded, shows
        // the low label.
        if (bloodOxygen > 90) {
            tv_bloodOxygen_state.setText(R.string.normal);
        } else {
            tv_bloodOxygen_state.setText(R.string.oxygen_low);
        }

        if (heartRate > 0) {
            tv_heart_value.setText(String.valueOf(heartRate));
        } else {
            tv_heart_value.setText("-");
        }
        // Temperatures arrive as integers at different scales: values under 100 are shown as is,
        // 100–999 are divided by 10, and 1000 or more by 100. Example: 365 and 3650 both display
        // 36.5.
        if (temperature > 0) {
            if (temperature < 1) {
                tv_temp.setText(String.valueOf(temperature * 100.0f));
            } else if (temperature < 100) {
                tv_temp.setText(String.valueOf((float) temperature));
            } else if (temperature < 1000) {
                tv_temp.setText(String.valueOf(temperature / 10.0f));
            } else {
                tv_temp.setText(String.valueOf(temperature / 100.0f));
            }
        }


        // Reads the displayed text back, treating an empty label or "--" as 0. When today has no
        // temperature, the label keeps its previous value, and the indicator reflects that earlier
        // reading.
        String tempString = tv_temp.getText() != null && tv_temp.getText().length() > 0 ? tv_temp.getText().toString().equals("--") ? "0" : tv_temp.getText().toString() : "0";
        float temp = Float.parseFloat(tempString);
        Logger.show("temp", "温度：" + temp);
        // Above 37 shows the high marker, below 36 the low marker, and anything in between (36.5,
        // for example) the normal one.
        if (temp > 37) {
            main_temp_high.setVisibility(View.VISIBLE);
            main_temp_normal.setVisibility(View.INVISIBLE);
            main_temp_low.setVisibility(View.INVISIBLE);
        } else if (temp < 36) {
            main_temp_high.setVisibility(View.INVISIBLE);
            main_temp_normal.setVisibility(View.INVISIBLE);
            main_temp_low.setVisibility(View.VISIBLE);
        } else {
            main_temp_high.setVisibility(View.INVISIBLE);
            main_temp_normal.setVisibility(View.VISIBLE);
            main_temp_low.setVisibility(View.INVISIBLE);
        }

        // The same records also drive the charts; setHeartLineData sorts this list in place.
        setHeartLineData(historyDataBeans, startTime);
    }


    /**
     * While syncing, the sleep placeholder shows the synchronising text. After false,
     * readSleepData2th may replace it with the no-data text.
     */
    public void synchronizationHistory(boolean synchronization) {
        if (synchronization) {
            if (tv_sleep_not != null) {
                tv_sleep_not.setText(getRsString(R.string.sleep_data_synchronization));
            }
            synchronizationSleepData = true;
        } else {
            synchronizationSleepData = false;
        }
    }

    /**
     * The null check covers calls that arrive before finishCreateView has bound the views. The
     * placeholder switches to "no sleep log" only after sync has finished, and setView decides
     * whether it is visible at all. A total of 0 h 0 min shows "-" in both fields.
     */
    public void readSleepData2th(Sleep2thBean sleep2thBean) {
        if (tv_sleep_not == null) {
            return;
        }
        if (!synchronizationSleepData) {
            tv_sleep_not.setText(getRsString(R.string.no_sleep_log));
        }
        iv_sleep.setImageResource(R.mipmap.icon_home_sleep2);
        setView(sleep2thBean.getStartTime(), sleep2thBean.getSleepDataBeanList());
        if (sleep2thBean.getHours() == 0 && sleep2thBean.getMinutes() == 0) {
            tv_sleep_hour.setText("-");
            tv_sleep_min.setText("-");
        } else {
            tv_sleep_hour.setText("" + sleep2thBean.getHours());
            tv_sleep_min.setText("" + sleep2thBean.getMinutes());
        }
    }

    /**
     * Unlike the 2th variant, this always sets the no-data text, uses the other sleep icon, and
     * has no guard for unbound views.
     */
    public void readSleepData1th(Sleep2thBean sleep2thBean) {
        iv_sleep.setImageResource(R.mipmap.icon_home_sleep);
        tv_sleep_not.setText(getRsString(R.string.no_sleep_log));
        setView(sleep2thBean.getStartTime(), sleep2thBean.getSleepDataBeanList());
        if (sleep2thBean.getHours() == 0 && sleep2thBean.getMinutes() == 0) {
            tv_sleep_hour.setText("-");
            tv_sleep_min.setText("-");
        } else {
            tv_sleep_hour.setText("" + sleep2thBean.getHours());
            tv_sleep_min.setText("" + sleep2thBean.getMinutes());
        }
    }

    /**
     * Draws one night of sleep: an empty chart list hides the time scale and shows the
     * placeholder. The start and end labels are filled only when both times are non-zero;
     * otherwise both read "--".
     */
    void setView(long time2th, List<HistoryDataBean> historyDataBeanList) {

        SleepViewsData hourViewDatas = SleepDatasUtil.getViewDatas(historyDataBeanList);
        List<SleepChartBean> sleepChartBeans = hourViewDatas.getSleepChartBeans();
        long endTime = hourViewDatas.getEndTime();

        sleepChatView.refreshSleepDayEcharts(sleepChartBeans);

        if (sleepChartBeans.size() > 0) {
            tv_sleep_not.setVisibility(View.GONE);
            main_scale.setVisibility(View.VISIBLE);
        } else {
            main_scale.setVisibility(View.INVISIBLE);
            tv_sleep_not.setVisibility(View.VISIBLE);
        }

        if (time2th == 0 || endTime == 0) {
            start_sleep_time.setText("--");
            end_sleep_time.setText("--");
            return;
        }

        // 开始时间以秒为单位，结束时间以毫秒为单位
        String startDate = TimeUtils.date2String(new Date(time2th * 1000), TimeUtils.HH_MM);
        String endDate = TimeUtils.date2String(new Date(endTime), TimeUtils.HH_MM);
        start_sleep_time.setText(startDate);
        end_sleep_time.setText(endDate);
    }

    /**
     * Rebuilds every chart series from today's records. The list is first sorted by time,
     * ascending and in place, because step increments and the final blood-oxygen value both depend
     * on record order. It ends by redrawing the charts.
     */
    private void setHeartLineData(List<HistoryDataBean> historyDataBeanList, int startTime) {
        heartEntries.clear();
        heartData.clear();
        stepData.clear();
        stressData.clear();
        heartRateEntries.clear();
        historyDataBeanList.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });
        int bloodOxygen = 0;
        List<HeartCharBean> heartCharBeans = new ArrayList<>();
        int currentStep = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeanList.get(i);
            long minutes = (historyDataBean.getTime() - startTime) / 60;
            int dailySteps = historyDataBean.getStepCount();
            // 步数为当日累计值，取与上一条的差值作为增量
            int increasedSteps = dailySteps - currentStep;
            if (increasedSteps > 0) {
                stepData.add(new ChartDataBean(historyDataBean.getTime(), increasedSteps));
            }
            currentStep = dailySteps;
            heartCharBeans.add(new HeartCharBean(historyDataBean.getTime(),
                    historyDataBean.getHeartRate(),
                    historyDataBean.getHeartRateVariability()
            ));
            if (historyDataBean.getHeartRate() > 0) {
                heartData.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getHeartRate()));
            }
            if (historyDataBean.getStressIndex() > 0) {
                stressData.add(new ChartDataBean(historyDataBean.getTime(), historyDataBean.getStressIndex()));
            }
            int beforeBloodOxygen = historyDataBean.getBloodOxygen();
            if (beforeBloodOxygen > 0) {
                bloodOxygen = beforeBloodOxygen;
            }
        }
        // Uses the latest positive reading in time order, overwriting the maximum that setHistory
        // displayed just before; with no positive reading the earlier text stays.
        if (bloodOxygen > 0) {
            tv_bloodOxygen.setText(String.valueOf(bloodOxygen));
            if (bloodOxygen > 90) {
                tv_bloodOxygen_state.setText(R.string.normal);
            } else {
                tv_bloodOxygen_state.setText(R.string.oxygen_low);
            }
        }
        for (int i = 0; i < heartCharBeans.size(); i++) {
            if (heartCharBeans.get(i).getHeart() > 0) {
                heartEntries.add(new Entry(heartCharBeans.get(i).getTime(),
                        heartCharBeans.get(i).getHeart())
                );
            }
            if (heartCharBeans.get(i).getHeartRate() > 0) {
                heartRateEntries.add(new ChartDataBean(heartCharBeans.get(i).getTime(),
                        heartCharBeans.get(i).getHeartRate())
                );
            }
        }
        updateHeartData();
    }

    /**
     * Releases the buttons only if blood oxygen was the measurement in progress, since
     * enableTestViews compares against loadingText.
     */
    public void updateDataComplete() {
        enableTestViews(iv_q2);
    }


    /**
     * Heart rate is shown only when blood oxygen is also positive, and temperature uses the same
     * scale rules as setHistory. This method does not release the buttons; updateDataComplete or
     * updateDataError does that.
     */
    public void updateData(int heart, int q2, int temp) {
        if (heart > 0 && q2 > 0) {
            tv_heart_value.setText(String.valueOf(heart));
        }
        if (q2 > 0) {
            tv_bloodOxygen.setText(String.valueOf(q2));
        }
        if (temp > 0) {
            if (temp < 1) {
                tv_temp.setText(String.valueOf(temp * 100.0f));
            } else if (temp < 100) {
                tv_temp.setText(String.valueOf(temp));
            } else if (temp < 1000) {
                tv_temp.setText(String.valueOf(temp / 10.0f));
            } else {
                tv_temp.setText(String.valueOf(temp / 100.0f));
            }
        }
    }

    public void updateDataError() {
        enableTestViews(iv_q2);
    }

    /**
     * The null check on iv_heart_rota stands for "views are bound". All five test buttons are
     * disabled so that only one command runs at a time, and the clicked label becomes loadingText
     * before the animation starts.
     */
    private void disableTestViews(TextView loadingText) {
        if (iv_heart_rota != null) {
            iv_heart_rota.setEnabled(false);
            iv_q2.setEnabled(false);
            iv_temp.setEnabled(false);
            iv_step.setEnabled(false);
            tv_get_heart.setEnabled(false);
            this.loadingText = loadingText;
            startLoadingAnimation();
        }
    }

    /**
     * Only the button that started the measurement can release the lock, so a result for another
     * command leaves the current one running. stopLoadingAnimation reads this.loadingText, so the
     * field is cleared only after it runs.
     */
    private void enableTestViews(TextView loadingText) {
        if (loadingText == this.loadingText) {
            iv_heart_rota.setEnabled(true);
            iv_q2.setEnabled(true);
            iv_temp.setEnabled(true);
            iv_step.setEnabled(true);
            tv_get_heart.setEnabled(true);
            loadingText.setText(getRsString(R.string.click_test));
            stopLoadingAnimation();
            this.loadingText = null;
        }
    }

    /**
     * Re-enables the buttons without touching loadingText or labels; the watchdog and connection
     * callbacks use it when no specific measurement result arrived.
     */
    private void enableAllTestViews() {
        if (iv_heart_rota != null) {
            iv_heart_rota.setEnabled(true);
            iv_q2.setEnabled(true);
            iv_temp.setEnabled(true);
            iv_step.setEnabled(true);
            tv_get_heart.setEnabled(true);
        }
    }

    /**
     * Releases the lock only if temperature was being measured, then shows a positive reading
     * using the same scale rules as setHistory.
     */
    public void setTemp(int temp) {
        enableTestViews(iv_temp);
        if (temp > 0) {
            if (temp < 1) {
                tv_temp.setText(String.valueOf(temp * 100.0f));
            } else if (temp < 100) {
                tv_temp.setText(String.valueOf(temp));
            } else if (temp < 1000) {
                tv_temp.setText(String.valueOf(temp / 10.0f));
            } else {
                tv_temp.setText(String.valueOf(temp / 100.0f));
            }
        }
    }

    public void setTempError() {
        enableTestViews(iv_temp);
    }

    /**
     * Only one of the two heart buttons can be loadingText. The first call releases it, and the
     * second finds loadingText null and does nothing.
     */
    public void heartAndRotaComplete() {
        enableTestViews(iv_heart_rota);
        enableTestViews(tv_get_heart);
    }

    /**
     * Updates only the fields with positive values, so a partial result leaves the other readings
     * unchanged. It uses the same temperature scaling and stress bands as setHistory and does not
     * release the buttons.
     */
    public void heartAndRota(int heartRate, int heartRateVariability, int stressIndex, int temperature) {
        if (temperature > 0) {
            if (temperature < 1) {
                tv_temp.setText(String.valueOf(temperature * 100.0f));
            } else if (temperature < 100) {
                tv_temp.setText(String.valueOf(temperature));
            } else if (temperature < 1000) {
                tv_temp.setText(String.valueOf(temperature / 10.0f));
            } else {
                tv_temp.setText(String.valueOf(temperature / 100.0f));
            }
        }
        if (heartRate > 0) {
            tv_heart_value.setText(String.valueOf(heartRate));
        }
        if (heartRateVariability > 0) {
            tv_heartRateVariability.setText(String.valueOf(heartRateVariability));
        }
        if (stressIndex > 0) {
            tv_stress_index.setText(String.valueOf(stressIndex));
            if (stressIndex < 30) {
                view_state.setText(R.string.fang_song);
            } else if (stressIndex < 60) {
                view_state.setText(R.string.normal);
            } else if (stressIndex < 80) {
                view_state.setText(R.string.zhong_deng);
            } else {
                view_state.setText(R.string.pian_gao);
            }
        }
    }

    public void heartAndRotaError() {
        enableTestViews(iv_heart_rota);
        enableTestViews(tv_get_heart);
    }

    /**
     * setStep can also come from history syncing with no measurement running, so the lock is
     * released only when one is in progress and it belongs to the step button. The total shown
     * here is what the step chart passes as EXTRA_DATA.
     */
    public void setStep(int step) {
        if (loadingText != null) {
            enableTestViews(iv_step);
        }
        if (viewAllStep != null) {
            viewAllStep.setText(String.valueOf(step));
        }
    }

    TextView tv_get_heart;

    /**
     * Reconnects to the saved address only when no token is held and no OTA upgrade is running.
     */
    public void openBluetooth() {
        if (!BLEUtils.isGetToken()) {
            String address = PreferencesUtils.getString("address");
            if (!StringUtils.isEmpty(address)) {
                if (OtaApi.isUpgrade()) {
                    return;
                }
                connect(address);
            }
        }
    }


    public void closeBluetooth() {
        if (BLEUtils.isGetToken()) {
            BLEUtils.disconnectBLE(getSupportActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing while a link exists. Otherwise it refreshes the header and add-device panel,
     * then connects if an address is saved; handler message 101 calls it for delayed retries.
     */
    public void resetConnect() {
        if (!BLEUtils.isConnected()) {
            initWeek();
            showWeek();
            String address = PreferencesUtils.getString("address");
            if (!StringUtils.isEmpty(address)) {
                connect(address);
            }
        }
    }

    /**
     * Hands the status string to myHandler, so it is processed on the looper that handler was
     * created with rather than on the caller's thread.
     */
    public void setOnConnectReceived(String s) {
        Message msg = new Message();
        msg.obj = s;
        myHandler.sendMessage(msg);
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has been detached are dropped before any
            // resources are read.
            if (!isAdded()) {
                return;
            }
            String s = msg.obj.toString();
            Log.e(TAG, "Handler得到的信息：" + s);
            String text = getRsString(R.string.connecting);
            if ("连接成功".equals(s)) {
                text = getRsString(R.string.connected);
            }
            if ("执行指令超时".equals(s)) {
                text = getRsString(R.string.connection_successful);
            }
        }
    };

    /**
     * Dismissing and dropping the dialog here keeps it from outliving the visible screen;
     * setBatteryMethod builds a new one next time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Runs only when the app's package name contains the substring checked below, and only once
     * the layout exists. The menstrual card is shown when the stored sex value equals the literal
     * compared here, and hidden for any other value.
     */
    public void showMenstrual() {
        if (getSupportActivity() == null) {
            return;
        }
        String packageName = getSupportActivity().getPackageName();
        if (packageName != null && !packageName.contains("shouyue")) {
            return;
        }
        if (altered_menstrual_layout == null) {
            return;
        }
        if ("女".equals(App.getInstance().getInfoBean().getSex())) {
            altered_menstrual_layout.setVisibility(View.VISIBLE);
        } else {
            altered_menstrual_layout.setVisibility(View.GONE);
        }
    }

    public void setHttpText(String text) {
    }

    public void setTvLoadingText(String text) {
    }

    public void showLoading(boolean show) {
    }

    /**
     * ll_get_heart being null means finishCreateView has not bound the views yet, and then nothing
     * is changed.
     */
    public void hideOrShowTestViews(boolean show) {
        if (ll_get_heart != null) {
            ll_menstrual_test.setVisibility(show ? View.VISIBLE : View.GONE);
            ll_get_heart.setVisibility(show ? View.VISIBLE : View.GONE);
            ll_heart_rota.setVisibility(show ? View.VISIBLE : View.GONE);
            ll_q2.setVisibility(show ? View.VISIBLE : View.GONE);
            ll_temp.setVisibility(show ? View.VISIBLE : View.GONE);
            ll_step.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void hideLoadingView() {
    }

    /**
     * Devices already answered in the current connection attempt, so repeated advertisements do
     * not reconnect; connect clears it.
     */
    private List<BluetoothDevice> dataEntityList = new ArrayList<>();
    private boolean cmdSend = false;
    /**
     * Starts true, so the sleep placeholder keeps the "synchronising" text until
     * synchronizationHistory(false) is called.
     */
    private boolean synchronizationSleepData = true;

}
