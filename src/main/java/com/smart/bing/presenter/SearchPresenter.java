/*
 * Binds a found device by its MAC address and uploads that device's details, both through
 * SearchModel. Server replies are written with a prefix through ImageSaverUtil to serviceDatas.txt
 * under LM. Nothing in this presenter chains the upload to a successful bind.
 */
package com.smart.bing.presenter;

import android.util.Log;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.smart.bing.activity.SearchActivity;
import com.smart.bing.application.App;
import com.smart.bing.model.SearchModel;

public class SearchPresenter extends BasePresenter<SearchActivity> {
    public void bindDevice(String mac){
        SearchModel.bindDevice(mac).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                // The view is told first, and then the reply is saved with a bindDevice: prefix.
                getView().bindDevice();
                ImageSaverUtil.saveImageToInternalStorage(getView(),"bindDevice:"+result,"LM", "serviceDatas.txt",true);
            }

            @Override
            public void onFail(int code, String msg) {
                ImageSaverUtil.saveImageToInternalStorage(getView(), "SearchPresenter=37,设备已绑定\n", "LM", "timeOutTest.txt",true);
                Log.e("SearchPresenter","   message   37"+msg);
            }
        });
    }

    public void uploadDeviceInfoWhenBind(String address,String deviceName, int chargeStrength, int alarmIndex, int deviceVersion){
        SearchModel.uploadDeviceInfoWhenBind(address,deviceName,chargeStrength,alarmIndex,deviceVersion).subscribe(new BaseSubscriber<String>(getView(),false) {
            // Success only records the reply, using the app instance as context; the view gets no
            // call.
            @Override
            public void onSuccess(String result) {
                ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"uploadDeviceInfo:"+ result, "LM", "serviceDatas.txt",true);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
