/*
 * Presenter for InfoActivity that updates the user's sex on the server and fetches the career list
 * for a language code, handing the career reply string to getCareer.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.model.MainModel;

public class InfoPresenter extends BasePresenter<InfoActivity> {
    public void updateUserSex(String sex) {
        MainModel.updateUserSex(sex).subscribe(new BaseSubscriber(getView(), true) {

            // The sex update reply is dropped, and the view is not told the outcome either way.
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
    public void getCareerFromService(String lang) {
        MainModel.getCareer(lang).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().getCareer(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
