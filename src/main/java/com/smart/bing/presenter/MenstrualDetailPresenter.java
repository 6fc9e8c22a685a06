/*
 * Asks MenstrualModel for period records between two long timestamps and passes the raw string
 * reply to MenstrualDetailActivity.loadMenstrual. On failure only the base subscriber handling
 * runs, and the view gets no call.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.menstrualcycle.MenstrualDetailActivity;
import com.smart.bing.model.MenstrualModel;

public class MenstrualDetailPresenter extends BasePresenter<MenstrualDetailActivity> {

    public void loadMenstrual(long dateStart,long dateEnd){
        MenstrualModel.loadMenstrual(dateStart,dateEnd).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
               getView().loadMenstrual(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
