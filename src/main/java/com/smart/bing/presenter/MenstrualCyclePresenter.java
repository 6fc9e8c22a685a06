/*
 * Reads and writes the user's period length and cycle length for MenstrualCycleSettingActivity.
 * Each method subscribes to one MenstrualModel call and passes the raw string reply to the view
 * method of the same name. Neither method calls the view on failure; only the base subscriber
 * handling runs.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.menstrualcycle.MenstrualCycleSettingActivity;
import com.smart.bing.model.MenstrualModel;

public class MenstrualCyclePresenter extends BasePresenter<MenstrualCycleSettingActivity> {

    /**
     * Both values go to the model as whole day counts, and the view gets back the server's string
     * reply, not the numbers that were sent.
     */
    public void updateUserPeriodLengthAndCycleLength(int periodDays, int cycleDays){
        MenstrualModel.updateUserPeriodLengthAndCycleLength(periodDays,cycleDays).subscribe(new BaseSubscriber<String>(getView(),true) {
            @Override
            public void onSuccess(String result) {
                getView().updateUserPeriodLengthAndCycleLength(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    public void getUserPeriodLengthAndCycleLength(){
        MenstrualModel.getUserPeriodLengthAndCycleLength().subscribe(new BaseSubscriber<String>(getView(),true) {
            @Override
            public void onSuccess(String result) {
                getView().getUserPeriodLengthAndCycleLength(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
