/*
 * A settings screen for a connected ring that offers three actions: firmware upgrade, factory
 * reset and setting the collection cycle, each blocked until BLEUtils reports a token. An upgrade
 * reads the ring's versions, asks OtaApi.checkVersion whether a newer one exists, and shows a
 * confirm dialog. Confirming opens the shared progress dialog and takes one of two routes. If the
 * offered version starts with "1" or "2", the transfer goes through OtaApi.startUpdate with
 * progress callbacks. Otherwise a zip from the Downloads folder is flashed through
 * DfuServiceInitiator, and progress comes back as broadcasts to MsgReceiver. Both routes end by
 * dismissing the progress dialog, and a DFU success also closes the screen.
 */
package com.smart.bing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.OtaApi;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.utils.BLEUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.OTAPresenter;

import java.io.File;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

@RequiresPresenter(OTAPresenter.class)
public class OtherActivity extends BaseActivity<OTAPresenter> implements com.lm.sdk.inter.LmOTACallback {
    /**
     * Stays null until dfuUpData registers a receiver, which is why onDestroy checks it before
     * unregistering.
     */
    private MsgReceiver msgReceiver; // 自定义广播接收器
    /**
     * Holds the most recently built XPopup dialog, from either setDevice or showUploadRing.
     */
    private BasePopupView popupView;//弹窗

