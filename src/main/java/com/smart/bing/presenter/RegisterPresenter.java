/*
 * Registers a new account with a verification code and a password, by email or by phone, through
 * RegisterModel. Both paths report success to the same RegisterV2Activity.register method, so the
 * call alone does not tell the view which path ran.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.activity.RegisterV2Activity;
import com.smart.bing.model.RegisterModel;

public class RegisterPresenter extends BasePresenter<RegisterV2Activity> {

    public void registerByEmail(String email, String vCode, String password) {
        RegisterModel.register(email, vCode, password).subscribe(new BaseSubscriber<String>(getView(), false) {
            @Override
            public void onSuccess(String result) {
                getView().register(result);
            }

            // After the base subscriber handling, the server message is also passed to
            // ToastUtils.show, so the user sees why registration failed.
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastUtils.show(msg);
            }
        });
    }

    public void registerByPhone(String phone, String vCode, String password) {
        RegisterModel.registerByPhone(phone, vCode, password).subscribe(new BaseSubscriber<String>(getView(), false) {
            @Override
            public void onSuccess(String result) {
                getView().register(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastUtils.show(msg);
            }
        });
    }
}
