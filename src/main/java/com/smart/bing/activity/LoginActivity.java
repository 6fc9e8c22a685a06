/*
 * Email login screen. Opening it clears the saved device address, device type flag, protocol
 * version, last MAC and firmware versions, stops BLE scanning, disconnects, and deletes history
 * data, so each visit starts without a bound device. A login tap checks the privacy box when it is
 * shown, then the email format and a non-empty password, and calls LoginModel.login. Its response
 * goes to login, which saves the token and requests user info. getInfo then stores that info and
 * the account's device settings, opens InfoActivity and closes this screen.
 */
package com.smart.bing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.constant.Constant;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.DataApi;
import com.lm.sdk.utils.BLEUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.model.LoginModel;
import com.smart.bing.model.MainModel;
import com.lm.sdk.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_email;
    private EditText et_password;
    private ImageView iv_look;
    private TextView tv_register;
    private TextView tv_forget_password;
    private Button btn_login,btn_login_phone;
    private CheckBox ch_state;
    private TextView tv_agree;

    /**
     * Holds the agreement checkbox; it is visible only when App.openPrivacy is set, and in that
     * case login requires ch_state to be checked.
     */
    private LinearLayout ll_privacy;
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        et_email = findViewById(R.id.et_email_login);
        et_password = findViewById(R.id.et_password_login);
        iv_look = findViewById(R.id.iv_look_login);
        tv_register = findViewById(R.id.tv_register_login);
        tv_forget_password = findViewById(R.id.tv_forget_password_login);
        btn_login = findViewById(R.id.btn_login);
        btn_login_phone = findViewById(R.id.btn_login_phone);
        tv_agree = findViewById(R.id.tv_agree);
        ch_state = findViewById(R.id.ch_state);
        ll_privacy = findViewById(R.id.ll_privacy);
        if(App.openPrivacy) {
            ll_privacy.setVisibility(View.VISIBLE);
        } else {
            ll_privacy.setVisibility(View.GONE);
        }



        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_login_phone.setOnClickListener(this);
        // Overseas builds hide the phone login entry.
        if (App.overseas) {
            btn_login_phone.setVisibility(View.GONE);
        }
        //隐藏默认mac地址
        PreferencesUtils.putString("address", "");
        // These resets run before any login, so a previous account's device settings cannot carry
        // over; getInfo writes the same keys again from the server's user info.
        PreferencesUtils.setIsHidDevice("0");
        PreferencesUtils.setThDirectives(0);
        PreferencesUtils.putString("LAST_MAC","");
        App.hardwareVersion = "";
        App.softwareVersion = "";
        App.getInstance().firstLoad = true;
        BLEUtils.setGetToken(false);
        // Stops any scan and drops the BLE connection before deleting stored history through
        // DataApi.
        BLEUtils.stopLeScan(this, null);
        BLEUtils.disconnectBLE(this);
        DataApi.instance.deleteHistoryData();
        // The password starts masked; the touch listener below unmasks it only while the eye icon
        // is held.
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        iv_look.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Show Password
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Hide Password
                        et_password.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                // Keeps the cursor at the end of the password after each switch.
                et_password.setSelection(et_password.getText().length());
                return true;
            }
        });

        initAgreeText(tv_agree, LoginActivity.this);
    }

    /**
     * Handles the login response: reads the token field from the JSON, saves it under
     * Constant.TOKEN, and only then requests user info, whose result goes to getInfo. A response
     * that is not JSON or has no token throws JSONException, which is rethrown unchecked.
     */
    public void login(String time) {
        try {
            JSONObject jsonObject = new JSONObject(time);
            String token = jsonObject.getString("token");
            PreferencesUtils.putString(Constant.TOKEN, token);
            MainModel.getInfo().subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    getInfo(data);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the soft keyboard is requested for the password field
        // as an implicit request, which the system may ignore.
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_password, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App.networkError acts as a one-shot flag: the dialog is shown and the flag is cleared at
        // once, so later resumes show nothing until it is set again. Confirming opens the dialog
        // from showAlertDialogWithLink.
        if(App.networkError) {
            new XPopup.Builder(LoginActivity.this)
                    .asConfirm(getRsString(R.string.hint), getRsString(R.string.network_error),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showAlertDialogWithLink(LoginActivity.this);
                                }
                            })
                    .show();
            App.networkError = false;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each branch first passes a short label and buttonClick.txt to ImageSaverUtil, then acts
        // on the tapped view.
        if (view.getId() == R.id.iv_look_login) {
            ImageSaverUtil.saveImageToInternalStorage(LoginActivity.this, "登录页查看密码", "LM", "buttonClick.txt", true);
            iv_look.setImageResource(R.mipmap.icon_enable);

        } else if (view.getId() == R.id.tv_forget_password_login) {
            ImageSaverUtil.saveImageToInternalStorage(LoginActivity.this, "重置密码", "LM", "buttonClick.txt", true);
            IntentUtils.startActivity(this, ResetActivity.class);
        } else if (view.getId() == R.id.tv_register_login) {
            ImageSaverUtil.saveImageToInternalStorage(LoginActivity.this, "去注册", "LM", "buttonClick.txt", true);
            IntentUtils.startActivity(this, RegisterActivity.class);
        } else if (view.getId() == R.id.btn_login) {
            ImageSaverUtil.saveImageToInternalStorage(LoginActivity.this, "邮箱登录", "LM", "buttonClick.txt", true);
            // Checks run in order: privacy box, email format, then password. The first failure
            // shows a toast and stops the login.
            if(App.openPrivacy) {
                if (!ch_state.isChecked()) {
                    ToastUtils.show("请阅读并同意相关协议");
                    return;
                }
            }
            String email = et_email.getText().toString().trim();
            // Both fields are trimmed, so a password made only of spaces counts as empty.
            String password = et_password.getText().toString().trim();
            if (!RegularUtils.isEmail(email)) {
                ToastUtils.show(getRsString(R.string.email_format_incorrect));
                return;
            }
            if (password.length() == 0) {
                ToastUtils.show(getRsString(R.string.password_cannot_be_empty));
                return;
            }
            // A successful response is handed to login, which starts the token and user-info
            // steps.
            LoginModel.login(email, password).subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    login(data);
                }
            });
        } else if (view.getId() == R.id.btn_login_phone) {
            IntentUtils.startActivity(this, PhoneNumberActivity.class);
        }
    }

    /**
     * Parses the user-info JSON into UserInfo, stores it on App, and updates the shared InfoBean
     * with a sex label: "1" maps to 女 and any other value maps to 男. It then saves the device
     * address, device type flag and protocol version from the response, opens InfoActivity, and
     * finishes so that back does not return here.
     */
    public void getInfo(String time) {

        UserInfo userInfo = GsonUtils.jsonToBean(time, UserInfo.class);
        App.getInstance().setUserInfo(userInfo);
        InfoBean infoBean = App.getInstance().getInfoBean();
        infoBean.setSex("1".equals(userInfo.getSex()) ? "女" : "男");
        App.getInstance().setInfoBean(infoBean);
        PreferencesUtils.putString("address", userInfo.getDevices());//Mac地址
        PreferencesUtils.setIsHidDevice(userInfo.getDeviceIsHid());//设备类型
        PreferencesUtils.setThDirectives(userInfo.getCommunicationProtocolVersion());//通信协议版本
        PreferencesUtils.putString("LAST_MAC", userInfo.getDevices());//上一次连接手环地址
        PreferencesUtils.putString("LAST_MAC", userInfo.getDevices());//上一次连接手环地址
        IntentUtils.startActivity(this, InfoActivity.class);
        finish();
    }

}
