/*
 * Hosts the three-tab home screen and coordinates the connected ring, the server presenter and the
 * tab fragments. After a connection, sendFirstCmd either runs a chain of delayed Completables that
 * query time, versions, HID, battery, steps, self-test and history in turn, or, when the stored
 * protocol version is 1 or more, makes one bind/connect call whose SystemControlLiteBean reply
 * sets the same state at once. History read from the ring collects in uploadServerHistoryData, is
 * merged with earlier failed uploads and sent in batches, after which sleep data is fetched. Flags
 * such as endConnectionCommand and historyUploading decide whether a return to the foreground
 * reconnects or only refreshes.
 */
package com.smart.bing.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lm.library.TargetBean;
import com.lm.library.base.BaseViewPagerAdapter;
import com.lm.library.bean.GoMoreSleepBean;
import com.lm.library.broadcast.DownLoadCompleteReceiver;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.utils.ToolsUtils;
import com.lm.library.widget.NoScrollViewPager;
import com.lm.sdk.BLEService;
import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.OtaApi;
import com.lm.sdk.inter.FileResponseCallback;
import com.lm.sdk.inter.IGoMoreListener;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.activity.health.SportInfoActivity;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AppVersionBean;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.InfoBean;
import com.lm.sdk.mode.MovementSegment;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.bean.family.FamilyBindRequest;
import com.smart.bing.fragment.AboutV2Fragment;
import com.smart.bing.fragment.MainV2Fragment;
import com.smart.bing.fragment.MyFragment;
import com.smart.bing.inter.AppLifecycleListener;
import com.smart.bing.inter.HomeEchartViewListener;
import com.smart.bing.load.SimpleLoadingDialog;
import com.smart.bing.model.GoMoreSleepModel;
import com.smart.bing.model.MainModel;
import com.smart.bing.network.NetworkMonitor;
import com.smart.bing.network.NetworkUtils;
import com.smart.bing.presenter.MainPresenter;
import com.smart.bing.utils.AESUtil;
import com.smart.bing.utils.AppLifecycleManager;
import com.smart.bing.utils.BLEInfo;
import com.lm.sdk.utils.DataCovertUtils;
import com.smart.bing.utils.GoMoreUtils;
import com.lm.sdk.utils.GsonUtils;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EditDialog;
import com.smart.bing.view.NotificationMsgPopup;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Completable;

