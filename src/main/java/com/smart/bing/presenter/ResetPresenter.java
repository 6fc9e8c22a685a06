/*
 * Resets a password with a verification code, by email or by phone, through ResetModel. Both paths
 * end in the same ResetPasswordActivity.reset call with the raw string reply. On failure both run
 * the base subscriber handling and then pass the message to ToastUtils.show.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.activity.ResetPasswordActivity;
import com.smart.bing.model.ResetModel;

public class ResetPresenter extends BasePresenter<ResetPasswordActivity> {
    public void resetByEmail(String email, String vCode, String password) {
        ResetModel.resetByEmail(email, vCode, password).subscribe(new BaseSubscriber<String>(getView(), false) {
            @Override
            public void onSuccess(String result) {
                getView().reset(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Mirrors resetByEmail step for step; only the model call and the meaning of the first
     * argument differ.
     */
    public void resetByPhone(String phone, String vCode, String password) {
        ResetModel.resetByPhone(phone, vCode, password).subscribe(new BaseSubscriber<String>(getView(), false) {
            @Override
            public void onSuccess(String result) {
                getView().reset(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastUtils.show(msg);
            }
        });
    }
}
