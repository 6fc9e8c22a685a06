/*
 * Runs the sign-up form. initViews binds the views, shows the consent row only when
 * App.openPrivacy is set, and wires a hold-to-reveal eye icon on the password field. onClick
 * handles two actions. The code label validates the email, starts a 60-second countdown on itself
 * and requests a code. The register button checks consent and then the three fields in order
 * before calling RegisterModel.register. Each request is observed through a BaseSubscriber whose
 * onSuccess forwards to the matching public callback.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.model.RegisterModel;
import com.smart.bing.utils.TimeCountUtil;

/**
 * Registration screen. It asks for a verification code by email, then sends email, password and
 * code to RegisterModel; register and getCode are the callbacks run on success.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_email_register, et_code_register, et_password_register;
    private TextView tv_get_code_register, tv_agree;
    private ImageView iv_look_register;
    private Button btn_register;

    /**
     * Consent row and its checkbox; onClick enforces the checkbox only while App.openPrivacy keeps
     * the row visible.
     */
    private LinearLayout ll_privacy;
    private CheckBox ch_state;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo("", true);
        et_email_register = findViewById(R.id.et_email_register);
        et_code_register = findViewById(R.id.et_code_register);
        et_password_register = findViewById(R.id.et_password_register);
        tv_get_code_register = findViewById(R.id.tv_get_code_register);
        iv_look_register = findViewById(R.id.iv_look_register);
        btn_register = findViewById(R.id.btn_register);
        tv_agree = findViewById(R.id.tv_agree);
        ch_state = findViewById(R.id.ch_state);
        ll_privacy = findViewById(R.id.ll_privacy);

        if (App.openPrivacy) {
            ll_privacy.setVisibility(View.VISIBLE);
        } else {
            ll_privacy.setVisibility(View.GONE);
        }

        tv_get_code_register.setOnClickListener(this);
        iv_look_register.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_agree.setOnClickListener(this);

        et_password_register.setTransformationMethod(new PasswordTransformationMethod());
        // Shows the password as plain text only while the icon is held: ACTION_DOWN unmasks, and
        // ACTION_UP or ACTION_CANCEL masks again, so dragging off the icon also hides it.
        // Returning true consumes every touch on the icon.
        iv_look_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_password_register.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_password_register.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                    default:
                        break;
                }
                //光标移到文本末尾
                et_password_register.setSelection(et_password_register.getText().length());
                return true;
            }
        });

        initAgreeText(tv_agree, this);
    }

    /**
     * Success callback for registration: it ignores the response string, shows a success toast and
     * closes the screen.
     */
    public void register(String s) {
        ToastUtils.show(getRsString(R.string.success));
        IntentUtils.finish(this);
    }

    /**
     * Runs after a successful code request and starts a fresh 60,000 ms countdown ticking every
     * 1,000 ms (60 ticks) on the code label, in addition to the one started when the label was
     * tapped.
     */
    public void getCode(String s) {
        new TimeCountUtil(this, 60000L, 1000L, tv_get_code_register).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code_register) {
            Log.i("Login", "获取验证吗：" + tv_get_code_register.isEnabled() );
            // A label and the file name buttonClick.txt go to ImageSaverUtil before any
            // validation, so this also happens for taps that are later rejected.
            ImageSaverUtil.saveImageToInternalStorage(RegisterActivity.this, "获取验证码", "LM", "buttonClick.txt", true);

            String email = et_email_register.getText().toString().trim();
            if (!RegularUtils.isEmail(email)) {
                ToastUtils.show(getRsString(R.string.please_enter_a_valid_email_address));
                return;
            }
            // The countdown starts before the request is sent, so the label counts down whether or
            // not the request succeeds.
            new TimeCountUtil(this, 60000L, 1000L, tv_get_code_register).start();
            RegisterModel.getCode(email).subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    getCode(data);
                }
            });
        } else if (v.getId() == R.id.btn_register) {
            ImageSaverUtil.saveImageToInternalStorage(RegisterActivity.this, "注册", "LM", "buttonClick.txt", true);

            // Consent is checked first; when App.openPrivacy is false the checkbox is hidden and
            // ignored.
            if (App.openPrivacy && !ch_state.isChecked()) {
                ToastUtils.show("请阅读并同意相关协议");
                return;
            }

            // All three inputs are trimmed, so a field holding only spaces counts as empty. Checks
            // run email, then code, then password; the first failure shows its toast and stops.
            // The password only has to be non-empty.
            String email = et_email_register.getText().toString().trim();
            String code = et_code_register.getText().toString().trim();
            String password = et_password_register.getText().toString().trim();
            if (!RegularUtils.isEmail(email)) {
                ToastUtils.show(getRsString(R.string.please_enter_a_valid_email_address));
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastUtils.show(getRsString(R.string.please_enter_the_verification_code));
                return;
            }
            if (StringUtils.isEmpty(password)) {
                ToastUtils.show(getRsString(R.string.please_enter_the_password));
                return;
            }

            // The arguments go in the order email, password, code, which differs from the order
            // they were validated in.
            RegisterModel.register(email, password, code).subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    register(data);
                }
            });
        }
    }

}
