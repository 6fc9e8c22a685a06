package com.smart.bing.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.miaichatlib.AIManager;
import com.alibaba.miaichatlib.ChatSessionCallback;
import com.alibaba.miaichatlib.bean.ChatRequest;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.DataApi;
import com.lm.sdk.LogicalApi;
import com.lm.sdk.OtaApi;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.activity.APPHealthItemActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.aihealth.AIHealthAssistantActivity;
import com.smart.bing.adapter.TimelineAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AppItem;
import com.smart.bing.bean.InfoBean;
import com.lm.sdk.mode.MovementSegment;
import com.smart.bing.bean.SportResult;
import com.smart.bing.bean.TimelineItem;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.fragment.health.BloodOxygenFragment;
import com.smart.bing.fragment.health.HeartRateFragment;
import com.smart.bing.fragment.health.HeartRateVariabilityFragment;
import com.smart.bing.fragment.health.MainSleepFragment;
import com.smart.bing.fragment.health.MainSportFragment;
import com.smart.bing.fragment.health.MenstrualCycleFragment;
import com.smart.bing.fragment.health.PressureFragment;
import com.smart.bing.fragment.health.RespiratoryRateFragment;
import com.smart.bing.fragment.health.StepFrequencyFragment;
import com.smart.bing.fragment.health.TempFragment;
import com.smart.bing.model.GoMoreSleepModel;
import com.smart.bing.model.MainModel;
import com.smart.bing.model.SearchModel;
import com.smart.bing.network.NetworkUtils;
import com.smart.bing.utils.AppLifecycleManager;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainV2Fragment extends RxBaseLazyFragment {
    /**
     * Card references. initFragment creates the first seven, and getFragmentByAppId replaces the
     * one it places with a new instance on every rebuild, so the set* methods reach the card now
     * on screen. The menstrual, step-frequency and respiratory fields stay null until their card
     * is first placed, which is why their callers null-check.
     */
    private BloodOxygenFragment bloodOxygenFragment;
    private HeartRateFragment heartRateFragment;
    private PressureFragment pressureFragment;
    private TempFragment tempFragment;
    private MainSportFragment mainSportFragment;
    private MainSleepFragment mainSleepFragment;
    private HeartRateVariabilityFragment heartRateVariabilityFragment;
    private MenstrualCycleFragment menstrualCycleFragment;
    private StepFrequencyFragment stepFrequencyFragment;
    private RespiratoryRateFragment respiratoryRateFragment;
    private TextView tvEditCard;
    /**
     * Package-visible; its spinner is the visible busy state for connection work and is switched
     * off through setRefreshStop.
     */
    SwipeRefreshLayout refreshLayout;
    private ImageView ivBluetooth;
    private ImageView ivCloud;
    private RecyclerView recyclerView;
    private TimelineAdapter timeLineAdapter;
    private LinearLayout llTimeLine;
    private LinearLayout llAiHealth;
    private Button btn_start_exploring;
    private Button btn_start_AilAQ;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed for message 0; the handler's
     * callback reacts only to message 101.
     */
    int timeOut = 20;
    private boolean cmdSend = false;
    /**
     * Devices already handed to connectDevice in the current attempt; connect clears it, and
     * leScanCallback returns early for any device already in it, so repeated advertisements from
     * one ring start one connection.
     */
    private List<BluetoothDevice> dataEntityList = new ArrayList<>();
    private BluetoothDevice mBluetoothDevice;
    private List<TimelineItem> timelineItemList = new ArrayList<>();
    /**
     * Alpha from 1 to 0; finishCreateView sets infinite reverse repetition and applies each value
     * to ivBluetooth, so start() gives a fade blink whose half-cycle is the duration set by the
     * start* methods (250 or 300 ms).
     */
    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
    ValueAnimator animatorCloud = ValueAnimator.ofFloat(1.0f, 0f);
    /**
     * Prompt text built by getSleepDataForAliAQ; empty means zero sleep hours, and goToAliAQWeb
     * then sends a fixed initial query instead.
     */
    private String sleepResult = "";
    /**
     * Low-battery dialog, built lazily by setBatteryMethod and dismissed and nulled in onPause, so
     * the next low reading builds a fresh one.
     */
    private TipsDialog dialog;
    /**
     * Gate for the AI section: the startup runnable and showModelWithAppItem show llAiHealth only
     * while it is true, and AiHideOrVisible sets it from the server call's outcome.
     */
    private boolean AiVisible = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment. Its callback handles
     * only message 101, the delayed reconnect queued by connectionFailed; returning false leaves
     * every message unconsumed by the callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each boolean below holds a negated condition, so true means clear to reconnect. The
            // retry runs only when the top activity is neither SearchActivity nor
            // DeviceInfoActivity, an address is saved, no token is held, no connection is in
            // progress and neither OTA flag is set.
            if (msg.what == 101) {
                // With no current activity the retry is skipped, and nothing here queues another
                // one; only a later connectionFailed does.
                if (ActManager.getAppManager().currentActivity() != null) {
                    boolean plugin = !ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("SearchActivity");
                    boolean DeviceInfoActivity = !ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("DeviceInfoActivity");
                    boolean address = !TextUtils.isEmpty(PreferencesUtils.getString("address"));
                    boolean getToken = !BLEUtils.isGetToken();
                    boolean connecting = !BLEUtils.isConnecting();
                    boolean otaUpdate = !App.getInstance().otaUpdate;
                    boolean isUpdating = !App.isUpdating;
                    if (plugin && DeviceInfoActivity && address && getToken && connecting && otaUpdate && isUpdating) {
                        Logger.show("MainV2Fragment", "\u5ef6\u8fdf\u91cd\u8fde\uff0c\u6267\u884c\u91cd\u65b0\u8fde\u63a5");
                        resetConnect();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Seconds left in the cloud-icon countdown. It is static, so every instance of this fragment
     * shares the one value.
     */
    private static int count = 10;
    /**
     * Runs task once per second after lmBleConnecting schedules it; connectionSucceeded and
     * connectionFailed cancel it.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    public void finishCreateView(Bundle state) {
        tvEditCard = (TextView) parentView.findViewById(R.id.tv_editCard);
        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        ivBluetooth = (ImageView) parentView.findViewById(R.id.iv_bluetooth);
        ivCloud = (ImageView) parentView.findViewById(R.id.iv_cloud);
        recyclerView = parentView.findViewById(R.id.recycler_view);
        llTimeLine = (LinearLayout) parentView.findViewById(R.id.ll_timeLine);
        llAiHealth = (LinearLayout) parentView.findViewById(R.id.ll_aiHealth);
        btn_start_exploring = (Button) parentView.findViewById(R.id.btn_start_exploring);
        btn_start_AilAQ = parentView.findViewById(R.id.btn_start_AilAQ);
        // Must run after refreshLayout is looked up, because initRefreshLayout uses the field
        // directly.
        initRefreshLayout();
        // INFINITE with REVERSE plays 1 to 0 and back again on each cycle, so the icon keeps
        // fading in and out until cancel().
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            ivBluetooth.setAlpha(alpha);
        });
        //云端图标的闪烁动画
        animatorCloud.setRepeatCount(ValueAnimator.INFINITE);
        animatorCloud.setRepeatMode(ValueAnimator.REVERSE);
        animatorCloud.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            ivCloud.setAlpha(alpha);
        });

        // The timer is created here, but the countdown task is scheduled only in lmBleConnecting.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Each tick lowers count by one; the tick after it reaches 0 cancels the timer
                // and, if no token was obtained, stops the cloud blink. Example: starting at 10,
                // ticks at 0 to 9 s bring it to 0 and the tick at 10 s stops it, eleven runs in
                // all.
                if (count > 0) //倒数10秒
                {
                    count--;
                } else {
                    Log.i(TAG, "\u8ba1\u65f6\u7ed3\u675f\uff01");
                    timer.cancel();
                    // 停止动画
                    if (!BLEUtils.isGetToken()) {
                        stopCloudImageQuick();
                    }
                }
            }
        };
        // Must run before the delayed runnable and any set* call, since it loads mac from
        // preferences and creates the card fragments those calls use.
        initFragment();
        // Runs 500 ms later on the looper of the calling thread. It starts a connection unless the
        // user denied the permission explanation, then shows the sections; showModelWithAppItem
        // right after hides both sections again and re-shows only the selected ones, so only
        // tvEditCard is sure to stay visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.show("MainV2Fragment", "App\u542f\u52a8\uff0c\u6267\u884c\u8fde\u63a5");
                // permissionDenied is written by the explanation dialog buttons; true means the
                // user tapped deny, and then no automatic connection starts at launch.
                if (!PreferencesUtils.getBoolean("permissionDenied", false)) {
                    resetConnect();
                }
                llTimeLine.setVisibility(View.VISIBLE);
                llAiHealth.setVisibility(AiVisible ? View.VISIBLE : View.GONE);
                tvEditCard.setVisibility(View.VISIBLE);

                showModelWithAppItem();
            }
        }, 500);
        recyclerView.setLayoutManager(new LinearLayoutManager(getSupportActivity()));
        // The adapter keeps this same list instance, which is why setTimeLine edits the list in
        // place and then notifies.
        timeLineAdapter = new TimelineAdapter(timelineItemList);
        recyclerView.setAdapter(timeLineAdapter);
        //开启探索模块
        btn_start_exploring.setOnClickListener(view -> {
            // Both entry buttons share this gate: a network check that shows its own tips, then,
            // only when a ring is bound (non-empty address), MainActivity.getAboutCanTestHealth
            // must be true or a sync toast is shown instead of opening anything.
            if (NetworkUtils.isNetworkAvailableTips(getSupportActivity()) == false) {
                return;
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString("address"))) {
                if (!((MainActivity) getSupportActivity()).getAboutCanTestHealth()) {
                    ToastUtils.show(getRsString(R.string.sync));
                    return;
                }
            }
            IntentUtils.startActivity(getSupportActivity(), AIHealthAssistantActivity.class);
        });
        //开启问一问模块
        btn_start_AilAQ.setVisibility(View.GONE);
        // The button is hidden just above but still wired: after the same network and sync gates
        // it fetches sleep data, and that request goes on to open the chat session.
        btn_start_AilAQ.setOnClickListener(view -> {
            if (NetworkUtils.isNetworkAvailableTips(getSupportActivity()) == false) {
                return;
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString("address"))) {
                if (!((MainActivity) getSupportActivity()).getAboutCanTestHealth()) {
                    ToastUtils.show(getRsString(R.string.sync));
                    return;
                }
            }
            getSleepDataForAliAQ();
        });
        //轻身版编辑卡片
        tvEditCard.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), APPHealthItemActivity.class);
            // The editor's result comes back through activityResultLauncher, which is assigned a
            // few lines below; clicks arrive only after finishCreateView has returned, so the
            // launcher is set by then.
            activityResultLauncher.launch(intent);
        });
        // When the editor returns RESULT_OK with changeAppItem true, the cards are rebuilt; a null
        // data intent or any other result code leaves the screen as it is.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                activityResult -> {
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = activityResult.getData();
                        if (data == null) {
                            return;
                        }
                        //获取是否刷新fragment卡片界面
                        boolean aboutRefresh = data.getBooleanExtra("changeAppItem", false);
                        if (aboutRefresh) {
                            refreshMainFragments();
                        }
                    }
                });
        // All these actions reach searchDevices, which clears BLEUtils' connecting flag on each of
        // them but acts on the UI only for bond-state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // From Android 12 (API 31) on, this registerReceiver overload takes an explicit export
        // flag. The receiver is registered on the application context and is unregistered in
        // onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上版本，添加 RECEIVER_EXPORTED 标志
            getSupportActivity().getApplicationContext().registerReceiver(searchDevices, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            // 适配旧版本
            getSupportActivity().getApplicationContext().registerReceiver(searchDevices, intentFilter);
        }

        // Registers a navigator with the chat library's AIManager; navTo only logs the requested
        // action name and its params.
        AIManager.getInstance().setNavigator(new AIManager.ChatNavigator() {
            @Override
            public void navTo(String s, JSONObject jsonObject) {
                Log.d("navTo", "actionName:" + s + ",params" + jsonObject);
            }
        });
    }

    //手动刷新Fragment卡片的数据
    public void refreshMainFragments() {
        // Rebuilds cards and section visibility at once, then runs setFragmentViews after 1 s;
        // commit() is asynchronous, and the delay lets the new card instances attach before
        // today's history is pushed into them.
        showFragmentsWithAppItem();
        showModelWithAppItem();
        new Handler().postDelayed(new Runnable() {//延迟1s加载
            @Override
            public void run() {
                setFragmentViews();
            }
        }, 1000);
    }

    //第一次传感器数据加载后刷新Fragment卡片的数据
    public void refreshMainFragmentsNoRefresh() {
        // Same rebuild as refreshMainFragments, without the delayed history reload.
        showFragmentsWithAppItem();
        showModelWithAppItem();
    }

    //判断下拉刷新是否为结束状态
    public boolean getRefreshLayoutState() {
        // True while a refresh or connection attempt still shows the spinner.
        return refreshLayout.isRefreshing();
    }

    //设置时间线：睡眠时段及跑步、步行时段
    public void setTimeLine(String rushui, String qingxing, String jiange, List<MovementSegment> movementSegments) {
        // The list is rebuilt in place because the adapter holds this instance. The first row is
        // sleep: rushui and qingxing both equal to 00:00 means no sleep record; otherwise the row
        // is rushui-qingxing plus the sleep label and jiange. One row follows per run or walk
        // segment; any other type is skipped.
        timelineItemList.clear();
        if ("00:00".equals(rushui) && "00:00".equals(qingxing)) {
            timelineItemList.add(new TimelineItem(getRsString(R.string.no_sleep_log)));
        } else {
            timelineItemList.add(new TimelineItem(rushui + "-" + qingxing + " " + getRsString(R.string.sleep) + jiange));
        }
        for (MovementSegment segment : movementSegments) {
            String startTime = DateUtils.longToString(segment.getStartTime(), "HH:mm");
            String endTime = DateUtils.longToString(segment.getEndTime(), "HH:mm");
            // The absolute difference keeps the span positive even if a segment's end precedes its
            // start; index 0 is joined with the hour label and index 1 with the minute label.
            String[] duration = IDateUtils.getTimeFromTimestamp(Math.abs(segment.getEndTime() - segment.getStartTime()));
            if ("run".equals(segment.getType())) {
                timelineItemList.add(new TimelineItem(startTime + "-" + endTime + " " + getRsString(R.string.run)
                        + duration[0] + getRsString(R.string.hour) + duration[1] + getRsString(R.string.min)));
            }
            if ("walk".equals(segment.getType())) {
                timelineItemList.add(new TimelineItem(startTime + "-" + endTime + " " + getRsString(R.string.walk)
                        + duration[0] + getRsString(R.string.hour) + duration[1] + getRsString(R.string.min)));
            }
        }
        // The adapter is null only before finishCreateView creates it; the list is still filled,
        // and the adapter picks it up when built.
        if (timeLineAdapter != null) {
            timeLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receiver registered in finishCreateView. Every broadcast clears BLEUtils' connecting flag
     * and, when mac is set, refreshes mBluetoothDevice from it; for bond-state changes it reads
     * the bond state of that saved device, not of the device carried in the intent, stopping the
     * spinner on BOND_NONE and showing it during BOND_BONDING.
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BLEUtils.setConnecting(false);
            if (!StringUtils.isEmpty(mac)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (mBluetoothDevice != null) {
                    switch (mBluetoothDevice.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d("BLEService", "app \u53d6\u6d88\u914d\u5bf9cancel    =======");
                            setRefreshStop();
                            Log.d("BLEService", "app default    =======");
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d("BLEService", "app \u6b63\u5728\u914d\u5bf9......===============");
                            refreshLayout.setRefreshing(true);
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            break;
                        default:
                            Log.d("BLEService", "app default    =======");
                            break;
                    }
                }
            }

        }
    };
    /**
     * Fragment-local guard that keeps leScanCallback from issuing a second connect; set true when
     * a connect is issued, and cleared by executeBluetoothConnection and connectionSucceeded.
     */
    boolean connecting = false;
    /**
     * Target address, copied from the "address" preference by initFragment, connect and
     * executeBluetoothConnection; the scan callback and searchDevices look up the device from it.
     */
    String mac;
    /**
     * Set when the scan meets a device whose name contains PPlusOTA; lmBleConnecting then starts
     * the firmware update once mTotal equals 2, and OTA progress of 100 or more clears it.
     */
    boolean isReUpData;

    /**
     * 扫描到设备的回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Scan hits are handled in priority order: a PPlusOTA-named device is connected at once;
        // otherwise, outside OTA mode, a user whose binding indicator is not 1 gets a direct
        // connect to the saved MAC whatever device was seen; failing both, only a hit whose
        // address equals mac is parsed and connected.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Once a connect has been issued, every later hit is ignored until
            // executeBluetoothConnection or connectionSucceeded clears connecting.
            if (device != null && !connecting) {
                // Cleared on each accepted hit, so the flag stays set only when the hit that
                // issued the connect was an OTA device.
                isReUpData = false;
                if (!StringUtils.isEmpty(device.getName())) {
                    // No return follows this branch, so the checks below still run for the same
                    // hit; the !connecting test further down keeps the direct-connect branch from
                    // firing a second time.
                    if (device.getName().contains("PPlusOTA")) {
                        Logger.show("ConnectDevice", "PPlusOTA\u5347\u7ea7: " + device.getName() + ",mac:" + device.getAddress());
                        isReUpData = true;
                        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                        BLEUtils.connectLockByBLE(getSupportActivity(), device);
                        connecting = true;
                        // Stores the scanned device and its rssi so lmBleConnecting can pass them
                        // to OtaApi.startUpdate.
                        App.getInstance().setDeviceBean(new BleDeviceInfo(device, rssi));
                    }
                }
                //非OTA升级时，非HID指环直接连接
                if (!App.getInstance().otaUpdate) {
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    if (userInfo != null && getSupportActivity() != null) {
                        // Compared as strings, so any indicator other than 1 takes the direct
                        // path; 1 is the value connectDevice records as an HID device, and that
                        // case falls through to the address-matched path.
                        if (!("" + 1).equals("" + userInfo.getBindingIndicatorBit())) {
                            if (!connecting) {
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // Connects to the saved MAC, not to the device this scan result
                                // carries.
                                BluetoothDevice mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
                                directConnection(mBluetoothDevice);
                                Logger.show("connecting", "connecting");
                                return;
                            }
                        }
                    }
                }
                // Case-insensitive compare, so a saved address and a scanned address that differ
                // only in letter case still match.
                if (mac.equalsIgnoreCase(device.getAddress())) {
                    // A held token means the link is already set up, and a device already in
                    // dataEntityList was already handed to connectDevice; both cases stop here.
                    if (BLEService.isGetToken()) {
                        return;
                    }
                    if (dataEntityList.contains(device)) {
                        return;
                    }
                    try {
                        if (getSupportActivity() != null) {
                            // A null result drops the hit without adding the device to
                            // dataEntityList, so a later advertisement from the same ring can try
                            // again.
                            final BleDeviceInfo bleDeviceInfo = LogicalApi.getBleDeviceInfoWhenBleScan(device, rssi, scanRecord, false);
                            if (bleDeviceInfo == null) {
                                Log.i("bleDeviceInfo", "null");
                                return;
                            }
                            // The device bean is stored and connectDevice records the binding
                            // details before the link call; connecting and dataEntityList are set
                            // so further hits return early.
                            App.getInstance().setDeviceBean(bleDeviceInfo);
                            connectDevice(bleDeviceInfo, device);
                            connecting = true;
                            dataEntityList.add(device);
                            Logger.show("ConnectDevice", "device:" + device.getAddress());
                            BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                            BLEUtils.connectLockByBLE(getSupportActivity(), device);
                            // Clears OTA mode so the next attempt goes back to the bonded and
                            // direct paths in executeBluetoothConnection.
                            App.getInstance().otaUpdate = false;
                        } else {
                            Log.i("getSupportActivity", "null");
                        }
                    } catch (Exception e) {
                        // Any exception is only printed; which of the flags above were already set
                        // depends on how far the block got.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Hides the spinner and tells MainActivity to clear its own refresh flag, which
     * refreshLayout() checks through getAboutRefreshState before starting. refreshLayout is used
     * without a null check, so the view must already exist.
     */
    private void setRefreshStop() {
        refreshLayout.setRefreshing(false);
        if ((MainActivity) getSupportActivity() != null) {
            ((MainActivity) getSupportActivity()).setAboutRefreshFalse();
        }
    }

    /**
     * Reads the saved address into mac, creates the heart-rate, pressure, oxygen, temperature,
     * sport, sleep and HRV fragments, and places the selected cards through
     * showFragmentsWithAppItem.
     */
    private void initFragment() {
        mac = PreferencesUtils.getString("address");
        //血氧
        bloodOxygenFragment = new BloodOxygenFragment();
        //心率
        heartRateFragment = new HeartRateFragment();
        //压力值
        pressureFragment = new PressureFragment();
        //温度
        tempFragment = new TempFragment();
        //运动信息
        mainSportFragment = new MainSportFragment();
        //睡眠
        mainSleepFragment = new MainSleepFragment();
        //心率变异性
        heartRateVariabilityFragment = new HeartRateVariabilityFragment();
        App.getInstance().getInfoBean();
        //轻身版Fragment加载
        showFragmentsWithAppItem();
    }

    //轻身版Fragment加载
    private void showFragmentsWithAppItem() {
        // Rebuilds every card in one transaction: removes whatever sits in the eight numbered
        // containers and under the sleep and sport tags, re-adds sleep and sport when selected,
        // then fills numbered containers in selection order. A card that setFragmentForLayout
        // skips still uses up its slot number.
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        //轻身
        FragmentManager fragmentManager = getChildFragmentManager();
        // Child fragment manager, so the cards follow this fragment's lifecycle.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //删除所有fragment
        int[] fragmentContainers = {
                R.id.fragmentContainer1,
                R.id.fragmentContainer2,
                R.id.fragmentContainer3,
                R.id.fragmentContainer4,
                R.id.fragmentContainer5,
                R.id.fragmentContainer6,
                R.id.fragmentContainer7,
                R.id.fragmentContainer8
        };
        // Removals are queued in the same transaction as the replaces below, so old and new cards
        // swap in one commit.
        for (int containerId : fragmentContainers) {
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        Fragment sleepFragment = fragmentManager.findFragmentByTag("\u7761\u7720");
        if (sleepFragment != null) {
            fragmentTransaction.remove(sleepFragment);
        }
        Fragment sportFragment = fragmentManager.findFragmentByTag("\u8fd0\u52a8");
        if (sportFragment != null) {
            fragmentTransaction.remove(sportFragment);
        }
        // Sleep and sport use their own fixed containers and reuse the instances from
        // initFragment, with the id as tag so the next rebuild can find and remove them.
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u7761\u7720"))) {
            fragmentTransaction.replace(R.id.fragmentContainerSleep, mainSleepFragment, "\u7761\u7720");
        }
        /*添加 运动fragment*/
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u8fd0\u52a8"))) {
            fragmentTransaction.replace(R.id.fragmentContainerSport, mainSportFragment, "\u8fd0\u52a8");
        }
        // Ids that take a numbered container, matching the cases of getFragmentByAppId; the sleep
        // and sport ids and the ids checked by showModelWithAppItem take no slot.
        List<String> likesCardItemName = new ArrayList<>(Arrays.asList("\u5fc3\u7387", "\u538b\u529b", "\u8840\u6c27", "\u6e29\u5ea6"
                , "\u5fc3\u7387\u53d8\u5f02\u6027", "\u751f\u7406\u5468\u671f", "\u6b65\u9891", "\u547c\u5438\u7387"));
        // Example: if the selected metric ids are, in order, the ones mapped to HeartRateFragment,
        // MenstrualCycleFragment and BloodOxygenFragment, and the menstrual card is hidden, heart
        // rate lands in container 1, container 2 stays empty and blood oxygen lands in container
        // 3.
        int item = 0;
        for (AppItem appItem : selectAppItemList) {
            if (likesCardItemName.contains(appItem.getId())) {
                item++;
                setFragmentForLayout(item, appItem.getId(), fragmentTransaction);
            }
        }
        // commit() is asynchronous, so the new cards are not attached yet when this method
        // returns.
        fragmentTransaction.commit();
    }

    //轻身版设置Fragment
    private void setFragmentForLayout(int item, String name, FragmentTransaction fragmentTransaction) {
        // The menstrual card is placed only when App.openPhysiologicalCycle is on and the profile
        // sex equals the girl string; a missing InfoBean also hides it. The step-frequency and
        // respiratory cards are hidden only when a user exists with gomoreEnable 0; with no user
        // they are shown.
        InfoBean infoBean = App.getInstance().getInfoBean();
        if (App.openPhysiologicalCycle) {
            if (infoBean != null) {
                String sex = infoBean.getSex();
                if (!getString(R.string.girl).equals(sex)) {
                    if ("\u751f\u7406\u5468\u671f".equals(name)) {
                        return;
                    }
                }
            } else {
                if ("\u751f\u7406\u5468\u671f".equals(name)) {
                    return;
                }
            }
        } else {
            if ("\u751f\u7406\u5468\u671f".equals(name)) {
                return;
            }
        }
        UserInfo userInfo = App.getInstance().getUserInfo();
        if ("\u6b65\u9891".equals(name) || "\u547c\u5438\u7387".equals(name)) {
            if (userInfo != null) {
                if (userInfo.getGomoreEnable() == 0) {
                    return;
                }
            }
        }
        // Slot numbers 1 to 8 map to their containers; any other number keeps this default,
        // container 1.
        int fragmentContainerResId = R.id.fragmentContainer1;
        switch (item) {
            case 1:
                fragmentContainerResId = R.id.fragmentContainer1;
                break;
            case 2:
                fragmentContainerResId = R.id.fragmentContainer2;
                break;
            case 3:
                fragmentContainerResId = R.id.fragmentContainer3;
                break;
            case 4:
                fragmentContainerResId = R.id.fragmentContainer4;
                break;
            case 5:
                fragmentContainerResId = R.id.fragmentContainer5;
                break;
            case 6:
                fragmentContainerResId = R.id.fragmentContainer6;
                break;
            case 7:
                fragmentContainerResId = R.id.fragmentContainer7;
                break;
            case 8:
                fragmentContainerResId = R.id.fragmentContainer8;
                break;
        }
        // The id doubles as the fragment tag, and getFragmentByAppId builds a fresh instance each
        // time, repointing that metric's field to the card now placed.
        fragmentTransaction.replace(fragmentContainerResId, getFragmentByAppId(name), name);
    }

    /**
     * Creates a new card for the id and stores it in the matching field as a side effect, so the
     * set* methods later reach this instance; an unknown id falls back to a new HeartRateFragment.
     */
    private Fragment getFragmentByAppId(String appId) {
        Fragment fragment;
        switch (appId) {
            case "\u5fc3\u7387":
                // 替换为实际的心率 Fragment
                fragment = heartRateFragment = new HeartRateFragment();
                break;
            case "\u538b\u529b":
                // 创建并替换为实际的压力 Fragment
                fragment = pressureFragment = new PressureFragment();
                break;
            case "\u8840\u6c27":
                // 创建并替换为实际的血氧 Fragment
                fragment = bloodOxygenFragment = new BloodOxygenFragment();
                break;
            case "\u6e29\u5ea6":
                // 创建并替换为实际的温度 Fragment
                fragment = tempFragment = new TempFragment();
                break;
            case "\u5fc3\u7387\u53d8\u5f02\u6027":
                // 创建并替换为实际的心率变异性 Fragment
                fragment = heartRateVariabilityFragment = new HeartRateVariabilityFragment();
                break;
            case "\u751f\u7406\u5468\u671f":
                // 创建并替换为实际的生理周期 Fragment
                fragment = menstrualCycleFragment = new MenstrualCycleFragment();
                break;
            case "\u6b65\u9891":
                // 创建并替换为实际的步频 Fragment
                fragment = stepFrequencyFragment = new StepFrequencyFragment();
                break;
            case "\u547c\u5438\u7387":
                // 创建并替换为实际的呼吸率 Fragment
                fragment = respiratoryRateFragment = new RespiratoryRateFragment();
                break;
            default:
                fragment = heartRateFragment = new HeartRateFragment();
                break;
        }
        return fragment;
    }

    //轻身版隐藏显示View
    private void showModelWithAppItem() {
        // Hides both sections first, then shows the AI section only when its id is selected and
        // AiVisible is true, and the timeline only when its id is selected.
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        llTimeLine.setVisibility(View.GONE);
        llAiHealth.setVisibility(View.GONE);
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("AI\u52a9\u624b") && AiVisible == true)) {
            llAiHealth.setVisibility(View.VISIBLE);
        }
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u65f6\u95f4\u7ebf"))) {
            llTimeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries today's history once and passes the same list to each selected card that exists; the
     * menstrual card instead reloads its own data, and only when App.openPhysiologicalCycle is
     * set.
     */
    public void setFragmentViews() {
        //获取当天时间零点的毫秒数
        long now = TimeUtils.string2Milliseconds(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
        // now is today's midnight in ms, obtained by formatting today's date and parsing it back;
        // the day bounds are divided by 1000 and cast to int seconds for queryHistoryData.
        // Example: a bound of 1 700 000 000 123 ms becomes 1 700 000 000 s.
        int startTime = (int) (TimeUtils.getFirstDate(now) / 1000);
        int endTime = (int) (TimeUtils.getLastDate(now) / 1000);
        List<HistoryDataBean> beans = DataApi.instance.queryHistoryData(startTime, endTime);
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        //心率
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u5fc3\u7387"))) {
            if (heartRateFragment != null) {
                heartRateFragment.setViews(beans);
            }
        }
        //压力
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u538b\u529b"))) {
            if (pressureFragment != null) {
                pressureFragment.setViews(beans);
            }
        }
        //血氧
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u8840\u6c27"))) {
            if (bloodOxygenFragment != null) {
                bloodOxygenFragment.setViews(beans);
            }
        }
        //体温
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u6e29\u5ea6"))) {
            if (tempFragment != null) {
                tempFragment.setViews(beans);
            }
        }
        //心率变异性
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u5fc3\u7387\u53d8\u5f02\u6027"))) {
            if (heartRateVariabilityFragment != null) {
                heartRateVariabilityFragment.setViews(beans);
            }
        }
        //生理周期
        if (App.openPhysiologicalCycle) {
            if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u751f\u7406\u5468\u671f"))) {
                if (menstrualCycleFragment != null) {
                    menstrualCycleFragment.loadMenstrual();
                }
            }
        }
        //步频
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u6b65\u9891"))) {
            if (stepFrequencyFragment != null) {
                stepFrequencyFragment.setViews(beans);
            }
        }
        //呼吸率
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u547c\u5438\u7387"))) {
            if (respiratoryRateFragment != null) {
                respiratoryRateFragment.setViews(beans);
            }
        }
    }

    //体温数据加载
    public void setTempFragmentViews() {
        //获取当天时间零点的毫秒数
        long now = TimeUtils.string2Milliseconds(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
        // Same day bounds as setFragmentViews, but only the temperature card is refreshed.
        int startTime = (int) (TimeUtils.getFirstDate(now) / 1000);
        int endTime = (int) (TimeUtils.getLastDate(now) / 1000);
        List<HistoryDataBean> beans = DataApi.instance.queryHistoryData(startTime, endTime);
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        //体温
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u6e29\u5ea6"))) {
            // tempFragment is used without a null check; initFragment assigns it, so this needs
            // finishCreateView to have run.
            tempFragment.setViews(beans);
        }
    }

    //生理周期数据加载
    public void setMenstrualFragmentViews() {
        // Reloads the cycle card only when the profile sex equals the girl string; unlike
        // setFragmentViews it does not consult the selection list or App.openPhysiologicalCycle.
        InfoBean infoBean = App.getInstance().getInfoBean();
        if (infoBean != null) {
            String sex = infoBean.getSex();
            if (getString(R.string.girl).equals(sex)) {
                if (menstrualCycleFragment != null) {
                    menstrualCycleFragment.loadMenstrual();
                }
            }
        }
    }

    //设置步频数据加载
    public void setStepFrequencyFragmentViews() {
        //获取当天时间零点的毫秒数
        long now = TimeUtils.string2Milliseconds(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
        // Same day bounds as setFragmentViews; only the step-frequency card is refreshed.
        int startTime = (int) (TimeUtils.getFirstDate(now) / 1000);
        int endTime = (int) (TimeUtils.getLastDate(now) / 1000);
        List<HistoryDataBean> beans = DataApi.instance.queryHistoryData(startTime, endTime);
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        //步频
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u6b65\u9891"))) {
            if (stepFrequencyFragment != null) {
                stepFrequencyFragment.setViews(beans);
            }
        }
    }

    //设置呼吸率数据加载
    public void setRespiratoryRateFragmentViews() {
        //获取当天时间零点的毫秒数
        long now = TimeUtils.string2Milliseconds(TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2), TimeUtils.YYYY_MM_DD_2);
        // Same day bounds as setFragmentViews; only the respiratory card is refreshed.
        int startTime = (int) (TimeUtils.getFirstDate(now) / 1000);
        int endTime = (int) (TimeUtils.getLastDate(now) / 1000);
        List<HistoryDataBean> beans = DataApi.instance.queryHistoryData(startTime, endTime);
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        //呼吸率
        if (selectAppItemList.stream().anyMatch(appItem -> appItem.getId().equals("\u547c\u5438\u7387"))) {
            if (respiratoryRateFragment != null) {
                respiratoryRateFragment.setViews(beans);
            }
        }
    }

    //设置运动数据加载
    public void setSportFragmentView() {
        //需要刷新运动数据
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Unlike the other cards, sport data comes from the server: today's bounds in seconds go
        // to SearchModel.sportInfo, and the JSON reply is parsed with the app's Gson into
        // SportResult.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u8fd0\u52a8"))) {
            return;
        }
        long time = System.currentTimeMillis();
        //查询网络运动数据
        long end = TimeUtils.getLastDate(time) / 1000;
        long start = TimeUtils.getFirstDate(time) / 1000;
        SearchModel.sportInfo(start, end, null)
                .subscribe(new BaseSubscriber(null, false) {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new com.google.gson.reflect.TypeToken<SportResult>() {
                        }.getType();
                        SportResult sportResult = App.getInstance().getGson().fromJson(response, type);
                        if (mainSportFragment != null) {
                            // The date string is formatted when the reply arrives, in the
                            // YYYY_MM_DD_2 pattern used elsewhere in this file.
                            String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                            mainSportFragment.setViewData(sportResult, date, getSupportActivity(), 0);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failure is left to BaseSubscriber's default handling; the sport card
                        // keeps whatever it showed before.
                        super.onFail(code, msg);
                    }
                });
    }

    //血氧回调
    public void setFragmentQ2(int q2) {
        //血氧
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Each live-value setter drops the value unless its card id is currently selected and the
        // card exists; the oxygen value goes to setQ2 unchanged.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u8840\u6c27"))) {
            return;
        }
        if (bloodOxygenFragment != null) {
            bloodOxygenFragment.setQ2(q2);
        }
    }

    //压力回调
    public void setFragmentyaLi(int yali) {
        //压力
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Same selection and null gate as setFragmentQ2, for the pressure card.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u538b\u529b"))) {
            return;
        }
        if (pressureFragment != null) {
            pressureFragment.setYali(yali);
        }
    }

    //体温回调
    public void setFragmentTemp(int temp) {
        //体温
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Same gate, for the temperature card.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u6e29\u5ea6"))) {
            return;
        }
        if (tempFragment != null) {
            tempFragment.setTemp(temp);
        }
    }

    //心率回调
    public void setFragmentHeart(int heart) {
        //心率
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Same gate, for the heart-rate card.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u5fc3\u7387"))) {
            return;
        }
        if (heartRateFragment != null) {
            heartRateFragment.setHeart(heart);
        }
    }

    //心率变异性回调
    public void setFragmentHeartVariability(int heart) {
        //心率变异
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Same gate, for the HRV card.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u5fc3\u7387\u53d8\u5f02\u6027"))) {
            return;
        }
        if (heartRateVariabilityFragment != null) {
            heartRateVariabilityFragment.setHeartVariability(heart);
        }
    }

    //睡眠
    public void readSleepData(Sleep2thBean sleep2thBean) {
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Sleep selection gates both cards here, so the getVoMax value reaches the sport card only
        // when sleep is selected too; sleep2thBean must be non-null.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u7761\u7720"))) {
            return;
        }
        if (mainSleepFragment != null) {
            mainSleepFragment.setSleep(sleep2thBean);
        }
        if (mainSportFragment != null) {
            mainSportFragment.setMaxiMalOxygen(sleep2thBean.getVoMax());
        }
    }

    //步数
    public void setStep(String step) {
        List<AppItem> selectAppItemList = App.getInstance().getSelectAppItemList();
        // Steps go to the sport card only when the sport id is selected.
        if (selectAppItemList.stream().noneMatch(appItem -> appItem.getId().equals("\u8fd0\u52a8"))) {
            return;
        }
        if (mainSportFragment != null) {
            mainSportFragment.setStep(step);
        }
    }

    private void initRefreshLayout() {
        //设置颜色 这里使用Google提供的几个颜色
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_dark, android.R.color.holo_green_dark);
        // setDistanceToTriggerSync takes pixels, so 150 is a pixel distance and not
        // density-scaled.
        refreshLayout.setDistanceToTriggerSync(150);//设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, timeOut);
                // The swipe uses the same path as a programmatic refresh.
                refreshLayout();
            }
        });
    }

    /**
     * Switches into OTA mode: sets App.otaUpdate, clears OtaApi's last MAC, drops the token and
     * disconnects, then 500 ms later re-enters checkPermission; executeBluetoothConnection then
     * sees otaUpdate and scans, where a PPlusOTA-named device sets isReUpData. The token must be
     * cleared first, since checkPermission refuses to continue while one is held.
     */
    public void otaUpdateScan() {
        App.getInstance().otaUpdate = true;
        OtaApi.clearLastMac();
        BLEUtils.setGetToken(false);
        BLEUtils.disconnectBLE(getSupportActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        }, 500);
    }

    /**
     * Refresh entry. It skips if MainActivity reports a refresh running; with no bound address or
     * an OTA upgrade in progress it only pulls history from the server. When connected it syncs
     * over the link and stops the spinner; with a token but no connection it returns with the
     * spinner still on; otherwise it reconnects.
     */
    public void refreshLayout() {
        if (((MainActivity) getSupportActivity()).getAboutRefreshState()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        String address = PreferencesUtils.getString("address");

        if (StringUtils.isEmpty(address) || OtaApi.isUpgrade()) {
            setRefreshStop();
            ((MainActivity) getSupportActivity()).updateHistoryFormServer();
            return;
        }
        // Protocol version 1 or higher, as stored by connectDevice, uses appRefresh; older rings
        // use the first-generation command chain with the fast Bluetooth blink.
        if (BLEUtils.isConnected()) {
            //根据通讯协议版本判断
            if (PreferencesUtils.getThDirectives() >= 1) {
                ((MainActivity) getSupportActivity()).appRefresh();
            } else {
                startBlueToothImageQuick();
                ((MainActivity) getSupportActivity()).start1thCmdCallChain();
            }
            setRefreshStop();
            return;
        } else if (BLEUtils.isGetToken()) {
            return;
        }
        // Clears the token flag before connect so checkPermission's token guard lets the attempt
        // through.
        BLEUtils.setGetToken(false);
        connect(address);
    }

    /**
     * Resets the per-attempt device list and target MAC, then continues only if the adapter is
     * enabled; with Bluetooth off it returns without touching the spinner.
     */
    private void connect(String address) {
        dataEntityList.clear();
        Logger.show(TAG, "connect=" + address, 6);
        this.mac = address;
        if (!App.getInstance().getBluetoothAdapter().isEnabled()) {
            return;
        }
        checkPermission();
    }

    /**
     * Continues only in the foreground with no token and no connection in progress; otherwise it
     * just logs the three flags, so a background caller gets no attempt.
     */
    public void checkPermission() {
        // 检查应用是否在后台
        if (AppLifecycleManager.isBackground == false && BLEUtils.isGetToken() == false && BLEUtils.isConnecting() == false) {
            checkAndRequestPermissions();
        } else {
            Logger.show("TAG", "isBackground " + AppLifecycleManager.isBackground);
            Logger.show("TAG", "BLEUtils.isGetToken() " + BLEUtils.isGetToken());
            Logger.show("TAG", "BLEUtils.isConnecting() " + BLEUtils.isConnecting());
        }
    }

    /**
     * Connects to a known device without scanning, sets connecting so later scan hits are ignored,
     * and stops the spinner after 15 s whatever the outcome.
     */
    private void directConnection(BluetoothDevice bluetoothDevice) {
        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
        BLEUtils.connectLockByBLE(getSupportActivity(), bluetoothDevice);
        connecting = true;
        //15秒后停止刷新状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshStop();
            }
        }, 15 * 1000);
    }

    /**
     * Last array checked by checkAndRequestPermissions; showGoToSettingsDialog reads it because
     * that dialog's callback has no array of its own.
     */
    String[] permissions;

    /**
     * 检查并请求必要权限
     */
    private void checkAndRequestPermissions() {
        // Android 12 and later add the BLUETOOTH_SCAN, CONNECT and ADVERTISE runtime permissions
        // to location; older versions ask for location only.
        String[] permissions;
        // 检查Android版本，适配权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            };
        } else { // Android 6~11
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        // Stored before the Context check, so the field holds this array even when the attempt
        // stops early.
        this.permissions = permissions;

        // 防御性判断：确保Context有效
        if (getContext() == null) {
            // With no Context the attempt is dropped; if everything is granted,
            // executeBluetoothConnection runs directly, otherwise the explanation dialog is shown
            // first.
            return;
        }
        // 检查权限
        if (XXPermissions.isGranted(getContext(), permissions)) {
            // 权限已授予，开始连接流程
            executeBluetoothConnection();
        } else {
            // 权限未授予，显示自定义说明弹窗
            showPermissionExplanationDialog(permissions);
        }
    }

    /**
     * 显示权限说明弹窗
     */
    private void showPermissionExplanationDialog(final String[] permissions) {
        // 防御性判断：确保Activity有效
        if (getSupportActivity() == null || getSupportActivity().isFinishing()) {
            // A missing or finishing activity drops the request without stopping the spinner.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission_explanation, null);
        builder.setView(view);
        // Not cancelable, so the user must tap one of the two buttons.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        Button btnAgree = view.findViewById(R.id.btn_agree);
        Button btnDeny = view.findViewById(R.id.btn_deny);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 正式请求权限
                requestPermissions(permissions);
                // Agree clears permissionDenied, so the startup runnable in finishCreateView
                // connects automatically again; Deny sets it, which stops that.
                PreferencesUtils.putBoolean("permissionDenied", false);
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handlePermissionDenied();
                PreferencesUtils.putBoolean("permissionDenied", true);
            }
        });

        dialog.show();
    }

    /**
     * 请求权限
     */
    private void requestPermissions(String[] permissions) {
        // 防御性判断：确保Activity有效
        if (getSupportActivity() == null || getSupportActivity().isFinishing()) {
            return;
        }

        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // allGranted false means only part of the list was granted; MainActivity's
                        // tips dialog is shown instead of connecting.
                        if (allGranted) {
                            // 权限已授予，开始连接流程
                            executeBluetoothConnection();
                        } else {
                            ((MainActivity) getSupportActivity()).showTipsDialog();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // A permanent denial opens the settings dialog; a plain denial shows a
                        // toast and stops the spinner.
                        if (doNotAskAgain) {
                            // 用户选择了"不再询问"
                            showGoToSettingsDialog();
                        } else {
                            // 用户拒绝了权限，但未选择"不再询问"
                            handlePermissionDenied();
                        }
                    }
                });
    }

    /**
     * 执行蓝牙连接逻辑
     */
    private void executeBluetoothConnection() {
        // Decides how to reach the saved ring: with a token it only reports status; otherwise OTA
        // mode scans, a system-bonded ring connects directly, a non-HID ring whose address differs
        // from LAST_MAC connects directly, and anything else falls back to a scan that
        // leScanCallback resolves. connecting is reset so hits are accepted for this new attempt.
        connecting = false;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, timeOut);
        refreshLayout.setRefreshing(true);
        // mac is reread from preferences, so entries that skip connect, such as otaUpdateScan,
        // still target the saved address.
        mac = PreferencesUtils.getString("address");
        startBlueToothImageQuick();
        Logger.show("ConnectDevice", "address :" + PreferencesUtils.getString("address"));
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // mac must be a valid Bluetooth address; getRemoteDevice rejects a malformed one with
        // IllegalArgumentException.
        BluetoothDevice mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);

        if (BLEService.isGetToken()) {
            Logger.show("ConnectDevice", "\u84dd\u7259\u5df2\u8fde\u63a5");
            // Token held: the status shows the connecting string and the spinner stops; no scan or
            // connect is issued.
            String connect = getRsString(R.string.connecting);
            if ((MainActivity) getSupportActivity() != null) {
                ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(connect);
            }
            setRefreshStop();
        } else if (mBluetoothDevice != null && mac.equalsIgnoreCase(mBluetoothDevice.getAddress())) {
            // This path has no scan reading, so the device bean gets a fixed rssi of -50.
            App.getInstance().setDeviceBean(new BleDeviceInfo(mBluetoothDevice, -50));
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

            // OTA mode scans even for a bonded ring so leScanCallback can spot the PPlusOTA name.
            if (App.getInstance().otaUpdate) {
                Logger.show("ConnectDevice", "ota\u5347\u7ea7\u8fc7\u4e86\uff0c\u76f4\u63a5\u8d70\u5e7f\u64ad\uff0c\u83b7\u53d6\u65b0\u7684\u914d\u7f6e ");
                BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                startBleScanner();
            } else {
                // A system bond for this exact device skips scanning.
                if (bondedDevices.contains(mBluetoothDevice)) {
                    Logger.show("ConnectDevice", "\u7cfb\u7edf\u84dd\u7259\u5df2\u7ecf\u6709\u7ed1\u5b9a\u7684\u6212\u6307\uff0c\u76f4\u63a5\u8fde\u63a5 ");
                    directConnection(mBluetoothDevice);
                } else {
                    String lastMac = PreferencesUtils.getString("LAST_MAC");
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    if (userInfo != null && getSupportActivity() != null) {
                        // A null user, an indicator of 1, or an address equal to LAST_MAC all fall
                        // through to the scan below.
                        if (!("" + 1).equals("" + userInfo.getBindingIndicatorBit())) {
                            if (!connecting) {
                                if (!mac.equals(lastMac)) {
                                    directConnection(mBluetoothDevice);
                                    Logger.show("\u4e0d\u662fHID\u7684\u6212\u6307", "\u76f4\u63a5\u8fde\u63a5");
                                    return;
                                }
                            }
                        }
                    }
                    Logger.show("ConnectDevice", "\u84dd\u7259 startLeScan \u8fde\u63a5");
                    // Stops any scan still running with this callback before starting a new one.
                    BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
                    startBleScanner();
                }
            }
        } else {
            Logger.show("ConnectDevice", "\u84dd\u72591 startLeScan \u8fde\u63a5");
            BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
            startBleScanner();
        }
    }

    private void startBleScanner() {
        // Scans with leScanCallback and, 20 s later, stops the scan and the spinner whether or not
        // a device was found; a successful connect stops the scan earlier through
        // connectionSucceeded.
        BLEUtils.startLeScan(getSupportActivity(), leScanCallback);
        //20秒后停止扫描
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshStop();
                BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
            }
        }, 20 * 1000);
    }

    /**
     * 处理权限被拒绝的情况
     */
    private void handlePermissionDenied() {
        // 防御性判断：确保Context有效
        if (getContext() != null) {
            Toast.makeText(getContext(), "\u6743\u9650\u88ab\u62d2\u7edd\uff0c\u84dd\u7259\u8fde\u63a5\u529f\u80fd\u5c06\u65e0\u6cd5\u4f7f\u7528", Toast.LENGTH_LONG).show();
        }
        // Runs even without a Context, so the spinner stops in every denial case.
        setRefreshStop();
    }

    /**
     * 显示去设置页面的提示
     */
    private void showGoToSettingsDialog() {
        // permissions here is the field, which holds the array that was just requested.
        if (getSupportActivity() == null || getSupportActivity().isFinishing()) {
            return;
        }

        // Cancel only closes the dialog; the positive button opens the system permission page for
        // the array in the permissions field.
        new AlertDialog.Builder(getContext())
                .setTitle("\u6743\u9650\u7533\u8bf7")
                .setMessage("\u60a8\u5df2\u62d2\u7edd\u6743\u9650\u5e76\u9009\u62e9\u4e0d\u518d\u8be2\u95ee\uff0c\u8bf7\u5728\u5e94\u7528\u8bbe\u7f6e\u4e2d\u624b\u52a8\u5f00\u542f\u6743\u9650\u4ee5\u4f7f\u7528\u84dd\u7259\u8fde\u63a5\u529f\u80fd")
                .setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 使用XXPermissions跳转到权限设置页面
                        XXPermissions.startPermissionActivity(getContext(), permissions);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", null)
                .setCancelable(false)
                .show();
    }

    // 连接设备
    private void connectDevice(BleDeviceInfo bleDeviceInfo, BluetoothDevice device) {
        // Records the scanned ring's traits before the link call: the binding indicator as the HID
        // flag (1 means HID) and the protocol version that refreshLayout() compares with 1. The
        // presenter then reports the binding to the server via MainActivity.
        PreferencesUtils.setIsHidDevice("" + bleDeviceInfo.getBindingIndicatorBit());
        BLEUtils.isHIDDevice = bleDeviceInfo.getBindingIndicatorBit() == 1;
        PreferencesUtils.setThDirectives(bleDeviceInfo.getCommunicationProtocolVersion());
        //绑定设备信息
        ((MainActivity) getSupportActivity()).getPresenter().uploadDeviceInfoWhenBind(device.getAddress(), device.getName(), bleDeviceInfo.getChargingIndicator(),
                bleDeviceInfo.getBindingIndicatorBit(), bleDeviceInfo.getCommunicationProtocolVersion());
    }

    /**
     * Forwards every report to MainActivity, but only status 0 with a level up to 100 updates the
     * device bean; at 10 or below the low-battery dialog is shown if not already visible. Example:
     * status 0, datum 8 stores 8 and shows the dialog; status 1, datum 8 only forwards. datum is a
     * signed byte, so negative values pass both tests.
     */
    public void setBatteryMethod(byte status, byte datum) {
        Logger.show("setBatteryMethod", "status:" + status + ",datum" + datum);
        if ((MainActivity) getSupportActivity() != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetBattery(status, datum);
        }
        if (status == 0 && datum <= 100) {
            // The device bean must already be set, by a scan or executeBluetoothConnection.
            App.getInstance().getDeviceBean().setBattery(datum);
            if (datum <= 10) {
                // Built once and reused across low readings until onPause discards it.
                if (dialog == null) {
                    dialog = new TipsDialog(getContext());
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.dialog_tips_low_power);
                    dialog.setCommitClickListener(v -> {
                        dialog.dismiss();
                    });
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Called with link progress. It starts the once-per-second countdown, and for an OTA device
     * found by the scan it begins the firmware update when mTotal equals 2.
     */
    public void lmBleConnecting(final int mTotal) {
        if (timer != null) {
            try {
                // purge() returns how many cancelled tasks it removed; scheduling happens only
                // when that count is non-zero. Timer.schedule throws IllegalStateException on a
                // cancelled timer or an already scheduled task, and any exception here cancels the
                // timer.
                if (timer.purge() != 0) {
                    timer.schedule(task, 0, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                timer.cancel();
            }
        }
        if (isReUpData) {
            if (mTotal == 2) {
                // Flags the SDK as upgrading before the update starts; progress text is shown on
                // the host BaseActivity from the main thread.
                BLEUtils.setUpgrade(true);
                getSupportActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getContext()).setMessage(getString(R.string.start_update));
                    }
                });
                // The update file path comes from the DOWN_VERSION_FILE preference, and the device
                // and rssi from the bean stored when the OTA device was scanned.
                OtaApi.setUpdateFile(PreferencesUtils.getString("DOWN_VERSION_FILE"));
                OtaApi.startUpdate(App.getInstance().getDeviceBean().getDevice(), App.getInstance().getDeviceBean().getRssi(), new LmOTACallback() {
                    @Override
                    public void onProgress(int curTotal, int mTotal) {
                        getSupportActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mTotal here is the callback's progress value, shadowing the
                                // method parameter; 100 or more clears isReUpData so later link
                                // callbacks do not start the update again.
                                if (mTotal >= 100) {
                                    isReUpData = false;
                                }
                                ((BaseActivity) getContext()).setMessage(getString(R.string.update_ing) + mTotal + "%");
                            }
                        });
                    }

                    @Override
                    public void onDeviceStateChange(int i) {

                    }

                    @Override
                    public void onComplete() {
                        // Completion only dismisses the progress dialog on the main thread.
                        getSupportActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) getContext()).dismissProgressDialog();
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Ends the attempt: clears connecting, cancels the countdown, shows the Bluetooth icon steady
     * (which also stops the spinner), stops scanning and tells MainActivity the status and that
     * the device is bound. timer is used unchecked, so finishCreateView must have run.
     */
    public void connectionSucceeded() {
        connecting = false;
        timer.cancel();
        stopBlueToothImageAlpha();
        Logger.show("ConnectDevice", " \u84dd\u7259 connectionSucceeded    ");
        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
        if ((MainActivity) getSupportActivity() != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(getRsString(R.string.connecting));
        }
        if ((MainActivity) getSupportActivity() != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentBindDevice(true);
        }
    }

    /**
     * Stops both icon animations and the countdown, resets status and the spinner, then, only in
     * the foreground, queues message 101 so the handler retries after 3 s if its guards pass.
     * Removing 101 first keeps at most one retry pending.
     */
    public void connectionFailed() {
        stopBlueToothImageAlpha();
        stopCloudImageQuick();
        if (timer != null) {
            timer.cancel();
        }
        Logger.show("ConnectDevice", " \u84dd\u7259 connectionFailed    ");
        if ((MainActivity) getSupportActivity() != null) {
            ((MainActivity) getSupportActivity()).aboutFragmentSetConnectStatus(getRsString(R.string.connecting));
        }
        if (refreshLayout != null) {
            setRefreshStop();
        }
        cmdSend = false;
        handler.removeMessages(101);
        if (!AppLifecycleManager.isBackground) {//在前台
            handler.sendEmptyMessageDelayed(101, 3 * 1000);
        }
    }

    /**
     * Reconnects to the saved ring only when no token is held, an address is saved and no OTA
     * upgrade is running.
     */
    public void openBluetoothOrLocation() {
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

    /**
     * Drops the link only while a token is held.
     */
    public void closeBluetoothOrLocation() {
        if (BLEUtils.isGetToken()) {
            BLEUtils.disconnectBLE(getSupportActivity());
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread; restarts the blink with a 250
     * ms half-cycle.
     */
    public void startBlueToothImageSlow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ivBluetooth.setAlpha(1.0f);
                animator.cancel();
                animator.setDuration(250);
                animator.start();
            }
        });
    }

    /**
     * Same as the slow variant but with a 300 ms half-cycle and null checks on animator and icon.
     */
    public void startBlueToothImageQuick() {
        if (animator != null) {
            if (ivBluetooth != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ivBluetooth.setAlpha(1.0f);
                        animator.cancel();
                        animator.setDuration(300);
                        animator.start();
                    }
                });
            }
        }
    }

    /**
     * Freezes the blink and dims the icon to half opacity on the caller's thread, with no
     * main-looper post.
     */
    public void startBlueToothImageAlpha() {
        if (animator != null) {
            if (ivBluetooth != null) {
                animator.cancel();
                ivBluetooth.setAlpha(0.5f);
            }
        }
    }

    /**
     * Restarts the cloud blink at 250 ms on the caller's thread; ValueAnimator.start needs a
     * thread with a Looper.
     */
    public void startCloudImageQuick() {
        if (animatorCloud != null) {
            if (ivCloud != null) {
                ivCloud.setAlpha(1.0f);
                animatorCloud.cancel();
                animatorCloud.setDuration(250);
                animatorCloud.start();
            }
        }
    }

    /**
     * Also stops the spinner; connectionSucceeded and connectionFailed end the busy state through
     * this call.
     */
    public void stopBlueToothImageAlpha() {
        if (animator != null) {
            if (ivBluetooth != null) {
                animator.cancel();
                ivBluetooth.setAlpha(1.0f);
                setRefreshStop();
            }
        }
    }

    /**
     * Called by the countdown task and by connectionFailed; leaves the cloud icon fully opaque.
     */
    public void stopCloudImageQuick() {
        if (animatorCloud != null) {
            if (ivCloud != null) {
                animatorCloud.cancel();
                ivCloud.setAlpha(1.0f);
            }
        }
    }

    /**
     * Detects a profile sex change since the last check by comparing App.defaultSex with the
     * InfoBean. When they differ it records the direction (0 to 1 sets sexFromGirlToBoy, any other
     * change clears it), stores the new value, rebuilds the cards, since the menstrual card
     * depends on sex, and refreshes. An empty defaultSex skips all of this.
     */
    @Override
    public void onResume() {
        super.onResume();
        InfoBean infoBean = App.getInstance().getInfoBean();
        if (!App.defaultSex.isEmpty()) {
            if (!App.defaultSex.equals(infoBean.getSex())) {
                if (App.defaultSex.equals("0") && infoBean.getSex().equals("1")) {
                    App.sexFromGirlToBoy = true;//true从女生切换到男生
                } else {
                    App.sexFromGirlToBoy = false;//false从男生切换到女生
                }
                App.defaultSex = infoBean.getSex();
                showFragmentsWithAppItem();
                refreshLayout();
            }
        }
    }

    /**
     * Entry used at startup and by the delayed 101 retry; connects only without a token and with a
     * saved address.
     */
    public void resetConnect() {
        if (!BLEUtils.isGetToken()) {
            String address = PreferencesUtils.getString("address");
            if (!StringUtils.isEmpty(address)) {
                Logger.show("MainActivity", " \u6267\u884c\u91cd\u65b0\u8fde\u63a5");
                connect(address);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulled after dismissal, so setBatteryMethod builds a new dialog on the next low reading.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (getSupportActivity() != null) {
            try {
                // IllegalArgumentException, which unregisterReceiver throws for a receiver that is
                // not registered, is caught and printed.
                getSupportActivity().getApplicationContext().unregisterReceiver(searchDevices);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Fetches the latest sleep window from the server, turns it into a prompt in sleepResult, then
     * calls goToAliAQWeb; on failure it only dismisses MainActivity's progress dialog.
     */
    private void getSleepDataForAliAQ() {
        String timeToYmd1 = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        long currentTimeMillis = TimeUtils.string2Milliseconds(timeToYmd1, TimeUtils.YYYY_MM_DD_2);
        // Index 0 is the start and index 1 the end of the sleep window for today's midnight.
        long start = TimeUtils.getDaySleepBeginAndEndTime(currentTimeMillis)[0];
        long end = TimeUtils.getDaySleepBeginAndEndTime(currentTimeMillis)[1];
        GoMoreSleepModel.getSleepDataWithGoMore(start, end, null).subscribe(new BaseSubscriber(getSupportActivity(), true) {
            @Override
            public void onSuccess(String response) {
                Type type = new com.google.gson.reflect.TypeToken<Sleep2thBean>() {
                }.getType();
                Sleep2thBean sleep2thBean = App.getInstance().getGson().fromJson(response, type);
                // Zero whole hours counts as no sleep even if minutes are present, leaving
                // sleepResult empty so the chat opens with the default question.
                if (sleep2thBean.getHours() == 0) {
                    sleepResult = "";
                } else {
                    String sleepDetail;
                    // Type 3 reports waso, divided by 60 with integer division and labelled as
                    // minutes (1850 gives 30); other types report the wake-up count.
                    if (sleep2thBean.getSleepDataType() == 3) {
                        sleepDetail = sleep2thBean.getWaso() / 60 + "(" + getRsString(R.string.minute) + ")";
                    } else {
                        sleepDetail = sleep2thBean.getWakeupCount() + "(" + getRsString(R.string.time) + ")";
                    }
                    String date;
                    // Both times fall back to 00:00 when startTime is not positive, the end time
                    // included; the stored values are seconds, so they are multiplied by 1000L for
                    // Date.
                    if (sleep2thBean.getStartTime() > 0) {
                        date = TimeUtils.date2String(new Date(sleep2thBean.getStartTime() * 1000L), TimeUtils.HH_MM);
                    } else {
                        date = "00:00";
                    }
                    String date1;
                    if (sleep2thBean.getStartTime() > 0) {
                        date1 = TimeUtils.date2String(new Date(sleep2thBean.getEndTime() * 1000L), TimeUtils.HH_MM);
                    } else {
                        date1 = "00:00";
                    }
                    //拼接深睡  浅睡   异动
                    long deepTime = sleep2thBean.getDeepTime();
                    // Each duration in seconds is split into zero-padded hours and minutes: 5400 s
                    // gives 01 hours and 30 minutes (5400/3600 = 1, 5400%3600/60 = 30).
                    String deep = String.format("%02d", (int) (deepTime / 3600)) + getRsString(R.string.hour) + String.format("%02d", (int) ((deepTime % 3600) / 60)) + getRsString(R.string.min);
                    long lowTime = sleep2thBean.getLowTime();
                    String shallow = String.format("%02d", (int) (lowTime / 3600)) + getRsString(R.string.hour) + String.format("%02d", (int) ((lowTime % 3600) / 60)) + getRsString(R.string.min);
                    long ydTime = sleep2thBean.getYdTime();
                    String move = String.format("%02d", (int) (ydTime / 3600)) + getRsString(R.string.hour) + String.format("%02d", (int) ((ydTime % 3600) / 60)) + getRsString(R.string.min);
                    // The seven values fill the ai_health_analysis_sleep format in order: total
                    // time, start, end, wake detail, deep, shallow and move.
                    sleepResult = getString(R.string.ai_health_analysis_sleep,
                            sleep2thBean.getHours() + getRsString(R.string.hour) + sleep2thBean.getMinutes() + getRsString(R.string.min),
                            date,
                            date1,
                            sleepDetail,
                            deep,
                            shallow,
                            move);
                }
                goToAliAQWeb();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if ((MainActivity) getSupportActivity() != null) {
                    ((MainActivity) getSupportActivity()).dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Asks the server for the app page; success shows the AI section and sets AiVisible, failure
     * hides it and clears AiVisible, and later showModelWithAppItem calls follow that flag.
     */
    private void AiHideOrVisible() {
        MainModel.getAppPage(getSupportActivity()).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {
                if (llAiHealth != null) {
                    llAiHealth.setVisibility(View.VISIBLE);
                }
                AiVisible = true;
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (llAiHealth != null) {
                    llAiHealth.setVisibility(View.GONE);
                }
                AiVisible = false;
            }
        });
    }

    /**
     * Requests a chat access token, then opens a chat session seeded with sleepResult, or a fixed
     * default question when it is empty, plus the user's nickname and gender. The progress dialog
     * is dismissed on both outcomes.
     */
    private void goToAliAQWeb() {
        MainModel.alipayAQTokenCreate("YOUR_ALIPAY_USER_ID").subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {
                if ((MainActivity) getSupportActivity() != null) {
                    ((MainActivity) getSupportActivity()).dismissProgressDialog();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a token field throws JSONException, which is only printed,
                    // so no session starts.
                    String token = jsonObject.getString("token");
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    ChatRequest request = new ChatRequest();
                    request.setAccessToken(token);
                    if (StringUtils.isEmpty(sleepResult)) {
                        request.setInitQuery("\u7761\u7720\u4e0d\u597d\u600e\u4e48\u529e\uff1f");
                    } else {
                        request.setInitQuery(sleepResult);
                    }
                    request.setNickName(userInfo.getNickName());
                    // Gender is M only when the profile sex equals the boy string; anything else,
                    // null included, becomes F.
                    request.setGender(getString(R.string.boy).equals(userInfo.getSex()) ? "M" : "F");
                    // Both session callbacks are empty, so the session's own success or failure is
                    // not reported here.
                    AIManager.getInstance().startChatSession(getSupportActivity(), request, new ChatSessionCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if ((MainActivity) getSupportActivity() != null) {
                    ((MainActivity) getSupportActivity()).dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Cancels a pending delayed reconnect without touching an active link.
     */
    public void stopTimeConnect() {
        handler.removeMessages(101);
    }

    /**
     * Forgets the ring: cancels a pending retry, asks the server to unbind the saved address,
     * which is read before it is cleared below, wipes address, name, HID and protocol-version
     * state, drops the token, stops scan and link, removes the system bond and logs the action to
     * the server.
     */
    public void unbindDevice() {
        handler.removeMessages(101);
        ((MainActivity) getSupportActivity()).getPresenter().unbindDevice(PreferencesUtils.getString("address"));
        PreferencesUtils.putString("address", "");
        PreferencesUtils.putString("name", "");
        PreferencesUtils.setIsHidDevice("0");
        BLEUtils.isHIDDevice = false;
        App.GomoreSupport = false;
        PreferencesUtils.setThDirectives(0);
        // With the token cleared and the address empty, resetConnect and the 101 retry have no
        // target, so no reconnect follows.
        BLEUtils.setGetToken(false);
        setRefreshStop();
        MainActivity.isNewVersion = false;
        BLEUtils.stopLeScan(getSupportActivity(), leScanCallback);
        BLEUtils.disconnectBLE(getSupportActivity());
        // Removes the bond of the device BLEService holds, not one looked up from the cleared
        // address.
        BLEUtils.removeBond(BLEService.getmBluetoothDevice());
        MainModel.insertUserActivityLogs("\u89e3\u7ed1\u8bbe\u5907").subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    /**
     * Required by RxBaseLazyFragment; this screen does its loading in finishCreateView, so the
     * hook is empty.
     */
    @Override
    protected void lazyLoad() {

    }
}
