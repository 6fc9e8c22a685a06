/*
 * Drives the ring's device page. It shows a card with the bound device's name, MAC, connection
 * state and battery, a two-column grid of measurement entries, and dialogs for choosing touch and
 * gesture HID modes. MainActivity pushes BLE events in through the public setters and result
 * methods (battery, versions, HID support, test progress and values), and this fragment calls back
 * into MainActivity to start measurements, reconnect, refresh and show progress dialogs. The grid
 * is backed by the shared itemList, and the open HealthTestDialog is kept in one field so incoming
 * results reach whichever test is showing. finishCreateView must run before most other methods,
 * since it binds the views, the main-looper Handler, the result launcher, the adapter and the
 * countdown timer they use.
 */
package com.smart.bing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.OtaApi;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.TouchSupport;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.activity.AlarmClockActivity;
import com.smart.bing.activity.DeviceInfoActivity;
import com.smart.bing.activity.ElectrocardiogramActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.MeasureRecordsActivity;
import com.smart.bing.activity.RingFileListActivity;
import com.smart.bing.activity.SearchActivity;
import com.smart.bing.activity.VoiceRecordingActivity;
import com.smart.bing.activity.VoiceRecordingDoubleActivity;
import com.smart.bing.activity.audio.MonoAudioActivity;
import com.smart.bing.activity.tcp.TcpRingFileListActivity;
import com.smart.bing.adapter.IconTextAdapter;
import com.smart.bing.application.App;
import com.smart.bing.bean.IconTextItem;
import com.smart.bing.dialog.HealthTestDialog;
import com.smart.bing.network.NetworkUtils;
import com.smart.bing.utils.BLEInfo;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.EditMultiLineDialog;
import com.smart.bing.view.GridSpacingItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AboutV2Fragment extends RxBaseLazyFragment {
    private LinearLayout rlHasDevice;
    private LinearLayout rlAlarmRecord;
    private TextView tvAlarmRecord;
    private ImageView ivDeviceIcon;
    private TextView tvDeviceName;
    private TextView tvConnectStatus;
    private LinearLayout llDescription;
    private LinearLayout batteryProLayout;
    private TextView tvBattery;
    public ProgressBar tvDeviceBatteryPro;
    private TextView tvShowMac;
    private ImageView ivDeviceState;
    private TextView tvCheckUpdate;
    private TextView tvUpdate;
    private RecyclerView recyclerView;
    private TextView tvHistoryMeasurementRecords, tvTouchSettings, tvGestureSettings;
    /**
     * HID mode codes last read from or sent to the ring, -1 meaning off. Every SET_HID call passes
     * both values, so changing one side resends the other unchanged.
     */
    int touchValue = -1;
    int gestureValue = -1;
    /**
     * Radio button ids to pre-check when the mode dialog opens, filled in by getHID. A value of -1
     * makes the dialog fall back to the Close option.
     */
    int touchRadioCheckResId = -1;
    int gestureRadioCheckResId = -1;
    /**
     * Dialog positions: 0 short video, 1 photograph, 2 music, 3 voice, -1 off. They match the HID
     * codes except for voice, where code 4 becomes position 3. They are used to spot an unchanged
     * choice and, for touch, to decide the HID_OPEN flag passed to the voice screens.
     */
    int touchRadioSelectPosition = -1;
    int gestureRadioSelectPostion = -1;
    private LinearLayout ll_linear_touch;
    /**
     * Number of dots currently appended to the connecting text, cycling 0 to 3.
     */
    private int dotCount = 0;
    private Handler handlerDot = new Handler();

    /**
     * Appends zero to three dots to the connecting text every 500 ms. dotCount runs 1, 2, 3, 0,
     * 1..., so the text shows one dot, two, three, none, and then repeats. The runnable reposts
     * itself until stopLoadingAnimation clears handlerDot, or until the target view or the
     * fragment's attachment is gone.
     */
    private void startLoadingAnimation() {
        // loadingText is assigned only by setConnectStatus, so nothing animates before the first
        // connecting status arrives.
        if (loadingText == null){
            return;
        }
        if (!isAdded()){
            return;
        }
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotCount = (dotCount + 1) % 4;
                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                // Checked again inside the runnable because the fragment can be detached between
                // posts. Clearing handlerDot here ends the loop instead of reading string
                // resources from a detached fragment.
                if (loadingText == null){
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                if (!isAdded()){
                    handlerDot.removeCallbacksAndMessages(null);
                    return;
                }
                loadingText.setText(getRsString(R.string.connecting) + dots);
                handlerDot.postDelayed(this, 500);

            }
        }, 500);
    }

    /**
     * Does nothing when no target view was ever set, because startLoadingAnimation posts nothing
     * in that case. Otherwise it drops every pending post on handlerDot, which only the dot loop
     * uses.
     */
    private void stopLoadingAnimation() {
        if (loadingText == null){
            return;
        }
        handlerDot.removeCallbacksAndMessages(null); // 移除所有回调和消息
    }
    SwipeRefreshLayout refreshLayout;
    /**
     * Fake progress value stepped by startTimer while the ring is charging.
     */
    private int count = 0;
    private Handler handler;
    private Runnable runnable;
    /**
     * Gate for the measurement grid. It becomes true after a bind result or when MainActivity
     * reports readiness through setCanTestHealth.
     */
    private boolean canTestHealth = false;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * HID code picked in the mode dialog: short video 0, photograph 1, music 2, voice 4. Choosing
     * Close leaves the previous value in place.
     */
    int HID_CMD = 0;
    /**
     * Listener given to every SET_HID call. After a set result it hides the progress dialog 300 ms
     * later and asks the ring for its current modes. The answer arrives in getHIDInfo and updates
     * the local state through getHID.
     */
    private IHIDListenerLite listenerLite = new IHIDListenerLite() {

        @Override
        public void getHidCode(boolean HIDSupport, TouchSupport touchSupport, GestureSupport gestureSupport) {

        }

        @Override
        public void setHIDResut(boolean systemChangeResult) {
            new Handler().postDelayed(() -> {
                ((MainActivity) getSupportActivity()).dismissProgressDialog();
            }, 300);
            LmAPILite.GET_HID(listenerLite);
        }

        @Override
        public void getHIDInfo(int touch, int gesture, int system) {
            getHID((byte) touch, (byte) gesture, (byte) system);

        }

    };
    private TouchSupport touchSupport;
    private GestureSupport gestureSupport;
    private EditMultiLineDialog editDialog;
    /**
     * Backing list of the grid adapter. Each change must be followed by notifyDataSetChanged.
     * Entries are matched by their code string (third constructor argument), never by the
     * localized label.
     */
    List<IconTextItem> itemList = new ArrayList<>();

    private IconTextAdapter adapter;
    /**
     * Set from battery reports. While true, only the file system entry and the entries whose code
     * contains the voice word can be opened.
     */
    private boolean isCharging = false;
    /**
     * False while a blood pressure or sugar result is awaited. The 10 s countdown shows the
     * re-measure hint only if this is still false when it finishes.
     */
    private boolean getBloodPressureResult = false;
    private TextView tv_gomore_user_tip, tv_about_soft;

    private Handler handlerDelay = new Handler();
    private int clickCount = 0; // 当前点击次数
    /**
     * One listener for every button on the page, dispatched by view id. Each branch except the
     * alarm row passes a short label and the buttonClick.txt file name to
     * ImageSaverUtil.saveImageToInternalStorage before acting.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_add_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"设置页去绑定设备","LM","buttonClick.txt",true);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Started through activityResultLauncher so the bind outcome from the search
                // screen comes back to the result callback registered in finishCreateView.
                activityResultLauncher.launch(intent);
            } else if (v.getId() == R.id.ll_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"设置页去设备信息","LM","buttonClick.txt",true);
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                // The device info screen reports unbind, rename and the gomoreKey outcome through
                // the same launcher and callback.
                activityResultLauncher.launch(intent);
            } else if (v.getId() == R.id.tv_history_measurement_records) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"历史测量记录","LM","buttonClick.txt",true);
                IntentUtils.startActivity(getSupportActivity(), MeasureRecordsActivity.class);
            } else if (v.getId() == R.id.ll_touch_settings) {
                showHIDRadioOptionsDialog(true);
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"触控设置","LM","buttonClick.txt",true);
            } else if (v.getId() == R.id.ll_gesture_settings) {
                showHIDRadioOptionsDialog(false);
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"手势设置","LM","buttonClick.txt",true);
            } else if (v.getId() == R.id.tv_check_update || v.getId() == R.id.tv_update) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"设置页ota升级","LM","buttonClick.txt",true);
                // Sets both App update-dialog flags before the check. If MainActivity.isNewVersion
                // is false, only a latest-version toast appears; otherwise
                // MainActivity.otaCheckVersion runs with App.softwareVersion.
                App.showAppUpdateDialog = true;
                App.showUpdateDialog = true;
                if (!MainActivity.isNewVersion) {
                    ToastUtils.show(getRsString(R.string.already_the_latest_version));
                } else {
                    ((MainActivity) getSupportActivity()).otaCheckVersion(App.softwareVersion);
                }
            } else if (v.getId() == R.id.rl_alarm_record) {
                IntentUtils.startActivity(getSupportActivity(), AlarmClockActivity.class);
            }
        }
    };
    private Runnable clickRunnable;

    /**
     * Target view of the dot animation, pointed at tvConnectStatus by setConnectStatus.
     */
    private TextView loadingText;
    private TextView tvAddDeviceInfo;
    private RelativeLayout rlAddDevice;
    private TextView btAddDevice;
    private TextView tv_about_hardware;
    private String name;
    public String errMAc;

    /**
     * Shows the device card when an address is stored, and the add-device panel when it is empty
     * or missing. Returns before views are bound.
     */
    public void setDeviceLayout() {
        String mac = PreferencesUtils.getString("address");
        if (rlHasDevice == null) return;
        if (!StringUtils.isEmpty(mac)) {
            rlHasDevice.setVisibility(View.VISIBLE);
            rlAddDevice.setVisibility(View.GONE);
        } else {
            rlHasDevice.setVisibility(View.GONE);
            rlAddDevice.setVisibility(View.VISIBLE);
        }
    }

    public void setAboutRefreshFalse() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Looks the alarm row up by id on each call and does nothing if the layout has no such view.
     * parentView must already exist.
     */
    public void setMotorVisiblle(boolean isHasMotor) {
        if (parentView.findViewById(R.id.rl_alarm_record) != null) {
            if (isHasMotor) {
                parentView.findViewById(R.id.rl_alarm_record).setVisibility(View.VISIBLE);
            } else {
                parentView.findViewById(R.id.rl_alarm_record).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Persists the name under the "name" preference, which showHasDeviceView,
     * aboutFragmentSetBattery and finishCreateView read back later.
     */
    public void setTextName(String name) {
        tvDeviceName.setText(name);
        PreferencesUtils.putString("name", name);
    }

    /**
     * The status text follows BLEUtils.isGetToken(), not the argument. Passing true without a
     * token therefore still shows "not connected". Only a true argument stops the connecting dots.
     */
    public void setCanTestHealth(boolean canTest) {
        this.canTestHealth = canTest;
        tvConnectStatus.setText(getRsString(BLEUtils.isGetToken() ? R.string.connected : R.string.un_connect));
        if (canTest) stopLoadingAnimation();
    }

    public boolean isCanTestHealth() {
        return this.canTestHealth;
    }

    /**
     * 返回与 fragment 关联的布局文件 id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about_v2;
    }

    /**
     * Binds views, wires the click listener, registers the result callback and builds the grid and
     * timer. AndroidX only allows registerForActivityResult before the fragment is started, so the
     * registration belongs to this setup step rather than to a click.
     */
    @Override
    public void finishCreateView(Bundle state) {
        isAlways = true;
        String mac = PreferencesUtils.getString("address");
        initView();
        setDeviceLayout();
        initRefreshLayout();
        parentView.findViewById(R.id.bt_add_device).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_check_update).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_update).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_history_measurement_records).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_touch_settings).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_gesture_settings).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_device).setOnClickListener(listener);
        parentView.findViewById(R.id.rl_alarm_record).setOnClickListener(listener);
        String name = PreferencesUtils.getString("name");
        tvDeviceName.setText(name);
        // Prefers the live BLEUtils.mac and falls back to the stored address when it is null.
        tvShowMac.setText(BLEUtils.mac != null ? BLEUtils.mac : mac);
        ivDeviceState.setImageResource(BLEUtils.isGetToken() ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
        // Main-looper handler for the charging animation. startTimer and stopTimer depend on it
        // being set here.
        handler = new Handler(Looper.getMainLooper());
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Results other than RESULT_OK, and results with no Intent, are ignored. The
                    // operationType checks that follow are separate ifs, each handling its own
                    // type.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;
                        String operationType = data.getStringExtra("operationType");
                        // After a bind, MainActivity sends the first command with the bind extra
                        // (false when absent), and tests are enabled at once.
                        if ("bind".equals(operationType)) {
                            Boolean result1 = data != null ? data.getBooleanExtra("bind", false) : null;
                            //第一条指令下发
                            ((MainActivity) getSupportActivity()).sendFirstCmd(result1);
                            setCanTestHealth(true);
                        }
                        if ("unbind".equals(operationType)) {
                            boolean unbind = data != null && data.getBooleanExtra("unbind", false);
                            // A confirmed unbind disables tests and resets the grid to its
                            // defaults. It then tells MainActivity, switches to the add-device
                            // panel and blanks the name, MAC and version texts.
                            if (unbind) {
                                setCanTestHealth(false);
                                resetHealthTestList();
                                adapter.notifyDataSetChanged();
                                ((MainActivity) getSupportActivity()).mainFragmentUnbindDevice();
                                showHasDeviceView(false);
                                tvDeviceName.setText("");
                                tvShowMac.setText("");
                                tv_about_soft.setText("");
                                tv_about_hardware.setText("");
                            }
                        }
                        if ("rename".equals(operationType)) {
                            String newName = data != null ? data.getStringExtra("name") : null;
                            setTextName(newName);
                        }
                        if ("gomoreKey".equals(operationType)) {
                            boolean gomoreKeyResult = data != null && data.getBooleanExtra("gomore",false);
                            if (gomoreKeyResult){
                                setTvGomoreNoticeVisible(false);
                            }else {
                                setTvGomoreNoticeVisible(true);
                            }
                        }
                    }
                }
        );

        // Default entries, the same set resetHealthTestList rebuilds. The label is localized,
        // while onItemClick matches the code. The WiFi voice entry is added only when
        // App.wifiTcpOpen is set.
        itemList.add(new IconTextItem(R.mipmap.icon_heart_device, getRsString(R.string.heart_rate_measurement), "心率测量"));
        itemList.add(new IconTextItem(R.mipmap.icon_blood_oxygen_device, getRsString(R.string.blood_oxygen_measurement), "血氧测量"));
        itemList.add(new IconTextItem(R.mipmap.icon_temperature_device, getRsString(R.string.body_surface_temperature), "体表温度"));
        if (App.wifiTcpOpen){
            itemList.add(new IconTextItem(R.mipmap.icon_audio_response, "WiFi语音传输", "WiFi语音传输"));
        }
        
        // Two columns. The spacing decoration below uses the same column count and a 20 dp gap
        // converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(getSupportActivity(), 2));
        int spacing = SizeUtils.dp2px(getSupportActivity(), 20); // 设备项之间的间距
        // Checks run in order before any entry opens: no token shows connect-first, not ready
        // shows syncing, and charging blocks everything except the file system and voice entries.
        // The code is then tested against each entry with separate ifs. Codes are distinct, so at
        // most one branch acts.
        adapter = new IconTextAdapter(itemList, new IconTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!BLEUtils.isGetToken()) {
                    ToastUtils.show(getRsString(R.string.first_connect));
                    return;
                }
                if (!canTestHealth) {
                    ToastUtils.show(getRsString(R.string.sync));
                    return;
                }

                // Example: while charging, tapping heart rate shows test_check_err_2. Tapping the
                // file system entry, or any code containing the voice word (recording, mono, dual,
                // WiFi), goes on.
                if (isCharging && !"文件系统".equals(itemList.get(position).getCode()) &&
                        !itemList.get(position).getCode().contains("语音")) {
                    ToastUtils.show(getRsString(R.string.test_check_err_2));
                    return;
                }
                if ("心率测量".equals(itemList.get(position).getCode())) {
                    // Each measurement entry replaces healthTestDialog, and the result methods
                    // below write into whichever dialog is stored there.
                    healthTestDialog = new HealthTestDialog(getSupportActivity(), R.mipmap.icon_heart_device, true, new HealthTestDialog.OnButtonClick() {
                        @Override
                        public void onTestClick(boolean isTesting) {
                            // isTesting true means a measurement is running, so the button stops
                            // it; otherwise it starts a new one.
                            if (isTesting) {
                                ((MainActivity) getSupportActivity()).stopHeartRota();
                            } else {
                                ((MainActivity) getSupportActivity()).getHeartRota();
                            }
                        }

                        @Override
                        public void onDismissClick() {
                            // Clearing the field on dismiss turns later results from MainActivity
                            // into no-ops instead of updates to a closed dialog.
                            healthTestDialog = null;
                        }

                        @Override
                        public void onFeedBackClick() {
                            measureFeedBack();
                        }
                    });
                    healthTestDialog.show();
                }
                if ("血压测量".equals(itemList.get(position).getCode())) {
                    // Blood pressure and sugar need network access. When isNetworkAvailableTips
                    // returns false, the tap ends here without opening a dialog.
                    if (!NetworkUtils.isNetworkAvailableTips(getSupportActivity())) return;
                    healthTestDialog = new HealthTestDialog(getSupportActivity(), R.mipmap.icon_blood_pressure_device, true, new HealthTestDialog.OnButtonClick() {
                        @Override
                        public void onTestClick(boolean isTesting) {
                            // The stay-still hint is shown both when starting and when stopping.
                            healthTestDialog.updateMessage(getRsString(R.string.maintain_stationary_state));
                            if (isTesting) {
                                ((MainActivity) getSupportActivity()).stopBloodPressureAndSugar();
                            } else {
                                //血压测量
                                ((MainActivity) getSupportActivity()).getBloodPressureAndSugar(true);
                            }
                        }

                        @Override
                        public void onDismissClick() {
                            healthTestDialog = null;
                        }

                        @Override
                        public void onFeedBackClick() {
                            measureFeedBack();
                        }
                    });
                    healthTestDialog.show();
                }
                if ("血糖测量".equals(itemList.get(position).getCode())) {
                    if (!NetworkUtils.isNetworkAvailableTips(getSupportActivity())) return;
                    healthTestDialog = new HealthTestDialog(getSupportActivity(), R.mipmap.icon_blood_sugar_device, true, new HealthTestDialog.OnButtonClick() {
                        @Override
                        public void onTestClick(boolean isTesting) {
                            healthTestDialog.updateMessage(getRsString(R.string.maintain_stationary_state));
                            if (isTesting) {
                                ((MainActivity) getSupportActivity()).stopBloodPressureAndSugar();
                            } else {
                                //血糖测量
                                ((MainActivity) getSupportActivity()).getBloodPressureAndSugar(false);
                            }
                        }

                        @Override
                        public void onDismissClick() {
                            healthTestDialog = null;
                        }

                        @Override
                        public void onFeedBackClick() {
                            measureFeedBack();
                        }
                    });
                    healthTestDialog.show();
                }
                if ("血氧测量".equals(itemList.get(position).getCode())) {
                    healthTestDialog = new HealthTestDialog(getSupportActivity(), R.mipmap.icon_blood_oxygen_device, true, new HealthTestDialog.OnButtonClick() {
                        @Override
                        public void onTestClick(boolean isTesting) {
                            if (isTesting) {
                                ((MainActivity) getSupportActivity()).stopQ2();
                            } else {
                                ((MainActivity) getSupportActivity()).getQ2();
                            }
                        }

                        @Override
                        public void onDismissClick() {
                            healthTestDialog = null;
                        }

                        @Override
                        public void onFeedBackClick() {
                            measureFeedBack();
                        }
                    });
                    healthTestDialog.show();
                }
                if ("心电图测量".equals(itemList.get(position).getCode())) {
                    IntentUtils.startActivity(getSupportActivity(), ElectrocardiogramActivity.class);
                }
                if ("体表温度".equals(itemList.get(position).getCode())) {
                    // Built with false as the third argument. Every button press resets the
                    // message to "--" and calls READ_TEMP, with no stop call. The reading arrives
                    // in tempResult.
                    healthTestDialog = new HealthTestDialog(getSupportActivity(), R.mipmap.icon_temperature_device, false, new HealthTestDialog.OnButtonClick() {
                        @Override
                        public void onTestClick(boolean isTesting) {
                            healthTestDialog.updateMessage("--");
                            ((MainActivity) getSupportActivity()).READ_TEMP();
                        }

                        @Override
                        public void onDismissClick() {
                            healthTestDialog = null;
                        }

                        @Override
                        public void onFeedBackClick() {
                            measureFeedBack();
                        }
                    });
                    healthTestDialog.show();
                }
                if ("语音录制".equals(itemList.get(position).getCode())) {
                    ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(),"设置页录音","LM","buttonClick.txt",true);
                    if (BLEUtils.isGetToken()) {
                        Bundle bundle = new Bundle();
                        // HID_OPEN is true only when the current touch mode is voice (position 3).
                        boolean hidOpen = touchRadioSelectPosition == 3;
                        bundle.putBoolean("HID_OPEN", hidOpen);
                        IntentUtils.startActivity(getSupportActivity(), VoiceRecordingActivity.class, bundle);
                    } else {
                        ToastUtils.show(R.string.first_connect);
                    }
                }
                if ("单声道语音".equals(itemList.get(position).getCode())) {
                    if (BLEUtils.isGetToken()) {
                        Bundle bundle = new Bundle();
                        IntentUtils.startActivity(getSupportActivity(), MonoAudioActivity.class, bundle);
                    } else {
                        ToastUtils.show(R.string.first_connect);
                    }
                }
                if ("双声道语音".equals(itemList.get(position).getCode())) {
                    if (BLEUtils.isGetToken()) {
                        Bundle bundle = new Bundle();
                        boolean hidOpen = touchRadioSelectPosition == 3;
                        bundle.putBoolean("HID_OPEN", hidOpen);
                        IntentUtils.startActivity(getSupportActivity(), VoiceRecordingDoubleActivity.class, bundle);
                    } else {
                        ToastUtils.show(R.string.first_connect);
                    }
                }
                if ("文件系统".equals(itemList.get(position).getCode())) {
                    if (BLEUtils.isGetToken()) {
                        IntentUtils.startActivity(getSupportActivity(), RingFileListActivity.class);
                    }else {
                        ToastUtils.show(R.string.first_connect);
                    }
                }
                if ("WiFi语音传输".equals(itemList.get(position).getCode())) {
                    if (BLEUtils.isGetToken()) {
                        IntentUtils.startActivity(getSupportActivity(), TcpRingFileListActivity.class);
                    }else {
                        ToastUtils.show(R.string.first_connect);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true, adapter));

        // Single 10 s timer whose 1 s ticks do nothing. calculatingBloodPressure and
        // calculatingBloodSugar start it. On finish it shows the re-measure hint only if no result
        // has arrived and a test dialog is open.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!getBloodPressureResult) {
                    if (healthTestDialog != null) {
                        healthTestDialog.updateMessage(getRsString(R.string.please_keep_quiet_and_re_measure));
                    }
                }
            }
        };
    }

    private CountDownTimer countDownTimer;

    /**
     * The pull gesture calls the refreshLayout() method below, which shares its name with the
     * field.
     */
    private void initRefreshLayout() {
        //setColorSchemeResources(设置顶部动画的颜色)
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_green_dark);
        //设置向下拉多少出现刷新
        refreshLayout.setDistanceToTriggerSync(150);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//执行刷新的回调
            @Override
            public void onRefresh() {
                refreshLayout();
            }
        });
    }

    /**
     * Reports false before views are bound.
     */
    public boolean getRefreshLayoutState() {
        if (refreshLayout == null) return false;
        return refreshLayout.isRefreshing();
    }

    /**
     * Returns at once if MainActivity reports its own refresh running. With no stored address, or
     * during an OTA upgrade, it ends the spinner and only reloads history from the server. When
     * connected, it runs appRefresh if getThDirectives is at least 1, otherwise the first-command
     * chain, and then ends the spinner. When disconnected and without a token, it reconnects and
     * leaves the spinner running until setAboutRefreshFalse is called.
     */
    public void refreshLayout() {
        if (((MainActivity) getSupportActivity()).getMainRefreshState()) return;
        refreshLayout.setRefreshing(true);
        String mac = PreferencesUtils.getString("address");
        if (StringUtils.isEmpty(mac) || OtaApi.isUpgrade()) {
            setAboutRefreshFalse();
            ((MainActivity) getSupportActivity()).updateHistoryFormServer();
        } else {
            if (BLEUtils.isConnected()) {
                if (PreferencesUtils.getThDirectives() >= 1) {
                    ((MainActivity) getSupportActivity()).appRefresh();
                } else {
                    ((MainActivity) getSupportActivity()).start1thCmdCallChain();
                }
                setAboutRefreshFalse();
            } else {
                if (!BLEUtils.isGetToken()) {
                    BLEUtils.setGetToken(false);
                    Logger.show("AboutV2Fragment", "设备页执行重新连接");
                    ((MainActivity) getSupportActivity()).bleConnect();
                }
            }
        }
    }

    /**
     * Adds entries as the ring reports capabilities. Each add is guarded by anyMatch on its code,
     * so repeated reports create no duplicates. The ECG entry depends on the static
     * MainActivity.supportElectrocardiogram, not on the argument. The dual and mono entries are
     * added only in the same step that first adds voice recording.
     */
    public void setHealthList(boolean isAudio) {
        MainActivity activity = (MainActivity) getSupportActivity();
        if (MainActivity.supportElectrocardiogram) {
            if (!itemList.stream().anyMatch(item -> item.getCode().equals("心电图测量"))) {
                itemList.add(new IconTextItem(R.mipmap.icon_ecg_device, getRsString(R.string.ecg_measurement), "心电图测量"));
            }
        }
        if (isAudio) {
            if (!itemList.stream().anyMatch(item -> item.getCode().equals("语音录制"))) {
                itemList.add(new IconTextItem(R.mipmap.icon_audio, getRsString(R.string.voice_recording), "语音录制"));
                if (App.wifiTcpOpen){
                    itemList.add(new IconTextItem(R.mipmap.icon_audio_response, "双声道语音", "双声道语音"));
                    itemList.add(new IconTextItem(R.mipmap.icon_audio_response, "单声道语音", "单声道语音"));
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A false argument removes nothing; it only refreshes the adapter.
     */
    public void setEnableFile(boolean isFile) {
        if (isFile) {
            if (!itemList.stream().anyMatch(item -> item.getCode().equals("文件系统"))) {
                itemList.add(new IconTextItem(R.mipmap.app_file, getRsString(R.string.file_system), "文件系统"));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same duplicate guard as setHealthList. The order of calls across these methods decides the
     * order of entries in the grid.
     */
    public void setBloodPressureVisible(boolean isBloodPressure, boolean isSugar) {
        if (isBloodPressure) {
            if (!itemList.stream().anyMatch(item -> item.getCode().equals("血压测量"))) {
                itemList.add(new IconTextItem(R.mipmap.icon_blood_pressure_device, getRsString(R.string.blood_pressure_measurement), "血压测量"));
            }
        }
        if (isSugar) {
            if (!itemList.stream().anyMatch(item -> item.getCode().equals("血糖测量"))) {
                itemList.add(new IconTextItem(R.mipmap.icon_blood_sugar_device, getRsString(R.string.blood_sugar_measurement), "血糖测量"));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * After an unbind: back to the default measurements, with the ring's alarm row hidden.
     */
    public void resetDefaultView() {
        resetHealthTestList();
        adapter.notifyDataSetChanged();
        setMotorVisiblle(false);
    }

    /**
     * Refills the list with the defaults built in finishCreateView. The caller must notify the
     * adapter afterwards.
     */
    private void resetHealthTestList() {
        itemList.clear();
        itemList.add(new IconTextItem(R.mipmap.icon_heart_device, getRsString(R.string.heart_rate_measurement), "心率测量"));
        itemList.add(new IconTextItem(R.mipmap.icon_blood_oxygen_device, getRsString(R.string.blood_oxygen_measurement), "血氧测量"));
        itemList.add(new IconTextItem(R.mipmap.icon_temperature_device, getRsString(R.string.body_surface_temperature), "体表温度"));
        if (App.wifiTcpOpen) {
            itemList.add(new IconTextItem(R.mipmap.icon_audio_response, "WiFi语音传输", "WiFi语音传输"));
        }
    }

    /**
     * 设备详情
     */
    public void showHasDeviceView(boolean isHasDevice) {
        // Returns before views are bound. Name and MAC are read fresh on each call, so the card
        // shows whatever setTextName last stored.
        if (rlHasDevice==null){
            return;
        }
        if (isHasDevice) {
            tvAddDeviceInfo.setVisibility(View.GONE);
            rlHasDevice.setVisibility(View.VISIBLE);
            rlAddDevice.setVisibility(View.GONE);
        } else {
            rlHasDevice.setVisibility(View.GONE);
            rlAddDevice.setVisibility(View.VISIBLE);
            tvAddDeviceInfo.setVisibility(View.VISIBLE);
        }
        String name = PreferencesUtils.getString("name");
        tvDeviceName.setText(name);
        tvShowMac.setText(BLEUtils.mac == null ? PreferencesUtils.getString("address") : BLEUtils.mac);
    }

    /**
     * Any battery report counts as proof of connection: it marks BLEUtils connected, stops the
     * connecting dots and shows the card. func 0 carries a level in ret. Values up to 100 set the
     * bar and label, 101 means charging and starts the moving bar, and larger values are clamped
     * to 100. A nonzero func with a positive ret also shows charging.
     */
    public void aboutFragmentSetBattery(byte func, byte ret) {
        isCharging = false;
        BLEUtils.setConnected(true);
        ivDeviceState.setImageResource(BLEUtils.isGetToken()
                ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
        String name = PreferencesUtils.getString("name");
        tvDeviceName.setText(name);
        stopLoadingAnimation();
        tvShowMac.setText(BLEUtils.mac == null
                ? PreferencesUtils.getString("address") : BLEUtils.mac);

        rlHasDevice.setVisibility(View.VISIBLE);
        tvDeviceBatteryPro.setVisibility(View.VISIBLE);
        BLEInfo.setCharing(false);
        if (func == 0) {//电池电量
            // Stops any charging animation first so it does not keep overwriting the real level on
            // the bar.
            stopTimer();
            if (ret <= 100) {
                App.getInstance().getDeviceBean().setBattery(ret);
                tvDeviceBatteryPro.setProgress(ret);
                tvBattery.setText(String.valueOf(ret).concat("%"));
                BLEInfo.setBattery(ret);
            }
            // Charging report: the label shows the charging text, and BLEInfo records a level of
            // 100 with the charging flag set.
            if (ret == 101) {//充电状态
                tvBattery.setText(getRsString(R.string.charging_in_progress));
                tvBattery.setVisibility(View.VISIBLE);
                isCharging = true;
                tvDeviceBatteryPro.setVisibility(View.VISIBLE);
                startTimer();
                BLEInfo.setBattery(100);
                BLEInfo.setCharing(true);
            } else {
                // Example: ret 120 skips the first block and is clamped, so the label shows
                // "100%". ret 57 passes through and sets the same 57 and "57%" the block above
                // already set.
                if (ret >= 100) {
                    ret = 100;
                }
                tvBattery.setText(String.valueOf(ret).concat("%"));
                tvDeviceBatteryPro.setProgress(ret);
                tvBattery.setVisibility(View.VISIBLE);
                BLEInfo.setBattery(ret);
            }
        } else if (ret > 0) { //充电状态
            setChargingView();
        }

    }

    /**
     * Same display as the ret 101 case, used for charge reports with a nonzero func. startTimer
     * replaces any running loop, so repeated calls do not stack animations.
     */
    private void setChargingView() {
        tvBattery.setText(getRsString(R.string.charging_in_progress));
        tvBattery.setVisibility(View.VISIBLE);
        isCharging = true;
        BLEInfo.setCharing(true);
        tvDeviceBatteryPro.setVisibility(View.VISIBLE);
        startTimer();
        BLEInfo.setBattery(100);

    }

    /**
     * Stops the animation before zeroing the bar so a pending tick cannot redraw it. It also hides
     * the version rows and the update check.
     */
    public void resetBattery() {
        stopTimer();
        tvDeviceBatteryPro.setProgress(0);
        tvBattery.setText("");
        setVersion(false);
        isCharging = false;
    }

    /**
     * Visibility follows the argument, but both texts are rewritten on every call from
     * App.softwareVersion and App.hardwareVersion, as label, colon, version.
     */
    public void setVersion(boolean isUpdate) {
        if (isUpdate) {
            tvCheckUpdate.setVisibility(View.VISIBLE);
            tv_about_soft.setVisibility(View.VISIBLE);
            tv_about_hardware.setVisibility(View.VISIBLE);
        } else {
            tv_about_soft.setVisibility(View.GONE);
            tv_about_hardware.setVisibility(View.GONE);
            tvCheckUpdate.setVisibility(View.GONE);
        }

        tv_about_soft.setText(getRsString(R.string.about_s_version) + ":" + App.softwareVersion);
        tv_about_hardware.setText(getRsString(R.string.about_h_version) + ":" + App.hardwareVersion);
    }

    /**
     * Compares the text with the localized connecting string. A match restarts the dots on
     * tvConnectStatus, stopping first so only one loop runs. Any other text stops the dots and is
     * shown as given.
     */
    public void setConnectStatus(String status) {
        String getString = getRsString(R.string.connecting);
        if (getString.equals(status)) {
            stopLoadingAnimation();
            loadingText = tvConnectStatus;
            startLoadingAnimation();
        } else {
            stopLoadingAnimation();
            if (tvConnectStatus != null) tvConnectStatus.setText(status);
        }
    }

    /**
     * One dialog layout serves both touch and gesture modes. Options the ring does not support,
     * according to touchSupport or gestureSupport, are hidden. The voice option is labeled voice
     * for touch and snap fingers for gesture. The state last read by getHID preselects a button.
     * The choice is applied only when the close icon is tapped.
     */
    private void showHIDRadioOptionsDialog(boolean isTouch) {
        Dialog dialog = new Dialog(getSupportActivity());
        dialog.setContentView(R.layout.dialog_radio_options);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        RadioButton radioVoice = dialog.findViewById(R.id.radioVoice);
        if (isTouch) {
            if (touchSupport != null) {
                if (!touchSupport.isAudio())
                    dialog.findViewById(R.id.radioVoice).setVisibility(View.GONE);
                if (!touchSupport.isMusic())
                    dialog.findViewById(R.id.radioMusic).setVisibility(View.GONE);
                if (!touchSupport.isShortVideo())
                    dialog.findViewById(R.id.radioShortVideo).setVisibility(View.GONE);
                if (!touchSupport.isPhotograph())
                    dialog.findViewById(R.id.radioPhotograph).setVisibility(View.GONE);
            }
            RadioButton selectButton = null;
            // The id is -1 after getHidCodeMethod resets it or before any getHID call. In that
            // case Close is preselected.
            if (touchRadioCheckResId != -1) {
                selectButton = dialog.findViewById(touchRadioCheckResId);
            } else {
                selectButton = dialog.findViewById(R.id.radioClose);
            }

            if (selectButton != null) {
                selectButton.setChecked(true);
            }
            if (radioVoice != null)
                radioVoice.setText(getRsString(R.string.voice));

        } else {
            if (gestureSupport != null) {

                if (!gestureSupport.isSnapFingers())
                    dialog.findViewById(R.id.radioVoice).setVisibility(View.GONE);
                if (!gestureSupport.isMusic())
                    dialog.findViewById(R.id.radioMusic).setVisibility(View.GONE);
                if (!gestureSupport.isShortVideo())
                    dialog.findViewById(R.id.radioShortVideo).setVisibility(View.GONE);
                if (!gestureSupport.isPhotograph())
                    dialog.findViewById(R.id.radioPhotograph).setVisibility(View.GONE);
            }
            RadioButton selectButton = null;
            if (gestureRadioCheckResId != -1) {
                selectButton = dialog.findViewById(gestureRadioCheckResId);
            } else {
                selectButton = dialog.findViewById(R.id.radioClose);
            }
            if (selectButton != null) {
                selectButton.setChecked(true);
            }
            if (radioVoice != null)
                radioVoice.setText(getRsString(R.string.gesture_snap_fingers));
        }
        // Maps the checked button to HID code and position: short video 0/0, photograph 1/1, music
        // 2/2, voice 4/3, Close to position -1. If nothing is checked, select stays -1 and the
        // choice is handled like Close.
        iv_close.setOnClickListener(v -> {
            int checkRadioButtonId = radioGroup.getCheckedRadioButtonId();
            int select = -1;
            if (checkRadioButtonId == R.id.radioShortVideo) {
                //短视频
                HID_CMD = 0;
                select = 0;
            }
            if (checkRadioButtonId == R.id.radioPhotograph) {
                //拍照
                HID_CMD = 1;
                select = 1;

            }
            if (checkRadioButtonId == R.id.radioMusic) {
                //音乐
                HID_CMD = 2;
                select = 2;

            }

            if (checkRadioButtonId == R.id.radioVoice) {
                //录音
                HID_CMD = 4;
                select = 3;
            }
            if (checkRadioButtonId == R.id.radioClose) {
                //关闭
                select = -1;
            }
            if (isTouch) {
                // Picking the current mode again closes the dialog without sending anything.
                if (select == touchRadioSelectPosition) {
                    dialog.dismiss();
                    return;
                }
                // The position is stored before any reply from the ring. The GET_HID issued after
                // the set result then overwrites it through getHID with what the ring reports.
                touchRadioSelectPosition = select;
            } else {
                if (select == gestureRadioSelectPostion) {
                    dialog.dismiss();
                    return;
                }
                gestureRadioSelectPostion = select;
            }
            if (select != -1) {
                if (isTouch) {
                    touchControl(HID_CMD);
                    // In voice mode, after 200 ms the progress dialog is hidden and the ring is
                    // asked whether audio is ADPCM. If it is not, audio information is pushed 200
                    // ms later. The other audio callbacks are left empty because only this query
                    // matters here.
                    if (select == 3) {
                        //录音模式下查询音频编码方式
                        ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getSupportActivity()).dismissProgressDialog();
                                LmAPILite.GET_CONTROL_AUDIO_ADPCM(new IAudioListenerLite() {
                                    @Override
                                    public void getControlAudioAdpcmResult(boolean isAPDCM) {
                                        if (!isAPDCM) {
                                            //如果是PCM模式，需要发送PCM数据
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LmAPILite.PUSH_AUDIO_INFORMATION(true, null);
                                                }
                                            }, 200);
                                        }
                                    }

                                    @Override
                                    public void TOUCH_AUDIO_FINISH_XUN_FEI() {

                                    }

                                    @Override
                                    public void controlAudioResult(byte[] audioData) {

                                    }

                                    @Override
                                    public void controlAudioRawDataResult(byte[] audioData) {

                                    }

                                    @Override
                                    public void pushAudioInformationResult(boolean result) {

                                    }

                                    @Override
                                    public void recordingResult(boolean result) {

                                    }
                                });
                            }
                        }, 200);
                    }
                } else {
                    gestureControl(HID_CMD);
                }
            } else {
                ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
                if (isTouch) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LmAPILite.SET_HID(-1, gestureValue, App.getInstance(), listenerLite);
                            touchValue = -1;
                            ((MainActivity) getSupportActivity()).dismissProgressDialog();
                        }
                    }, 500);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LmAPILite.SET_HID(touchValue, -1, App.getInstance(), listenerLite);
                            gestureValue = -1;
                            ((MainActivity) getSupportActivity()).dismissProgressDialog();
                        }
                    }, 500);
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Sends the new touch code with the unchanged gesture code, since SET_HID sets both. The reply
     * goes to listenerLite.setHIDResut.
     */
    private void touchControl(int data) {
        ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
        LmAPILite.SET_HID(data, gestureValue, App.getInstance(), listenerLite);
        touchValue = data;
    }

    /**
     * Mirror of touchControl: sends the current touch code with the new gesture code.
     */
    private void gestureControl(int data) {
        ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
        LmAPILite.SET_HID(touchValue, data, App.getInstance(), listenerLite);
        gestureValue = data;
    }

    /**
     * Applies the modes the ring reports. Codes -1, 0, 1, 2 and 4 select Close, short video,
     * photograph, music and voice, and positions equal the codes except that 4 becomes 3. Example:
     * touch 4 gives radioVoice and position 3, so voice recording opens with HID_OPEN true. Any
     * other code keeps the previous button id but is still copied into the position.
     */
    public void getHID(byte touch, byte gesture, byte system) {
        Logger.show("getHID", "touch：" + touch + " gesture：" + gesture + " system：" + system + "\n");
        touchValue = touch;
        gestureValue = gesture;
        if (touch == -1) {
            touchRadioCheckResId = R.id.radioClose;
        }
        if (touch == 0) {
            touchRadioCheckResId = R.id.radioShortVideo;
        }
        if (touch == 1) {
            touchRadioCheckResId = R.id.radioPhotograph;
        }
        if (touch == 2) {
            touchRadioCheckResId = R.id.radioMusic;
        }
        if (touch == 4) {
            touchRadioCheckResId = R.id.radioVoice;
        }
        touchRadioSelectPosition = touch == 4 ? 3 : touch;

        if (gesture == -1) {
            gestureRadioCheckResId = R.id.radioClose;
        }
        if (gesture == 0) {
            gestureRadioCheckResId = R.id.radioShortVideo;
        }
        if (gesture == 1) {
            gestureRadioCheckResId = R.id.radioPhotograph;
        }
        if (gesture == 2) {
            gestureRadioCheckResId = R.id.radioMusic;
        }
        if (gesture == 4) {
            gestureRadioCheckResId = R.id.radioVoice;
        }
        gestureRadioSelectPostion = gesture == 4 ? 3 : gesture;
    }

    /**
     * Stores the support info. Only when HID is supported does it query the current modes, with a
     * separate listener whose one used callback feeds getHID.
     */
    public void getHidCode(boolean isSupport, TouchSupport touchSupport, GestureSupport gestureSupport) {
        getHidCodeMethod(isSupport, touchSupport, gestureSupport);
        if (isSupport)
            LmAPILite.GET_HID(new IHIDListenerLite() {
                @Override
                public void getHidCode(boolean isSupport, TouchSupport touchSupport, GestureSupport gestureSupport) {

                }

                @Override
                public void setHIDResut(boolean systemChangeResult) {

                }

                @Override
                public void getHIDInfo(int touch, int gesture, int system) {
                    getHID((byte) touch, (byte) gesture, (byte) system);
                }
            });
    }

    public void getHidCodeMethod(boolean isSupport, TouchSupport touchSupport, GestureSupport gestureSupport) {
        // Clearing both button ids makes the dialogs preselect Close until getHID reports. The
        // touch and gesture rows appear only for devices that support HID.
        touchRadioCheckResId = -1;
        gestureRadioCheckResId = -1;
        if (isSupport) {
            ll_linear_touch.setVisibility(View.VISIBLE);
        } else {
            ll_linear_touch.setVisibility(View.GONE);
        }
        this.touchSupport = touchSupport;
        this.gestureSupport = gestureSupport;
    }

    /**
     * Both the lazy first load and every resume refresh the update badge from the static
     * MainActivity.isNewVersion flag.
     */
    @Override
    protected void lazyLoad() {
        updateVersionView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVersionView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting charging runnable so it no longer runs on the main looper once
        // the fragment is destroyed.
        stopTimer();
    }

    /**
     * Removes the previous runnable before replacing it, so only one loop exists. Each 100 ms tick
     * adds 10 and wraps at 100 (10, 20, ... 90, 0), so the bar sweeps about once a second. count
     * keeps its value across restarts.
     */
    public void startTimer() {
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                count = count + 10;
                if (count >= 100) {
                    count = 0;
                }
                tvDeviceBatteryPro.setProgress(count);
                handler.postDelayed(this, 100); // 每100毫秒刷新一次
            }
        };
        handler.postDelayed(runnable, 100); // 启动定时器

    }

    /**
     * Removes only the current runnable. handler must already have been created in
     * finishCreateView.
     */
    public void stopTimer() {
        handler.removeCallbacks(runnable); // 停止定时器
    }

    public void updateVersionView() {
        if (tvUpdate != null) {
            if (MainActivity.isNewVersion) {
                tvUpdate.setVisibility(View.VISIBLE);
            } else {
                tvUpdate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before any method that touches views. The touch settings row and the add-device
     * hint start hidden until getHidCodeMethod or showHasDeviceView shows them.
     */
    private void initView() {
        tvAddDeviceInfo = parentView.findViewById(R.id.tv_add_device_info);//添加设备的提示信息
        rlAddDevice = parentView.findViewById(R.id.rl_add_device);
        btAddDevice = parentView.findViewById(R.id.bt_add_device);
        tv_about_hardware = parentView.findViewById(R.id.tv_about_hardware);
        tv_about_soft = parentView.findViewById(R.id.tv_soft_version);

        rlHasDevice = parentView.findViewById(R.id.ll_device_info);//设备详情的ll
        ivDeviceIcon = parentView.findViewById(R.id.iv_device_icon);
        tvDeviceName = parentView.findViewById(R.id.tv_device_name);
        tvConnectStatus = parentView.findViewById(R.id.tv_connect_status);
        llDescription = parentView.findViewById(R.id.ll_description);
        batteryProLayout = parentView.findViewById(R.id.battery_pro_layout);
        tvBattery = parentView.findViewById(R.id.tv_battery);
        tvDeviceBatteryPro = parentView.findViewById(R.id.tv_device_battery_pro);
        tvShowMac = parentView.findViewById(R.id.tv_show_mac);
        ivDeviceState = parentView.findViewById(R.id.iv_device_state);
        tvCheckUpdate = parentView.findViewById(R.id.tv_check_update);
        tvUpdate = parentView.findViewById(R.id.tv_update);
        recyclerView = parentView.findViewById(R.id.recyclerView);
        tvHistoryMeasurementRecords = parentView.findViewById(R.id.tv_history_measurement_records);
        tvTouchSettings = parentView.findViewById(R.id.tv_touch_settings);
        ll_linear_touch = parentView.findViewById(R.id.ll_linear_touch);
        tvGestureSettings = parentView.findViewById(R.id.tv_gesture_settings);
        ll_linear_touch.setVisibility(View.GONE);
        tvAddDeviceInfo.setVisibility(View.GONE);
        //震动提醒
        rlAlarmRecord = parentView.findViewById(R.id.rl_alarm_record);
        tvAlarmRecord = parentView.findViewById(R.id.tv_alarm_record);
        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        tv_gomore_user_tip = parentView.findViewById(R.id.tv_gomore_user_tip);
    }

    /**
     * Shows the success toast and closes the feedback dialog if measureFeedBack opened one.
     */
    public void dissmissDialog() {
        ToastUtils.show(getRsString(R.string.operate_successfully));
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    HealthTestDialog healthTestDialog;

    /**
     * Opened from the feedback button of any test dialog. On commit, the text is a fixed prefix
     * plus the entered number, a comma and the entered text, sent through
     * MainActivity.measureFeedbackRequest. The dialog stays open until dissmissDialog closes it.
     */
    private void measureFeedBack() {
        editDialog = new EditMultiLineDialog(getSupportActivity());
        editDialog.setDialogTitle(R.string.hint);
        editDialog.setDialogMsg(getString(R.string.measure_condition));
        editDialog.setCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackDate = "实际测量值" + editDialog.getInputNum() + "," + editDialog.getInputTxt();
                if (!TextUtils.isEmpty(feedbackDate)) {
                    ((MainActivity) getSupportActivity()).measureFeedbackRequest(feedbackDate);
                }
            }
        });
        editDialog.show();
    }

    public void setTvGomoreNoticeVisible(boolean isVisible) {
    }

    /**
     * Stops only the dialog's loading animation and leaves its message as it was.
     */
    public void healthTestError() {
        if (healthTestDialog!=null){
            healthTestDialog.stopLoadingAnimation();
        }
    }

    /**
     * 0 is shown as "--"; otherwise, for example, 98 becomes "98%".
     */
    public void q2Result(int progress) {
        if (healthTestDialog != null) {
            String string = progress == 0 ? "--" : progress + "%";
            healthTestDialog.updateMessage(string);
        }
    }

    /**
     * The value arrives in hundredths of a degree Celsius: 3650 becomes 36.5 and shows as "36.5℃".
     * With any standard other than 0, the same 36.5 goes through UnitTools.sheshiToHuaShi and gets
     * ℉ appended.
     */
    public void tempResult(double progress) {
        if (healthTestDialog != null) {
            if (App.getInstance().getUnitSetting().getTemperatureStandard() == 0) {
                String temp = (progress / 100) + "℃";
                healthTestDialog.updateMessage(temp);
            } else {
                String temperature = UnitTools.sheshiToHuaShi(progress / 100);
                String temp = temperature + "℉";
                healthTestDialog.updateMessage(temp);
            }
            healthTestDialog.stopLoadingAnimation();
        }
    }

    /**
     * 0 is shown as "--"; otherwise, for example, 72 is followed by the min_ci string.
     */
    public void heartResult(int progress) {
        if (healthTestDialog != null) {
            String string = progress == 0 ? "--" : progress + getRsString(R.string.min_ci);
            healthTestDialog.updateMessage(string);
        }
    }

    /**
     * Example: 40 shows the test_progress label followed by "40%". At 100 or above the loading
     * animation stops.
     */
    public void healthTestProgress(int progress) {
        if (healthTestDialog != null) {
            healthTestDialog.updateProgress(getRsString(R.string.test_progress) + progress + "%");
            if (progress >= 100) healthTestDialog.stopLoadingAnimation();
        }
    }

    /**
     * Cancel followed by start makes a repeated call begin a fresh 10 s window. The flag is then
     * cleared so the re-measure hint appears only if no result arrives in time.
     */
    public void calculatingBloodPressure() {
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer.start();
        getBloodPressureResult = false;
        if (healthTestDialog != null) {
            healthTestDialog.updateMessage(getRsString(R.string.calculating_blood_pressure_value));
            healthTestDialog.stopLoadingAnimation();
        }
    }

    /**
     * Same timer and flag handling as calculatingBloodPressure, with the blood sugar message.
     */
    public void calculatingBloodSugar() {
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer.start();
        getBloodPressureResult = false;
        if (healthTestDialog != null) {
            healthTestDialog.updateMessage(getRsString(R.string.calculating_blood_sugar_value));
            healthTestDialog.stopLoadingAnimation();
        }
    }

    /**
     * Sets the flag first, so the timer's finish shows no hint even when no dialog is open.
     * Returns without change while the dialog reports a measurement still running. A result
     * containing the error marker shows the re-measure hint. Otherwise it is parsed as a JSON
     * object, and dbp, sbp and mean_mmol_l are read as strings.
     */
    public void calculatingBloodPressureAndSugarResult(String result) {
        getBloodPressureResult = true;
        if (healthTestDialog != null) {
            if (healthTestDialog.measuringInProgress()) return;
            if (result.contains("计算出错")) {
                healthTestDialog.updateMessage(getRsString(R.string.please_keep_quiet_and_re_measure));
            } else {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> values = App.getInstance().getGson().fromJson(result, type);
                String lowBp = (String) values.get("dbp");
                String highBp = (String) values.get("sbp");
                String bloodSugar = (String) values.get("mean_mmol_l");
                // Example: {"sbp":"120","dbp":"80"} is recorded and shown as "120/80 mmHg". Only
                // dbp is checked for emptiness. When a sugar value is also present, its message
                // replaces this one.
                if (!StringUtils.isEmpty(lowBp)) {
                    ((MainActivity) getSupportActivity()).insertMeasureParams("血压", highBp + "/" + lowBp + " mmHg");
                    healthTestDialog.updateMessage(highBp + "/" + lowBp + " mmHg");
                }
                if (!StringUtils.isEmpty(bloodSugar)) {
                    ((MainActivity) getSupportActivity()).insertMeasureParams("血糖", bloodSugar + " mmol/L");
                    healthTestDialog.updateMessage(bloodSugar + " mmol/L");
                }
            }
            healthTestDialog.stopLoadingAnimation();
        }
    }
}
