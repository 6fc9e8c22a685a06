/*
 * Sends ECG samples with heart rate, mV scale and x speed through MainModel and gives the reply
 * string to ElectrocardiogramActivity.updateEcgCreatePdf. It can also store a measurement record
 * with a file path and name for a device without telling the view.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.activity.ElectrocardiogramActivity;
import com.smart.bing.model.MainModel;

import java.util.List;

public class ECGPresenter extends BasePresenter<ElectrocardiogramActivity> {
    public void updateEcgCreatePdf(List<Double> ecgData, int HRValue, int mvScale, double xSpeed) {
        MainModel.updateEcgCreatePdf(ecgData, HRValue, mvScale, xSpeed).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().updateEcgCreatePdf(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // After the base handling, the server's message is also shown as a toast.
                ToastUtils.show(message);
            }
        });
    }

    public void insertMeasureRecord(String mac, String value, String testType, String filePath, String fileName) {
        // The two trailing empty strings fill the slots that MainPresenter uses for label and
        // waveForm; a successful reply is ignored.
        MainModel.insertMeasureRecord(mac, value, testType, filePath, fileName, "", "").subscribe(new BaseSubscriber(getView(), false) {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
