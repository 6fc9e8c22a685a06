/*
 * Presenter for PhoneRegisterActivity: register sends phone, password and code through
 * RegisterModel.registerByPhone and hands the result string to the view's register method, while
 * getCode requests a code through RegisterModel.getCodePhone. Both leave failures entirely to
 * BaseSubscriber's default onFail.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.PhoneRegisterActivity;
import com.smart.bing.model.RegisterModel;

/**
 * @overview 用于短信注册
 */
public class RegisterPhonePresenter extends BasePresenter<PhoneRegisterActivity> {


    public void register (String phone, String password, String code) {
        RegisterModel.registerByPhone(phone, password, code)
                .subscribe(new BaseSubscriber<String>(getView(), false) {
                    @Override
                    public void onSuccess(String data) {
                        getView().register(data);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);
                    }

                });
    }

    /**
     * The same call as PhoneNumPresenter.getCode; a success has no effect here either.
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
