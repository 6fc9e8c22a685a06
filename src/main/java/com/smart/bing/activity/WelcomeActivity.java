/*
 * Startup screen that sets the app status to 1 and then routes the user. It opens PrivacyActivity
 * when the privacy check is on and has not yet been accepted. Otherwise it opens the main screen
 * if user info is saved, or the login screen if not.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.config.AppStatusManager;
import com.smart.bing.presenter.WelcomePresenter;

/**
 * app启动界面
 */
@RequiresPresenter(WelcomePresenter.class)
public class WelcomeActivity extends BaseActivity<WelcomePresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(1);

        //判断隐私是否打开
        if (App.openPrivacy) {
            Logger.show("App.openPrivacy", App.openPrivacy + "");
            //判断是否同意隐私
            boolean privacy = PreferencesUtils.getBoolean("readPrivacy", false);
            Logger.show("readPrivacy", privacy + "");

            if (privacy) {
                goMainOrLogin();
            } else {
                IntentUtils.startActivityAndFinish(this, PrivacyActivity.class);
            }

        } else {
            goMainOrLogin();
        }

    }

    /**
     * Both targets use the same delayed helper with a delay argument of 1000. Only the saved
     * "hasInfo" flag decides which one opens.
     */
    private void goMainOrLogin() {
        //已有用户信息则直接进入首页，否则进入登录页
        if (PreferencesUtils.getBoolean("hasInfo")) {
            IntentUtils.startActivityForDelayAndFinish(this, MainActivity.class, 1000);
        } else {
            IntentUtils.startActivityForDelayAndFinish(this, LoginV2Activity.class, 1000);
        }
    }


    /**
     * Only logs the request and result codes. Navigation is not affected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.show(TAG, "requestCode=" + requestCode);
        Logger.show(TAG, "resultCode=" + resultCode);
    }
}
