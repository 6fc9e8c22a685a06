/*
 * Gives MenstrualRecordActivity list, add, edit and delete operations on stored period records.
 * Each operation is one MenstrualModel call whose raw string reply goes to the view method with
 * the matching name. The presenter keeps no state, and nothing here reloads the list after a
 * change. Every failure goes only to the base subscriber handling, so the view is never told that
 * a call failed.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.menstrualcycle.MenstrualRecordActivity;
import com.smart.bing.model.MenstrualModel;

public class MenstrualRecordPresenter extends BasePresenter<MenstrualRecordActivity> {

    public void selectRingMenstrualList(){
        MenstrualModel.selectRingMenstrualList().subscribe(new BaseSubscriber<String>(getView(),true) {
            @Override
            public void onSuccess(String result) {
                getView().selectRingMenstrualList(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    /**
     * Makes the same model call as MenstrualCompletePresenter.insertRingMenstrual, but reports the
     * reply to this screen.
     */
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

    /**
     * The id picks the record to change, and dateStart and periodDays are sent exactly as given,
     * still as strings.
     */
    public void updateRingMenstrual(Long id,String dateStart, String periodDays){
        MenstrualModel.updateRingMenstrual(id,dateStart,periodDays).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                getView().updateRingMenstrual(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    /**
     * Only the reply string reaches the view, not the id that was removed.
     */
    public void deleteRingMenstrualById(Long id){
        MenstrualModel.deleteRingMenstrualById(id).subscribe(new BaseSubscriber<String>(getView(),false) {
            @Override
            public void onSuccess(String result) {
                getView().deleteRingMenstrualById(result);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

}
