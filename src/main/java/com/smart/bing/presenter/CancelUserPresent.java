/*
 * Asks MainModel to cancel the current user account and passes the unparsed reply to
 * CancelUserActivity.cancelUserResult; failures get only the base subscriber handling.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.CancelUserActivity;
import com.smart.bing.model.MainModel;

public class CancelUserPresent extends BasePresenter<CancelUserActivity> {

    public void cancelUser() {
        MainModel.cancelUser().subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().cancelUserResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
