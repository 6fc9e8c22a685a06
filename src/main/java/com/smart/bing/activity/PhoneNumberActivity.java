/*
 * Phone-number login with a verification code, driven through PhoneNumPresenter. The code link
 * checks the number, starts a 60-second countdown on itself and asks the presenter for a code. The
 * login button checks the privacy box, the number and a non-empty code before calling the
 * presenter's login. Both login and getInfo take response JSON: login saves the token and asks the
 * presenter for user info, and getInfo stores that info and opens InfoActivity.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.constant.Constant;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.presenter.PhoneNumPresenter;
import com.lm.sdk.utils.GsonUtils;
import com.smart.bing.utils.TimeCountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录
 */
@RequiresPresenter(PhoneNumPresenter.class)
public class PhoneNumberActivity extends BaseActivity<PhoneNumPresenter> implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private Button btn_login;
    private TextView tv_get_code_login,tv_register;
    private TextView tv_agree;
    private CheckBox ch_state;
    /**
     * Shown only when App.openPrivacy is set; login then needs ch_state to be checked.
     */
    private LinearLayout ll_privacy;
    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        et_phone = findViewById(R.id.et_phone_login);
        et_code = findViewById(R.id.et_verification_login);
        tv_register = findViewById(R.id.tv_register_login);
        btn_login = findViewById(R.id.btn_login);
        tv_get_code_login = findViewById(R.id.tv_get_code);
        tv_agree = findViewById(R.id.tv_agree);
        ch_state = findViewById(R.id.ch_state);
        ll_privacy = findViewById(R.id.ll_privacy);
        if(App.openPrivacy) {
            ll_privacy.setVisibility(View.VISIBLE);
        } else {
            ll_privacy.setVisibility(View.GONE);
        }
        tv_get_code_login.setOnClickListener(view -> {
            Log.i("Login", "获取验证吗：" + tv_get_code_login.isEnabled());
            ImageSaverUtil.saveImageToInternalStorage(PhoneNumberActivity.this, "获取验证码", "LM", "buttonClick.txt", true);
            String phone = et_phone.getText().toString().trim();
            // The countdown starts only after the number passes isMobileExact, so an invalid
            // number leaves the link ready to tap again.
            if (!RegularUtils.isMobileExact(phone)) {
                ToastUtils.show(getString(R.string.please_input_correct_phone));
                return;
            }
            // TimeCountUtil receives the link view along with a 60000 ms total and a 1000 ms
            // interval.
            TimeCountUtil time = new TimeCountUtil(PhoneNumberActivity.this, 60000, 1000, tv_get_code_login);//参数依次为总时长,和计时的时间间隔
            time.start();
            getPresenter().getCode(phone);
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        //隐藏默认mac地址
        PreferencesUtils.putString("address", "");
        initAgreeText(tv_agree, this);
    }


    /**
     * 获取验证码
     */
    public void getCode(String time) {
        // Starts another 60000 ms countdown on the same link that the click handler already uses,
        // each time it is called.
        TimeCountUtil time1 = new TimeCountUtil(PhoneNumberActivity.this, 60000, 1000, tv_get_code_login);//参数依次为总时长,和计时的时间间隔
        time1.start();
    }

    /**
     * Reads the token from the login response, saves it under Constant.TOKEN, then asks the
     * presenter for user info; malformed JSON or a missing token field is rethrown as an unchecked
     * exception.
     */
    public void login(String time) {
        try {
            JSONObject jsonObject = new JSONObject(time);
            String token = jsonObject.getString("token");
            PreferencesUtils.putString(Constant.TOKEN, token);
            getPresenter().getInfo();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_register_login) {
            ImageSaverUtil.saveImageToInternalStorage(PhoneNumberActivity.this, "去手机注册", "LM", "buttonClick.txt", true);
            IntentUtils.startActivity(this, PhoneRegisterActivity.class);
        } else if (view.getId() == R.id.btn_login) {
            ImageSaverUtil.saveImageToInternalStorage(PhoneNumberActivity.this, "手机登录", "LM", "buttonClick.txt", true);
            // Checks run in order: privacy box, phone format, then code. The first failure shows a
            // toast and stops.
            if(App.openPrivacy) {
                if (!ch_state.isChecked()) {
                    ToastUtils.show("请阅读并同意相关协议");
                    return;
                }
            }
            String phone = et_phone.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            if (!RegularUtils.isMobileExact(phone)) {
                ToastUtils.show(getString(R.string.phone_format_incorrect));
                return;
            }
            if (code.isEmpty()) {
                ToastUtils.show(getString(R.string.code_not_null));
                return;
            }
            // Only the trimmed number and a non-empty code reach the presenter.
            getPresenter().login(phone, code);
        }
    }

    /**
     * Parses the user info, stores it on App, and saves its device address as both address and
     * LAST_MAC. Unlike the email screen, it does not touch the device type or protocol version
     * preferences. It then opens InfoActivity and finishes.
     */
    public void getInfo(String time) {

        UserInfo userInfo = GsonUtils.jsonToBean(time, UserInfo.class);
        App.getInstance().setUserInfo(userInfo);
        PreferencesUtils.putString("address", userInfo.getDevices());//Mac地址
        PreferencesUtils.putString("LAST_MAC", userInfo.getDevices());//上一次连接手环地址
        IntentUtils.startActivity(this, InfoActivity.class);
        finish();
    }

}
