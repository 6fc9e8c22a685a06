/*
 * Handles avatar upload, nickname change and logout for UserInfoActivity. Each is one MainModel
 * call, built with true as the second BaseSubscriber argument. Success is passed to the view;
 * failure only runs the base subscriber handling, so the view gets no error callback.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.UserInfoActivity;
import com.smart.bing.model.MainModel;

import java.io.File;

public class UserInfoPresenter extends BasePresenter<UserInfoActivity> {

    public void uploadAvatar(File file) {
        // The file goes to the model as it is, and the view receives the server's string reply
        // rather than the local file.
        MainModel.uploadAvatar(file).subscribe(new BaseSubscriber<String>(getView(), true) {
            @Override
            public void onSuccess(String result) {
                getView().upload(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    public void updateProfileName(String nickName) {
        MainModel.updateProfile(nickName).subscribe(new BaseSubscriber<String>(getView(), true) {
            @Override
            public void onSuccess(String result) {
                // The view gets the server reply, not the nickName that was sent.
                getView().updateNickName(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    public void logoutForPhone(){
        MainModel.logoutForPhone().subscribe(new BaseSubscriber<String>(getView(),true) {
            @Override
            public void onSuccess(String result) {
                // The reply is ignored; success alone triggers the view's logout step.
                getView().logoutForPhone();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
