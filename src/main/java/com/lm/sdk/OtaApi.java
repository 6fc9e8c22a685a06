/*
 * Runs firmware updates for a Bluetooth device over three update paths. The caller first asks the
 * server for a newer version through checkVersion. That call downloads the firmware, records its
 * name in the static fileName and hands the file to OTACore for parsing; otaUpdateWithVersion can
 * only flash it after that. The first character of the returned version picks the path:
 * AmotaUtils, OTACore, or the DFU service library with a broadcast receiver for its status.
 * Progress and completion from every path go to the single static lmOtaProgressListener, and the
 * target MAC is kept in the "YtFrame" preferences until a completion clears it.
 */
package com.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lm.sdk.amota.AmotaUtils;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.lm.sdk.inter.ICheckOtaVersion;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.AppConfig;
import com.lm.library.constant.Constant;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.mode.VersionBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DfuService;
import com.lm.library.utils.FileUtil;
import com.lm.sdk.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.phy.otalib.ble.OTACallback;
import com.phy.otalib.ble.OTACore;
import com.phy.otalib.model.PhyDevice;
import com.smart.bing.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so one update is tracked at a time and each new call replaces the
 * activity and listener of the previous one.
 */
public class OtaApi {
    /**
     * Assigned only in init, so setUpdateFile, startUpdate and isUpgrade all need init to have run
     * first.
     */
    public static OTACore otaCore;
    /**
     * Written by downloadFile after a successful version check, and read by the AMOTA and DFU
     * paths to find the same file on storage.
     */
    public static String fileName;
    /**
     * Replaced each time a DFU update starts; it receives status broadcasts from the DFU service.
     */
    private static MsgReceiver msgReceiver;
    /**
     * MsgReceiver uses this to resolve status strings, so it must be set before any DFU broadcast
     * arrives.
     */
    private static Activity mActivity;
    /**
     * Shared target for progress, completion and error from all three update paths.
     */
    private static LmOtaProgressListener lmOtaProgressListener;

    public static void init(Application mApplication) {
        otaCore = OTACore.getInstance(mApplication);
    }

