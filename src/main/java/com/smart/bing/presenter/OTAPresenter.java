/*
 * Passes a version name to MainModel.checkSoftVersion and hands a successful string result back to
 * OtherActivity.checkSoftVersion. Failures are received and dropped without notifying the view.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.OtherActivity;
import com.smart.bing.model.MainModel;

public class OTAPresenter  extends BasePresenter<OtherActivity> {

    public void checkSoftVersion(String versionName) {
        MainModel.checkSoftVersion(versionName)
                .subscribe(new BaseSubscriber<String>(getView(), false) {
                    @Override
                    public void onSuccess(String data) {
                        getView().checkSoftVersion(data);
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
    }
}
