/*
 * Presenter for AlarmClockActivity: getHoliday asks MainModel for one year's holiday data and
 * passes the unparsed reply string to holidayData; failures get only the base subscriber handling.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.AlarmClockActivity;
import com.smart.bing.model.MainModel;

public class AlarmClockPresent extends BasePresenter<AlarmClockActivity> {

    public void getHoliday(String year) {
        MainModel.getHoliday(year).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().holidayData(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
