/*
 * Shows a phone-number login form that has the same layout logic as the email form: a password
 * masked except while the eye icon is pressed, and a code row that newInstance's flag shows or
 * hides. The phone number is typed into the field held in et_email and checked with
 * RegularUtils.isMobileExact. Only a valid number starts the 60-second countdown on the get-code
 * text and a RegisterModel.getCodePhone request. The host collects the phone, password and code
 * through the getters once the view exists.
 */
package com.smart.bing.fragment.login;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.model.RegisterModel;
import com.smart.bing.utils.TimeCountUtil;

public class LoginByPhoneFragment extends Fragment {

    private EditText et_email, et_password, et_code;

    private TextView tv_get_code_login;

    private ImageView iv_look;

    /**
     * Defaults to false, so without arguments the code row is hidden.
     */
    private boolean showVerificationCode = false;

    private LinearLayout ll_verificationCode;

    /**
     * The framework needs this empty constructor to re-create the fragment, and the flag comes
     * back from the arguments.
     */
    public LoginByPhoneFragment() {

    }

    public static LoginByPhoneFragment newInstance(boolean showVerificationCode) {
        LoginByPhoneFragment fragment = new LoginByPhoneFragment();
        Bundle args = new Bundle();
        // The same key is read in onCreate; both places must match.
        args.putBoolean("showVerificationCode", showVerificationCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showVerificationCode = getArguments().getBoolean("showVerificationCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_by_phone, container, false);
        et_email = (EditText) rootView.findViewById(R.id.et_email_login);
        et_password = (EditText) rootView.findViewById(R.id.et_password_login);
        iv_look = (ImageView) rootView.findViewById(R.id.iv_look_login);
        tv_get_code_login = rootView.findViewById(R.id.tv_get_code);
        et_code = (EditText) rootView.findViewById(R.id.et_verification_login);
        ll_verificationCode = (LinearLayout)rootView.findViewById(R.id.ll_verificationCode);
        // GONE, not INVISIBLE, so the hidden row leaves no empty gap.
        if(showVerificationCode) {
            ll_verificationCode.setVisibility(View.VISIBLE);
        } else {
            ll_verificationCode.setVisibility(View.GONE);
        }

        //密码可见
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        // Consuming ACTION_DOWN by returning true keeps the rest of the gesture coming here, so
        // the mask comes back on UP or CANCEL.
        iv_look.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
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
            //切换后将EditText光标置于末尾
            CharSequence charSequence = et_password.getText();
            // Only a Spannable text can carry a selection, so any other text is left as it is.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
            return true;
        });

        et_code = (EditText) rootView.findViewById(R.id.et_verification_login);


        // The number is read from the field held in et_email, which holds the phone input in this
        // layout.
        tv_get_code_login.setOnClickListener(v -> {
            String userPhone = et_email.getText().toString().trim();
            // A number that fails the check shows a toast and returns, before any countdown or
            // request.
            if (!RegularUtils.isMobileExact(userPhone)) {
                ToastUtils.show(getString(R.string.please_input_correct_phone));
                return;
            }
            // 60000 ms in total, ticking every 1000 ms; it starts before the request, so a failed
            // send still runs the countdown.
            new TimeCountUtil(getActivity(),60 * 1000, 1000,tv_get_code_login).start();
            // Nothing is done on success; failures go to BaseSubscriber's own handling.
            RegisterModel.getCodePhone(userPhone).subscribe(new BaseSubscriber<String>(null, false) {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFail(int errorType, String message) {
                    super.onFail(errorType, message);

                }
            });
        });
        return rootView;
    }

    /**
     * The getters trim spaces and need onCreateView to have run, or they throw
     * NullPointerException.
     */
    public String getPhone() {
        return et_email.getText().toString().trim();
    }

    public String getPassword() {
        return et_password.getText().toString().trim();
    }

    public String getVerificationCode(){
        return et_code.getText().toString().trim();
    }
}