    @Override
    public int getLayoutId() {
        return R.layout.activity_other;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {// 初始化控件（必须的）
        setToolBarInfo(getRsString(R.string.other_setting), true);
        findViewById(R.id.bt_ota_device).setOnClickListener(listener);
        findViewById(R.id.bt_reset_device).setOnClickListener(listener);
        findViewById(R.id.bt_set_device).setOnClickListener(listener);

    }




    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a token every button only shows a toast, so no command reaches the ring
            // before a connection is made.
            if (!BLEUtils.isGetToken()) {
                ToastUtils.show(R.string.first_connect);
            } else {
                if (view.getId() == R.id.bt_ota_device) {//本地升级
                    // The ring's versions go to VERSION as type 0, an upgrade check, when a software
                    // version came back; VERSION only acts on type 0.
                    LmAPILite.GET_VERSION(true, (soft, hard) -> VERSION((byte) (soft.isEmpty() ? 1 : 0), soft + hard));//数据应答
                } else if (view.getId() == R.id.bt_set_device) {
                    setDevice();
                } else if (view.getId() == R.id.bt_reset_device) {//恢复初始设置
                    LmAPI.RESET();//数据应答
                }
            }
        }
    };

    //DEF_UPD
    private void dfuUpData(String mDeviceAddress, String mDeviceName) {
        // From Android Q the app-specific Downloads folder is used, because scoped storage limits
        // access to the public one; older releases read the public Downloads folder.
        String filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        // The upgrade file must already sit in that folder under OtaApi.fileName. If it is
        // missing, the progress dialog opened in showUploadRing is closed and the method returns
        // before any receiver is registered.
        File fileFolder = new File(filePath + "/" + OtaApi.fileName);
        if (!fileFolder.exists()) {
            ToastUtils.show(R.string.dfu_updata_file);
            dismissProgressDialog();
            return;
        }
        filePath = filePath + "/" + OtaApi.fileName;
        // Stores the full zip path in preferences under DOWN_VERSION_FILE.
        PreferencesUtils.putString("DOWN_VERSION_FILE", filePath);

        // The bond is not kept, three retries are allowed and packet receipt notifications are
        // off, so the value 12 only applies if they are switched on. Buttonless secure DFU is
        // allowed.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName)
                .setKeepBond(false)
                .setForceDfu(false)
                .setNumberOfRetries(3)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                starter.setZip(Uri.fromFile(new File(filePath)),filePath);
        // The DFU service posts a notification while it runs, so its channel is created before
        // start.
        DfuServiceInitiator.createDfuNotificationChannel(getApplicationContext());
        // Started with the application context, so the service does not depend on this activity
        // staying alive.
        starter.start(this.getApplicationContext(), DfuService.class);

        // Progress arrives as broadcasts with action "com.smart.bing.RECEIVER" and an int extra
        // "progress".
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smart.bing.RECEIVER");
        // On API 34 and later a context-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set once dfuUpData has got past the file check, so a screen that never ran DFU has
        // nothing to unregister.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver); //不要忘记销毁掉动态广播接收器
        }
    }


    /**
     * Reads the progress extra as a code: -1 to -7 select fixed state messages and any other value
     * is a percentage. Only -7 and -6 are terminal, since both dismiss the dialog, and -6 also
     * closes the screen.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and shows as "0%...".
            int progress = intent.getIntExtra("progress", 0);
            if (progress == -7) {
                setMessage(getString(R.string.dfu_updata_state7));
                dismissProgressDialog();
            } else if (progress == -6) {
                setMessage(getString(R.string.dfu_updata_state6));
                dismissProgressDialog();
                // Finishing the activity leads to onDestroy, which unregisters this receiver.
                IntentUtils.finish(OtherActivity.this);
            } else if (progress == -5) {
                setMessage(getString(R.string.dfu_updata_state5));
            } else if (progress == -4) {
                setMessage(getString(R.string.dfu_updata_state4));
            } else if (progress == -3) {
                setMessage(getString(R.string.dfu_updata_state3));
            } else if (progress == -2) {
                setMessage(getString(R.string.dfu_updata_state2));
            } else if (progress == -1) {
                setMessage(getString(R.string.dfu_updata_state1));
            } else {
                // For example, progress 42 shows the update_ing... state text followed by
                // "42%...".
                setMessage(getString(R.string.dfu_updata_state) + progress + "%...");
            }
        }
    }

    /**
     * Asks for the collection cycle as text. Empty or non-numeric input throws
     * NumberFormatException, which is caught and printed, so nothing is sent to the ring.
     */
    private void setDevice() {
        popupView = new XPopup.Builder(this)
                .asInputConfirm(getRsString(R.string.hint), getString(R.string.set_cycle),
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                try {
                                    LmAPI.SET_COLLECTION(Integer.parseInt(text));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .show();
    }


    /**
     * Logs every reply but only a type of 0 triggers a server check. On success a non-empty
     * version string is shown as a dialog on the UI thread, and an empty one is ignored. An error
     * only shows the new_version toast.
     */
    public void VERSION(byte heartbeatType, String version) {//数据应答
        Logger.show(TAG, "version=" + version);
        if (heartbeatType == 0) {//升级
            OtaApi.checkVersion(version, new VersionCallback() {
                @Override
                public void success(String str) {
                    if(!StringUtils.isEmpty(str)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUploadRing(str);
                            }
                        });
                    }
                }

                @Override
                public void error() {
                    ToastUtils.show(getString(R.string.new_version));
                }
            }, this);
        }
    }


    /**
     * Formats the offered version into the find_new_version text. Its first character picks the
     * route: "2.1.0" uses OtaApi.startUpdate, while "3.0" or "v1" goes to dfuUpData.
     */
    private void showUploadRing(String  version) {
        popupView = new XPopup.Builder(this)
                .asConfirm(getRsString(R.string.hint),
                        String.format(getRsString(R.string.find_new_version),  version)
                        , new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgressDialog(getString(R.string.update_init));
                                if (version.startsWith("1") || version.startsWith("2")) {
                                    // Flags the SDK as upgrading before the transfer starts.
                                    BLEUtils.setUpgrade(true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setMessage(getString(R.string.start_update));
                                        }
                                    });
                                    // The device and RSSI come from the application's current
                                    // device bean.
                                    OtaApi.startUpdate(App.getInstance().getDeviceBean().getDevice(), App.getInstance().getDeviceBean().getRssi(), new LmOTACallback() {
                                        @Override
                                        public void onDeviceStateChange(int state) {

                                        }

                                        @Override
                                        public void onProgress(int state, int progress) {
                                            Logger.show(TAG, "onProgress=" + progress);
                                            // Callbacks may arrive off the UI thread, so dialog
                                            // text is posted to it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setMessage(getString(R.string.update_ing) + progress + "%");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // The DFU route needs the ring's MAC address and name for
                                    // DfuServiceInitiator.
                                    dfuUpData(App.getInstance().getDeviceBean().getDevice().getAddress(), App.getInstance().getDeviceBean().getDevice().getName());

                                }
                            }
                        })
                .show();
    }

    /**
     * @param code 状态码
     */
    @Override
    public void onDeviceStateChange(int code) {
        // The activity's own LmOTACallback, passed to OtaApi.checkVersion, only logs state
        // changes.
        Logger.show(TAG, "onDeviceStateChange=" + code);
    }

    /**
     * 更新进度
     */
    @Override
    public void onProgress(int state, int progress) {
        // Mirrors the anonymous callback in showUploadRing and posts the percentage to the dialog
        // on the UI thread.
        Logger.show(TAG, "onProgress=" + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMessage(getString(R.string.update_ing) + progress + "%");
            }
        });
    }

    /**
     * 结束
     */
    @Override
    public void onComplete() {
        // Ends the upgrade by closing the progress dialog on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * OTAPresenter.checkSoftVersion delivers its successful server response here.
     */
    public void checkSoftVersion(String data) {

    }

    //调用api数据应答
    public void reset(byte[] data) {

    }
    public void collection(byte[] data) {

    }

    @Override
    public void lmBleConnectionFailed(int status) {

    }


}
