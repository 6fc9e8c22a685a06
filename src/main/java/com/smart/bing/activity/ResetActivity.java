/*
 * Runs the password-reset form, which works like sign-up but asks for the new password twice.
 * initViews binds the views and gives each password field its own hold-to-reveal eye icon. onClick
 * does one of two things. It can validate the email, start a 60-second countdown on the code label
 * and call ResetModel.getCode. Or it validates email, code, password and the repeat before calling
 * ResetModel.resetByEmail. Successful responses reach resetByEmail or getCode, which close the
 * screen or restart the countdown.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.model.ResetModel;
import com.smart.bing.utils.TimeCountUtil;

/**
 * Password reset screen. It takes email, code and a password typed twice, and sends them to
 * ResetModel. resetByEmail and getCode are the success callbacks.
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_email, et_code, et_password, et_password_again;
    private TextView tv_get_code;
    private ImageView iv_look,iv_look_again;
    private Button btn_reset;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo("", true);
        et_email = findViewById(R.id.et_email);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        tv_get_code = findViewById(R.id.tv_get_code);
        iv_look = findViewById(R.id.iv_look);
        iv_look_again = findViewById(R.id.iv_look_again);
        btn_reset = findViewById(R.id.btn_reset);
        tv_get_code.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // Both password fields start masked; the touch listeners below switch each one on its own.
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        et_password_again.setTransformationMethod(new PasswordTransformationMethod());
        // Unmasks et_password only while iv_look is pressed and masks it again on release or
        // cancel. Returning true consumes the touch.
        iv_look.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_password.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                    default:
                        break;
                }
                //光标移到文本末尾
                et_password.setSelection(et_password.getText().length());
                return true;
            }
        });

        // Same hold-to-reveal behavior for the repeat field, driven by its own icon, so revealing
        // one field leaves the other masked.
        iv_look_again.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_password_again.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                    default:
                        break;
                }
                //光标移到文本末尾
                et_password_again.setSelection(et_password_again.getText().length());
                return true;
            }
        });
    }

    /**
     * Success callback: it ignores the response string, shows a success toast and closes the
     * screen.
     */
    public void resetByEmail(String str) {
        ToastUtils.show(getRsString(R.string.success));
        IntentUtils.finish(this);
    }

    /**
     * Called after a successful code request; it starts another 60,000 ms countdown with 1,000 ms
     * ticks on tv_get_code, on top of the one started at the tap.
     */
    public void getCode(String s) {
        new TimeCountUtil(this, 60000L, 1000L, tv_get_code).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            Log.i("Login", "获取验证吗：" + tv_get_code.isEnabled() );
            ImageSaverUtil.saveImageToInternalStorage(ResetActivity.this, "获取验证码", "LM", "buttonClick.txt", true);
            // Unlike the sign-up screen, a tap while the label is disabled stops here, before the
            // email check and before any new countdown or request.
            if (!tv_get_code.isEnabled()) {
                return;
            }
            String email = et_email.getText().toString().trim();
            if (!RegularUtils.isEmail(email)) {
                ToastUtils.show(getRsString(R.string.please_enter_a_valid_email_address));
                return;
            }

            // The countdown starts before the request, so it runs whatever the request's outcome.
            new TimeCountUtil(this, 60000L, 1000L, tv_get_code).start();
            ResetModel.getCode(email).subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    getCode(data);
                }
            });
        } else if (v.getId() == R.id.btn_reset) {
            ImageSaverUtil.saveImageToInternalStorage(ResetActivity.this, "重置密码", "LM", "buttonClick.txt", true);

            // Every input is trimmed, so surrounding spaces never count toward the password, and
            // "abc " matches "abc" in the repeat check.
            String email = et_email.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String passwordAgain = et_password_again.getText().toString().trim();
            // Checks run in the order email, code, password, match; the first failure shows its
            // toast and returns. The password only has to be non-empty. The repeat field is only
            // compared, so an empty repeat fails as a mismatch.
            if(!RegularUtils.isEmail(email)){
                ToastUtils.show(getRsString(R.string.please_enter_a_valid_email_address));
                return;
            }
            if(StringUtils.isEmpty(code)){
                ToastUtils.show(getRsString(R.string.please_enter_the_verification_code));
                return;
            }
            if(StringUtils.isEmpty(password)){
                ToastUtils.show(getRsString(R.string.please_enter_the_password));
                return;
            }
            if(!password.equals(passwordAgain)){
                ToastUtils.show(getRsString(R.string.the_passwords_do_not_match));
                return;
            }

            // resetByEmail takes email, password, code in that order; only the first password
            // field is sent.
            ResetModel.resetByEmail(email, password, code).subscribe(new BaseSubscriber<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                    resetByEmail(data);
                }
            });
        }
    }
}
