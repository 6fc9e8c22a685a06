/*
 * Sends one new period record, with the start date and the period length both given as strings,
 * through MenstrualModel. It hands the raw string reply to CompleteInformationActivity; on failure
 * only the base subscriber handling runs, and the view gets no call.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.menstrualcycle.CompleteInformationActivity;
import com.smart.bing.model.MenstrualModel;

public class MenstrualCompletePresenter extends BasePresenter<CompleteInformationActivity> {

    public void insertRingMenstrual(String dateStart, String periodDays){
        MenstrualModel.insertRingMenstrual(dateStart,periodDays).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                getView().insertRingMenstrual(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
