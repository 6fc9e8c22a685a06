/*
 * Loads the user's measurement records through MainModel and hands the unparsed reply to
 * MeasureRecordsActivity.measureRecordsList.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.MeasureRecordsActivity;
import com.smart.bing.model.MainModel;

public class MeasureRecordsPresenter extends BasePresenter<MeasureRecordsActivity> {
    /**
     *  检测结果列表
     */
    public void selectMeasureRecordsList() {
        MainModel.selectMeasureRecordsList().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().measureRecordsList(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // After the base handling, a failure also makes the view dismiss its progress
                // dialog, since no list will arrive.
                getView().dismissProgressDialog();
            }
        });
    }
}
