/*
 * Drives a settings screen for a Bluetooth device. It shows login state, the bound device's name,
 * address, connection text and battery, and lets the user pick touch and gesture HID modes that
 * are sent to the device through LmAPI. MainActivity pushes device events in through public
 * methods such as getHidCode, getHID, setHID, aboutFragmentSetBattery and setConnectStatus, and
 * this fragment calls back into MainActivity for progress dialogs, unbinding and update checks.
 * The touch and gesture choices share the bytes touchValue and gestureValue, and every SET_HID
 * call sends both, so changing one mode resends the other's last known value. While getHID_CODE is
 * set, turning a switch off only clears the screen and sends no command.
 */
package com.smart.bing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.utils.ToolsUtils;
import com.lm.sdk.LmAPI;
import com.lm.sdk.utils.BLEUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.activity.AboutActivity;
import com.smart.bing.activity.ElectrocardiogramActivity;
import com.smart.bing.activity.FeedbackActivity;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.LoginActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.MotorVibrationActivity;
import com.smart.bing.activity.SearchActivity;
import com.smart.bing.activity.SettingActivity;
import com.smart.bing.activity.TargetActivity;
import com.smart.bing.activity.VoiceRecordingActivity;
import com.smart.bing.activity.VoiceResponseActivity;
import com.smart.bing.activity.WebActivity;
import com.smart.bing.application.App;
import com.smart.bing.model.FeedbackModel;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EditDialog;
import com.smart.bing.view.TipsDialog;

/**
 * parentView is inherited and holds the inflated fragment_about layout, so every lookup below
 * assumes finishCreateView has already run.
 */
public class AboutFragment extends RxBaseLazyFragment {

    TextView tv_target, tv_user_info, tv_about, tv_about_hardware, tv_elec, tv_motor, tv_app_version, tv_audio_response;
    /**
     * Index 0 holds how many bits are set in the touch capability byte and index 1 the same for
     * the gesture byte. Both touchControl and gestureControl read index 0.
     */
    int[] modeSupportNum = new int[]{0, 0};
    LinearLayout bt_app_update;
    View view_newVersion;
    View view_app_newVersion;
    TextView tv_about_soft;
    private RelativeLayout rl_add_device;
    Button bt_add_device, btnMainUnbind;
    TextView loginText;
    LinearLayout gotoLogin;
    ImageView iv_logout;
    TextView tv_battery, tv_connect_status, tv_device_name;
    public ProgressBar tv_device_battery_pro;
    /**
     * The charging animation step, rescheduled by itself every 100 ms until stopTimer removes it.
     */
    private Runnable runnable;
    /**
     * Created at the end of finishCreateView on the main looper. startTimer, stopTimer and
     * onDestroy all dereference it.
     */
    private Handler handler;
    /**
     * The last name accepted by the rename dialog. getName returns it.
     */
    private String name;
    /**
     * The saved address under LAST_MAC. A non-empty value makes finishCreateView show the
     * bound-device card instead of the add-device card.
     */
    public String errMAc;
    ImageView iv_device_state;
    TextView tv_show_mac;
    LinearLayout rl_has_device;
    /**
     * The view that receives the dot animation. It stays null until setConnectStatus gets the
     * connecting text, and both animation methods do nothing while it is null.
     */
    private TextView loadingText;
    //开关
    SwitchCompat switch_touch_control, switch_intelligent_gestures;
    //开关下的子布局
    LinearLayout ll_touch_music, ll_touch_photograph, ll_touch_short_video, ll_touch_short_audio, ll_touch_control, ll_gesture_music, ll_gesture_photograph, ll_gesture_short_video, ll_intelligent_gestures, ll_parent_gestures, ll_parent_touch, ll_gesture_snap_fingers;
    //开关下的子集
    CheckBox rb_touch_music, rb_touch_photograph, rb_touch_short_video, rb_touch_short_audio, rb_gesture_music, rb_gesture_photograph, rb_gesture_short_video, selectCheckBox, rb_gesture_snap_fingers;
    /**
     * Cycles 0 to 3 and sets how many dots follow the connecting text.
     */
    private int dotCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * stopLoadingAnimation clears everything queued on it.
     */
    private Handler handlerDot = new Handler();
    /**
     * Progress of the charging animation. It rises by 10 and wraps to 0 at 100.
     */
    private int count = 0;
    /**
     * True while the screen is being set from device data (getHidCodeMethod, getHID), so
     * switch-off events do not send SET_HID.
     */
    private boolean getHID_CODE = false;
    /**
     * The last touch mode code sent or reported. 0xFF, which is -1 as a signed byte, means touch
     * is off.
     */
    byte touchValue;
    /**
     * The same for the gesture mode. It is sent as the second byte of every SET_HID frame.
     */
    byte gestureValue;