    //使用设备的当前版本来判定是否可以升级OTA，address为设备当前版本，bluetoothDevice升级设备，rssi，信号，mDghotaProgressListener实现升级进度回调
    public static void otaUpdateWithCheckVersion(String address, Activity mActivity, BluetoothDevice bluetoothDevice, int rssi, LmOtaProgressListener mDghotaProgressListener) {
        // Stops before any network call when no token is stored; the listener then gets no
        // callback, only a toast.
        String token = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(token)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            return;
        }
        OtaApi.mActivity = mActivity;
        // When the server returns a version, the firmware is downloaded and parsed before success
        // fires, so otaUpdateWithVersion finds the file already on disk.
        checkVersion(address, new VersionCallback() {
            @Override
            public void success(String address) {
                // The address passed here is the version the server returned, not the one sent,
                // and its first character decides which update path runs.
                otaUpdateWithVersion(address, bluetoothDevice, rssi, mActivity, mDghotaProgressListener);
            }

            @Override
            public void error() {
                // Every failure of the check is reported as "already latest", whether it was a
                // network error, a non-200 status or unreadable JSON, so the caller cannot tell
                // them apart.
                if (mDghotaProgressListener != null) {
                    mDghotaProgressListener.isLatestVersion();

                }
            }
        }, OtaApi.mActivity);
    }

    //使用设备的当前版本来判定是否需要升级OTA，address为设备当前版本
    public static void checkCurrentVersionNeedUpdate(String address, Activity mActivity, ICheckOtaVersion iCheckOtaVersion) {
        String token = PreferencesUtils.getString(Constant.TOKEN);
        if (StringUtils.isEmpty(token)) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            return;
        }
        OtaApi.mActivity = mActivity;
        // Runs the same check as the update flow, so a positive result also leaves the new
        // firmware downloaded and fileName set.
        checkVersion(address, new VersionCallback() {
            @Override
            public void success(String address) {
                // The second argument is the server version, or empty when the server sent an
                // empty result.
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(true, address);
                }
            }

            @Override
            public void error() {
                // Errors of any kind become false with an empty version.
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(false, "");
                }
            }
        }, OtaApi.mActivity);
    }

    //升级结束后清除记录的升级设备MAC
    public static void clearLastMac() {
        // Uses whichever SDK entry point is initialised; if both are, the LmAPILite preferences
        // win because that check runs second. If neither is, edit() on the null reference throws,
        // the catch only prints it, and the stored MAC stays as it was.
        try {
            SharedPreferences sharedpref = null;
            if (LmAPI.isInit()) {
                sharedpref = LmAPI.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                sharedpref = LmAPILite.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor mEditor = sharedpref.edit(); //拿到Editor
            mEditor.putString("LAST_MAC", "");
            // commit() writes synchronously, so the value is stored by the time this returns.
            mEditor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void otaUpdateWithVersion(String address, BluetoothDevice bluetoothDevice, int rssi, Activity mActivity1, LmOtaProgressListener mDghotaProgressListener) {
        // Records the device MAC before starting, picking preferences the same way clearLastMac
        // does; the MAC is cleared again only on a reported completion.
        try {
            SharedPreferences sharedpref = null;
            if (LmAPI.isInit()) {
                sharedpref = LmAPI.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                sharedpref = LmAPILite.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor mEditor = sharedpref.edit(); //拿到Editor
            mEditor.putString("LAST_MAC", bluetoothDevice.getAddress());
            mEditor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in statics so the anonymous callbacks and MsgReceiver, which outlive this call, can
        // reach them.
        lmOtaProgressListener = mDghotaProgressListener;
        mActivity = mActivity1;
        // Picks the path: versions starting with "7" go to AmotaUtils, "1" or "2" go to OTACore,
        // and anything else goes to the DFU library.
        if (address.startsWith("7")) {
            // The path is resolved now from the fileName that downloadFile set; a later check
            // would change fileName but not this captured path.
            final String outputPath = FileUtil.getSDPath(mActivity, fileName);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. AmotaUtils.init runs 2 s after this call and startAmota 3 s
            // after that, about 5 s in total.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AmotaUtils.init(outputPath, bluetoothDevice.getAddress(), mActivity);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Reads the static listener when it runs, so a listener set by another
                            // call during the delay is the one used.
                            AmotaUtils.startAmota(mActivity, lmOtaProgressListener);
                        }
                    }, 3000);
                }
            }, 2000);
        } else if (address.startsWith("1") || address.startsWith("2")) {
            // Marks the upgrade in BLEUtils before OTACore starts.
            BLEUtils.setUpgrade(true);
            startUpdate(bluetoothDevice, rssi, new LmOTACallback() {
                @Override
                public void onDeviceStateChange(int state) {

                }

                @Override
                public void onProgress(int allCount, int currentCount) {
                    // allCount is dropped and only currentCount is forwarded, so on this path the
                    // listener gets a count rather than a percentage.
                    if (lmOtaProgressListener != null) {
                        lmOtaProgressListener.onProgress(currentCount);
                    }
                }

                @Override
                public void onComplete() {
                    // The MAC is cleared here only when a listener exists, while startUpdate's own
                    // completion handler clears it in every case.
                    if (lmOtaProgressListener != null) {
                        lmOtaProgressListener.onComplete();
                        clearLastMac();
                    }
                }
            });
        } else {
            // The listener is registered before dfuUpData starts the service, so events from the
            // start of the transfer reach it.
            DfuServiceListenerHelper.registerProgressListener(mActivity, mDfuProgressListener);
            dfuUpData(bluetoothDevice.getAddress(), bluetoothDevice.getName(), mActivity);
        }
    }

    /**
     * Only tears down the AMOTA path; OTACore and DFU state are left as they are.
     */
    public static void destoryOta(Activity mActivity) {
        AmotaUtils.destoryAmota(mActivity);
    }

    private static void dfuUpData(String address, String name, Activity mActivity) {
        // Uses the same storage path downloadFile used, derived from the static fileName.
        final String outputPath = FileUtil.getSDPath(mActivity, fileName);
        Log.d("dfuUpData:", "dfuUpData:" + outputPath);
        File updateFile = new File(outputPath);
        // If the downloaded file is missing, the update is abandoned with a toast and the listener
        // is not told.
        if (!updateFile.exists()) {
            ToastUtils.show(R.string.dfu_updata_file);
            return;
        }
        // Sets three retries, disables packet receipt notifications, does not keep the bond, and
        // allows the buttonless switch into secure DFU.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(false)
                .setForceDfu(false)
                .setNumberOfRetries(3)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(Uri.fromFile(updateFile), outputPath);
        // The notification channel must exist before the service starts and posts its
        // notification.
        DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        starter.start(mActivity, DfuService.class);
        // Status codes arrive on a separate "com.smart.bing.RECEIVER" broadcast handled by
        // MsgReceiver, alongside the library progress listener.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.bing.RECEIVER");
        // On S and later the receiver is registered with an explicit exported flag; older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mActivity.registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(msgReceiver, intentFilter);
        }


    }

    /**
     * Posts {"version": address} as JSON to the checkDeviceVersion endpoint; the callbacks come
     * back asynchronously through OkHttpUtils.
     */
    public static void checkVersion(String address, VersionCallback versionCallback, Activity mActivity) {
        // An empty version only shows a toast and returns without calling versionCallback at all.
        if (StringUtils.isEmpty(address)) {
            ToastUtils.show(mActivity.getString(R.string.missing_parameter));
            return;
        }
        Map<String, String> brandMap = new HashMap<String, String>();
        brandMap.put("version", address);
        OkHttpUtils.postString().url(AppConfig.getBaseUrl() + "app/checkDeviceVersion").content(new Gson().toJson(brandMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        versionCallback.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 200 counts as an answer; any other status, or a missing
                            // or non-numeric field, leads to error.
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                String data = jsonObject.getString("result");
                                // An empty result means there is no file to download: success gets
                                // an empty version and fileName keeps its previous value.
                                if (TextUtils.isEmpty(data)) {
                                    versionCallback.success("");
                                } else {
                                    // A non-empty result is parsed as a VersionBean, and success
                                    // is held back until downloadFile finishes.
                                    VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
                                    downloadFile(versionBean, versionCallback, mActivity);

                                }
                            } else {
                                versionCallback.error();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            versionCallback.error();
                        }
                    }
                });
    }

    /**
     * Downloads the firmware named by the server into the app storage path, passes the saved file
     * to OTACore, and only then reports success with the new version.
     */
    public static void downloadFile(final VersionBean versionBean, VersionCallback versionCallback, Activity mActivity) {
        // Rejects names with path parts so the file stays in the storage directory. "fw.zip"
        // passes, but "../fw.zip" and "a/fw.zip" fail because File.getName() returns only
        // "fw.zip", which differs from the whole name.
        if (!isPlainFileName(versionBean.getFileName())) {
            versionCallback.error();
            return;
        }
        // Set only after validation, so a rejected name leaves the previous fileName in place.
        fileName = versionBean.getFileName();
        String filePath = FileUtil.getSDPath(mActivity, fileName);
        File file1 = new File(filePath);
        // Removes any earlier copy so the new download starts from no file.
        if (file1.exists()) {
            file1.delete();
        }
        try {
            SharedPreferences sharedpref = null;
            if (LmAPI.isInit()) {
                sharedpref = LmAPI.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                sharedpref = LmAPILite.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor mEditor = sharedpref.edit(); //拿到Editor
            // Stores the absolute target path under "DOWN_VERSION_FILE" before the download runs,
            // so it is kept even if the download fails.
            mEditor.putString("DOWN_VERSION_FILE", file1.getAbsolutePath());
            mEditor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Downloads into the parent directory of filePath under the same name, so the result lands
        // exactly at filePath.
        OkHttpUtils.get().url(versionBean.getDownload()).build().execute(new FileCallBack(file1.getParentFile().getAbsolutePath(), versionBean.getFileName()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.show("#####", e.getLocalizedMessage());
                versionCallback.error();
            }

            @Override
            public void onResponse(File response, int id) {
                Logger.show("#####", response.getAbsolutePath());
                // OTACore parses every downloaded file, including files that the AMOTA or DFU
                // paths later flash.
                setUpdateFile(response.getAbsolutePath());
                versionCallback.success(versionBean.getVersion());
            }
        });
    }

    /**
     * Hands a firmware file to OTACore for parsing; init must have run first.
     */
    public static void setUpdateFile(String filePath) {
        otaCore.parseFile(filePath);
    }

    /**
     * A name is plain when it is non-empty, is not "." or "..", and equals its own last path
     * segment.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Runs the OTACore update for one device: it builds a device list holding only this device,
     * installs the callback, then starts the upgrade.
     */
    public static void startUpdate(BluetoothDevice bluetoothDevice, int rssi, LmOTACallback otaCallback) {
        List<PhyDevice> devicesName = new ArrayList<>();
        PhyDevice device = new PhyDevice(bluetoothDevice, false, rssi);
        devicesName.add(device);
        otaCore.setDevicesConnectFirst(devicesName);
        // The callback is installed before startUpgrade so that no events are missed.
        otaCore.setOtaCallback(new OTACallback() {
            @Override
            public void onDeviceStateChange(int state) {
                otaCallback.onDeviceStateChange(state);
            }

            @Override
            public void onProgress(int allCount, int currentCount) {
                otaCallback.onProgress(allCount, currentCount);
            }

            @Override
            public void onComplete(int code, PhyDevice bleDevice) {
                // Each finished device is removed, and completion is reported only once OTACore's
                // device list is empty.
                otaCore.getDevices().remove(bleDevice);
                if (otaCore.getDevices().size() == 0) {
                    otaCore.setUpgrade(false);
                    otaCallback.onComplete();
                    clearLastMac();
                }
            }
        });
        otaCore.setShouldDisconnected(true);
        OTACore.startUpgrade();
    }

    /**
     * Reads OTACore's own flag, which startUpdate's completion resets; the AMOTA and DFU paths in
     * this class do not set it.
     */
    public static boolean isUpgrade() {
        return otaCore.isUpgrade();
    }

    /**
     * Registered for the DFU path. Apart from logging, it forwards only percentage progress, while
     * completion and errors reach the listener through MsgReceiver.
     */
    private static final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnecting = " + deviceAddress);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnected = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarting = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarted = " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            Log.e("RxBaseActivity", "onEnablingDfuMode = " + deviceAddress);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Log.e("RxBaseActivity", "onProgressChanged = " + percent);
            // percent is forwarded as it is, unlike the count forwarded on the OTACore path.
            if (lmOtaProgressListener != null) {
                lmOtaProgressListener.onProgress(percent);
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            Log.e("RxBaseActivity", "onFirmwareValidating = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnecting = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnected = " + deviceAddress);
        }

        // Only logged here; the listener's onComplete for DFU comes from the -6 broadcast in
        // MsgReceiver.
        @Override
        public void onDfuCompleted(String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuCompleted = " + deviceAddress);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuAborted = " + deviceAddress);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            // Only logged here; the listener hears of a failure only through the -7 broadcast.
            Log.e("RxBaseActivity", "onError = " + message);
        }
    };

    /**
     * Turns the "progress" extra of DFU status broadcasts into listener calls or log lines;
     * negative values are status codes and any other value is a percentage.
     */
    private static class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is logged as 0 progress.
            int progress = intent.getIntExtra("progress", 0);
            // -7 is the only code passed to the listener as an error.
            if (progress == -7) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state7));
                if (lmOtaProgressListener != null) {
                    lmOtaProgressListener.error(mActivity.getString(R.string.dfu_updata_state7));
                }
            } else if (progress == -6) {
                // -6 completes the update and clears the stored MAC, but only when a listener is
                // set.
                if (lmOtaProgressListener != null) {
                    lmOtaProgressListener.onComplete();
                    clearLastMac();
                }
            } else if (progress == -5) {

                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state5));
            } else if (progress == -4) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state4));
            } else if (progress == -3) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state3));
            } else if (progress == -2) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state2));
            } else if (progress == -1) {
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state1));
            } else {
                // Progress here is only logged; the listener gets percentages from
                // mDfuProgressListener instead.
                Log.e("MsgReceiver", mActivity.getString(R.string.dfu_updata_state) + progress + "%...");
            }
        }
    }
}
