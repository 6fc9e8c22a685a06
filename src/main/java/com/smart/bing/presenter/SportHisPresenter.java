/*
 * Loads sport history records for one user between a start and an end date through
 * MainModel.selectSportHistoryList. The raw string reply goes to SportHisActivity; on failure only
 * the base subscriber handling runs.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.health.SportHisActivity;
import com.smart.bing.model.MainModel;

public class SportHisPresenter extends BasePresenter<SportHisActivity> {

    public void selectSportHistoryList(Long startDate, Long endDate,Long userId){
        MainModel.selectSportHistoryList(startDate,endDate, userId).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                getView().selectSportHistoryListResult(result);
            }
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }
}
