/*
 * Scans for Bluetooth LE devices for five seconds at a time, lists them, and on a tap either runs
 * a firmware update for devices whose name contains "PPlusOTA" or connects and binds the chosen
 * ring. initViews sets up the list and receivers and starts the first scan. search checks
 * permissions and the adapter state before refreshDevice runs the timed scan, whose callback feeds
 * the adapter. onItemClick sends the pick to checkPhyOtaUpdate or connectDevice. The lm*
 * connection callbacks then finish the activity with a bind result. The flags isSearching, canSend
 * and senCmding coordinate these asynchronous steps.
 */
package com.smart.bing.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.inter.OnItemClickListener;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.LogicalApi;
import com.lm.sdk.OtaApi;
import com.lm.sdk.inter.BluetoothConnectCallback;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.library.utils.ConvertUtils;
import com.lm.sdk.utils.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.adapter.DeviceAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.LomoRingDevice;
import com.smart.bing.load.SimpleLoadingDialog;
import com.smart.bing.model.MainModel;
import com.smart.bing.model.SearchModel;
import com.smart.bing.presenter.SearchPresenter;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.NotificationMsgPopup;
import com.smart.bing.view.SpacesItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(SearchPresenter.class)
public class SearchActivity extends BaseActivity<SearchPresenter> implements OnItemClickListener {
    RecyclerView recycler_view;
    ImageView iv_scan_agin;
    LinearLayout line_search_view;
    SwipeRefreshLayout refreshLayout;
    /**
     * Addresses already shown in this scan; the scan callback uses it to drop repeat reports of
     * the same device, and search clears it before each new scan.
     */
    private List<String> macList = new ArrayList<>();
    private DeviceAdapter adapter;
    /**
     * Raw devices added alongside macList, in the same order as the adapter entries.
     */
    private List<BluetoothDevice> dataEntityList = new ArrayList<>();
    /**
     * Set by search and cleared only by the five-second stop task in refreshDevice, so search
     * calls during a running scan are ignored.
     */
    private boolean isSearching = false;

    private BluetoothDevice bluetoothDevice;
    /**
     * The entry the user tapped; connectDevice, the OTA flow, bindDevice and the success callback
     * all read it.
     */
    private BleDeviceInfo deviceBean;
    private SimpleLoadingDialog mSimpleLoadingDialog;
    private BasePopupView updateDevicePopup;

    private String hidDevice = "0";

    private ObjectAnimator rotateAnimator;

    /**
     * True while the delayed history and step clearing after a connect may still run; connection
     * steps other than 7 and failures reset it, so the pending task does nothing.
     */
    private boolean canSend = false;
    /**
     * Makes the work after a type 7 success run once per connectDevice call, even if the success
     * callback fires again.
     */
    private boolean senCmding = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        line_search_view = (LinearLayout) findViewById(R.id.line_search_view);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        iv_scan_agin = (ImageView) findViewById(R.id.iv_scan_agin);

        setToolBarInfo(getRsString(R.string.scan_device), true);
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // API 34 and up requires an explicit export flag for runtime receivers; these actions are
        // system broadcasts, so a non-exported receiver still gets them.
        if (Build.VERSION.SDK_INT >= 34) {

            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {

            registerReceiver(broadcastReceiver, filter);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(this,
                1)));

        adapter = new DeviceAdapter();
        recycler_view.setAdapter(adapter);
        initRefreshLayout();
        // Starts a scan at once, with the swipe spinner shown.
        search(true);

