/*
 * Shows an email login form with a password that is revealed only while the eye icon is held, plus
 * a verification-code row that the creator turns on or off. newInstance stores the flag in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout, shows or hides the code
 * row and wires the listeners. Tapping the get-code text checks the email format, starts a
 * 60-second countdown on that text and asks RegisterModel to send a code. The hosting screen reads
 * the typed values through the getters, which work only after onCreateView has bound the fields.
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

/**
 * 登陆界面的fragment
 */
public class LoginByEmailFragment extends Fragment {

    private EditText et_email, et_password, et_code;

    private TextView tv_get_code_login;

    private ImageView iv_look;

    /**
     * Stays false when the fragment has no arguments, which keeps the code row hidden.
     */
    private boolean showVerificationCode = false;

    private LinearLayout ll_verificationCode;

    /**
     * The framework re-creates fragments through this empty constructor, so the flag is passed in
     * the arguments rather than as a constructor parameter.
     */
    public LoginByEmailFragment() {
    }


    public static LoginByEmailFragment newInstance(boolean showVerificationCode) {
        LoginByEmailFragment fragment = new LoginByEmailFragment();
        Bundle args = new Bundle();
        // onCreate reads the flag back under this exact key.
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
        View rootView = inflater.inflate(R.layout.fragment_login_by_email, container, false);
        et_email = (EditText) rootView.findViewById(R.id.et_email_login);
        et_password = (EditText) rootView.findViewById(R.id.et_password_login);
        iv_look = (ImageView) rootView.findViewById(R.id.iv_look_login);
        tv_get_code_login = rootView.findViewById(R.id.tv_get_code);
        et_code = (EditText) rootView.findViewById(R.id.et_verification_login);
        ll_verificationCode = (LinearLayout)rootView.findViewById(R.id.ll_verificationCode);
        // GONE removes the row from the layout, so a hidden row takes no space.
        if(showVerificationCode) {
            ll_verificationCode.setVisibility(View.VISIBLE);
        } else {
            ll_verificationCode.setVisibility(View.GONE);
        }
        tv_get_code_login.setOnClickListener(v -> {
            String userName = et_email.getText().toString().trim();
            // An invalid address stops here with a toast, before any countdown starts or any
            // request is sent.
            if (!RegularUtils.isEmail(userName)) {
                ToastUtils.show(getString(R.string.email_format_incorrect));
                return;
            }
            // The countdown gets 60000 ms in total with 1000 ms steps and starts before the
            // request, so it runs whether or not sending succeeds.
            new TimeCountUtil(getActivity(),60 * 1000, 1000,tv_get_code_login).start();
            // Success needs no action here; failures go on to the base subscriber's own handling.
            RegisterModel.getCode(userName).subscribe(new BaseSubscriber<String>(null, false) {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFail(int errorType, String message) {
                    super.onFail(errorType, message);
                }
            });
        });
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        // Returning true consumes ACTION_DOWN, so the UP or CANCEL of the same gesture also
        // reaches this listener and the text is masked again when the finger lifts or slides off.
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
            // Selection.setSelection needs a Spannable, so the caret is moved only when the text
            // is one.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
            return true;
        });

        return rootView;
    }

    /**
     * Each getter trims surrounding spaces and throws NullPointerException if called before
     * onCreateView.
     */
    public String getEmail() {
        return et_email.getText().toString().trim();
    }


    public String getPassword() {
        return et_password.getText().toString().trim();
    }

    public String getVerificationCode(){
        return et_code.getText().toString().trim();
    }
}
