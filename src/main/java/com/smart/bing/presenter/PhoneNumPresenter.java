/*
 * Presenter for PhoneNumberActivity that runs three model calls, MainModel.getInfo,
 * LoginModel.loginByPhone and RegisterModel.getCodePhone, each by subscribing a BaseSubscriber
 * bound to the view. Successful results go back to the view's getInfo or login method. Failures
 * mostly go to BaseSubscriber's default onFail; login maps two error codes to its own messages,
 * and a getInfo failure sends the user back to the login screen.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.activity.LoginActivity;
import com.smart.bing.activity.PhoneNumberActivity;
import com.smart.bing.model.LoginModel;
import com.smart.bing.model.MainModel;
import com.smart.bing.model.RegisterModel;

/**
 * @overview 用于短信登录
 */
public class PhoneNumPresenter extends BasePresenter<PhoneNumberActivity> {

    public void getInfo() {
        MainModel.getInfo()
                .subscribe(new BaseSubscriber<String>(getView(), false) {
                    @Override
                    public void onSuccess(String data) {
                        getView().getInfo(data);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);

                        // Runs after super.onFail, so the default failure handling happens first;
                        // then the activities held by ActManager are finished and LoginActivity is
                        // started from this view.
                        ActManager.getAppManager().finishAllActivity();
                        IntentUtils.startActivity(getView(), LoginActivity.class);
                    }

                });
    }


    public void login (String phone, String password) {
        LoginModel.loginByPhone(phone, password)
                .subscribe(new BaseSubscriber<String>(getView(), true) {
                    @Override
                    public void onSuccess(String data) {
                        getView().login(data);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // Codes 404 and 104 show their own string resources and skip super.onFail,
                        // so the default handling does not run for them; any other code falls
                        // through to it.
                        if (errorCode == 404){
                            ToastUtils.show(getView().getString(R.string.no_register_error));
                        }else if (errorCode == 104){
                            ToastUtils.show(getView().getString(R.string.error_code));
                        }else {
                            super.onFail(errorCode, message);
                        }
                    }

                });
    }

    /**
     * onSuccess is empty, so a successful request changes nothing in the view; only failures are
     * reported, through the default handler.
     */
    public void getCode(String phone) {
        RegisterModel.getCodePhone(phone)
                .subscribe(new BaseSubscriber<String>(getView(), false) {
                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);

                    }

                    @Override
                    public void onSuccess(String data) {
                    }
                });
    }
}