        rotateAnimator = ObjectAnimator.ofFloat(iv_scan_agin, "rotation", 0, 360);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);


        iv_scan_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageSaverUtil.saveImageToInternalStorage(SearchActivity.this, "搜索与连接设备", "LM", "buttonClick.txt", true);

                try {
                    // Cancelling first restarts the spin from zero if it is already running;
                    // refreshDevice's stop task cancels it again after five seconds.
                    rotateAnimator.cancel();
                    rotateAnimator.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes false so only the rotating icon shows progress, not the swipe spinner.
                search(false);
            }
        });

        // Maps the pairing status strings from BLEService onto localized messages in the progress
        // dialog.
        BLEService.setCallback(new BluetoothConnectCallback() {
            @Override
            public void onConnectReceived(String status, byte[] mac) {

                if ("正在配对".equals(status)) {
                    setMessage(getRsString(R.string.matching_in_progress));
                }
                if ("连接成功".equals(status)) {
                    setMessage(getRsString(R.string.connection_successful));
                }
                // A cancelled pairing clears the saved address and name, so connectDevice later
                // treats no device as current; the dialog closes after a one-second delay so the
                // message can be read.
                if ("取消配对".equals(status)) {
                    setMessage(getRsString(R.string.cancel_pairing));
                    PreferencesUtils.putString("address", "");
                    PreferencesUtils.putString("name", "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    }, 1000);
                }

                if ("未发现设备".equals(status)) {
                    setMessage(getRsString(R.string.no_device_found));
                }

            }

            @Override
            public void onGetRssi(int rssi) {

            }
        });
        // Marks the search screen as active for the app; onDestroy sets it back to false.
        App.setSearchStarCmd(true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.setSearchStarCmd(false);
        // 取消注册广播
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void initRefreshLayout() {

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_green_dark);
        // A 150-pixel pull starts a refresh, which calls search(true).
        refreshLayout.setDistanceToTriggerSync(150);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                search(true);

            }
        });
        adapter.setOnItemClickListener(this);
    }


    /**
     * Each early return below leaves isSearching unchanged, so a later call can still start a
     * scan. The refresh flag only controls whether the swipe spinner is shown.
     */
    void search(boolean refresh) {

        line_search_view.setVisibility(View.VISIBLE);


        // Android 12 and later need the runtime Bluetooth scan and connect permissions as well as
        // location; older versions only need location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// Android 12 +
            if (!checkPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            })) {

                new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getString(R.string.localtion_auth),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {


                                // Request code 100; the result arrives in permissionSuccess, which
                                // does not check the code.
                                requestPermission(new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.BLUETOOTH_SCAN,
                                        Manifest.permission.BLUETOOTH_CONNECT,
                                        Manifest.permission.BLUETOOTH_ADVERTISE},
                                        100);
                            }
                        }).show();

                return;
            }

        } else {
            if (!checkPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            })) {

                new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getString(R.string.localtion_auth),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {


                                requestPermission(new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                }, 100);
                            }
                        }).show();


                return;
            }
        }

        if (!App.getInstance().getBluetoothAdapter().isEnabled()) {
            // When the user confirms, the system enable-Bluetooth screen opens. On Android 12+
            // without BLUETOOTH_CONNECT the confirm does nothing.
            new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getRsString(R.string.Bluetooth_close), () -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // A negative request code means no result comes back, as with a plain
                // startActivity; the user must start the scan again after enabling.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), -1);
            }).show();
            return;

        }

        if (isSearching) {
            return;
        }

        // From here the old results are dropped so the list holds only devices seen in the new
        // scan.
        isSearching = true;
        dataEntityList.clear();
        macList.clear();
        adapter.clearData();
        refreshDevice(refresh);


    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // After a grant, the scan starts only once every permission for this API level is held. It
        // calls refreshDevice directly, so it sets neither isSearching nor clears the lists the
        // way search does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            })) {
                refreshDevice(true);
            }
        } else {
            if (checkPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            })) {
                refreshDevice(true);

            }
        }
    }


    private void refreshDevice(boolean refresh) {
        // Any earlier scan is stopped before the new one starts. A delayed main-thread task ends
        // the scan after 5000 ms, clears isSearching, hides the spinner and stops the icon's
        // rotation.
        refreshLayout.setRefreshing(refresh);

        BLEUtils.stopLeScan(this, leScanCallback);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isSearching = false;
                BLEUtils.stopLeScan(SearchActivity.this, leScanCallback);
                refreshLayout.setRefreshing(false);
                try {
                    rotateAnimator.cancel();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }, 5000);

        BLEUtils.startLeScan(this, leScanCallback);

    }

    /**
     * Runs for each advertisement. A device is listed at most once per scan, keyed by address.
     * Unrecognized devices are not recorded, so a later report from them is checked again.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            if (bluetoothDevice == null) {
                return;
            }

            if (macList.contains(bluetoothDevice.getAddress()))
                return;

            // OTA-mode devices skip the SDK's advertisement parsing and are wrapped with just the
            // device and RSSI, because the click handler routes them by name alone.
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("PPlusOTA")) {
                macList.add(bluetoothDevice.getAddress());
                dataEntityList.add(bluetoothDevice);
                BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(bluetoothDevice, rssi);
                adapter.updateData(bleDeviceInfo);
                return;
            }

            // A null result means the scan record was not accepted as a supported device, so
            // nothing is added.
            BleDeviceInfo bleDeviceInfo = LogicalApi.getBleDeviceInfoWhenBleScan(bluetoothDevice, rssi, scanRecord, false);

            if (bleDeviceInfo == null) return;
            Logger.show("SearchActivity", "扫描设备");

            Logger.show("device.getName()", bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName());


            macList.add(bluetoothDevice.getAddress());
            dataEntityList.add(bluetoothDevice);
            adapter.updateData(bleDeviceInfo);
        }
    };


    @Override
    public void onItemClick(final Object data, int position) {

        // The adapter passes BleDeviceInfo objects, so the cast holds for entries added by the
        // scan callback.
        deviceBean = (BleDeviceInfo) data;

        if (deviceBean != null && deviceBean.getDevice().getName() != null
                && deviceBean.getDevice().getName().contains("PPlusOTA")) {
            checkPhyOtaUpdate();
            return;
        }

        // Saves the tapped device's protocol version; lmBleConnectionSucceeded reads it back to
        // pick the post-connect path.
        PreferencesUtils.setThDirectives(deviceBean.getCommunicationProtocolVersion());


        connectDevice();

    }


    /**
     * Lowers the last octet by one, in hex, and leaves the others as they are. For example
     * "AA:BB:CC:DD:EE:10" becomes "AA:BB:CC:DD:EE:0F", and "...:00" becomes "...:FF" because -1
     * wraps to 255. The input must have at least six colon-separated parts with a hex sixth part,
     * or parsing throws.
     */
    private String pplusOtaMacMinusOne(String mac) {
        String[] parts = mac.split(":");
        int last = Integer.parseInt(parts[5], 16) - 1;
        if (last < 0) last = 255;
        parts[5] = String.format("%02X", last);
        return String.join(":", parts);
    }

    /**
     * Looks up the server record for the adjusted address, takes its reported software version and
     * asks OtaApi whether an update exists. Every outcome closes the loading dialog.
     */
    private void checkPhyOtaUpdate() {
        showProgressDialog(getRsString(R.string.loading));
        String adjustedMac = pplusOtaMacMinusOne(deviceBean.getDevice().getAddress());
        SearchModel.getDeviceByMac(adjustedMac).subscribe(new BaseSubscriber(this, false) {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<LomoRingDevice>() {
                }.getType();
                LomoRingDevice device = App.getInstance().getGson().fromJson(s, type);
                String version = device.getSoftwareVersion();

                OtaApi.checkVersion(version, new VersionCallback() {
                    @Override
                    public void success(String s) {
                        // An empty result means no update is offered. Otherwise the notice popup
                        // is stored before phyOta starts, because phyOta's completion and error
                        // handlers dismiss it.
                        if (!StringUtils.isEmpty(s)) {
                            updateDevicePopup = new XPopup.Builder(SearchActivity.this)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(SearchActivity.this, getRsString(R.string.OTAinit)))
                                    .show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    phyOta(s);
                                }
                            });
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void error() {
                        dismissProgressDialog();
                    }

                }, SearchActivity.this);

            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                dismissProgressDialog();
            }
        });

    }

    /**
     * Runs the update for the tapped device. App.isUpdating is true only between progress ticks
     * and the end, and each end closes both the progress dialog and the notice popup on the UI
     * thread.
     */
    private void phyOta(String version) {
        mSimpleLoadingDialog = new SimpleLoadingDialog(this);
        OtaApi.otaUpdateWithVersion(version, deviceBean.getDevice(), deviceBean.getRssi(), this, new LmOtaProgressListener() {
            @Override
            public void error(String s) {
                ToastUtils.show(s);
                App.isUpdating = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSimpleLoadingDialog.dismiss();
                        updateDevicePopup.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int i) {
                // The flag is set on every progress tick, and this listener clears it on error or completion.
                App.isUpdating = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is shown as the update text followed by the percentage, for
                        // example 42 becomes "...42%".
                        mSimpleLoadingDialog.showFirst(getString(R.string.update_ing) + i + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                App.isUpdating = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rescans after a successful update so the device shows up again under its
                        // normal advertisement.
                        search(true);
                        mSimpleLoadingDialog.dismiss();
                        updateDevicePopup.dismiss();
                    }
                });
            }

            @Override
            public void isLatestVersion() {

            }
        });
    }

    /**
     * Prepares and starts a connection to deviceBean. If that device is the saved one and a token
     * is already held, it is treated as connected and the screen closes without reconnecting.
     */
    private void connectDevice() {

        if (deviceBean == null) return;

        String address = PreferencesUtils.getString("address");
        // Scanning stops before connecting.
        BLEUtils.stopLeScan(this, leScanCallback);


        bluetoothDevice = deviceBean.getDevice();

        hidDevice = deviceBean.getHidDevice();
        if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
            if (BLEUtils.isGetToken()) {
                IntentUtils.finish(this);
                return;
            }
        }

        setMessage(getRsString(R.string.connecting));
        // Resets the once-only guard so the success callback for this new connection runs its
        // steps.
        senCmding = false;
        PreferencesUtils.putBoolean("firstReadData", false);

        // An existing session is dropped first so the new device is the only connection.
        if (BLEUtils.isGetToken()) {
            BLEUtils.disconnectBLE(this);

        }
        PreferencesUtils.putString("address", bluetoothDevice.getAddress());
        if (!StringUtils.isEmpty(deviceBean.getDevice().getName()))
            PreferencesUtils.putString("name", deviceBean.getDevice().getName());

        // The binding bit is stored as text for later reads and kept as a boolean on BLEUtils: bit
        // 1 means HID, any other value means not.
        PreferencesUtils.setIsHidDevice(deviceBean.getBindingIndicatorBit() + "");
        BLEUtils.isHIDDevice = deviceBean.getBindingIndicatorBit() == 1;
        App.getInstance().setDeviceBean(deviceBean);
        BLEUtils.setConnecting(false);


        // Any existing system bond is removed before connecting; BLEService then reports the
        // pairing progress through the callback set in initViews.
        SystemUtils.removeBond(deviceBean.getDevice());
        BLEUtils.connectLockByBLE(this, bluetoothDevice);


        // Despite its name this asks the presenter to bind by address; bindDevice below then sends
        // the full device details.
        uploadDeviceInfo();
        MainModel.insertUserActivityLogs("绑定设备").subscribe(new BaseSubscriber<String>(null, false) {
            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(String s) {

            }
        });


    }

    @Override
    public void lmBleConnectionSucceeded(int type) {
        BLEUtils.setGetToken(true);
        setMessage(getRsString(R.string.connection_successful));

        if (type == 7) {
            if (senCmding) {
                return;
            }
            senCmding = true;

            if (PreferencesUtils.getThDirectives() >= 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();

                        Intent intent = new Intent();
                        intent.putExtra("operationType", "bind");
                        intent.putExtra("bind", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 1000);

            } else {
                canSend = true;
                setMessage(getRsString(R.string.device_initializing));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if a later connecting step or a failure reset canSend during the
                        // one-second wait.
                        if (canSend) {
                            LmAPILite.CLEAN_HISTORY(new IHistoryListenerLite() {
                                @Override
                                public void progress(double v, HistoryDataBean historyDataBean) {


                                }

                                @Override
                                public void clearHistory() {
                                    canSend = false;

                                }

                                @Override
                                public void noNewDataAvailable() {

                                }

                                @Override
                                public void success() {

                                }

                                @Override
                                public void error(int i) {
                                }
                            });


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LmAPILite.CLEAR_COUNTING(new IStepListenerLite() {
                                        @Override
                                        public void stepCount(int i) {
                                            Log.i("stepCount", i + "");
                                        }

                                        @Override
                                        public void clearStepCount() {
                                        }
                                    });

                                    Intent intent = new Intent();
                                    intent.putExtra("operationType", "bind");
                                    intent.putExtra("bind", false);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }
                            }, 200);
                        }

                    }
                }, 1000);
            }
        }


    }

    @Override
    public void lmBleConnecting(int step) {
        Log.e("SearchActivity  lmBleConnecting", "连接中。。。。");
        if (step != 7) {

            canSend = false;
        }

    }


    @Override
    public void lmBleConnectionFailed(int errorCode) {
        dismissProgressDialog();
        BLEUtils.setGetToken(false);
        if (ActManager.getAppManager().currentActivity() != null &&
                ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("SearchActivity")) {
            if (basePopupView != null && basePopupView.isShow()) {
                canSend = false;
                setMessage(getRsString(R.string.connection_failed));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void connectTimeOut() {
        super.connectTimeOut();

        // The top activity is matched by simple class name, so the dialog is closed only when this
        // screen is in front.
        if (ActManager.getAppManager().currentActivity() != null &&
                ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("SearchActivity")) {
            dismissProgressDialog();
        }
    }

    public void uploadDeviceInfo() {
        getPresenter().bindDevice(bluetoothDevice.getAddress());


    }

    /**
     * Sends the tapped device's address, name, charging indicator, binding bit and protocol
     * version to the presenter; it needs both bluetoothDevice and deviceBean set by connectDevice.
     */
    public void bindDevice() {
        getPresenter().uploadDeviceInfoWhenBind(bluetoothDevice.getAddress(), deviceBean.getDevice().getName(),
                deviceBean.getChargingIndicator(), deviceBean.getBindingIndicatorBit(),
                deviceBean.getCommunicationProtocolVersion());
    }

    /**
     * Adapter state changes are matched but change nothing; ACL connect and disconnect events are
     * only logged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields 0, which matches none of the listed states.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON: // 正在开启
                        break;
                    case BluetoothAdapter.STATE_ON: // 已经开启

                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://正在关闭
                        break;
                    case BluetoothAdapter.STATE_OFF://已经关闭
                        break;
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Log.e("xxxxx", "name  蓝牙设备已连接");
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Log.e("xxxxx", "name  蓝牙设备已断开");
            }
        }
    };


}
