/*
 * Drives the password-reset screen, where tabs pick the reserved phone or email and one button
 * submits the visible tab. Setup links a ViewPager2 and TabLayout and stores the selected tab
 * index in position. On click, the fragment at that index supplies the identifier, new password
 * and verification code. These are checked by a phone or email validator chosen by position and
 * App.overseas before the presenter is called. reset is the success handler that toasts and closes
 * the screen.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.ViewPagerAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.fragment.login.LoginByEmailFragment;
import com.smart.bing.fragment.login.LoginByPhoneFragment;
import com.smart.bing.presenter.ResetPresenter;

@RequiresPresenter(ResetPresenter.class)
public class ResetPasswordActivity extends BaseActivity<ResetPresenter> implements View.OnClickListener {

    /**
     * Selected tab index, starting at 0 to match the initially selected tab. Only the tab-selected
     * listener updates it, and onClick reads it to choose both the fragment and the reset path.
     */
    private int position = 0;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ViewPagerAdapter adapter;
    private Button btn_login;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.reset_password), true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        adapter = new ViewPagerAdapter(this, true);
        viewPager.setAdapter(adapter);

        // Position 1 is always labelled reserved email. Position 0 is reserved email when
        // App.overseas and reserved mobile otherwise, matching the dispatch in onClick.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {

            switch (position) {
                case 1:
                    tab.setText(getString(R.string.reserved_email));
                    break;
                case 0:
                    if (App.overseas) {
                        tab.setText(getString(R.string.reserved_email));
                    } else {
                        tab.setText(getString(R.string.reserved_mobile));
                    }
                    break;
            }
        });
        // Must run after setAdapter, since TabLayoutMediator needs the adapter to create the tabs.
        tabLayoutMediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        btn_login = findViewById(R.id.btn_login_phone);
        btn_login.setOnClickListener(this);
    }

    /**
     * Success handler: shows a success toast and finishes the activity without reading data.
     */
    public void reset(String data) {
        ToastUtils.show(getRsString(R.string.success));
        IntentUtils.finish(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login_phone) {
            ImageSaverUtil.saveImageToInternalStorage(this, "重置密码", "LM", "buttonClick.txt", true);

            // Empty defaults mean a missing or unrecognised fragment still reaches validation with
            // empty strings.
            Fragment fragment= adapter.getFragment(position);
            String userId = "";
            String pwd = "";
            String mobileCapture = "";

            if (fragment!=null){

                if (fragment instanceof LoginByEmailFragment){
                    LoginByEmailFragment fragment1 = (LoginByEmailFragment)fragment;
                    userId = fragment1.getEmail();
                    pwd = fragment1.getPassword();
                    mobileCapture = fragment1.getVerificationCode();
                }
                else if (fragment instanceof LoginByPhoneFragment){
                    LoginByPhoneFragment fragment1 = (LoginByPhoneFragment)fragment;
                    userId = fragment1.getPhone();
                    pwd = fragment1.getPassword();
                    mobileCapture = fragment1.getVerificationCode();
                }
            }

            // Position 0 resets by email when overseas and by phone otherwise. Position 1 resets
            // by email in either case. For example, overseas with tab 1 selected calls
            // resetByEmail.
            if (position == 0) {
                if (App.overseas) {
                    resetByEmail(userId, mobileCapture, pwd);
                } else {
                    resetByPhone(userId, mobileCapture, pwd);
                }
            }
            if (position == 1) {
                resetByEmail(userId, mobileCapture, pwd);
            }
        }
    }

    /**
     * The checks run in order: phone format via isMobileExact, then code, then password. The first
     * failure toasts and returns, so the presenter runs only on fully valid input. The first
     * argument holds the phone number, and the presenter receives password before code.
     */
    private void resetByPhone(String emailString, String codeString, String passwordString){
        if (!RegularUtils.isMobileExact(emailString)) {
            ToastUtils.show(getString(R.string.please_input_correct_phone));
            return;
        }

        if (StringUtils.isEmpty(codeString)) {
            ToastUtils.show(getString(R.string.please_enter_code));
            return;
        }

        if (StringUtils.isEmpty(passwordString)) {
            ToastUtils.show(getRsString(R.string.please_enter_the_password));
            return;
        }

        getPresenter().resetByPhone(emailString, passwordString, codeString);
    }

    /**
     * Same sequence for email: format, then code, then password. Each failure shows a single toast
     * and stops. The presenter again gets the arguments as identifier, password, code.
     */
    private void resetByEmail(String emailString, String codeString, String passwordString) {
        if (!RegularUtils.isEmail(emailString)) {
            ToastUtils.show(getRsString(R.string.email_format_incorrect));
            return;
        }

        if (StringUtils.isEmpty(codeString)) {
            ToastUtils.show(getRsString(R.string.please_enter_the_verification_code));
            return;
        }

        if (StringUtils.isEmpty(passwordString)) {
            ToastUtils.show(getRsString(R.string.please_enter_the_password));
            return;
        }

        getPresenter().resetByEmail(emailString, passwordString, codeString);
    }
}
