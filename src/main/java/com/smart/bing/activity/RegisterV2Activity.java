/*
 * Drives the account-registration screen, where tabs pick phone or email sign-up and one button
 * submits whichever tab is showing. initViews wires a ViewPager2 to a TabLayout and records the
 * selected tab index in position, which onClick later reads. On click, the fragment for that index
 * supplies the identifier, password and verification code. These go to a phone or email validator
 * chosen by position and App.overseas, and only input that passes reaches the presenter. register
 * is the success handler that toasts and closes the screen.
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
import com.smart.bing.presenter.RegisterPresenter;

@RequiresPresenter(RegisterPresenter.class)
public class RegisterV2Activity extends BaseActivity<RegisterPresenter> implements View.OnClickListener {

    /**
     * Index of the selected tab. It starts at 0 to match the tab TabLayout selects first and
     * changes only in the tab-selected listener. onClick uses it both to fetch the fragment and to
     * choose the registration path.
     */
    private int position = 0;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ViewPagerAdapter adapter;
    private Button btn_login;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_v2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.register_account), true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        adapter = new ViewPagerAdapter(this, true);
        viewPager.setAdapter(adapter);

        // Tab titles: with App.overseas, positions 0 and 1 both get the email label; otherwise 0
        // is mobile and 1 is email. This mapping has to stay in line with the branches in onClick.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {

            switch (position) {
                case 1:
                    tab.setText(getString(R.string.email_registration));
                    break;
                case 0:
                    if (App.overseas) {
                        tab.setText(getString(R.string.email_registration));
                    } else {
                        tab.setText(getString(R.string.mobile_registration));
                    }
                    break;
            }
        });
        // attach has to come after setAdapter, because TabLayoutMediator builds its tabs from the
        // ViewPager2 adapter and throws if none is set.
        tabLayoutMediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swiping pages also changes the selected tab through the mediator, so this keeps
                // position in step with the visible page.
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        btn_login = findViewById(R.id.btn_login_phone);
        btn_login.setOnClickListener(this);
    }

    /**
     * Success handler: shows a success toast and closes the activity; the data argument is not
     * read.
     */
    public void register(String data) {
        ToastUtils.show(getRsString(R.string.success));
        IntentUtils.finish(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login_phone) {
            ImageSaverUtil.saveImageToInternalStorage(this, "登录", "LM", "buttonClick.txt", true);

            // The strings start empty, so a null fragment, or one of neither login type, still
            // sends empty input on to validation rather than null.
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

            // When overseas, only position 0 acts, and it registers by email; a click on any other
            // position does nothing. Otherwise 0 registers by phone and 1 by email. For example,
            // not overseas with tab 1 selected calls registerByEmail.
            if (App.overseas) {
                if (position == 0) {
                    registerByEmail(userId, mobileCapture, pwd);
                }
            }else {
                if (position == 0) {
                    registerByPhone(userId, mobileCapture, pwd);
                }
                if (position == 1) {
                    registerByEmail(userId, mobileCapture, pwd);
                }
            }
        }
    }

    /**
     * The checks run in order: email format, then code, then password. The first failure shows its
     * message and returns, so each click gives at most one toast, and the presenter is called only
     * when all three pass. The presenter takes the arguments as email, password, code, not this
     * method's email, code, password order.
     */
    private void registerByEmail(String emailString, String codeString, String passwordString) {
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

        getPresenter().registerByEmail(emailString, passwordString, codeString);
    }

    /**
     * Mirrors registerByEmail, but the first argument carries the phone number and is checked with
     * isMobileExact. The presenter again receives password before code.
     */
    private void registerByPhone(String emailString, String codeString, String passwordString){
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

        getPresenter().registerByPhone(emailString, passwordString, codeString);
    }

}