@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseActivity<MainPresenter> implements AppLifecycleListener {

    /**
     * Request code for the Bluetooth connect/scan permission request; onRequestPermissionsResult
     * reacts to this code only.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Request code for the system enable-Bluetooth prompt, checked in onActivityResult; initViews
     * also passes it with the notification permission request.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    NoScrollViewPager viewPage;
    BottomNavigationView navigationView;

    /**
     * Tab fragments for pager positions 0, 1 and 2, created once in initViews; most callbacks
     * below null-check them before forwarding ring or server results.
     */
    private MainV2Fragment colorFragment;
    private AboutV2Fragment aboutFragment;
    private MyFragment myFragment;
    /**
     * Order matters: the bottom navigation maps menu_item1, menu_item2 and menu_item3 to positions
     * 0, 1 and 2 of this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Loading dialog whose text is rewritten with the OTA percentage while a firmware update runs.
     */
    private SimpleLoadingDialog mSimpleLoadingDialog;
    /**
     * popupView keeps the latest confirm popup (app update, firmware update or close-app) so
     * showUploadRing(String) can dismiss the previous one; updateDevicePopup is the notice shown
     * while OTA runs and is dismissed in updateOTASuccess.
     */
    private BasePopupView popupView, updateDevicePopup;
    /**
     * Version string last offered by the app update popup, or the installed version after
     * setAppUpdateMark; while it is still "0.0.0", otaCheckVersion requests an app version check
     * before offering firmware.
     */
    private String AppUpdateMark = "0.0.0";
    /**
     * Newest firmware version reported by OtaApi.checkVersion; stays empty until one is found,
     * which makes checkSoftVersion offer the app update instead.
     */
    private String deviceVersion = "";
    private NetworkMonitor networkMonitor = new NetworkMonitor(this);
    private TipsDialog dialog;
    boolean isOnPause;
    /**
     * Set by insertMeasureParams and sent together with the server result in
     * measureFeedbackRequest.
     */
    private String measureType, measureValue;
    /**
     * Static so other screens can read it; set from the electrocardiogram flag of the bind/connect
     * reply, where 1 means true.
     */
    public static boolean supportElectrocardiogram = false;
    private StringBuilder dfuLog = new StringBuilder();
    /**
     * Lets only the first HomeEchartViewListener.fail() rebuild the home views; it is cleared
     * after that first run, so later failures do nothing.
     */
    private boolean homeEchartError = true;
    /**
     * Last parsed server answer of the app version check; null when that answer parses to nothing.
     */
    public AppVersionBean appVersionBean;
    /**
     * Seconds timestamp of the newest history record the server holds, taken from
     * loadUserLatestHistory and passed to READ_HISTORY, APP_CONNECT and APP_REFRESH; it becomes 0
     * after a chained history read succeeds or when the server value is missing, unreadable or
     * later than now.
     */
    private long latestHistoryTime = 0L;
    /**
     * Becomes true when OtaApi reports newer firmware; cleared on connection failure, when OTA
     * progress reaches 100 and after OTA success.
     */
    public static boolean isNewVersion = false;
    private String userSex = "";
    /**
     * True once the post-connect command sequence has finished (end of the chain, appControl, or a
     * history read success or error); cleared on connection failure. onResume and foreground read
     * it with the token flag to choose between a reconnect and a refresh.
     */
    private boolean endConnectionCommand = false;
    /**
     * True when the age, sex, height and weight stored on the ring match the user profile, as
     * computed in appControl; setGomoreUserInfo then skips writing them again.
     */
    private boolean gomoreUserInfoIsSet = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Builds the tabs, asks for permissions, starts the server requests, registers for
     * Bluetooth state changes and starts watching the network.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registers for the background and foreground callbacks below; onDestroy unregisters.
        AppLifecycleManager.getInstance().registerListener(this);
        mSimpleLoadingDialog = new SimpleLoadingDialog(this);
        viewPage = findViewById(R.id.view_page);
        navigationView = findViewById(R.id.nav_view);
        colorFragment = new MainV2Fragment();
        aboutFragment = new AboutV2Fragment();
        myFragment = new MyFragment();
        fragmentList.add(colorFragment);
        fragmentList.add(aboutFragment);
        fragmentList.add(myFragment);
        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(fragmentList, getSupportFragmentManager());
        // The offscreen limit equals the fragment count (3), so every tab stays created and can
        // take ring and server results while not shown.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.setAdapter(baseViewPagerAdapter);
        // A null tint list lets the navigation icons keep their own colours.
        navigationView.setItemIconTintList(null);
        viewPage.setCurrentItem(0, false);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each item id picks its pager position without animation; returning true marks
                // the item as selected.
                if (item.getItemId() == R.id.menu_item1) {
                    viewPage.setCurrentItem(0, false);
                } else if (item.getItemId() == R.id.menu_item2) {
                    viewPage.setCurrentItem(1, false);
                } else if (item.getItemId() == R.id.menu_item3) {
                    viewPage.setCurrentItem(2, false);
                }
                return true;
            }
        });
        // Asks for notification permission once at start when it is missing; nothing here waits
        // for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_ENABLE_BT);
        }
        // These server calls run asynchronously; their answers return through presenter callbacks
        // such as checkServerStatus(String) and lastMaintenanceNotice(String), in no fixed order.
        getPresenter().checkServerStatus();
        getPresenter().lastMaintenanceNotice();
        getPresenter().refreshToken();
        // App calls fail() when the home chart fails to load; after 300 ms the home fragment
        // rebuilds its views, but only for the first failure because homeEchartError is cleared in
        // the same run.
        App.getInstance().setHomeEchartViewListener(new HomeEchartViewListener() {
            @Override
            public void fail() {
                if (colorFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (homeEchartError) {
                                colorFragment.setFragmentViews();
                            }
                            homeEchartError = false;
                        }
                    }, 300);
                }
            }
        });
        // Lets other parts of the app ask for a token refresh through App.
        App.getInstance().setiRefreshToken(() -> {
            getPresenter().refreshToken();
        });
        // The answer arrives in getInfo(String, boolean) with unbind false, which stores the
        // protocol version that sendFirstCmd reads later.
        getPresenter().getInfo(false);
        getUserTarget();
        // The answer fills latestHistoryTime through loadUserLatestHistory(String); history reads
        // started before it returns use 0.
        getPresenter().loadUserLatestHistory();
        getDeepSeekKey();
        // The filter includes the custom "lm.UNKNOWN_COMMAND" action and ACL events, but the
        // receiver acts only on adapter state changes.
        IntentFilter intentFilter = new IntentFilter("lm.UNKNOWN_COMMAND");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // From API level 34 a receiver registered at runtime must declare whether it is exported;
        // system Bluetooth broadcasts still reach a not-exported receiver.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        networkMonitor.startMonitoring();
        // Permission and enable prompts start only when the adapter is off at launch.
        if (!App.getInstance().getBluetoothAdapter().isEnabled()) {
            checkAndRequestPermissions();
        }
        // Only battery_push is handled, passing type 0 and the pushed level to setBattery so
        // levels the ring pushes later update the home tab.
        LmAPILite.GET_BATTERY(2, new IBatteryListenerLite() {
            @Override
            public void battery(int electricityType, int electricity) {
            }

            @Override
            public void battery_push(int electricityType, int electricity) {
                setBattery(0, electricity);
            }
        });
    }

    /**
     * From Android 12 (S) BLUETOOTH_CONNECT is a runtime permission; when it is missing, connect
     * and scan are requested and enableBluetooth runs from onRequestPermissionsResult, while older
     * versions go straight to enableBluetooth.
     */
    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_REQUEST_CODE);
            } else {
                enableBluetooth();
            }
        } else {
            enableBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableBluetooth();
            } else {
                new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getRsString(R.string.Bluetooth_close), () -> {
                    checkAndRequestPermissions();
                }).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                if (colorFragment != null) {
                    colorFragment.openBluetoothOrLocation();
                }
            } else {
                new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getRsString(R.string.Bluetooth_close), () -> {
                    checkAndRequestPermissions();
                }).show();
            }
        }
    }

    /**
     * A null default adapter means the device has no Bluetooth, so only a toast is shown; when the
     * adapter is already on, nothing happens.
     */
    private void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils.show(getRsString(R.string.request_bluetooth_location));
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            // Check if the device is Huawei, use special flags for Huawei devices
            if (isHuaweiDevice()) {
                // For this manufacturer the enable request is started in a new task.
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                // A SecurityException can be thrown when the connect permission is missing; it is
                // caught and a toast shown.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } catch (SecurityException e) {
                e.printStackTrace();
                ToastUtils.show(getRsString(R.string.request_bluetooth_location));
            }
        }
    }

    // Check if the device is a Huawei device
    private boolean isHuaweiDevice() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    /**
     * Returns the home tab's pull-to-refresh state, or false before that fragment exists.
     */
    public boolean getMainRefreshState() {
        if (colorFragment != null) {
            return colorFragment.getRefreshLayoutState();
        } else {
            return false;
        }
    }

    /**
     * Same as getMainRefreshState for the health-test tab.
     */
    public boolean getAboutRefreshState() {
        if (aboutFragment != null) {
            return aboutFragment.getRefreshLayoutState();
        } else {
            return false;
        }
    }

    public void setAboutRefreshFalse() {
        if (aboutFragment != null) {
            aboutFragment.setAboutRefreshFalse();
        }
    }

    /**
     * Only adapter state changes have effects: STATE_ON lets the home tab resume scanning or
     * connecting, STATE_OFF shows a tip and tells the home tab Bluetooth is gone; the custom
     * action and ACL events fall through without work.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("lm.UNKNOWN_COMMAND".equalsIgnoreCase(action)) {

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives 0, which matches none of the adapter STATE constants (10
                // to 13) and falls to the default branch.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (colorFragment != null) {
                            colorFragment.openBluetoothOrLocation();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // A new local TipsDialog is built for each STATE_OFF broadcast; it shadows
                        // the dialog field used by oneTest.
                        TipsDialog dialog = new TipsDialog(MainActivity.this);
                        dialog.setCommitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setDialogTitle(R.string.hint);
                        dialog.setDialogMsg(R.string.ble_break);
                        dialog.show();
                        colorFragment.closeBluetoothOrLocation();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Public entry for other classes to restart the ring connection through the home tab.
     */
    public void bleConnect() {
        if (colorFragment != null) {
            colorFragment.resetConnect();
        }
    }

    /**
     * Fetches the user's targets, parses them into a TargetBean and stores it in App, where
     * onResume later reads its change flag; failures go only to the base subscriber.
     */
    private void getUserTarget() {
        MainModel.getUserTarget(null).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<TargetBean>() {
                }.getType();
                TargetBean bean = App.getInstance().getGson().fromJson(response, type);
                App.getInstance().setTargetBean(bean);
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
            }
        });
    }

    @Override
    public void locationOpen() {
        super.locationOpen();
        if (colorFragment != null) {
            colorFragment.openBluetoothOrLocation();
        }
    }

    @Override
    public void locationClose() {
        super.locationClose();
        if (colorFragment != null) {
            colorFragment.closeBluetoothOrLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.show("MainActivity", "onDestroy");
        // All teardown shares one try, so an exception from an earlier step skips the later ones;
        // nulling the receiver keeps a second onDestroy from unregistering it twice.
        try {
            AppLifecycleManager.getInstance().unregisterListener(this);
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
            // The BLE link is dropped only here, because onBackPressed keeps the activity alive in
            // the background.
            BLEUtils.disconnectBLE(this);
            networkMonitor.stopMonitoring();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the token is missing or the post-connect commands have not finished, the sport view
        // is redrawn after 500 ms so it shows the current connection state.
        if(!BLEUtils.isGetToken() || !endConnectionCommand){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (colorFragment != null) {
                        colorFragment.setSportFragmentView();
                    }
                }
            },500);
        }
        TargetBean targetBean = App.getInstance().getTargetBean();
        // A changed target also redraws the sport view after 500 ms; the flag is cleared and
        // stored back so each change causes one redraw.
        if(targetBean.isChange()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (colorFragment != null) {
                        colorFragment.setSportFragmentView();
                    }
                }
            },500);
            targetBean.setChange(false);
            App.getInstance().setTargetBean(targetBean);
        }
        // Every resume starts an automatic history read (skipped while an upload runs) and reloads
        // pending family requests.
        READ_HISTORY_AUTO();
        getPresenter().getReceivedRequests();
    }

    /**
     * Redraws five home sub-views after settings change, for example units or targets shown in
     * them.
     */
    public void updateViewWhenSettingUpdate() {
        if (colorFragment != null) {
            colorFragment.setSportFragmentView();
            colorFragment.setTempFragmentViews();
            colorFragment.setMenstrualFragmentViews();
            colorFragment.setStepFrequencyFragmentViews();
            colorFragment.setRespiratoryRateFragmentViews();
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    public static boolean cmdLoading = true;

    /**
     * After 200 ms queries only the software version; all effects happen inside
     * getVersionObservable, so the subscriber is empty.
     */
    public void checkVERSION() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getVersionObservable(true).subscribe(() -> {
                });
            }
        }, 200);
    }

    /**
     * Completes when SYNC_TIME answers, whatever its success flag; delay(300) postpones that
     * completion, so the next andThen step starts 300 ms later. If the callback never fires, the
     * chain does not move on.
     */
    private Completable syncTimeObservable() {
        return Completable.create(subscriber -> {
            LmAPILite.SYNC_TIME((success, timeStamp, desc) -> {
                System.out.printf("timeStamp:" + timeStamp);
                subscriber.onCompleted();
            });
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * isSoft true asks for the software version and false for the hardware version; the callback
     * fills one of them, stores it in App and the device bean and uploads device info with the
     * other version left empty.
     */
    private Completable getVersionObservable(boolean isSoft) {
        return Completable.create(subscriber -> {
            LmAPILite.GET_VERSION(isSoft, (softwareVersion, hardwareVersion) -> {
                if (!StringUtils.isEmpty(softwareVersion)) {
                    App.softwareVersion = softwareVersion;
                    BleDeviceInfo bleDeviceInfo = App.getInstance().getDeviceBean();
                    bleDeviceInfo.setSoftwareVersion(App.softwareVersion);
                    // A software version triggers the firmware update check, which may end in the
                    // firmware prompt.
                    otaCheckVersion(softwareVersion);
                    updateDeviceInfo(bleDeviceInfo.getDevice().getAddress(), bleDeviceInfo.getDevice().getName(), "", App.softwareVersion, null);
                } else if (!StringUtils.isEmpty(hardwareVersion)) {
                    App.hardwareVersion = hardwareVersion;
                    BleDeviceInfo bleDeviceInfo = App.getInstance().getDeviceBean();
                    bleDeviceInfo.setHardwareVersion(App.hardwareVersion);
                    updateDeviceInfo(bleDeviceInfo.getDevice().getAddress(), bleDeviceInfo.getDevice().getName(), App.hardwareVersion, "", null);
                    if (aboutFragment != null) {
                        // Feature toggles come from substring matches on the hardware version: for
                        // example "1.18.3" turns the health list and file feature on, while
                        // "1.14.0" leaves the health list off and turns the file feature on.
                        if (hardwareVersion.contains("1.5.") || hardwareVersion.contains("1.18.") || hardwareVersion.contains("1.23.")) {
                            aboutFragment.setHealthList(true);
                        } else {
                            aboutFragment.setHealthList(false);
                        }
                        aboutFragment.setEnableFile(hardwareVersion.contains("1.14.") || hardwareVersion.contains("1.18."));
                    }
                }
                if (aboutFragment != null) {
                    aboutFragment.setVersion(true);
                }
                // Completes once for either branch, which moves the chain on.
                subscriber.onCompleted();
            });
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs only when the stored HID flag is "1" (set by appControl or getInfo); otherwise
     * completes at once so the chain moves on.
     */
    private Completable getHIDCodeObservable() {
        return Completable.create(subscriber -> {
            if ("1".equals(PreferencesUtils.getISHidDevice())) {
                LmAPILite.GET_HID_CODE(0, new IHIDListenerLite() {
                    @Override
                    public void getHIDInfo(int touchMode, int gestureMode, int system) {
                    }

                    @Override
                    public void setHIDResut(boolean success) {
                    }

                    @Override
                    public void getHidCode(boolean isHID, TouchSupport touchSupport, GestureSupport gestureSupport) {
                        if (aboutFragment != null) {
                            aboutFragment.getHidCode(isHID, touchSupport, gestureSupport);
                        }
                        subscriber.onCompleted();
                    }
                });
            } else {
                subscriber.onCompleted();
            }
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Same gate as getHIDCodeObservable; the three HID modes are narrowed to bytes for the
     * health-test tab before completing.
     */
    private Completable getHIDObservable() {
        return Completable.create(subscriber -> {
            if ("1".equals(PreferencesUtils.getISHidDevice())) {
                LmAPILite.GET_HID(new IHIDListenerLite() {
                    @Override
                    public void setHIDResut(boolean success) {
                    }

                    @Override
                    public void getHidCode(boolean isHID, TouchSupport touchSupport, GestureSupport gestureSupport) {
                    }

                    @Override
                    public void getHIDInfo(int touch, int gesture, int system) {
                        if (aboutFragment != null)
                            aboutFragment.getHID((byte) touch, (byte) gesture, (byte) system);
                        subscriber.onCompleted();
                    }
                });
            } else {
                subscriber.onCompleted();
            }
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Queries battery type 0; whichever callback answers updates the home tab and completes the
     * step.
     */
    public Completable getBatteryElectricityObservable() {
        return Completable.create(subscriber -> {
            LmAPILite.GET_BATTERY(0, new IBatteryListenerLite() {
                @Override
                public void battery_push(int type, int electricity) {
                    setBattery(type, electricity);
                    subscriber.onCompleted();
                }

                @Override
                public void battery(int type, int electricity) {
                    setBattery(type, electricity);
                    subscriber.onCompleted();
                }
            });
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Narrows type and level to bytes for the home tab's battery view.
     */
    private void setBattery(int type, int electricity) {
        if (colorFragment != null) {
            colorFragment.setBatteryMethod((byte) type, (byte) electricity);
        }
    }

    /**
     * Same as getBatteryElectricityObservable with battery type 1.
     */
    public Completable getBatteryChargingStatusObservable() {
        return Completable.create(subscriber -> {
            LmAPILite.GET_BATTERY(1, new IBatteryListenerLite() {
                @Override
                public void battery_push(int type, int electricity) {
                    setBattery(type, electricity);
                    subscriber.onCompleted();
                }

                @Override
                public void battery(int type, int electricity) {
                    setBattery(type, electricity);
                    subscriber.onCompleted();
                }
            });
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Completes right after sending the command, not on its answer; the listener stays registered,
     * so later step counts keep updating the home tab.
     */
    public Completable getStepCountingObservable() {
        return Completable.create(subscriber -> {
            LmAPILite.STEP_COUNTING(new IStepListenerLite() {
                @Override
                public void stepCount(int steps) {
                    if (colorFragment != null) {
                        colorFragment.setStep(String.valueOf(steps));
                    }
                }

                @Override
                public void clearStepCount() {
                }
            });
            subscriber.onCompleted();
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Hardware versions containing "1.14.", "1.19." or "1.23." first query the file state, and
     * only state 0 runs the self-test, 100 ms later; other states skip the test. Either way the
     * step completes after sending the test, and its result arrives in oneTest.
     */
    public Completable oneKeyTestObservable() {
        return Completable.create(subscriber -> {
            if (App.hardwareVersion.contains("1.14.")
                    || App.hardwareVersion.contains("1.19.")
                    || App.hardwareVersion.contains("1.23.")
            ) {
                LmAPILite.GET_FILE_STATE(new FileResponseCallback() {
                    @Override
                    public void onFileState(int state) {
                        if (state == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LmAPILite.ONE_KEY_TEST(new IOneTestListenerLite() {
                                        @Override
                                        public void oneTestErrorCode(int errData) {
                                            oneTest(errData);
                                        }
                                    });
                                    subscriber.onCompleted();
                                }
                            }, 100);
                        } else {
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFileListReceived(byte[] bytes) {
                    }

                    @Override
                    public void onFileInfoReceived(byte[] bytes) {
                    }

                    @Override
                    public void onFileDataReceived(byte[] bytes) {
                    }

                    @Override
                    public void onFileDownloadEndReceived(byte[] bytes) {
                    }

                    @Override
                    public void onDownloadStatusReceived(byte[] bytes) {
                    }

                    @Override
                    public void onDownloadAllFileProgress(byte[] bytes) {
                    }

                    @Override
                    public void onFilePushFileName(byte[] bytes) {
                    }

                    @Override
                    public void onFilePushFileData(byte[] bytes) {
                    }

                    @Override
                    public void oneFileDownloadSuccess() {
                    }
                });
            } else {
                LmAPILite.ONE_KEY_TEST(new IOneTestListenerLite() {
                    @Override
                    public void oneTestErrorCode(int errData) {
                        oneTest(errData);
                    }
                });
                subscriber.onCompleted();
            }

        }).delay(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Shared buffer filled by readHistoryObservable and READ_HISTORY_AUTO, extended with failed
     * records in readHistorySuccess and passed by reference to uploadHistoryData; reads are
     * skipped while historyUploading is true so the list is not cleared while batches are cut from
     * it.
     */
    List<HistoryDataBean> uploadServerHistoryData = new ArrayList<>();

    /**
     * Hardware versions containing "1.19." or "1.23." skip the history read here;
     * start1thCmdCallChain calls readHistoryError for them at the end. error and clearHistory only
     * complete, success resets latestHistoryTime and starts the upload, and noNewDataAvailable
     * goes straight to the sleep fetch.
     */
    public Completable readHistoryObservable(int isHis) {
        return Completable.create(subscriber -> {
            if (historyUploading) {
                subscriber.onCompleted();
                return;
            }
            uploadServerHistoryData.clear();
            if (App.hardwareVersion.contains("1.19.") || App.hardwareVersion.contains("1.23.")) {
                subscriber.onCompleted();
            } else {
                LmAPILite.READ_HISTORY(isHis, latestHistoryTime, new IHistoryListenerLite() {
                    @Override
                    public void error(int errorCode) {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void success() {
                        latestHistoryTime = 0;
                        readHistorySuccess(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void progress(double progress, HistoryDataBean historyDataBean) {
                        // Each record is tagged before buffering: step-counting type 1 when the
                        // stored protocol version is exactly 3, otherwise 0.
                        if (PreferencesUtils.getThDirectives() == 3) {
                            historyDataBean.setStepCountingType(1);
                        } else {
                            historyDataBean.setStepCountingType(0);
                        }
                        uploadServerHistoryData.add(historyDataBean);
                        readHistoryProgress();
                    }

                    @Override
                    public void clearHistory() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void noNewDataAvailable() {
                        subscriber.onCompleted();
                        getSleep();
                    }
                });
            }
        }).delay(300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void sendFirstCmd(boolean rst) {
        super.sendFirstCmd(rst);

        if (PreferencesUtils.getThDirectives() >= 1) {
            start2thCmd(rst);
        } else {
            start1thCmdCallChain();
        }
    }

    @Override
    public void timeOut(String timeOutCmd) {
        if (!StringUtils.isEmpty(timeOutCmd)) {
            ImageSaverUtil.saveImageToInternalStorage(MainActivity.this, "执行指令超时 BLEService:" + timeOutCmd, "LM", "timeOutTest.txt", true);
            byte[] buffer = CMDUtils.hexString2Bytes(timeOutCmd);
            // No reconnect during a firmware upgrade or for commands whose first byte is -61 (0xC3
            // as a signed byte) or whose third byte is one of the listed values; the check reads
            // buffer[2], so the hex string must hold at least three bytes.
            if (!BLEUtils.isUpgrade() && buffer[0] != -61
                    && buffer[2] != 0x71 && buffer[2] != -62 && buffer[2] != -14
                    && buffer[2] != -123 && buffer[2] != -125 && buffer[2] != 0x38
                    && buffer[2] != 0x36
            ) {
                App.connectTimeOut = true;
                // Reconnects once: App.isMainFirst is cleared here and set true again only in
                // lmBleConnectionFailed, so further timeouts before a failure do not reconnect
                // again.
                if (BLEUtils.isGetToken() && App.isMainFirst) {
                    if (colorFragment != null) {
                        BLEUtils.setConnected(false);
                        BLEUtils.setGetToken(false);
                        Logger.show("MainActivity", "指令超时执行重新连接");
                        BLEUtils.disconnectBLE(this);
                        colorFragment.resetConnect();
                    }
                    App.isMainFirst = false;
                }
            }
        }
    }

    @Override
    public void lmBleConnecting(int code) {
        Logger.show("MainActivity lmBleConnecting", "连接中。。。。");
        if (colorFragment != null) {
            colorFragment.lmBleConnecting(code);
        }
    }

    @Override
    public void lmBleConnectionSucceeded(int code) {
        super.lmBleConnectionSucceeded(code);
        Logger.show("lmBleConnectionSucceeded", "连接成功");
        if (colorFragment != null) {
            colorFragment.connectionSucceeded();
            colorFragment.stopBlueToothImageAlpha();
            colorFragment.startCloudImageQuick();
        }
    }

    @Override
    public void lmBleConnectionFailed(int code) {
        super.lmBleConnectionFailed(code);
        Logger.show("MainActivity lmBleConnectionFailed", "lmBleConnectionFailed");
        isNewVersion = false;
        BLEUtils.setGetToken(false);
        BLEUtils.setConnecting(false);
        App.isMainFirst = true;
        if (colorFragment != null) {
            colorFragment.connectionFailed();
            colorFragment.stopBlueToothImageAlpha();
        }
        endConnectionCommand = false;
    }

    /**
     * Health tests stay disabled while the chain runs. Each step completes 300 ms after its
     * answer, so commands never overlap. Both fragments are used without null checks here, so this
     * must run after initViews.
     */
    public void start1thCmdCallChain() {
        aboutFragment.setCanTestHealth(false);
        colorFragment.startCloudImageQuick();
        syncTimeObservable()
                .andThen(getVersionObservable(true))
                .andThen(getVersionObservable(false))
                .andThen(getHIDCodeObservable())
                .andThen(getHIDObservable())
                .andThen(getBatteryElectricityObservable())
                .andThen(getBatteryChargingStatusObservable())
                .andThen(getStepCountingObservable())
                .andThen(oneKeyTestObservable())
                .andThen(readHistoryObservable(0))
                .subscribe(
                        () -> runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSportHis();
                                endConnectionCommand = true;
                                if (colorFragment != null) {
                                    aboutFragment.setCanTestHealth(true);
                                }
                                // These versions skipped the history read in
                                // readHistoryObservable, so readHistoryError finishes the state
                                // that a read would otherwise finish.
                                if (App.hardwareVersion.contains("1.19.") || App.hardwareVersion.contains("1.23.")) {
                                    readHistoryError();
                                }
                            }
                        })

                );
    }

    /**
     * False before the health-test tab exists, which blocks starting a test.
     */
    public boolean getAboutCanTestHealth() {
        if (aboutFragment == null) {
            return false;
        } else {
            return aboutFragment.isCanTestHealth();
        }
    }


    /**
     * rst true sends APP_BIND, answered in appBind; false sends APP_CONNECT with
     * latestHistoryTime, answered in appConnect.
     */
    public void start2thCmd(boolean rst) {
        if (rst) {
            LmAPILite.APP_BIND(iBindConnectRefreshListenerLite);
        } else {
            LmAPILite.APP_CONNECT(latestHistoryTime, iBindConnectRefreshListenerLite);
        }
    }

    /**
     * Sent on return to the foreground when the ring is already set up; the answer only updates
     * the battery view.
     */
    public void appRefresh() {
        LmAPILite.APP_REFRESH(latestHistoryTime, iBindConnectRefreshListenerLite);
    }

    /**
     * One listener shared by bind, connect and refresh; bind and connect both go through
     * appControl, while refresh only updates battery.
     */
    private IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite = new IBindConnectRefreshListenerLite() {
        @Override
        public void appBind(SystemControlLiteBean systemControlBean) {
            // appControl runs first because it sets App.GomoreSupport, which the lines below read.
            appControl(systemControlBean);
            UserInfo userInfo = App.getInstance().getUserInfo();
            // A supporting ring turns on gomoreEnable for a user who had it off; the change is
            // stored only in App here.
            if (App.GomoreSupport && userInfo != null && userInfo.getGomoreEnable() == 0) {
                userInfo.setGomoreEnable(1);
                App.getInstance().setUserInfo(userInfo);
            }
            if (App.GomoreSupport) {
                // Only error type 600 shows the key-error dialog; other errors and both
                // authorization outcomes are silent.
                GoMoreUtils.goMoreAuthorizationKey(new GoMoreUtils.IGomoreListener() {
                    @Override
                    public void error(int errorType) {
                        if (errorType == 600) {
                            TipsDialog dialog = new TipsDialog(MainActivity.this);
                            dialog.setDialogTitle(R.string.hint);
                            dialog.setDialogMsg(R.string.gomore_key_error);
                            dialog.setCommitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void authorization() {

                    }

                    @Override
                    public void unauthorization() {

                    }
                });
            }
            // After a bind the home fragments reload and both connection animations stop.
            if (colorFragment != null) {
                colorFragment.refreshMainFragments();
                colorFragment.stopBlueToothImageAlpha();
                colorFragment.stopCloudImageQuick();
            }
        }

        @Override
        public void appConnect(SystemControlLiteBean systemControlBean) {
            appControl(systemControlBean);
        }

        @Override
        public void appRefresh(SystemControlLiteBean systemControlBean) {
            App.showUpdateDialog = false;
            if (colorFragment != null) {
                colorFragment.setBatteryMethod((byte) systemControlBean.getChargingStatus(), (byte) systemControlBean.getBattery());
            }
        }
    };

    /**
     * Sets from one reply everything the step-by-step chain collects: battery, steps, HID, feature
     * flags, versions and self-test result. showUpdateDialog is set true first so the firmware
     * check below may prompt.
     */
    private void appControl(SystemControlLiteBean systemControlBean) {
        App.showUpdateDialog = true;
        String firmwareVersion = systemControlBean.getFirmwareVersion();
        String hardwareVersion = systemControlBean.getHardwareVersion();

        // gomoreSleep value 1 marks support; any other value clears it.
        int key = systemControlBean.getGomoreSleep();
        App.GomoreSupport = key == 1;
        if (App.GomoreSupport) {
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo != null) {
                int gender = 0;
                // An empty sex gives gender 0, and parseInt throws on a non-numeric value. The
                // ring stores sex inverted: user sex "1" gives sex 0, while "0" or empty gives 1.
                if (!StringUtils.isEmpty(userInfo.getSex())) {
                    gender = Integer.parseInt(userInfo.getSex());
                }
                int age = DataCovertUtils.calculateAge(userInfo.getBirthday());
                int sex = gender == 0 ? 1 : 0;
                // All four must match exactly after casting; a profile height of 172.6 becomes
                // 172, so a ring value of 172 counts as set.
                gomoreUserInfoIsSet = systemControlBean.getGomoreAge() == age
                        && systemControlBean.getGomoreSex() == sex
                        && systemControlBean.getGomoreHeight() == (int) userInfo.getHeight()
                        && systemControlBean.getGomoreWeight() == (int) userInfo.getWeight();
            }
        }
        if (colorFragment != null) {
            colorFragment.setBatteryMethod((byte) systemControlBean.getChargingStatus(), (byte) systemControlBean.getBattery());
            colorFragment.setStep("" + systemControlBean.getStepCounting());
        }
        supportElectrocardiogram = systemControlBean.getElectrocardiogram() == 1;
        // Stored as the string "1" or "0", which getHIDCodeObservable and getHIDObservable compare
        // against.
        PreferencesUtils.setIsHidDevice(systemControlBean.isHIDSupport() ? "1" : "0");
        BLEUtils.isHIDDevice = systemControlBean.isHIDSupport();
        if (aboutFragment != null) {
            aboutFragment.getHidCodeMethod(systemControlBean.isHIDSupport(), systemControlBean.getTouchSupport(), systemControlBean.getGestureSupport());
            aboutFragment.setHealthList(systemControlBean.getMicrophone() == 1);
            aboutFragment.setBloodPressureVisible(systemControlBean.getBloodPressure() == 1, systemControlBean.getBloodSugar() == 1);
            aboutFragment.setEnableFile(hardwareVersion.contains("1.14."));
            aboutFragment.getHID((byte) systemControlBean.getHidTouch(), (byte) systemControlBean.getHidGesture(), (byte) systemControlBean.getHidSystem());
        }
        // Shows the self-test message for the key-test value; 0 shows nothing.
        oneTest(systemControlBean.getKeyTest());

        // The device bean must already hold the connected device; its protocol version is fixed at
        // 1 for this path.
        BleDeviceInfo bleDeviceInfo = App.getInstance().getDeviceBean();
        bleDeviceInfo.setCommunicationProtocolVersion(1);
        bleDeviceInfo.setHardwareVersion(hardwareVersion);
        bleDeviceInfo.setSoftwareVersion(firmwareVersion);
        bleDeviceInfo.setBattery(systemControlBean.getBattery());
        otaCheckVersion(firmwareVersion);

        if (aboutFragment != null) {
            aboutFragment.setMotorVisiblle(systemControlBean.getVibration() == 1);
        }

        // Version fields in App are updated here too, so the substring checks in
        // oneKeyTestObservable and readHistoryObservable see this ring.
        App.sportModel = systemControlBean.getSport() == 1;
        App.hardwareVersion = hardwareVersion;
        App.softwareVersion = firmwareVersion;
        if (aboutFragment != null) {
            aboutFragment.setVersion(true);
            aboutFragment.setCanTestHealth(true);
        }
        // May open the sport screen if a recent workout is still running, as in the chain's final
        // step.
        getSportHis();
        endConnectionCommand = true;
        // Uploads both versions together with the gomoreSleep value as key; the version chain
        // uploads with a null key.
        updateDeviceInfo(bleDeviceInfo.getDevice().getAddress(), bleDeviceInfo.getDevice().getName(), hardwareVersion, firmwareVersion, systemControlBean.getGomoreSleep());

    }

    /**
     * Codes 1 to 6 select a message; 0 and unknown codes show nothing. Dialog work is posted to
     * the UI thread because this runs from SDK callbacks.
     */
    private void oneTest(int errData) {
        int msg = -1;
        switch (errData) {
            case 0:
                break;
            case 1:
                msg = R.string.dialog_tips_errType1;
                break;
            case 2:
                msg = R.string.dialog_tips_errType2;
                break;
            case 3:
                msg = R.string.dialog_tips_errType3;
                break;
            case 4:
                msg = R.string.dialog_tips_errType4;
                break;
            case 5:
                msg = R.string.dialog_tips_errType5;
                break;
            case 6:
                msg = R.string.dialog_tips_errType6;
                break;
        }
        if (msg != -1) {
            int finalMsg = msg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        dialog = new TipsDialog(MainActivity.this);
                        dialog.setCommitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setDialogTitle(R.string.hint);
                        dialog.setDialogMsg(finalMsg);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Presenter callback with the app version answer, logged before parsing. A firmware prompt is
     * chosen only when isNewVersion is true, deviceVersion is known and AppUpdateMark equals the
     * installed version name; every other case goes to the app update prompt.
     */
    public void checkSoftVersion(String result) {
        ImageSaverUtil.saveImageToInternalStorage(this, "checkSoftVersion=" + App.getInstance().getGson().toJson(result), "LM", "operationLog.txt", true);
        appVersionBean = App.getInstance().getGson().fromJson(result, AppVersionBean.class);
        String versionName = ToolsUtils.getVersion(getApplicationContext());
        if(appVersionBean!=null){
            if(myFragment!=null){
                myFragment.updateAppVersionView(true);
            }
        }
        if (isNewVersion) {
            if (!"".equals(deviceVersion)) {
                if (Objects.equals(versionName, AppUpdateMark)) {
                    showUploadRing(deviceVersion);
                } else {
                    showUploadRing(appVersionBean);
                }
            } else {
                showUploadRing(appVersionBean);
            }
        } else {
            showUploadRing(appVersionBean);
        }
    }

    private void showUploadRing(AppVersionBean appVersionBean) {
        // The parsed bean is null when the server answer is empty; nothing is offered then.
        if (!App.showAppUpdateDialog || appVersionBean == null) {
            return;
        }
        AppUpdateMark = appVersionBean.getVersion();
        popupView = new XPopup.Builder(MainActivity.this).asConfirm(getRsString(R.string.hint), String.format(getRsString(R.string.update_init_new), appVersionBean.getVersion()),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showAlertDialogWithLink(MainActivity.this);
                    }
                }).show();
    }

    @Override
    public void sendCmdTimeOut(byte[] bytes) {
        super.sendCmdTimeOut(bytes);
    }

    /**
     * The server answer is only logged; any answer moves on to the app version check in
     * initUpdate.
     */
    public void checkServerStatus(String result) {
        ImageSaverUtil.saveImageToInternalStorage(this, "checkServerStatus=" + App.getInstance().getGson().toJson(result), "LM", "operationLog.txt", true);
        initUpdate();
    }

    public void initUpdate() {
        IntentFilter intentFilter = new IntentFilter();
        //下载完成开启
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        //点击通知栏
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        DownLoadCompleteReceiver receiver = new DownLoadCompleteReceiver();
        // Sends the installed version name; the answer comes back through checkSoftVersion.
        getPresenter().checkAppVersion(ToolsUtils.getVersion(getApplicationContext()));
    }

    /**
     * Callers pass the firmware version string. A non-empty newer version sets isNewVersion and
     * deviceVersion on the UI thread, refreshes the tab, asks for the app version first when none
     * has arrived ("0.0.0"), then offers the firmware; errors are ignored.
     */
    public void otaCheckVersion(String hardwareName) {
        Logger.show(TAG, "检查固件版本号");
        OtaApi.checkVersion(hardwareName, new VersionCallback() {

            @Override
            public void success(String newVersion) {
                Logger.show(TAG, "newVersion" + newVersion);
                if (!StringUtils.isEmpty(newVersion)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isNewVersion = true;
                            deviceVersion = newVersion;
                            if (aboutFragment != null) {
                                aboutFragment.updateVersionView();
                            }
                            String versionName = ToolsUtils.getVersion(getApplicationContext());
                            if ("0.0.0".equals(AppUpdateMark)) {
                                getPresenter().checkAppVersion(ToolsUtils.getVersion(getApplicationContext()));
                            }
                            showUploadRing(newVersion);
                        }
                    });
                }
            }

            @Override
            public void error() {
            }
        }, this);
    }

    /**
     * Makes AppUpdateMark equal the installed version, which sends checkSoftVersion down the
     * firmware prompt path.
     */
    public void setAppUpdateMark() {
        AppUpdateMark = ToolsUtils.getVersion(getApplicationContext());
    }

    public void closeApp() {
        // The last argument hides the cancel button, leaving only the exit button, which finishes
        // every activity and ends the process.
        popupView = new XPopup.Builder(MainActivity.this).asConfirm(getRsString(R.string.hint), "服务停止，请联系管理员", "", "点击退出",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActManager.getAppManager().finishAllActivity();
                        System.exit(0);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, true).show();
    }

    public void getHeartRota() {
        // One-element array so the anonymous listener can keep the previous progress value between
        // calls.
        final int[] progressTmp = new int[]{0};
        LmAPILite.GET_HEART_ROTA(0, 30, new IHeartListenerLite() {
            @Override
            public void error(int errCode, String errstr) {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
                // Only error codes 0, 2 and 4 dismiss the progress dialog and show a toast; other
                // codes only mark the test as failed.
                switch (errCode) {
                    case 0:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_1);
                        break;
                    case 2:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_2);
                        break;
                    case 4:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_3);
                        break;
                }
            }

            @Override
            public void success() {
                // The record is built from values saved by resultData, stamped in seconds, stored
                // locally, uploaded and logged as a heart-rate measurement.
                HistoryDataBean bean = new HistoryDataBean();
                bean.setMac(BLEUtils.mac);
                bean.setTime(System.currentTimeMillis() / 1000);
                bean.setHeartRate(heart);
                bean.setHeartRateVariability(heartRota);
                bean.setStressIndex(yaLi);
                bean.setTemperature(temp);
                bean.setSleepType(0);
                DataApi.instance.insertBatch(Collections.singletonList(bean));
                getPresenter().uploadHistory(BLEUtils.mac, Collections.singletonList(bean), false);
                getPresenter().insertMeasureRecord(BLEUtils.mac, "" + heart, "心率", "", "");
                if (colorFragment != null) {
                    colorFragment.setFragmentViews();
                }
                dismissProgressDialog();
            }

            @Override
            public void progress(int progress) {
                if (aboutFragment != null) {
                    // A 0 that follows 100 is not forwarded, so the tab's progress does not jump
                    // back to the start after finishing; progressTmp is updated either way.
                    if (!(progressTmp[0] == 100 && progress == 0)) {
                        aboutFragment.healthTestProgress(progress);
                        Log.i("getHeartRota progress", "" + progress);
                    }
                    progressTmp[0] = progress;
                }
                if (progress == 100) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void stopHeart() {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
            }

            // Hold the latest resultData values for success; they stay 0 if success arrives
            // without a resultData call.
            private int heart;
            private int heartRota;
            private int yaLi;
            private int temp;

            @Override
            public void resultData(int heart, int heartRota, int yaLi, int temp) {
                this.heart = heart;
                this.heartRota = heartRota;
                this.yaLi = yaLi;
                this.temp = temp;
                if (colorFragment != null) {
                    colorFragment.setFragmentHeart(heart);
                    colorFragment.setFragmentTemp(temp);
                    colorFragment.setFragmentyaLi(yaLi);
                    colorFragment.setFragmentHeartVariability(heartRota);
                }
                if (aboutFragment != null) {
                    aboutFragment.heartResult(heart);
                }
            }

            @Override
            public void rriData(int serialNumber, int numberOfData, String data) {

            }

            @Override
            public void waveformData(int serialNumber, int numberOfData, String waveData) {

            }
        });
    }

    /**
     * Stops a running heart measurement; the listener ignores every answer.
     */
    public void stopHeartRota() {
        LmAPILite.STOP_HEART(new IHeartListenerLite() {
            @Override
            public void error(int errCode, String errstr) {

            }

            @Override
            public void success() {

            }

            @Override
            public void progress(int progress) {

            }

            @Override
            public void stopHeart() {

            }

            @Override
            public void resultData(int heart, int heartRota, int yaLi, int temp) {

            }

            @Override
            public void rriData(int serialNumber, int numberOfData, String data) {

            }

            @Override
            public void waveformData(int serialNumber, int numberOfData, String waveData) {

            }
        });
    }

    /**
     * Waveform chunks are collected in order; on success the whole waveform is sent as a
     * blood-pressure or blood-sugar measurement depending on pressure, and the tab shows its
     * calculating step. Values passed to resultData are not used.
     */
    public void getBloodPressureAndSugar(boolean pressure) {
        StringBuilder stringBuilder = new StringBuilder();
        LmAPILite.BLOOD_PRESSURE_APP((byte) 60, (byte) 1, (byte) 1, new IBloodPressureAPPListenerLite() {
            @Override
            public void progress(int progress) {
                if (aboutFragment != null) {
                    aboutFragment.healthTestProgress(progress);
                }
                if (progress == 100) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void resultData(int heart, int highPressures, int subtractPressures) {

            }

            @Override
            public void waveformData(byte seq, byte number, String waveData) {
                stringBuilder.append(waveData);
            }

            @Override
            public void success() {
                if (pressure) {
                    getPresenter().insertMeasureRecord(BLEUtils.mac, "", "血压", "", stringBuilder.toString());
                    if (aboutFragment != null) {
                        aboutFragment.calculatingBloodPressure();
                    }
                } else {
                    getPresenter().insertMeasureRecord(BLEUtils.mac, "", "血糖", "", stringBuilder.toString());
                    if (aboutFragment != null) {
                        aboutFragment.calculatingBloodSugar();
                    }
                }
            }

            @Override
            public void error(int errCode) {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
                switch (errCode) {
                    case 0:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_1);
                        break;
                    case 2:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_2);
                        break;
                    case 4:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_3);
                        break;
                }
            }

            @Override
            public void stop() {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
            }
        });
    }

    /**
     * Stops a running blood pressure or blood sugar measurement.
     */
    public void stopBloodPressureAndSugar() {
        LmAPILite.STOP_BLOOD_PRESSURE_APP();
    }

    /**
     * The duration argument is 240 in blood-pressure test mode and 30 otherwise. On success a
     * record is stored and uploaded; in test mode the user must enter a reference value, and an
     * empty entry keeps the dialog open without saving.
     */
    public void getQ2() {
        StringBuilder stringBuilder = new StringBuilder();
        LmAPILite.GET_HEART_Q2_WITH_TIME((byte) 1, App.bloodPressureTest ? (byte) 240 : (byte) 30, new IBloodOxygenListenerLite() {
            @Override
            public void resultData(int heart, int q2, int temp) {
                // Saved on the listener object because success builds the record from them.
                this.heart = heart;
                this.q2 = q2;
                this.temp = temp;
                if (colorFragment != null) {
                    colorFragment.setFragmentQ2(q2);
                    colorFragment.setFragmentTemp(temp);
                }
                if (aboutFragment != null) {
                    aboutFragment.q2Result(q2);
                }
            }

            @Override
            public void success() {
                dismissProgressDialog();
                HistoryDataBean bean = new HistoryDataBean();
                bean.setMac(BLEUtils.mac);
                bean.setTime(System.currentTimeMillis() / 1000);
                bean.setHeartRate(heart);
                bean.setTemperature(temp);
                bean.setBloodOxygen(q2);
                bean.setSleepType(0);
                List<HistoryDataBean> list = new ArrayList<>();
                list.add(bean);
                DataApi.instance.insertBatch(list);
                getPresenter().uploadHistory(BLEUtils.mac, list, false);
                if (App.bloodPressureTest) {
                    EditDialog editDialog = new EditDialog(MainActivity.this, false);
                    editDialog.setDialogTitle(R.string.hint);
                    editDialog.setDialogMsg("请输入标准值");
                    editDialog.setCommitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String txt = editDialog.getInputTxt();
                            if (TextUtils.isEmpty(txt)) {
                                ToastUtils.show("请输入标准值");
                                return;
                            }
                            getPresenter().insertMeasureRecord(BLEUtils.mac, "" + q2, "血氧", txt, stringBuilder.toString());
                            ToastUtils.show("测量成功");
                            editDialog.dismiss();
                        }
                    });
                    editDialog.show();
                } else {
                    getPresenter().insertMeasureRecord(BLEUtils.mac, "" + q2, "血氧", "", stringBuilder.toString());
                }
                if (colorFragment != null) {
                    colorFragment.setFragmentViews();
                }
            }

            private int heart;
            private int q2;
            private int temp;

            @Override
            public void progress(int progress) {
                if (aboutFragment != null) {
                    aboutFragment.healthTestProgress(progress);
                }
                if (progress == 100) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void stopQ2() {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
            }

            @Override
            public void waveformData(int serialNumber, int numberOfData, String waveformData) {
                stringBuilder.append(waveformData);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
                switch (errorCode) {
                    case 0:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_1);
                        break;
                    case 2:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_2);
                        break;
                    case 4:
                        dismissProgressDialog();
                        ToastUtils.show(R.string.test_check_err_3);
                        break;
                }
            }
        });
    }

    /**
     * Stops a running blood oxygen measurement; the listener ignores every answer.
     */
    public void stopQ2() {
        LmAPILite.STOP_Q2(new IBloodOxygenListenerLite() {
            @Override
            public void resultData(int heartRate, int bloodOxygen, int temperature) {

            }

            @Override
            public void success() {

            }

            @Override
            public void progress(int progress) {

            }

            @Override
            public void stopQ2() {

            }

            @Override
            public void waveformData(int serialNumber, int numberOfData, String waveformData) {

            }

            @Override
            public void error(int code, String message) {

            }
        });
    }

    /**
     * Each testing call restarts a 3-second timer on mHandler, so the progress dialog closes once
     * readings stop for 3 s. The final value is stored, uploaded and shown in resultData.
     */
    public void READ_TEMP() {
        LmAPILite.READ_TEMP(new ITempListenerLite() {
            private int temp;
            int first = -1;
            int progress = 0;

            @Override
            public void resultData(int value) {
                HistoryDataBean bean = new HistoryDataBean();
                bean.setMac(BLEUtils.mac);
                bean.setTime(System.currentTimeMillis() / 1000);
                bean.setTemperature(value);
                bean.setSleepType(0);
                List<HistoryDataBean> list = new ArrayList<>();
                list.add(bean);
                DataApi.instance.insertBatch(list);
                getPresenter().uploadHistory(BLEUtils.mac, list, false);
                if (colorFragment != null) {
                    colorFragment.setFragmentViews();
                }
                if (aboutFragment != null) {
                    aboutFragment.tempResult(value);
                }
                if (aboutFragment != null) {
                    aboutFragment.healthTestProgress(100);
                }
                //测量结果递交
                if (value > 0) {
                    // Only positive readings become measure records, scaled by 100: a value of
                    // 3650 is sent as "36.5".
                    getPresenter().insertMeasureRecord(BLEUtils.mac, value / 100f + "", "温度", "", "");
                }
            }

            @Override
            public void testing(int value) {
                temp = value;
                mHandler.removeMessages(0);
                progress++;
                if (colorFragment != null) {
                    // The home tab is updated only when the reading changes and exceeds 2000, so
                    // repeated or low early values are skipped.
                    if (first != temp && temp > 2000) {
                        colorFragment.setFragmentTemp(temp);
                        first = temp;
                    }
                }
                mHandler.sendEmptyMessageDelayed(0, 3000);
                if (aboutFragment != null) {
                    // Each testing call adds 10 percent, capped at 100: the fourth call shows 40
                    // and the eleventh and later show 100.
                    int progressInt = progress * 10 > 100 ? 100 : progress * 10;
                    aboutFragment.healthTestProgress(progressInt);
                }
            }

            @Override
            public void error(int value) {
                mHandler.removeMessages(0);
                if (aboutFragment != null) {
                    aboutFragment.healthTestError();
                }
                ImageSaverUtil.saveImageToInternalStorage(MainActivity.this, "温度回值error：" + value, "LM", "ringData.txt", false);
                switch (value) {
                    case 2:
                        ToastUtils.show(R.string.test_check_err_1);
                        break;
                    case 3:
                        ToastUtils.show(R.string.test_check_err_3);
                        break;
                    case 4:
                        ToastUtils.show(R.string.test_check_err_2);
                        break;
                    case 5:
                        ToastUtils.show(R.string.temp_failed);
                        break;
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so messages run there; message 0 closes the
     * progress dialog when the temperature readings stop.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            dismissProgressDialog();
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // While a dialog shows, the pause is not recorded in isOnPause.
        if (isDialogShowing) {
            return;
        }
        isOnPause = true;
    }


    /**
     * Same buffering as readHistoryObservable but outside the chain: errors go to
     * readHistoryError, success to readHistorySuccess, and no new data to the sleep fetch.
     */
    private void READ_HISTORY_AUTO() {
        if (historyUploading) {
            return;
        }
        uploadServerHistoryData.clear();
        LmAPILite.READ_HISTORY_AUTO(new IHistoryListenerLite() {

            @Override
            public void error(int errorCode) {
                readHistoryError();
            }

            @Override
            public void success() {
                readHistorySuccess(true);
            }

            @Override
            public void progress(double progress, HistoryDataBean historyDataBean) {
                if (PreferencesUtils.getThDirectives() == 3) {
                    historyDataBean.setStepCountingType(1);
                } else {
                    historyDataBean.setStepCountingType(0);
                }
                uploadServerHistoryData.add(historyDataBean);
                readHistoryProgress();
            }

            @Override
            public void clearHistory() {

            }

            @Override
            public void noNewDataAvailable() {
                getSleep();
            }
        });
    }

    /**
     * Ends the post-connect state without an upload: commands count as finished, the cloud
     * animation stops and health tests are allowed again.
     */
    private void readHistoryError() {
        endConnectionCommand = true;
        if (colorFragment != null) {
            colorFragment.stopCloudImageQuick();
        }
        if (aboutFragment != null) {
            aboutFragment.setCanTestHealth(true);
        }
    }

    /**
     * Health tests stay blocked while history records arrive from the ring.
     */
    private void readHistoryProgress() {
        if (aboutFragment != null) {
            aboutFragment.setCanTestHealth(false);
        }
    }

    /**
     * Appends records that failed earlier, converted by a Gson round-trip that copies fields with
     * matching names, then uploads when the buffer is non-empty and the network is up. Failed
     * records stay in the database until getSleepFinish deletes them.
     */
    private void readHistorySuccess(boolean cloud) {
        endConnectionCommand = true;
        aboutFragment.setCanTestHealth(true);
        dismissProgressDialog();
        colorFragment.setFragmentViews();
        try {
            ImageSaverUtil.saveImageToInternalStorage(this, "戒指本地数据readHistorySuccess=" + App.getInstance().getGson().toJson(uploadServerHistoryData), "LM", "command.txt", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<HistoryDataErrorBean> historyDataErrorBeanList = DataApi.instance.queryHistoryErrorAllData();
        if (historyDataErrorBeanList != null && !historyDataErrorBeanList.isEmpty()) {
            for (HistoryDataErrorBean bean : historyDataErrorBeanList) {
                Gson gson = new Gson();
                String data = gson.toJson(bean);
                uploadServerHistoryData.add(gson.fromJson(data, HistoryDataBean.class));
            }
        }
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!uploadServerHistoryData.isEmpty() && networkAvailable) {
            uploadHistoryData(uploadServerHistoryData);
        } else {
            if (colorFragment != null) {
                colorFragment.stopCloudImageQuick();
            }
        }
    }

    /**
     * historyUploading is volatile because history callbacks read it while network callbacks and
     * the upload thread write it.
     */
    Runnable uploadTask = null;
    private volatile boolean historyUploading = false;

    /**
     * Sends the list in batches of up to 100 on its own single-thread scheduler, scheduling the
     * next batch 200 ms after each server success. For 250 records the batches are 0-100, 100-200
     * and 200-250; the next run finds 250 at the end, shuts the scheduler down, clears the buffer
     * and clears historyUploading.
     */
    public void uploadHistoryData(List<HistoryDataBean> MyServerBean) {
        final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        historyUploading = true;
        final AtomicInteger currentIndex = new AtomicInteger(0);
        final int maxSize = 100; // 每次上传100条
        final int intervalMillis = 200;
        final AtomicBoolean isCompleted = new AtomicBoolean(false);
        // Lets the response callback schedule the same runnable again for the next batch.
        final Runnable[] uploadTaskHolder = new Runnable[1];
        // Read once, so every batch is uploaded for the device connected when the upload began.
        final String deviceAddress = App.getInstance().getDeviceBean().getDevice().getAddress();
        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                if (isCompleted.get() || executorService.isShutdown()) {
                    return;
                }
                int fromIndex = currentIndex.get();
                if (fromIndex >= MyServerBean.size()) {
                    // 所有数据已上传完毕
                    isCompleted.set(true);
                    executorService.shutdown();
                    uploadServerHistoryData.clear();
                    historyUploading = false;
                    return;
                }

                int toIndex = Math.min(fromIndex + maxSize, MyServerBean.size());
                // The batch is copied so the request does not hold a view into the shared buffer.
                List<HistoryDataBean> uploadList = new ArrayList<>(MyServerBean.subList(fromIndex, toIndex));
                final boolean isFinalBatch = toIndex == MyServerBean.size();

                Logger.show("uploadHistory", "Uploading batch: " + fromIndex + "-" + toIndex + ", total: " + MyServerBean.size());

                // 使用BaseSubscriber处理响应
                MainModel.uploadHistory(deviceAddress, uploadList)
                        .subscribe(new BaseSubscriber(MainActivity.this, false) {
                            @Override
                            public void onSuccess(String response) {
                                // The final-batch flag becomes the cloud argument, so the sleep
                                // fetch runs once, after the last batch.
                                uploadHistory(response, isFinalBatch);
                                // The index moves on only after a successful batch, so a failure
                                // never skips records.
                                currentIndex.set(toIndex);

                                // 只有在还有数据要上传且executor未关闭时，才安排下一次上传
                                if (!isCompleted.get() && !executorService.isShutdown()) {
                                    executorService.schedule(uploadTaskHolder[0], intervalMillis, TimeUnit.MILLISECONDS);
                                }
                                ImageSaverUtil.saveImageToInternalStorage(App.getInstance(), "uploadHistory-success", "LM", "serviceDatas.txt", true);
                            }

                            @Override
                            public void onFail(int error, String msg) {
                                super.onFail(error, msg);
                                ImageSaverUtil.saveImageToInternalStorage(App.getInstance(), "戒指本地数据上传出错=" + msg, "LM", "operationLog.txt", true);
                                // Saves the whole buffer as failed records, not only the current
                                // batch, then stops the scheduler and frees the upload flag.
                                uploadHistoryError();
                                // 失败时关闭executor
                                executorService.shutdown();
                                historyUploading = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                historyUploading = false;
                            }
                        });
            }
        };
        // The same runnable is kept in the field and in the holder the callback reschedules from.
        uploadTask = uploadRunnable;
        uploadTaskHolder[0] = uploadRunnable;
        // 开始上传
        executorService.schedule(uploadRunnable, 0, TimeUnit.SECONDS);
    }

    /**
     * Converts every buffered record into an error record by a Gson round-trip and stores them for
     * a later retry.
     */
    public void uploadHistoryError() {
        List<HistoryDataErrorBean> historyDataErrorBeanList = new ArrayList<>();
        for (HistoryDataBean historyDataBean : uploadServerHistoryData) {
            Gson gson = new Gson();
            String data = gson.toJson(historyDataBean);
            HistoryDataErrorBean bean = gson.fromJson(data, HistoryDataErrorBean.class);
            historyDataErrorBeanList.add(bean);
        }
        colorFragment.stopCloudImageQuick();
        DataApi.instance.insertHistoryErrorBatch(historyDataErrorBeanList);
    }

    /**
     * Only the final batch (cloud true) starts the sleep fetch and the cleanup that deletes stored
     * failed records.
     */
    public void uploadHistory(String result, boolean cloud) {
        if (cloud) {
            getSleep();
            getSleepFinish();
        }
    }

    /**
     * With App.GomoreSupport the ring's sleep staging and overview are collected, the user profile
     * is sent to the ring, the list is uploaded and today's sleep is fetched 1 s after the upload
     * succeeds. Without support, today's sleep is fetched after 1 s and the latest history time is
     * reloaded.
     */
    private void getSleep() {
        if (App.GomoreSupport) {
            List<GoMoreSleepBean> gomoreSleepList = new ArrayList<>();
            LmAPILite.GET_GOMORE_SLEEP(new IGoMoreListener() {
                @Override
                public void sleepStaging(GoMoreSleep goMoreSleep) {
                    Gson gson = new Gson();
                    String json = gson.toJson(goMoreSleep);
                    gomoreSleepList.add(gson.fromJson(json, GoMoreSleepBean.class));
                }

                @Override
                public void overviewOfSleep(GoMoreSleep goMoreSleep) {
                    Gson gson = new Gson();
                    String json = gson.toJson(goMoreSleep);
                    gomoreSleepList.add(gson.fromJson(json, GoMoreSleepBean.class));
                }

                @Override
                public void noSleepData() {
                    setGomoreUserInfo();

                }

                @Override
                public void dataUploadFinish() {
                    setGomoreUserInfo();
                    GoMoreSleepModel.insertGomoreSleepList(gomoreSleepList).subscribe(new BaseSubscriber(MainActivity.this, false) {
                        @Override
                        public void onSuccess(String result) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                                    getSleepGoMore(date, null);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFail(int error, String msg) {
                            super.onFail(error, msg);
                        }
                    });
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                    getSleepGoMore(date, null);
                }
            }, 1000);
            getPresenter().loadUserLatestHistory();
        }
    }

    public void setGomoreUserInfo() {
        // No write when appControl found the ring's profile already matching, and none without a
        // token; the write runs 200 ms later and a failure shows a profile tip.
        if (gomoreUserInfoIsSet) {
            return;
        }
        if (BLEUtils.isGetToken()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GoMoreUtils.gomoreSetUserInfo(MainActivity.this, new GoMoreUtils.IGomoreSetUserInfoListener() {
                        @Override
                        public void result(boolean setResult) {
                            if (!setResult) {
                                TipsDialog dialog = new TipsDialog(MainActivity.this);
                                dialog.setCommitClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setDialogTitle(R.string.hint);
                                dialog.setDialogMsg(getRsString(R.string.gomore_user_tip));
                                dialog.show();
                            }
                        }
                    });
                }
            },200);
        }
    }

    /**
     * Deletes stored failed records and redraws the home views; called after the final upload
     * batch and after each sleep fetch.
     */
    private void getSleepFinish() {
        DataApi.instance.deleteHistoryErrorBatch();
        colorFragment.stopCloudImageQuick();
        colorFragment.setSportFragmentView();
    }

    /**
     * Turns the date into a sleep window from TimeUtils and fetches it; toUserId is passed
     * through. Success and failure both end in getSleepFinish.
     */
    private void getSleepGoMore(String syncDate, Long toUserId) {
        long date = TimeUtils.string2Milliseconds(syncDate, TimeUtils.YYYY_MM_DD_2, 8);
        long bedTime = TimeUtils.getDaySleepBeginAndEndTime(date)[0];
        long tailTime = TimeUtils.getDaySleepBeginAndEndTime(date)[1];
        GoMoreSleepModel.getSleepDataWithGoMore(bedTime, tailTime, toUserId).subscribe(new BaseSubscriber(this, false) {
            @Override
            public void onSuccess(String result) {
                loadSleepData(result);
                getSleepFinish();
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
                getSleepFinish();
            }
        });
    }

    /**
     * Skipped while the sport screen is already in front. Loads today's workouts (00:00:00 to
     * 23:59:59, in seconds); nothing happens when the last one has state 2 or 3. Otherwise the
     * start time of the last state-1 entry is used.
     */
    private void getSportHis() {
        String className = ActManager.getAppManager().currentActivity().getClass().getSimpleName();
        if (className.equals("SportInfoActivity")) {
            return;
        }
        String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        long startTime = TimeUtils.string2Milliseconds(date + " 00:00:00", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTime = TimeUtils.string2Milliseconds(date + " 23:59:59", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        MainModel.selectSportHistoryList(startTime, endTime, null).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<List<HisSportBean>>() {
                }.getType();
                ArrayList<HisSportBean> bean = App.getInstance().getGson().fromJson(response, type);
                if (bean != null && bean.size() != 0) {
                    if (bean.get(bean.size() - 1).getSportState() == 2 || bean.get(bean.size() - 1).getSportState() == 3) {
                        return;
                    }
                    long time = 0L;
                    for (int i = 0; i < bean.size(); i++) {
                        if (bean.get(i).getSportState() == 1) {
                            time = bean.get(i).getTimeLong();
                        }
                    }
                    // Reopens the sport screen when that start is under 7200 s old: started at
                    // 4000 with now 10000 gives 6000, which opens it.
                    if (time > 0 && ((System.currentTimeMillis() / 1000) - time) < 60 * 60 * 2) {
                        IntentUtils.startActivity(MainActivity.this, SportInfoActivity.class);
                    }
                }
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
            }
        });
    }

    private void showUploadRing(String version) {
        // Without a token there is no firmware prompt, only a toast; an earlier popup is dismissed
        // before the showUpdateDialog gate.
        if (!BLEUtils.isGetToken()) {
            ToastUtils.show(getRsString(R.string.first_connect));
            return;
        }
        if (popupView != null) {
            popupView.dismiss();
        }
        if (!App.showUpdateDialog) {
            return;
        }
        popupView = new XPopup.Builder(MainActivity.this)
                .asConfirm(getRsString(R.string.hint),
                        String.format(getRsString(R.string.find_new_version) + String.format(getRsString(R.string.OTAinit)), version),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                BLEService.readRomoteRssi();
                                int battery = App.getInstance().getDeviceBean().getBattery();
                                App.getInstance().getDeviceBean().setRssi(BLEService.RSSI);
                                // On confirm the signal is read first: an RSSI of -70 or lower
                                // shows a tip whose OK reopens this prompt; otherwise a battery
                                // below 50 while not charging shows a power tip; only then does
                                // the OTA start.
                                if (App.getInstance().getDeviceBean().getRssi() <= -70) {
                                    TipsDialog dialog = new TipsDialog(MainActivity.this);
                                    dialog.setCommitClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            showUploadRing(version);
                                        }
                                    });
                                    dialog.setCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setDialogTitle(R.string.hint);
                                    dialog.setDialogMsg(getRsString(R.string.tips_rssi_low) + ":" + App.getInstance().getDeviceBean().getRssi());
                                    dialog.show();

                                } else if (colorFragment != null && battery < 50 && !BLEInfo.isCharing()) {
                                    TipsDialog dialog = new TipsDialog(MainActivity.this);
                                    dialog.setCommitClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setDialogTitle(R.string.hint);
                                    dialog.setDialogMsg(R.string.tips_power_low);
                                    dialog.show();
                                } else {
                                    updateDevicePopup = new XPopup.Builder(MainActivity.this).isDestroyOnDismiss(true)
                                            .popupAnimation(PopupAnimation.TranslateFromTop)
                                            .asCustom(new NotificationMsgPopup(MainActivity.this, getRsString(R.string.OTAinit))).show();
                                    // Marks the upgrade so timeOut does not force a reconnect
                                    // during OTA.
                                    BLEUtils.setUpgrade(true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSimpleLoadingDialog.showFirst(getString(R.string.start_update));
                                        }
                                    });
                                    OtaApi.otaUpdateWithVersion(version, App.getInstance().getDeviceBean().getDevice(), App.getInstance().getDeviceBean().getRssi(), MainActivity.this, new LmOtaProgressListener() {
                                        @Override
                                        public void isLatestVersion() {
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            // updateOTASuccess acts only when this flag is true,
                                            // so a completion without any progress report changes
                                            // nothing.
                                            App.isUpdating = true;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mSimpleLoadingDialog.showFirst(getString(R.string.update_ing) + progress + "%");
                                                }
                                            });
                                            if (progress >= 100) {
                                                isNewVersion = false;
                                            }
                                        }

                                        @Override
                                        public void error(String err) {
                                            ToastUtils.show(err);
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Closes the loading dialog, runs the success steps on
                                            // the UI thread and releases the OTA resources.
                                            mSimpleLoadingDialog.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateOTASuccess();
                                                }
                                            });
                                            try {
                                                OtaApi.destoryOta(MainActivity.this);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                                }
                            }
                        }, () -> {
                    // Cancelling stops further firmware prompts until appControl sets the flag
                    // again.
                    App.showUpdateDialog = false;
                }).show();
    }

    /**
     * After 800 ms reloads the user's device history and today's sleep from the server; nothing
     * happens when no user is stored.
     */
    public void updateHistoryFormServer() {
        new Handler().postDelayed(() -> {
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    if (userInfo != null) {
                        getPresenter().historyForDeviceByStartTimeAndEndTime(userInfo.getDevices());
                        String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                        getPresenter().getSleepDataFromService(date, null);
                    }
                },
                800);
    }

    /**
     * Stores the parsed user, sets the sex label ("1" gives the girl string, anything else the boy
     * string) and saves the HID flag and protocol version, which decides the next sendFirstCmd
     * path. Without unbind and with no stored address, today's sleep is fetched after 1 s.
     */
    public void getInfo(String result, boolean unbind) {
        UserInfo bean = GsonUtils.jsonToBean(result, UserInfo.class);
        InfoBean infoBean = App.getInstance().getInfoBean();
        PreferencesUtils.putString("userInfo", App.getInstance().getGson().toJson(bean));
        infoBean.setSex(getString("1".equals(bean.getSex()) ? R.string.girl : R.string.boy));
        App.defaultSex = infoBean.getSex();
        App.getInstance().setInfoBean(infoBean);
        App.getInstance().setUserInfo(bean);
        updateHistoryFormServer();
        PreferencesUtils.putString("address", bean.getDevices());
        PreferencesUtils.putString("name", bean.getDevicesName());
        Logger.show(TAG, "getInfo mac:" + bean.getDevices());
        if (bean.getGomoreEnable() == 1) {
            if (colorFragment != null) {
                colorFragment.refreshMainFragments();
            }
        }
        if (aboutFragment != null) {
            aboutFragment.setDeviceLayout();
        }
        PreferencesUtils.setIsHidDevice("" + bean.getBindingIndicatorBit());
        BLEUtils.isHIDDevice = bean.getBindingIndicatorBit() == 1;
        PreferencesUtils.setThDirectives(bean.getCommunicationProtocolVersion());
        if (!unbind && StringUtils.isEmpty(PreferencesUtils.getString("address"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                    getPresenter().getSleepDataFromService(date, null);
                }
            }, 1000);
        }
        ImageSaverUtil.saveImageToInternalStorage(this, "得到用户信息=" + App.getInstance().getGson().toJson(result), "LM", "operationLog.txt", true);
        if (myFragment != null) {
            myFragment.resetUserInfo();
        }
        int age = DataCovertUtils.calculateAge(bean.getBirthday());
        // Shows the profile tip when age is outside 10-100, height outside 100-220 or weight
        // outside 10-150; a weight of 160 shows it.
        if (age < 10 || age > 100 || bean.getHeight() < 100 || bean.getHeight() > 220 || bean.getWeight() < 10 || bean.getWeight() > 150) {
            TipsDialog dialog = new TipsDialog(this);
            dialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(getRsString(R.string.gomore_user_tip));
            dialog.show();
        }
    }

    /**
     * Resets the tabs to the unbound state and turns off the sport mode flag.
     */
    public void mainFragmentUnbindDevice() {
        if (aboutFragment != null) {
            aboutFragment.resetBattery();
            aboutFragment.setCanTestHealth(true);
        }
        if (colorFragment != null) {
            colorFragment.unbindDevice();
        }
        App.sportModel = false;
    }

    public void aboutFragmentBindDevice(boolean isOta) {
        if (aboutFragment != null) {
            aboutFragment.showHasDeviceView(isOta);
        }
    }

    public void aboutFragmentSetBattery(byte charging, byte battery) {
        if (aboutFragment != null) {
            aboutFragment.aboutFragmentSetBattery(charging, battery);
        }
    }

    public void aboutFragmentSetConnectStatus(String str) {
        if (aboutFragment != null) {
            aboutFragment.setConnectStatus(str);
        }
    }

    /**
     * Reloads the user with unbind true, so no sleep fetch follows, and clears both versions so
     * the version substring checks no longer match the old ring.
     */
    public void unbindDevice(String result) {
        ImageSaverUtil.saveImageToInternalStorage(this, "解绑设备=" + App.getInstance().getGson().toJson(result), "LM", "operationLog.txt", true);
        getPresenter().getInfo(true);
        App.hardwareVersion = "";
        App.softwareVersion = "";
        if (aboutFragment != null) {
            aboutFragment.resetDefaultView();
        }
    }

    /**
     * Start and end come in seconds and are multiplied by 1000 for Date; "00:00" stays when the
     * start time is 0. The timeline answer returns through timelineResult.
     */
    public void loadSleepData(String result) {
        Type type = new TypeToken<Sleep2thBean>() {
        }.getType();
        Sleep2thBean bean = App.getInstance().getGson().fromJson(result, type);
        if (colorFragment != null) {
            colorFragment.readSleepData(bean);
            colorFragment.stopCloudImageQuick();
        }
        String startTime = "00:00", endTime = startTime, sleepTime;
        if (bean.getStartTime() > 0) {
            startTime = TimeUtils.date2String(new Date(bean.getStartTime() * 1000), TimeUtils.HH_MM);
        }
        if (bean.getStartTime() > 0) {
            endTime = TimeUtils.date2String(new Date(bean.getEndTime() * 1000), TimeUtils.HH_MM);
        }
        sleepTime = bean.getHours() + getRsString(R.string.hour) + bean.getMinutes() + getRsString(R.string.min);
        getPresenter().timeline(startTime, endTime, sleepTime);
    }

    /**
     * Replaces all local history with the server's copy and redraws the home views.
     */
    public void historyForDeviceForTime(String result) {
        DataApi.instance.deleteHistoryData();
        Type type = new TypeToken<List<HistoryDataBean>>() {
        }.getType();
        List<HistoryDataBean> bean = App.getInstance().getGson().fromJson(result, type);
        DataApi.instance.insertBatch(bean);
        if (colorFragment != null) {
            colorFragment.setFragmentViews();
        }
        ImageSaverUtil.saveImageToInternalStorage(this, "historyForDeviceForTime", "LM", "operationLog.txt", true);
    }

    /**
     * key is null when called from the version chain and the gomoreSleep value from appControl.
     */
    public void updateDeviceInfo(String mac, String name, String hardwareVer, String firmwareVer, Integer key) {
        getPresenter().uploadDeviceInfo(mac, name, hardwareVer, firmwareVer, key);
    }

    public void insertUserActivityLogs(String classStr) {
        getPresenter().insertUserActivityLogs(classStr);
    }

    /**
     * Runs only after progress was seen; removes the bond so the updated ring is paired again,
     * sets App's otaUpdate so the home tab scans for it, and closes the progress dialog again 3 s
     * later.
     */
    private void updateOTASuccess() {
        if (!App.isUpdating) {
            return;
        }
        dismissProgressDialog();
        ImageSaverUtil.saveImageToInternalStorage(this, "dfu进度:" + dfuLog, "LM", "dfuLog.txt", true);
        setMessage(getString(R.string.dfu_updata_state6));
        App.isUpdating = false;
        try {
            SystemUtils.removeBond(App.getInstance().getDeviceBean().getDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.getInstance().otaUpdate = true;
        if (colorFragment != null) {
            colorFragment.otaUpdateScan();
        }
        if (aboutFragment != null) {
            isNewVersion = false;
            aboutFragment.updateVersionView();
        }
        if (updateDevicePopup != null) {
            updateDevicePopup.dismiss();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 3000);
    }

    /**
     * Gson parses numbers in a Map<String, Object> as Double, hence the cast. A time of 1.7E9
     * becomes 1700000000; a time later than now, a null map or a parse error gives 0, so the ring
     * sends all its history.
     */
    public void loadUserLatestHistory(String response) {
        Logger.show("loadUserLatestHistory", response);
        if (!StringUtils.isEmpty(response)) {
            try {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> bean = App.getInstance().getGson().fromJson(response, type);
                if (bean == null) {
                    latestHistoryTime = 0L;
                    return;
                }
                if (bean.get("time") != null) {
                    double timeData = (double) bean.get("time");
                    long timeMillis = System.currentTimeMillis();
                    latestHistoryTime = (long) timeData;
                    if (latestHistoryTime > (timeMillis / 1000)) {
                        latestHistoryTime = 0L;
                    }
                    Logger.show("latestHistoryTime", latestHistoryTime + "");
                }
            } catch (Exception e) {
                latestHistoryTime = 0L;
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty results are ignored; otherwise the result goes to the health-test tab.
     */
    public void setBloodPressureAndSugar(String result) {
        if (StringUtils.isEmpty(result)) {
            return;
        }
        aboutFragment.calculatingBloodPressureAndSugarResult(result);
    }

    /**
     * Shows the maintenance notice only when the answer holds a noticeContent value.
     */
    public void lastMaintenanceNotice(String result) {
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> mapTemp = App.getInstance().getGson().fromJson(result, type);
        String content = (String) mapTemp.get("noticeContent");
        if (content != null) {
            TipsDialog dialog = new TipsDialog(this);
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(content);
            dialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The timeline is shown only while the home fragment is attached.
     */
    public void timelineResult(String result, String start, String end, String time) {
        Type type = new TypeToken<List<MovementSegment>>() {
        }.getType();
        List<MovementSegment> bean = App.getInstance().getGson().fromJson(result, type);
        if (colorFragment != null && colorFragment.isAdded()) {
            colorFragment.setTimeLine(start, end, time, bean);
        }
    }

    /**
     * The answer is AES-decrypted with App's key and IV and stored in App.deepSeekKey; failures
     * leave that field unchanged.
     */
    private void getDeepSeekKey() {
        MainModel.getDeepSeekKey().subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String response) {
                try {
                    App.deepSeekKey = AESUtil.decrypt(response, App.AES_key, App.AES_IV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
            }
        });
    }

    /**
     * Only the number of pending family requests is passed to the profile tab.
     */
    public void getReceivedRequestsResult(String response) {
        Type type = new TypeToken<List<FamilyBindRequest>>() {
        }.getType();
        List<FamilyBindRequest> list = App.getInstance().getGson().fromJson(response, type);
        if (myFragment != null) {
            myFragment.setModelList(list.size());
        }
    }

    public void insertMeasureParams(String type, String value) {
        measureType = type;
        measureValue = value;
    }

    /**
     * The health-test tab's dialog closes when the feedback call returns.
     */
    public void measureFeedback(String json) {
        if (aboutFragment != null) {
            aboutFragment.dissmissDialog();
        }
    }

    /**
     * Sends the type and value saved earlier by insertMeasureParams together with the result.
     */
    public void measureFeedbackRequest(String result) {
        getPresenter().measureFeedback(measureType, measureValue, result);
    }

    @Override
    public void background() {
        Logger.show("MainActivity", "background");
        if (colorFragment != null) {
            colorFragment.stopTimeConnect();
        }
    }

    @Override
    public void foreground() {
        Logger.show("MainActivity", "foreground");
        if (!BLEUtils.isGetToken() || !endConnectionCommand) {
            Logger.show("MainActivity", "准备重连");
            if (colorFragment != null && !BLEUtils.isConnecting()) {
                Logger.show("MainActivity", "后台切换到前台，执行重新连接");
                BLEUtils.setGetToken(false);
                colorFragment.resetConnect();
            }
        } else {
            Logger.show("MainActivity", "刷新指令");
            if (PreferencesUtils.getThDirectives() >= 1) {
                appRefresh();
            } else {
                readHistoryObservable(0).subscribe(() -> {

                });
            }
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {

    }
}
