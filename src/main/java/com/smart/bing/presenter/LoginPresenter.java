/*
 * Presenter for LoginV2Activity covering two login routes and a profile fetch. Both logins hand
 * the reply to the view's login method and call loginError on failure. The user-name login and
 * getInfo also record their replies through ImageSaverUtil in serviceDatas.txt. A failed getInfo
 * closes every activity and reopens the login screen.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.application.App;
import com.smart.bing.model.LoginModel;
import com.smart.bing.model.MainModel;

public class LoginPresenter extends BasePresenter<LoginV2Activity> {
    public void login(String userName, String password) {
        LoginModel.login(userName, password).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().login(data);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"login:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                    // The raw server message is shown, and it is also recorded under a
                    // "loginError:" tag.
                    getView().loginError();
                    ToastUtils.show( message);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"loginError:"+message,"LM","serviceDatas.txt",true);

            }
        });
    }
    public void loginByPhoneAndPassword(String userName, String password) {
        LoginModel.loginByPhoneAndPassword(userName, password).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().login(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                getView().loginError();
                // Code 404 shows the app's no_register_error string in place of the server text;
                // every other code shows the server message.
                if(code==404){
                    ToastUtils.show(getView().getString(R.string.no_register_error));
                }else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    public void getInfo() {
        MainModel.getInfo().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().getInfo(data);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"getInfo:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                getView().getInfoError();
                // All activities are closed before the login screen starts, so back navigation
                // cannot return to earlier screens.
                ActManager.getAppManager().finishAllActivity();
                IntentUtils.startActivity(getView(), LoginV2Activity.class);
            }
        });
    }
}
