/*
 * Saves one finished sport record and reads sport history for a user and a date range, both
 * through MainModel, for SportInfoActivity. The history query is the same call that
 * SportHisPresenter makes, and a failure in either method reaches only the base subscriber
 * handling.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.health.SportInfoActivity;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.model.MainModel;

public class SportInfoPresenter extends BasePresenter<SportInfoActivity> {

    public void insertSportHistory(HisSportBean hisSportBean){
        MainModel.insertSportHistory(hisSportBean).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                // The server reply is ignored. The view gets back the same bean that was sent, so
                // it only learns that the save went through.
                getView().insertSportHistory(hisSportBean);
            }
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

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
