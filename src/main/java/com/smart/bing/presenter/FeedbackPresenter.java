/*
 * Sends user feedback through FeedbackModel and uploads files. The feedback carries text, a log
 * path, a type and the receivedFollow flag. Each success hands the unparsed reply to
 * FeedbackActivity, and feedback replies are also recorded.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.smart.bing.activity.FeedbackActivity;
import com.smart.bing.model.FeedbackModel;

import java.io.File;

public class FeedbackPresenter extends BasePresenter<FeedbackActivity> {
    public void feedback(String content, String logPath, String feedbackType,int receivedFollow) {
        FeedbackModel.feedback(content, logPath, feedbackType,receivedFollow).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().feedback(data);
                    // Once the view has the reply, it is handed to ImageSaverUtil tagged
                    // "feedback:" for serviceDatas.txt under "LM", with the activity as context.
                    ImageSaverUtil.saveImageToInternalStorage(getView(),"feedback:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }


    public void upload(File file) {
        FeedbackModel.upload(file).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().upload(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
