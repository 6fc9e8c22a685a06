/*
 * Phone-number registration through RegisterPhonePresenter. The code link checks the number,
 * starts a 60-second countdown and requests a code. The register button checks the privacy box,
 * the number and the code, then passes the number, password and code to the presenter. register
 * shows a success toast and closes the screen, and getCode starts a fresh countdown on the code
 * link.
 */
package com.smart.bing.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.RegisterPhonePresenter;
import com.smart.bing.utils.TimeCountUtil;

/**
 * 手机注册
 */
@RequiresPresenter(RegisterPhonePresenter.class)
public class PhoneRegisterActivity extends BaseActivity<RegisterPhonePresenter> implements View.OnClickListener {
    private EditText et_phone_register;
    private EditText et_code_register;
    private EditText et_password_register;
    private TextView tv_get_code_register;
    private ImageView iv_look_register;
    private Button btn_register;
    private TextView tv_agree;
    private CheckBox ch_state;
    /**
     * Visible only when App.openPrivacy is set; registration then requires ch_state to be checked.
     */
    private LinearLayout ll_privacy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_phone;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo("", true);
        // The phone field is looked up under the id et_email_register.
        et_phone_register = findViewById(R.id.et_email_register);
        et_code_register = findViewById(R.id.et_code_register);
        et_password_register = findViewById(R.id.et_password_register);
        tv_get_code_register = findViewById(R.id.tv_get_code_register);
        iv_look_register = findViewById(R.id.iv_look_register);
        btn_register = findViewById(R.id.btn_register);
        tv_agree = findViewById(R.id.tv_agree);
        ch_state = findViewById(R.id.ch_state);
        ll_privacy = findViewById(R.id.ll_privacy);
        if(App.openPrivacy) {
            ll_privacy.setVisibility(View.VISIBLE);
        } else {
            ll_privacy.setVisibility(View.GONE);
        }
        tv_get_code_register.setOnClickListener(this);
        iv_look_register.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        // Shows the password as plain text while pressed and restores the password input type on
        // release or cancel. Unlike the email login screen, it changes the input type rather than
        // the transformation method.
        iv_look_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_password_register.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_password_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                // Keeps the cursor at the end after the input type change; returning true consumes
                // the whole gesture.
                et_password_register.setSelection(et_password_register.getText().length());
                return true;
            }
        });

        initAgreeText(tv_agree, this);
    }


    /**
     * Ignores the response body, shows a success toast and finishes through IntentUtils, returning
     * to the previous screen.
     */
    public void register(String time) {
        ToastUtils.show(getRsString(R.string.success));
        IntentUtils.finish(this);
    }

    /**
     * 获取验证码
     */
    public void getCode(String time) {
        // Starts a 60000 ms countdown with 1000 ms ticks on the code link each time it is called.
        TimeCountUtil timeCountUtil = new TimeCountUtil(PhoneRegisterActivity.this, 60000, 1000, tv_get_code_register);//参数依次为总时长,和计时的时间间隔
        timeCountUtil.start();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_get_code_register) {
            Log.i("Login", "获取验证吗：" + tv_get_code_register.isEnabled());
            ImageSaverUtil.saveImageToInternalStorage(PhoneRegisterActivity.this, "获取验证码", "LM", "buttonClick.txt", true);
            String phone = et_phone_register.getText().toString().trim();

            // An invalid number shows a toast and returns before any countdown or request starts.
            if (!RegularUtils.isMobileExact(phone)) {
                ToastUtils.show(getString(R.string.please_input_correct_phone));
                return;
            }
            // The countdown starts before the request is made, whatever the outcome of the
            // request.
            TimeCountUtil timeCountUtil = new TimeCountUtil(PhoneRegisterActivity.this, 60000, 1000, tv_get_code_register);//参数依次为总时长,和计时的时间间隔
            timeCountUtil.start();
            getPresenter().getCode(phone);
        } else if (view.getId() == R.id.iv_look_register) {
            // password visibility is handled by the touch listener

        } else if (view.getId() == R.id.btn_register) {
            ImageSaverUtil.saveImageToInternalStorage(PhoneRegisterActivity.this, "手机注册", "LM", "buttonClick.txt", true);
            // Checks run in order: privacy box, phone format, then a non-empty code. The first
            // failure shows a toast and stops.
            if(App.openPrivacy) {
                if (!ch_state.isChecked()) {
                    ToastUtils.show("请阅读并同意相关协议");
                    return;
                }
            }
            String phone = et_phone_register.getText().toString().trim();
            String code = et_code_register.getText().toString().trim();
            // All three fields are trimmed, so spaces around the password are dropped before it is
            // sent.
            String password = et_password_register.getText().toString().trim();
            if (!RegularUtils.isMobileExact(phone)) {
                ToastUtils.show(getString(R.string.please_input_correct_phone));
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastUtils.show(getString(R.string.please_enter_code));
                return;
            }


            // The arguments go in the order phone, password, code, which differs from the order
            // the fields were read.
            getPresenter().register(phone, password, code);
        }
    }
}
