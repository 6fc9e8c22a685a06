/*
 * Fetches sleep data for SleepHisActivity in one of two ways, both through GoMoreSleepModel. One
 * day can be turned into a begin and end time window, or a list of date strings can be sent in one
 * batch request.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.activity.health.SleepHisActivity;
import com.smart.bing.model.GoMoreSleepModel;

import java.util.List;

public class SleepPresenter extends BasePresenter<SleepHisActivity> {

    public void getSleepDataFromService(String date, long userId){
        // The date is parsed with the YYYY_MM_DD_2 pattern. getDaySleepBeginAndEndTime then turns
        // that day value into a two-element array, where index 0 is the window start and index 1
        // is its end; the helper is called once for each index.
        long dayTime = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2,8);
        long beginTime = TimeUtils.getDaySleepBeginAndEndTime(dayTime)[0];
        long endTime = TimeUtils.getDaySleepBeginAndEndTime(dayTime)[1];
        GoMoreSleepModel.getSleepDataWithGoMore(beginTime,endTime,userId).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                    // The requested date string goes back with the reply, so the view can tie the
                    // data to that day.
                    getView().loadSleepData(result,date);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // Unlike the batch call, a single-day failure also reaches the view through
                // loadSleepDataError.
                getView().loadSleepDataError();
            }
        });
    }

    public void getSleepDataBatchFromService(List<String> strings, Long userId){
        GoMoreSleepModel.getSleepDataWithGoMoreBatch(strings, userId).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                getView().loadSleepDataBatch(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