    /**
     * 开关点击监听器
     */
    CompoundButton.OnCheckedChangeListener cbCheckListener = (buttonView, isChecked) -> {
        // Switches always pass this filter, so programmatic setChecked on them (from getHID or
        // getHidCodeMethod) still runs this code. Checkboxes pass only while the user is pressing
        // them, so the setChecked calls made by touchControl, gestureControl, resetDefaultView and
        // setHID do not re-enter here.
        if (buttonView.getId() == R.id.switch_touch_control || buttonView.getId() == R.id.switch_intelligent_gestures || buttonView.isPressed()) {

            if (buttonView.getId() == R.id.switch_touch_control) {
                // Turning the switch on only reveals the option list. Nothing is sent until a mode
                // box is chosen.
                if (buttonView.isChecked()) {
                    //开启智能触控
                    ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "开启智能触控", "LM", "buttonClick.txt", true);
                    parentView.findViewById(R.id.ll_child_touch).setVisibility(View.VISIBLE);
                } else {
                    //关闭智能触控
                    //触控设置
                    ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "关闭智能触控", "LM", "buttonClick.txt", true);
                    // selectCheckBox is cleared before the boxes are unchecked, so a failed setHID
                    // result later cannot uncheck a stale box. The unchecks are programmatic and
                    // the filter above ignores them.
                    selectCheckBox = null;
                    rb_touch_music.setChecked(false);
                    rb_touch_photograph.setChecked(false);
                    rb_touch_short_video.setChecked(false);
                    rb_touch_short_audio.setChecked(false);
                    //智能触控界面不可见
                    parentView.findViewById(R.id.ll_child_touch).setVisibility(View.GONE);
                    // During a device sync the off state already matches the device, so the UI is
                    // cleared but no command goes out.
                    if (getHID_CODE) {
                        return;
                    }
                    //同步数据到去
                    ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
                    // After 500 ms the touch slot is sent as 0xFF and the current gestureValue is
                    // kept. touchValue changes only when the runnable runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Frame layout used by every SET_HID call here: touch code, gesture
                            // code, then a zero byte.
                            LmAPI.SET_HID(new byte[]{(byte) 0xFF, gestureValue, 0x00}, App.getInstance());
                            touchValue = (byte) 0xFF;
                        }
                    }, 500);
                }
            }

            // Touch codes used by these branches: music 2, photograph 1, short video 0, audio 4.
            // getHID checks for the same values.
            if (buttonView.getId() == R.id.rb_touch_music) {
                //循环选择
                touchControl(buttonView, Byte.parseByte("2"));
                //触控设置
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "触控音乐", "LM", "buttonClick.txt", true);
                // This is assigned after touchControl returns, so inside touchControl
                // selectCheckBox still holds the previous choice, which is what its same-box check
                // compares against.
                selectCheckBox = rb_touch_music;
            }
            if (buttonView.getId() == R.id.rb_touch_photograph) {
                //触控拍照
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "触控拍照", "LM", "buttonClick.txt", true);
                touchControl(buttonView, Byte.parseByte("1"));
                selectCheckBox = rb_touch_photograph;
            }
            if (buttonView.getId() == R.id.rb_touch_short_video) {
                //触控短视频
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "触控短视频", "LM", "buttonClick.txt", true);
                touchControl(buttonView, Byte.parseByte("0"));
                selectCheckBox = rb_touch_short_video;
            }
            if (buttonView.getId() == R.id.rb_touch_short_audio) {
                //触控语音
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "触控语音", "LM", "buttonClick.txt", true);
                // The audio request is queued for 200 ms later, while touchControl below sends
                // SET_HID at once. So SET_HID goes out first.
                if (buttonView.isChecked()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LmAPI.GET_CONTROL_AUDIO_ADPCM();
                        }
                    }, 200);
                }
                touchControl(buttonView, Byte.parseByte("4"));
                selectCheckBox = rb_touch_short_audio;
            }
            // Mirrors the touch switch, using ll_child_gesture and the gesture boxes.
            if (buttonView.getId() == R.id.switch_intelligent_gestures) {
                if (buttonView.isChecked()) {
                    //开启智能手势
                    ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "开启智能手势", "LM", "buttonClick.txt", true);
                    parentView.findViewById(R.id.ll_child_gesture).setVisibility(View.VISIBLE);
                } else {
                    //关闭智能手势
                    //手势设置
                    ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "关闭智能手势", "LM", "buttonClick.txt", true);
                    selectCheckBox = null;
                    rb_gesture_music.setChecked(false);
                    rb_gesture_photograph.setChecked(false);
                    rb_gesture_short_video.setChecked(false);
                    rb_gesture_snap_fingers.setChecked(false);
                    //手势界面不可见
                    parentView.findViewById(R.id.ll_child_gesture).setVisibility(View.GONE);
                    if (getHID_CODE) {
                        return;
                    }
                    //同步数据到去
                    ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the current touch code and sends 0xFF in the gesture slot.
                            // gestureValue is updated once the frame is sent.
                            LmAPI.SET_HID(new byte[]{touchValue, (byte) 0xFF, 0x00}, App.getInstance());
                            gestureValue = (byte) 0xFF;
                        }
                    }, 500);
                }
            }
            // Gesture codes used by these branches: music 2, photograph 1, short video 0, snap
            // fingers 4.
            if (buttonView.getId() == R.id.rb_gesture_music) {
                //手势音乐
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "手势音乐", "LM", "buttonClick.txt", true);
                gestureControl(buttonView, Byte.parseByte("2"));
                selectCheckBox = rb_gesture_music;
            }
            if (buttonView.getId() == R.id.rb_gesture_photograph) {
                //手势拍照
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "手势拍照", "LM", "buttonClick.txt", true);
                gestureControl(buttonView, Byte.parseByte("1"));
                selectCheckBox = rb_gesture_photograph;
            }

            if (buttonView.getId() == R.id.rb_gesture_short_video) {
                //手势短视频
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "手势短视频", "LM", "buttonClick.txt", true);
                gestureControl(buttonView, Byte.parseByte("0"));
                selectCheckBox = rb_gesture_short_video;
            }
            if (buttonView.getId() == R.id.rb_gesture_snap_fingers) {
                //手势打响指
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "手势打响指", "LM", "buttonClick.txt", true);
                gestureControl(buttonView, Byte.parseByte("4"));
                selectCheckBox = rb_gesture_snap_fingers;
            }
        }
    };

    /**
     * 按钮点击监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, and only the first matching branch runs. Most
            // branches first log the action text to buttonClick.txt through ImageSaverUtil.
            if (v.getId() == R.id.bt_add_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去绑定设备", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), SearchActivity.class);
            } else if (v.getId() == R.id.tv_target) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去目标设置", "LM", "buttonClick.txt", true);

                IntentUtils.startActivity(getSupportActivity(), TargetActivity.class);
            } else if (v.getId() == R.id.tv_user_info) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去设置信息", "LM", "buttonClick.txt", true);
                Bundle bundle = new Bundle();
                // Tells InfoActivity it was opened from this screen by putting isAbout=true in the
                // bundle.
                bundle.putBoolean("isAbout", true);
                IntentUtils.startActivity(getSupportActivity(), InfoActivity.class, bundle);
            } else if (v.getId() == R.id.bt_set_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去周期设置", "LM", "buttonClick.txt", true);
                //去设备设置页面
                IntentUtils.startActivity(getSupportActivity(), SettingActivity.class);
            } else if (v.getId() == R.id.tv_operate) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页操作说明", "LM", "buttonClick.txt", true);
                //去操作说明
                IntentUtils.startActivity(getSupportActivity(), WebActivity.class);
            } else if (v.getId() == R.id.tv_about) {
                IntentUtils.startActivity(getSupportActivity(), AboutActivity.class);
            } else if (v.getId() == R.id.bt_loginDelete) {
                //删除账号
                new XPopup.Builder(getContext())
                        .asConfirm(getRsString(R.string.hint), getRsString(R.string.delete_confirm),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        feedback("删除账号", "Android-test");
                                    }
                                }).show();

            } else if (v.getId() == R.id.tv_elec) {

                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去心电图", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), ElectrocardiogramActivity.class);

            } else if (v.getId() == R.id.bt_privacy) {
                //隐私协议

                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页隐私协议", "LM", "buttonClick.txt", true);
                // Opens WebActivity with type 2 and the privacy page address in EXTRA_DATA.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("type", 2).putExtra("EXTRA_DATA", "https://docs.example/app-privacy-policy/privacy"));
            } else if (v.getId() == R.id.bt_factory_reset) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页恢复出厂设置", "LM", "buttonClick.txt", true);
                TipsDialog dialog = new TipsDialog(getContext());
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.dialog_tips);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //恢复出厂设置
                        dialog.dismiss();
                        // The dialog is dismissed before the reset command is sent to the device.
                        LmAPI.RESET();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.bt_ota_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页ota升级", "LM", "buttonClick.txt", true);
                //点了升级，关闭升级提醒标志设为true，可以再次弹窗
                App.showAppUpdateDialog = true;
                App.showUpdateDialog = true;
                // The firmware check runs only when MainActivity.isNewVersion is set. Otherwise
                // only a toast is shown.
                if (!MainActivity.isNewVersion) {
                    ToastUtils.show(getRsString(R.string.already_the_latest_version));
                    return;
                }
                ((MainActivity) getSupportActivity()).checkVERSION();
            } else if (v.getId() == R.id.bt_app_update) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页app升级", "LM", "buttonClick.txt", true);

                //点了升级，关闭升级提醒标志设为true，可以再次弹窗
                App.showAppUpdateDialog = true;
                App.showUpdateDialog = true;
                // The app update runs only after MainActivity has fetched an appVersionBean. A
                // null bean is treated as already up to date.
                if (((MainActivity) getSupportActivity()).appVersionBean == null) {
                    ToastUtils.show(getRsString(R.string.already_the_latest_version));
                    return;
                }
                ((MainActivity) getSupportActivity()).initUpdate();
            } else if (v.getId() == R.id.bt_rename_ble) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页设置蓝牙名称", "LM", "buttonClick.txt", true);
                EditDialog editDialog = new EditDialog(getContext(), false);
                editDialog.setDialogTitle(R.string.hint);
                editDialog.setDialogMsg(R.string.input_edit_name);
                editDialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name = editDialog.getInputTxt();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(R.string.input_edit_name);
                            return;
                        }
                        // The limit counts encoded bytes in Android's default charset, UTF-8, not
                        // characters. Four three-byte characters (12 bytes) pass, and five (15
                        // bytes) are rejected.
                        if (name.getBytes().length > 12) {
                            ToastUtils.show(R.string.dialog_name_max_length);
                            return;
                        }
                        //发送指令
                        LmAPI.Set_BlueTooth_Name(name);
                        editDialog.dismiss();
                    }
                });
                editDialog.show();
            } else if (v.getId() == R.id.goto_login) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去登录", "LM", "buttonClick.txt", true);
                // Opens login only when no user is stored. A tap while logged in does nothing.
                if (App.getInstance().getUserInfo() == null) {
                    IntentUtils.startActivity(getSupportActivity(), LoginActivity.class);
                }
            } else if (v.getId() == R.id.tv_feedback) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页问题反馈", "LM", "buttonClick.txt", true);
                //问题反馈页
                IntentUtils.startActivity(getSupportActivity(), FeedbackActivity.class);
            } else if (v.getId() == R.id.iv_logout) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页退出登录", "LM", "buttonClick.txt", true);
                // The token flag is cleared before disconnecting. logoutForPhone then relaunches
                // the app.
                BLEUtils.setGetToken(false);
                BLEUtils.disconnectBLE(getSupportActivity());
                //退出本地登录
                logoutForPhone();
            } else if (v.getId() == R.id.btn_main_unbind) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页解绑设备", "LM", "buttonClick.txt", true);

                TipsDialog dialog = new TipsDialog(getContext());
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.sure_to_unbind);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //解绑
                        ((MainActivity) getSupportActivity()).mainFragmentUnbindDevice();
                        rl_has_device.setVisibility(View.GONE);
                        rl_add_device.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.bt_add_device) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页添加设备", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), SearchActivity.class);
            } else if (v.getId() == R.id.tv_motor) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页振动演示", "LM", "buttonClick.txt", true);
                IntentUtils.startActivity(getSupportActivity(), MotorVibrationActivity.class);
            } else if (v.getId() == R.id.tv_audio) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页录音", "LM", "buttonClick.txt", true);
                // Both voice screens need BLEUtils.isGetToken(). HID_OPEN carries whether touch
                // audio mode is currently checked.
                if (BLEUtils.isGetToken()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("HID_OPEN", rb_touch_short_audio.isChecked());
                    IntentUtils.startActivity(getSupportActivity(), VoiceRecordingActivity.class, bundle);
                } else {
                    ToastUtils.show(R.string.first_connect);
                }
            } else if (v.getId() == R.id.tv_audio_response) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页语音对答", "LM", "buttonClick.txt", true);
                if (BLEUtils.isGetToken()) {
                    IntentUtils.startActivity(getSupportActivity(), VoiceResponseActivity.class);
                } else {
                    ToastUtils.show(R.string.first_connect);
                }
            }
        }
    };

    /**
     * Posts a runnable that reschedules itself every 500 ms and writes the connecting text plus 0
     * to 3 dots. It stops itself once loadingText is null or the fragment is no longer added.
     */
    private void startLoadingAnimation() {
        if (loadingText == null) {
            return; // 如果loadingText为空，直接返回
        }
        if (!isAdded()) return;
        handlerDot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From 3 this gives (3+1)%4 = 0, so the suffix cycles through no dot, one, two and
                // three dots.
                dotCount = (dotCount + 1) % 4; // 循环显示0~3个点

                StringBuilder dots = new StringBuilder();
                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }
                // Checked again on every tick because the fragment may have detached or the field
                // may have changed since the runnable was posted.
                if (loadingText == null) {
                    handlerDot.removeCallbacksAndMessages(null); // 清理Handler
                    return; // 如果loadingText为空，直接返回
                }
                if (!isAdded()) {
                    handlerDot.removeCallbacksAndMessages(null); // 清理Handler
                    return;
                }
                loadingText.setText(getRsString(R.string.connecting) + dots);

                handlerDot.postDelayed(this, 500); // 设置下一次动画的间隔
            }
        }, 500);
    }

    /**
     * Removes every pending callback on handlerDot. The early return is harmless because
     * startLoadingAnimation posts nothing while loadingText is null.
     */
    private void stopLoadingAnimation() {
        if (loadingText == null) {
            return; // 如果loadingText为空，直接返回
        }
        handlerDot.removeCallbacksAndMessages(null); // 清理Handler
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    public void finishCreateView(Bundle state) {
        isAlways = true;
        tv_target = parentView.findViewById(R.id.tv_target);
        tv_user_info = parentView.findViewById(R.id.tv_user_info);
        tv_about = parentView.findViewById(R.id.tv_about);
        gotoLogin = parentView.findViewById(R.id.goto_login);
        loginText = parentView.findViewById(R.id.login_text);
        iv_logout = parentView.findViewById(R.id.iv_logout);
        tv_elec = parentView.findViewById(R.id.tv_elec);
        tv_motor = parentView.findViewById(R.id.tv_motor);
        tv_about_hardware = parentView.findViewById(R.id.tv_about_hardware);
        tv_about_soft = parentView.findViewById(R.id.tv_about_soft);
        view_newVersion = parentView.findViewById(R.id.view_newVersion);
        view_app_newVersion = parentView.findViewById(R.id.view_app_newVersion);
        tv_app_version = parentView.findViewById(R.id.tv_app_version);
        tv_audio_response = parentView.findViewById(R.id.tv_audio_response);

        tv_device_name = (TextView) parentView.findViewById(R.id.tv_device_name);
        tv_connect_status = (TextView) parentView.findViewById(R.id.tv_connect_status);
        tv_show_mac = (TextView) parentView.findViewById(R.id.tv_show_mac);
        tv_device_battery_pro = (ProgressBar) parentView.findViewById(R.id.tv_device_battery_pro);
        rl_add_device = parentView.findViewById(R.id.rl_add_device);
        btnMainUnbind = parentView.findViewById(R.id.btn_main_unbind);
        tv_battery = (TextView) parentView.findViewById(R.id.tv_battery);
        rl_has_device = (LinearLayout) parentView.findViewById(R.id.rl_has_device);
        // Read before the card visibility is chosen just below.
        errMAc = PreferencesUtils.getString("LAST_MAC");

        bt_add_device = (Button) parentView.findViewById(R.id.bt_add_device);
        iv_device_state = (ImageView) parentView.findViewById(R.id.iv_device_state);
        bt_app_update = parentView.findViewById(R.id.bt_app_update);
        if (!StringUtils.isEmpty(errMAc)) {
            rl_has_device.setVisibility(View.VISIBLE);
            rl_add_device.setVisibility(View.GONE);
        } else {
            rl_has_device.setVisibility(View.GONE);
            rl_add_device.setVisibility(View.VISIBLE);
        }
        //智能触控
        ll_touch_control = parentView.findViewById(R.id.ll_touch_control);
        switch_touch_control = parentView.findViewById(R.id.switch_touch_control);
        ll_touch_music = parentView.findViewById(R.id.ll_touch_music);
        rb_touch_music = parentView.findViewById(R.id.rb_touch_music);
        ll_touch_photograph = parentView.findViewById(R.id.ll_touch_photograph);
        rb_touch_photograph = parentView.findViewById(R.id.rb_touch_photograph);
        ll_touch_short_video = parentView.findViewById(R.id.ll_touch_short_video);
        rb_touch_short_video = parentView.findViewById(R.id.rb_touch_short_video);
        ll_touch_short_audio = parentView.findViewById(R.id.ll_touch_short_audio);
        rb_touch_short_audio = parentView.findViewById(R.id.rb_touch_short_audio);
        //智能手势
        ll_intelligent_gestures = parentView.findViewById(R.id.ll_intelligent_gestures);
        switch_intelligent_gestures = parentView.findViewById(R.id.switch_intelligent_gestures);

        ll_gesture_music = parentView.findViewById(R.id.ll_gesture_music);
        rb_gesture_music = parentView.findViewById(R.id.rb_gesture_music);
        ll_gesture_photograph = parentView.findViewById(R.id.ll_gesture_photograph);
        rb_gesture_photograph = parentView.findViewById(R.id.rb_gesture_photograph);
        ll_gesture_short_video = parentView.findViewById(R.id.ll_gesture_short_video);
        rb_gesture_short_video = parentView.findViewById(R.id.rb_gesture_short_video);
        //智能触控
        ll_parent_touch = parentView.findViewById(R.id.ll_parent_touch);
        //空中手势
        ll_parent_gestures = parentView.findViewById(R.id.ll_parent_gestures);
        ll_gesture_snap_fingers = parentView.findViewById(R.id.ll_gesture_snap_fingers);
        rb_gesture_snap_fingers = parentView.findViewById(R.id.rb_gesture_snap_fingers);

        //监听
        parentView.findViewById(R.id.tv_target).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_user_info).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_set_device).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_about).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_factory_reset).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_loginDelete).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_operate).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_ota_device).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_app_update).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_rename_ble).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_privacy).setOnClickListener(listener);
        parentView.findViewById(R.id.goto_login).setOnClickListener(listener);
        parentView.findViewById(R.id.login_text).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_feedback).setOnClickListener(listener);
        parentView.findViewById(R.id.iv_logout).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_elec).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_add_device).setOnClickListener(listener);
        parentView.findViewById(R.id.btn_main_unbind).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_motor).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_audio_response).setOnClickListener(listener);
        parentView.findViewById(R.id.tv_audio).setOnClickListener(listener);
        //监听
        switch_touch_control.setOnCheckedChangeListener(cbCheckListener);
        rb_touch_music.setOnCheckedChangeListener(cbCheckListener);
        rb_touch_photograph.setOnCheckedChangeListener(cbCheckListener);
        rb_touch_short_video.setOnCheckedChangeListener(cbCheckListener);
        rb_touch_short_audio.setOnCheckedChangeListener(cbCheckListener);
        switch_intelligent_gestures.setOnCheckedChangeListener(cbCheckListener);
        rb_gesture_music.setOnCheckedChangeListener(cbCheckListener);
        rb_gesture_photograph.setOnCheckedChangeListener(cbCheckListener);
        rb_gesture_short_video.setOnCheckedChangeListener(cbCheckListener);
        rb_gesture_snap_fingers.setOnCheckedChangeListener(cbCheckListener);

        if (App.getInstance().getUserInfo() != null) {
            //设置已登录
            loginText.setText(App.getInstance().getUserInfo().getUsername());
            iv_logout.setVisibility(View.VISIBLE);
        } else {
            //设置未登录
            loginText.setText(getRsString(R.string.now_login));
            iv_logout.setVisibility(View.GONE);
        }
        // Hides both capability sections and the optional entries until the device reports them.
        // Its unchecks reach cbCheckListener but are ignored because nothing is pressed.
        resetDefaultView();
        //隐私协议
        if (App.openPrivacy) {
            parentView.findViewById(R.id.bt_privacy).setVisibility(View.VISIBLE);
        } else {
            parentView.findViewById(R.id.bt_privacy).setVisibility(View.GONE);
        }

        String name = PreferencesUtils.getString("name");
        tv_device_name.setText(name);
        // Prefers the live address in BLEUtils.mac and falls back to the saved address preference.
        tv_show_mac.setText(BLEUtils.mac == null ? PreferencesUtils.getString("address") : BLEUtils.mac);
        iv_device_state.setImageResource(BLEUtils.isGetToken() ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
        // startTimer and stopTimer need this handler, so they may only be called once this method
        // has run.
        handler = new Handler(Looper.getMainLooper());
        tv_app_version.setText(getRsString(R.string.about_app) + ":" + ToolsUtils.getVersion(getSupportActivity()));
    }

    /**
     * Removes any earlier runnable first, so repeated battery reports while charging do not stack
     * animations. Progress goes 10, 20 … 90, then 100 wraps to 0, which is one sweep per second.
     */
    public void startTimer() {
        // 停止之前的Timer线程
        handler.removeCallbacks(runnable);

        runnable = new Runnable() {
            @Override
            public void run() {
                count += 10;
                if (count >= 100) {
                    count = 0;
                }
                tv_device_battery_pro.setProgress(count);
                // 每隔一定时间更新Timer线程
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(runnable, 100); // 启动定时器
    }

    public void stopTimer() {
        handler.removeCallbacks(runnable);
    }

    /**
     * The null check lets MainActivity call this before the views are bound. In that case nothing
     * changes.
     */
    public void showHasDeviceView(boolean isShow) {
        if (rl_has_device == null) return;
        if (isShow) {
            rl_has_device.setVisibility(View.VISIBLE);
            rl_add_device.setVisibility(View.GONE);
        } else {
            rl_has_device.setVisibility(View.GONE);
            rl_add_device.setVisibility(View.VISIBLE);
        }

        String name = PreferencesUtils.getString("name");
        tv_device_name.setText(name);
        tv_show_mac.setText(BLEUtils.mac == null ? PreferencesUtils.getString("address") : BLEUtils.mac);
    }

    /**
     * charge 0 means a plain battery report. For example, battery 50 stops the animation, stores
     * 50 and shows "50%". Battery 101 (0x65) skips the first block, shows the charging text,
     * starts the animation and reports 100. Because byte is signed, raw values from 128 to 255
     * arrive negative and pass the <=100 check.
     */
    public void aboutFragmentSetBattery(byte charge, byte battery) {
        tv_connect_status.setText(getRsString(BLEUtils.isGetToken() ? R.string.connected : R.string.un_connect));
        // Marks the device as connected on every battery report, while the status text and icon
        // still follow the token state.
        BLEUtils.setConnected(true);
        iv_device_state.setImageResource(BLEUtils.isGetToken() ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
        String name = PreferencesUtils.getString("name");
        tv_device_name.setText(name);
        // A battery report ends any connecting dot animation before the status is shown.
        stopLoadingAnimation();
        tv_show_mac.setText(BLEUtils.mac == null ? PreferencesUtils.getString("address") : BLEUtils.mac);
        rl_has_device.setVisibility(View.VISIBLE);
        tv_device_name.setText(PreferencesUtils.getString("name"));
        tv_device_battery_pro.setVisibility(View.VISIBLE);
        tv_device_battery_pro.setVisibility(View.VISIBLE);

        if (charge == 0) {
            stopTimer();
            if (battery <= 100) {
                // Stores the level on the shared device bean as well as in BLEUtils.
                App.getInstance().getDeviceBean().setBattery(battery);
                tv_device_battery_pro.setProgress(battery);
                String value = String.valueOf(battery);
                tv_battery.setText(value + "%");
                BLEUtils.setBattery(battery);
            }
            // 101 表示充电中
            if (battery == (byte) 0x65) {
                tv_battery.setText(getRsString(R.string.charging_in_progress));
                tv_battery.setVisibility(View.VISIBLE);
                tv_device_battery_pro.setVisibility(View.VISIBLE);
                startTimer();
                BLEUtils.setBattery(100);
            } else {
                // Here battery is 102 to 127 or at most 100. Values above 100 are shown as 100.
                if (battery >= 100) {
                    battery = 100;
                }
                String value = String.valueOf(battery);
                tv_battery.setText(value + "%");
                tv_device_battery_pro.setProgress(battery);
                tv_battery.setVisibility(View.VISIBLE);
                BLEUtils.setBattery(battery);
            }
        } else {
            // While charging, only a positive level starts the animation. A zero or negative level
            // leaves the display unchanged.
            if (battery > 0) {
                tv_battery.setText(getRsString(R.string.charging_in_progress));
                tv_battery.setVisibility(View.VISIBLE);
                tv_device_battery_pro.setVisibility(View.VISIBLE);
                startTimer();
                BLEUtils.setBattery(100);
            }
        }
    }

    /**
     * Clears the battery display and hides the version labels. setVersion(false) still refreshes
     * their text.
     */
    public void resetBattery() {
        stopTimer();
        tv_device_battery_pro.setProgress(0);
        tv_battery.setText("");
        setVersion(false);
    }

    public void setTextName(String name) {
        tv_device_name.setText(name);
    }

    /**
     * Only an exact match with the connecting string starts the dot animation. The old one is
     * stopped first so two loops never run, and loadingText is set before starting because start
     * returns early on null.
     */
    public void setConnectStatus(String string) {
        if (getRsString(R.string.connecting).equals(string)) {
            stopLoadingAnimation();
            loadingText = tv_connect_status;
            startLoadingAnimation(); // 开始动态文字更新
            return;
        }
        // Any other status stops the dots and is shown as given.
        stopLoadingAnimation();
        if (tv_connect_status != null) {
            tv_connect_status.setText(string);
        }
    }

    public void setonConnectReceived(String string) {
        // Only the command-timeout text is handled here. It closes MainActivity's progress dialog
        // after 1.5 s. isAdded is checked when posting, and the activity is checked when the
        // runnable runs.
        if ("执行指令超时".equals(string)) {
            if (!isAdded()) return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (((MainActivity) getSupportActivity()) != null) {
                        ((MainActivity) getSupportActivity()).dismissProgressDialog();
                    }
                }
            }, (long) 1500);
        }

    }

    public void setAudioVisiblle(String softwareVersion) {
        // Shows the recording entry when the software version contains one of three version
        // strings. This method never hides it; resetDefaultView does.
        if (softwareVersion.contains("1.5.1") || softwareVersion.contains("1.5.2") || softwareVersion.contains("1.5.3")) {
            if (parentView.findViewById(R.id.tv_audio) != null)
                parentView.findViewById(R.id.tv_audio).setVisibility(View.VISIBLE);
        }
    }

    public void setAudioVisiblleWithSystem(boolean isShow) {
        // Only shows the entry. A false argument leaves its visibility unchanged.
        if (isShow) {
            if (parentView.findViewById(R.id.tv_audio) != null)
                parentView.findViewById(R.id.tv_audio).setVisibility(View.VISIBLE);
        }
    }

    public void setMotorVisiblle(String hardwareVersion) {
        // Shows the vibration entry when the hardware version contains "Z2W". Like the audio
        // entry, it is only hidden by resetDefaultView.
        if (hardwareVersion.contains("Z2W")) {
            if (parentView.findViewById(R.id.tv_motor) != null)
                parentView.findViewById(R.id.tv_motor).setVisibility(View.VISIBLE);
        }
    }

    public void setMotorVisibleWithSystem(boolean isShow) {
        // Only shows the entry. A false argument leaves its visibility unchanged.
        if (isShow) {
            if (parentView.findViewById(R.id.tv_motor) != null)
                parentView.findViewById(R.id.tv_motor).setVisibility(View.VISIBLE);
        }
    }

    public void setElecVisiblle() {
        // Shows the ECG entry only when BLEUtils reports support. It is otherwise left as
        // resetDefaultView set it.
        if (BLEUtils.isSupportElectrocardiogram()) {
            if (tv_elec != null)
                tv_elec.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' space in the layout. The text is always
     * refreshed from App's static versions.
     */
    public void setVersion(boolean isShow) {
        if (isShow) {
            tv_about_soft.setVisibility(View.VISIBLE);
            tv_about_hardware.setVisibility(View.VISIBLE);
        } else {
            tv_about_soft.setVisibility(View.INVISIBLE);
            tv_about_hardware.setVisibility(View.INVISIBLE);
        }
        tv_about_soft.setText(getRsString(R.string.about_s_version) + ":" + App.softwareVersion);
        tv_about_hardware.setText(getRsString(R.string.about_h_version) + ":" + App.hardwareVersion);
    }

    /**
     * Returns exactly eight characters, most significant bit first. For example, 0x17 gives
     * "00010111". A negative byte is sign-extended by the shift, but the mask keeps only bit i, so
     * -1 gives "11111111".
     */
    public static String byteToBitString(byte value) {
        StringBuilder result = new StringBuilder();
        int mask = 0x1;
        for (int i = 7; i >= 0; i--) {
            // 取出第i位，值为0或1
            int bitValue = value >> i & mask;
            result.append(bitValue);//为每一位加到字符串
        }
        return result.toString();
    }


    /**
     * Returns the capability sections, mode boxes and optional entries to their hidden or
     * unchecked state. The icon still follows the current token state.
     */
    public void resetDefaultView() {
        ll_parent_gestures.setVisibility(View.GONE);
        ll_parent_touch.setVisibility(View.GONE);
        rb_gesture_music.setChecked(false);
        rb_gesture_photograph.setChecked(false);
        rb_gesture_short_video.setChecked(false);
        rb_gesture_snap_fingers.setChecked(false);

        rb_touch_music.setChecked(false);
        rb_touch_short_video.setChecked(false);
        rb_touch_short_audio.setChecked(false);
        rb_touch_photograph.setChecked(false);
        tv_elec.setVisibility(View.GONE);
        tv_motor.setVisibility(View.GONE);
        parentView.findViewById(R.id.tv_audio).setVisibility(View.GONE);
        parentView.findViewById(R.id.tv_audio_response).setVisibility(View.GONE);
        iv_device_state.setImageResource(BLEUtils.isGetToken() ? R.mipmap.icon_bluetooth_on : R.mipmap.icon_bluetooth_off);
    }

    /**
     * 循环选择
     */
    private void touchControl(CompoundButton buttonView, byte value) {
        // Unchecks every other touch box. Those programmatic changes are ignored by
        // cbCheckListener. When the user unchecks the selected box it is checked again, so a tap
        // never leaves no mode chosen; the command is then resent only when modeSupportNum[0] is
        // 1.
        CompoundButton[] buttons = {rb_touch_photograph, rb_touch_music, rb_touch_short_video, rb_touch_short_audio};
        for (CompoundButton button : buttons) {
            if (button.getId() != buttonView.getId()) {
                button.setChecked(false);
            }
        }
        if (diffButtonCheck(buttonView)) {
            // Skips sending when this box is already the recorded selection.
            if (selectCheckBox == buttonView) {
                return;
            }
            touchCmd(value);
        } else {
            buttonView.setChecked(true);
            if (modeSupportNum[0] == 1) {
                touchCmd(value);
            }
        }

    }

    /**
     * 设置触控方式
     */
    private void touchCmd(byte value) {
        ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
        // Sends the new touch code with the current gesture code. touchValue is updated right
        // away, before setHID reports the device's answer.
        LmAPI.SET_HID(new byte[]{value, gestureValue, 0x00}, App.getInstance());
        touchValue = value;
    }

    /**
     * 循环选择
     */
    private void gestureControl(CompoundButton buttonView, byte value) {
        // Same rules as touchControl for the four gesture boxes. It also reads modeSupportNum[0].
        CompoundButton[] buttons = {rb_gesture_music, rb_gesture_photograph, rb_gesture_snap_fingers, rb_gesture_short_video};
        for (CompoundButton button : buttons) {
            if (button.getId() != buttonView.getId()) {
                button.setChecked(false);
            }
        }
        if (diffButtonCheck(buttonView)) {
            if (selectCheckBox == buttonView) {
                return;
            }
            gestureCmd(value);
        } else {
            buttonView.setChecked(true);
            if (modeSupportNum[0] == 1) {
                gestureCmd(value);
            }
        }
    }

    /**
     * 设置手势方式
     */
    private void gestureCmd(byte value) {
        ((MainActivity) getSupportActivity()).showProgressDialog(getString(R.string.sync));
        // Sends the current touch code with the new gesture code and records gestureValue right
        // away.
        LmAPI.SET_HID(new byte[]{touchValue, value, 0x00}, App.getInstance());
        gestureValue = value;
    }

    /**
     * 按钮是否选中
     */
    private boolean diffButtonCheck(CompoundButton buttonView) {
        // Only reports the box's current checked state.
        return buttonView.isChecked();
    }

    /**
     * Handles the device's answer to SET_HID. Any result other than 0x01 unchecks the most
     * recently chosen box, if one is recorded. The progress dialog opened by touchCmd or
     * gestureCmd is closed 300 ms later in every case.
     */
    public void setHID(byte result) {
        getHID_CODE = false;
        Logger.show("SET_HID", "result：" + result + "\n");
        if (result != (byte) 0x01 && selectCheckBox != null) {
            selectCheckBox.setChecked(false);
        }
        new Handler().postDelayed(() -> {
            ((MainActivity) getSupportActivity()).dismissProgressDialog();
        }, 300);
    }

    /**
     * Makes the screen match the device's current settings. A code of -1 (0xFF) turns that switch
     * off. For example, touch 2 with gesture -1 turns the touch switch on, checks music and turns
     * gestures off. Because getHID_CODE is true, the switch-off path sends nothing.
     */
    public void getHID(byte touch, byte gesture, byte deviceType) {
        //同步设备当前的触控与手势设置
        getHID_CODE = true;
        Logger.show("getHID", "touch：" + touch + " gesture：" + gesture + " system：" + deviceType + "\n");
        touchValue = touch;
        gestureValue = gesture;
        switch_touch_control.setChecked(touch != -1);
        switch_intelligent_gestures.setChecked(gesture != -1);
        rb_touch_short_video.setChecked(false);
        rb_touch_short_audio.setChecked(false);
        rb_touch_photograph.setChecked(false);
        rb_touch_music.setChecked(false);

        rb_gesture_photograph.setChecked(false);
        rb_gesture_short_video.setChecked(false);
        rb_gesture_snap_fingers.setChecked(false);
        rb_gesture_music.setChecked(false);

        // Any touch code other than 0, 1, 2 or 4 leaves the switch on with no box checked. The row
        // for the reported mode is also made visible.
        if (touch == 0) {
            ll_touch_short_video.setVisibility(View.VISIBLE);
            rb_touch_short_video.setChecked(true);
        }
        if (touch == 1) {
            ll_touch_photograph.setVisibility(View.VISIBLE);
            rb_touch_photograph.setChecked(true);
        }
        if (touch == 2) {
            ll_touch_music.setVisibility(View.VISIBLE);
            rb_touch_music.setChecked(true);
        }
        if (touch == 4) {
            ll_touch_short_audio.setVisibility(View.VISIBLE);
            rb_touch_short_audio.setChecked(true);
        }
        // Gesture codes follow the same mapping, with 4 meaning snap fingers.
        if (gesture == 0) {
            ll_gesture_short_video.setVisibility(View.VISIBLE);
            rb_gesture_short_video.setChecked(true);
        }
        if (gesture == 1) {
            ll_gesture_photograph.setVisibility(View.VISIBLE);
            rb_gesture_photograph.setChecked(true);
        }
        if (gesture == 2) {
            ll_gesture_music.setVisibility(View.VISIBLE);
            rb_gesture_music.setChecked(true);
        }
        if (gesture == 4) {
            ll_gesture_snap_fingers.setVisibility(View.VISIBLE);
            rb_gesture_snap_fingers.setChecked(true);
        }
        // Clears the sync flag and the recorded selection, so the next user tap is compared
        // against nothing.
        getHID_CODE = false;
        selectCheckBox = null;
    }

    /**
     * Applies the capability bytes, then after 200 ms asks for the current HID settings when byte
     * 0 is 1. Any other value asks for the battery level instead.
     */
    public void getHidCode(byte[] GET_HID_CODE) {
        getHidCodeMethod(GET_HID_CODE);
        if (GET_HID_CODE[0] == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LmAPI.GET_HID();
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LmAPI.GET_BATTERY((byte) 0x00);
                }
            }, 200);
        }
    }

    public void getHidCodeMethod(byte[] GET_HID_CODE) {
        //按设备返回的能力位显示支持的触控与手势方式
        getHID_CODE = true;
        // The array must have at least ten bytes. Index 0 is the support flag, index 1 the touch
        // bits and index 9 the gesture bits.
        Logger.show("getHidCode", "支持与否：" + GET_HID_CODE[0] + " 触摸功能：" + GET_HID_CODE[1] + " 空中手势：" + GET_HID_CODE[9] + "\n");
        Logger.show("byteToBitString", byteToBitString(GET_HID_CODE[1]));
        char[] touch = byteToBitString(GET_HID_CODE[1]).toCharArray();
        char[] gesture = byteToBitString(GET_HID_CODE[9]).toCharArray();
        // 0 hides both sections. Any other value shows both.
        if (GET_HID_CODE[0] == 0) {
            ll_parent_touch.setVisibility(View.GONE);
            ll_parent_gestures.setVisibility(View.GONE);
        } else {
            ll_parent_touch.setVisibility(View.VISIBLE);
            ll_parent_gestures.setVisibility(View.VISIBLE);
        }
        // Counts the set bits. For example, 0x17 gives 4 supported touch modes.
        modeSupportNum[0] = countOccurrences(byteToBitString(GET_HID_CODE[1]), "1");
        modeSupportNum[1] = countOccurrences(byteToBitString(GET_HID_CODE[9]), "1");
        // The switch is on when any touch bit is set. This runs with getHID_CODE true, so turning
        // it off sends nothing.
        if ("00000000".equals(byteToBitString(GET_HID_CODE[1]))) {
            switch_touch_control.setChecked(false);
        } else {
            switch_touch_control.setChecked(true);
        }
        // The array runs from most to least significant bit, so length-1 is bit 0. For touch, bit
        // 0 is photograph, bit 1 short video, bit 2 music and bit 4 audio. Bit 3 and bits 5 to 7
        // are not read.
        if (touch[touch.length - 1] == '1') {
            ll_touch_photograph.setVisibility(View.VISIBLE);

        } else {
            ll_touch_photograph.setVisibility(View.GONE);
        }
        if (touch[touch.length - 2] == '1') {

            ll_touch_short_video.setVisibility(View.VISIBLE);

        } else {
            ll_touch_short_video.setVisibility(View.GONE);
        }
        if (touch[touch.length - 3] == '1') {
            ll_touch_music.setVisibility(View.VISIBLE);

        } else {
            ll_touch_music.setVisibility(View.GONE);
        }
        if (touch[touch.length - 5] == '1') {
            ll_touch_short_audio.setVisibility(View.VISIBLE);

        } else {
            ll_touch_short_audio.setVisibility(View.GONE);
        }

        // The gesture byte uses the same bit positions, with bit 4 meaning snap fingers.
        if ("00000000".equals(byteToBitString(GET_HID_CODE[9]))) {
            switch_intelligent_gestures.setChecked(false);
        } else {
            switch_intelligent_gestures.setChecked(true);
        }
        if (gesture[gesture.length - 1] == '1') {
            ll_gesture_photograph.setVisibility(View.VISIBLE);

        } else {
            ll_gesture_photograph.setVisibility(View.GONE);
        }
        if (gesture[gesture.length - 2] == '1') {
            ll_gesture_short_video.setVisibility(View.VISIBLE);

        } else {
            ll_gesture_short_video.setVisibility(View.GONE);
        }
        if (gesture[gesture.length - 3] == '1') {
            ll_gesture_music.setVisibility(View.VISIBLE);
        } else {
            ll_gesture_music.setVisibility(View.GONE);
        }
        if (gesture[gesture.length - 5] == '1') {
            ll_gesture_snap_fingers.setVisibility(View.VISIBLE);

        } else {
            ll_gesture_snap_fingers.setVisibility(View.GONE);
        }
    }

    /**
     * Slides a window one character at a time, so matches may overlap: "aa" occurs twice in "aaa".
     * It returns 0 when the substring is longer than the input.
     */
    public static int countOccurrences(String inputString, String substringToCount) {
        int count = 0;
        int substringLength = substringToCount.length();
        int stringLength = inputString.length();
        for (int i = 0; i <= stringLength - substringLength; i++) {
            String currentSubstring = inputString.substring(i, i + substringLength);
            if (currentSubstring.equals(substringToCount)) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void lazyLoad() {
        // Both the lazy first load and every resume refresh the new-version badge and the login
        // row.
        updateVersionView();
        resetUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVersionView();
        resetUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the charging animation so it does not run after the fragment is destroyed.
        stopTimer();
    }

    public void updateVersionView() {
        // Returns early when called before the layout is bound.
        if (view_newVersion == null) return;
        if (MainActivity.isNewVersion) {
            view_newVersion.setVisibility(View.VISIBLE);
        } else {
            view_newVersion.setVisibility(View.INVISIBLE);
        }
    }

    public void updateAppVersionView(boolean isNewApk) {
        // INVISIBLE keeps the badge's space when there is no new app version.
        if (view_app_newVersion == null) return;
        if (isNewApk) {
            view_app_newVersion.setVisibility(View.VISIBLE);
        } else {
            view_app_newVersion.setVisibility(View.INVISIBLE);
        }
    }

    public String getName() {
        return name;
    }

    public void resetUserInfo() {
        // Same logic as in finishCreateView: the username and logout icon when a user is stored,
        // otherwise the login prompt.
        if (App.getInstance().getUserInfo() != null) {
            //设置已登录
            loginText.setText(App.getInstance().getUserInfo().getUsername());
            iv_logout.setVisibility(View.VISIBLE);
        } else {
            //设置未登录
            loginText.setText(getRsString(R.string.now_login));
            iv_logout.setVisibility(View.GONE);
        }
    }

    public void logoutForPhone() {
        // After SystemUtils clears the login, the app's own launch intent is started with
        // CLEAR_TOP to return to the start screen.
        SystemUtils.logoutForPhone(getSupportActivity());
        Intent intent = getSupportActivity().getPackageManager().getLaunchIntentForPackage(getSupportActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getSupportActivity().startActivity(intent);
    }

    public void feedback(String title, String content) {
        // On success the user sees a toast, and 100 ms later the device is disconnected and the
        // user is logged out. On failure only a toast is shown and the session stays.
        FeedbackModel.feedback(title, content).subscribe(new BaseSubscriber(getActivity(), true) {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show(getRsString(R.string.feedback_OK));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //退出本地登录
                        BLEUtils.disconnectBLE(getSupportActivity());
                        logoutForPhone();
                    }
                }, 100);
            }

            @Override
            public void onFail(int error, String response) {
                ToastUtils.show(getRsString(R.string.feedback_failure));
            }
        });
    }

}
