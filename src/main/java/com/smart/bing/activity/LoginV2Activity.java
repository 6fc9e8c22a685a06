/*
 * Reads credentials from the selected tab's fragment, checks them locally and hands them to
 * LoginPresenter. The presenter's answers return through login, getInfo and their error methods.
 * Opening the screen blanks the stored ring address, HID flag, protocol directive and firmware
 * versions. It also deletes history data and drops any Bluetooth link. After login the token is
 * saved, then user info refills those ring preferences before InfoActivity opens.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lm.library.constant.Constant;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.RegularUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.DataApi;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.GsonUtils;
import com.lxj.xpopup.XPopup;
import com.smart.bing.R;
import com.smart.bing.adapter.ViewPagerAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.fragment.login.LoginByEmailFragment;
import com.smart.bing.fragment.login.LoginByPhoneFragment;
import com.smart.bing.presenter.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: phone and email password login in tabs (same tab order as ViewPagerAdapter), links to
 * register and reset password. After login the user info is loaded and InfoActivity follows.
 */
@RequiresPresenter(LoginPresenter.class)
public class LoginV2Activity extends BaseActivity<LoginPresenter> implements View.OnClickListener {

    /**
     * Index of the selected tab, updated by the tab listener and used in onClick to fetch the
     * matching fragment; it starts at the first tab.
     */
    private int position = 0;
    private ViewPagerAdapter adapter;
    private CheckBox ch_state;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        adapter = new ViewPagerAdapter(this, false);
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, (tab, p) ->
                tab.setText(getString(p == 0 && !App.overseas ? R.string.login_phone : R.string.login_email))).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password_login).setOnClickListener(this);
        ch_state = findViewById(R.id.ch_state);
        // The privacy row is shown only when App.openPrivacy is set; onClick checks the box under
        // the same flag.
        findViewById(R.id.ll_privacy).setVisibility(App.openPrivacy ? View.VISIBLE : View.GONE);
        initAgreeText(findViewById(R.id.tv_agree), this);

        // A new login starts without the previous account's ring; getInfo restores the bound one.
        PreferencesUtils.putString("address", "");
        PreferencesUtils.setIsHidDevice("0");
        PreferencesUtils.setThDirectives(0);
        PreferencesUtils.putString("LAST_MAC", "");
        App.hardwareVersion = "";
        App.softwareVersion = "";
        App.getInstance().firstLoad = true;
        BLEUtils.setGetToken(false);
        // Stops scanning and closes any link, so the earlier account's ring is no longer
        // connected. disconnectBLE also clears the connected and connecting flags.
        BLEUtils.stopLeScan(this, null);
        BLEUtils.disconnectBLE(this);
        // Removes local history so readings of the previous account are gone before the next
        // login.
        DataApi.instance.deleteHistoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by NetworkMonitor when it logged the user out for lost network.
        if (App.networkError) {
            new XPopup.Builder(this)
                    .asConfirm(getRsString(R.string.hint), getRsString(R.string.network_error),
                            () -> showAlertDialogWithLink(LoginV2Activity.this))
                    .show();
            // Cleared after the dialog is built, so it appears once per lost-network logout and
            // not on every resume.
            App.networkError = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_register_login) {
            IntentUtils.startActivity(this, RegisterV2Activity.class);
        } else if (v.getId() == R.id.tv_forget_password_login) {
            IntentUtils.startActivity(this, ResetPasswordActivity.class);
        } else if (v.getId() == R.id.btn_login) {
            ImageSaverUtil.saveImageToInternalStorage(this, "登录", "LM", "buttonClick.txt", true);
            // With the agreement enabled, login is refused until the box is checked; without it,
            // the check is skipped.
            if (App.openPrivacy && !ch_state.isChecked()) {
                ToastUtils.show(getRsString(R.string.login_agree));
                return;
            }
            // The fragment's type, not the tab index, decides which fields are read. A fragment of
            // any other type makes the click do nothing.
            Fragment fragment = adapter.getFragment(position);
            if (fragment instanceof LoginByEmailFragment) {
                LoginByEmailFragment emailFragment = (LoginByEmailFragment) fragment;
                String email = emailFragment.getEmail();
                // Checks run in order, format first and then an empty password, and only the first
                // failure is shown.
                if (!RegularUtils.isEmail(email)) {
                    ToastUtils.show(getRsString(R.string.email_format_incorrect));
                } else if (StringUtils.isEmpty(emailFragment.getPassword())) {
                    ToastUtils.show(getRsString(R.string.password_cannot_be_empty));
                } else {
                    getPresenter().login(email, emailFragment.getPassword());
                }
            } else if (fragment instanceof LoginByPhoneFragment) {
                LoginByPhoneFragment phoneFragment = (LoginByPhoneFragment) fragment;
                String phone = phoneFragment.getPhone();
                if (!RegularUtils.isMobileExact(phone)) {
                    ToastUtils.show(getRsString(R.string.please_input_correct_phone));
                } else if (StringUtils.isEmpty(phoneFragment.getPassword())) {
                    ToastUtils.show(getRsString(R.string.password_cannot_be_empty));
                } else {
                    getPresenter().loginByPhoneAndPassword(phone, phoneFragment.getPassword());
                }
            }
        }
    }

    /**
     * The login reply carries the token; it is stored before getInfo, which sends it.
     */
    public void login(String data) {
        try {
            // getString throws JSONException when the reply has no token or is not JSON. That
            // shows a response error and skips getInfo.
            PreferencesUtils.putString(Constant.TOKEN, new JSONObject(data).getString("token"));
            getPresenter().getInfo();
        } catch (JSONException e) {
            ToastUtils.show(getRsString(R.string.response_error));
        }
    }

    public void loginError() {
        // Only hides the progress dialog; the entered fields stay as they were.
        dismissProgressDialog();
    }

    /**
     * Stores the user and the ring bound to the account, then opens the profile screen.
     */
    public void getInfo(String data) {
        UserInfo userInfo = GsonUtils.jsonToBean(data, UserInfo.class);
        App.getInstance().setUserInfo(userInfo);
        InfoBean infoBean = App.getInstance().getInfoBean();
        // A sex of "1" maps to the girl label, and any other value, including null, maps to boy.
        // The stored value is the localized label text.
        infoBean.setSex(getString("1".equals(userInfo.getSex()) ? R.string.girl : R.string.boy));
        App.getInstance().setInfoBean(infoBean);
        // address and LAST_MAC both get the ring bound to the account, replacing the blanks
        // written in initViews.
        PreferencesUtils.putString("address", userInfo.getDevices());
        PreferencesUtils.setIsHidDevice(userInfo.getDeviceIsHid());
        PreferencesUtils.setThDirectives(userInfo.getCommunicationProtocolVersion());
        PreferencesUtils.putString("LAST_MAC", userInfo.getDevices());
        IntentUtils.startActivityAndFinish(this, InfoActivity.class);
    }

    public void getInfoError() {
        dismissProgressDialog();
    }
}
