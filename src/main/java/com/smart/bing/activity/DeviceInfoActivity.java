/*
 * Device settings screen for the paired BLE device. Each row opens a confirmation or input dialog.
 * It then sends a command through LmAPILite (factory reset, rename, restart), reconnects using the
 * MAC address saved under "address", or closes the screen. Results the caller must handle go back
 * through setResult with an operationType extra of rename, gomoreKey or unbind. All views are
 * found and wired in initView, which onCreate calls, while initViews is left empty.
 */
package com.smart.bing.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.utils.GoMoreUtils;
import com.smart.bing.view.EditDialog;
import com.smart.bing.view.TipsDialog;

public class DeviceInfoActivity extends BaseActivity
{
    private TextView tvReconnect;
    private TextView tvDeleteDevice;
    private LinearLayout factoryReset;
    private LinearLayout llRenameBle;
    private LinearLayout llSetDevice;
    private LinearLayout llRestartDevice;
    private LinearLayout llGomoreKey;
    private ImageView ivDeviceIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_device_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {

    }

    private void initView()
    {
        setToolBarInfo(getRsString(R.string.device_info), true);
        ivDeviceIcon = findViewById(R.id_2.iv_device_icon);
        tvReconnect = findViewById(R.id_2.tv_reconnect);
        tvDeleteDevice = findViewById(R.id_2.tv_delete_device);
        factoryReset = findViewById(R.id_2.factory_reset);
        llRenameBle = findViewById(R.id_2.ll_rename_ble);
        llSetDevice = findViewById(R.id_2.ll_set_device);
        llRestartDevice = findViewById(R.id_2.ll_restart_device);
        llGomoreKey = findViewById(R.id_2.ll_gomore_key);
        // The key row is hidden, so its listener below cannot be reached by tapping until the row
        // is made visible.
        llGomoreKey.setVisibility(View.GONE);
        factoryReset.setOnClickListener(view -> {
            // Records the tap through ImageSaverUtil under buttonClick.txt before the confirmation
            // dialog appears.
            ImageSaverUtil.saveImageToInternalStorage(DeviceInfoActivity.this,"设置页恢复出厂设置","LM","buttonClick.txt",true);
            TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(R.string.dialog_tips);
            dialog.setCommitClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog is dismissed before the reset is sent. Of all the callback
                    // methods, only reset does anything.
                    dialog.dismiss();
                    LmAPILite.RESET(new ISystemControlListenerLite() {
                        @Override
                        public void getSerialNum(String sn) {

                        }

                        @Override
                        public void setSerialNum(boolean bR) {

                        }

                        @Override
                        public void getCollection(int len) {

                        }

                        @Override
                        public void setCollection(boolean bR) {

                        }

                        @Override
                        public void reset() {
                            // The reset callback reconnects to the stored device, which also
                            // closes this screen 500 ms later when the device is found.
                            reconnectBle();
                        }

                        @Override
                        public void setBlueToolName(boolean bR) {

                        }

                        @Override
                        public void readBlueToolName(int len, String blueName) {

                        }
                    });
                }
            });
            dialog.show();
        });

        llRenameBle.setOnClickListener(view -> {
            ImageSaverUtil.saveImageToInternalStorage(DeviceInfoActivity.this,"设置页设置蓝牙名称","LM","buttonClick.txt",true);
            EditDialog editDialog = new EditDialog(this,true);
            editDialog.setDialogTitle(R.string.hint);
            editDialog.setDialogMsg(R.string.input_edit_name);
            editDialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    String name = editDialog.getInputTxt();
                    // An empty name keeps the dialog open and shows the input prompt again.
                    if(!TextUtils.isEmpty(name))
                    {
                        // The limit counts encoded bytes, not characters. getBytes uses the
                        // platform default charset, which is UTF-8 on Android, so 12 ASCII letters
                        // pass while 5 Chinese characters (15 bytes) are rejected.
                        if(name.getBytes().length > 12)
                        {
                            ToastUtils.show(R.string.dialog_name_max_length);
                        }else
                        {
                            // The listener interface carries every system-control result, but only
                            // setBlueToolName is handled here; the other methods are empty.
                            LmAPILite.Set_BlueTooth_Name(name, new ISystemControlListenerLite() {

                                @Override
                                public void setBlueToolName(boolean bR) {
                                    // On failure the screen stays open. On success the new name
                                    // goes back to the caller with operationType rename, and the
                                    // screen closes.
                                    if(!bR)
                                    {
                                        ToastUtils.show(R.string.tips_rename_failed);
                                    }else {
                                        ToastUtils.show(R.string.tips_rename_succeed);
                                        Intent intent = new Intent();
                                        intent.putExtra("operationType", "rename");
                                        intent.putExtra("name",name);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void getSerialNum(String sn) {

                                }

                                @Override
                                public void setSerialNum(boolean bR) {

                                }

                                @Override
                                public void getCollection(int len) {

                                }

                                @Override
                                public void setCollection(boolean bR) {

                                }

                                @Override
                                public void reset() {

                                }

                                @Override
                                public void readBlueToolName(int len, String blueName) {

                                }



                            });
                            // The dialog closes as soon as the request is sent, before the rename
                            // result arrives.
                            editDialog.dismiss();
                        }
                    }else
                    {
                        ToastUtils.show(R.string.input_edit_name);
                    }
                }
            });
            editDialog.show();
        });

        // Opens SettingActivity without expecting a result.
        llSetDevice.setOnClickListener(view -> IntentUtils.startActivity(DeviceInfoActivity.this, SettingActivity.class));

        tvReconnect.setOnClickListener(view -> reconnectBle());

        llGomoreKey.setOnClickListener(view -> {
            showProgressDialog(getRsString(R.string.loading));
            // Requests a GoMore authorization key while a progress dialog is shown; each of the
            // three outcomes shows its own dialog.
            GoMoreUtils.goMoreAuthorizationKey(new GoMoreUtils.IGomoreListener() {
                @Override
                public void authorization() {
                    // Authorized: once the user confirms, the caller receives operationType
                    // gomoreKey with gomore set to true.
                    dismissProgressDialog();
                    TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.success);
                    dialog.setCommitClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("operationType", "gomoreKey");
                            intent.putExtra("gomore",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void unauthorization() {
                    // Not authorized: a failure dialog is shown and no result is set.
                    dismissProgressDialog();
                    TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.Failed);
                    dialog.setCommitClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void error(int status) {
                    // The status value is not used; the key-error dialog is shown.
                    TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.gomore_key_error);
                    dialog.setCommitClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        });

        llRestartDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.device_restart_tip);
                dialog.setCommitClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Sends the restart command and closes the screen 500 ms later; the dialog
                        // itself is dismissed at once.
                        LmAPILite.SET_DEVICE_RESTART();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        tvDeleteDevice.setOnClickListener(view -> {
            TipsDialog dialog = new TipsDialog(DeviceInfoActivity.this);
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(R.string.sure_to_delete);
            dialog.setCommitClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // No device command is sent here. The App flag is set, and after 500 ms the
                    // caller receives operationType unbind with unbind set to true.
                    App.showUpdateDialog = true;
                    ToastUtils.show(getRsString(R.string.operate_successfully));
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("operationType", "unbind");
                            intent.putExtra("unbind",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }, 500);
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }

    /**
     * Reconnects to the device whose MAC address is stored under "address", then closes the
     * screen.
     */
    private void reconnectBle()
    {

        BluetoothDevice device;
        try
        {
            String mac = PreferencesUtils.getString("address");
            // getRemoteDevice throws IllegalArgumentException for an invalid or absent address,
            // and getDefaultAdapter returns null on hardware without Bluetooth. Either case lands
            // in the catch and shows the not-found toast.
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            if(device == null)
            {
                ToastUtils.show(getRsString(R.string.no_device_found));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getRsString(R.string.no_device_found));
            return;
        }

        // Token fetching is turned off before the old link is dropped and a new connection to the
        // same device is started.
        BLEUtils.setGetToken(false);
        BLEUtils.disconnectBLE(DeviceInfoActivity.this);
        BLEUtils.connectLockByBLE(DeviceInfoActivity.this,device);
        ToastUtils.show(getRsString(R.string.operate_successfully));
        // The screen closes 500 ms after the reconnect starts, without waiting for the connection
        // to complete.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
