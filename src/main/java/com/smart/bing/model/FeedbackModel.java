package com.smart.bing.model;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Feedback and file uploads. The server replies to an upload with the stored fileName.
 */
public class FeedbackModel {

    /**
     * The file goes as a multipart part named "file".
     */
    public static Observable<JsonResult> upload(File file) {
        // The file is read when the request is sent, so it must still exist until the upload
        // completes.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Nothing is sent until the Observable is subscribed. The work runs on the io scheduler
        // and results arrive on the main thread, so subscribers may update views.
        return ServerAPIClient.getApi().upload(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> feedback(String title, String content) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("title", title);
        paramsMap.put("content", content);
        return feedback(paramsMap);
    }

    /**
     * logPath is the fileName of the uploaded log archive; receivedFollow 1 asks for a reply.
     */
    public static Observable<JsonResult> feedback(String content, String logPath, String feedbackType, int receivedFollow) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", content);
        paramsMap.put("logPath", logPath);
        paramsMap.put("feedbackType", feedbackType);
        // Sent as a number; 1 asks for a reply.
        paramsMap.put("receivedFollow", receivedFollow);
        return feedback(paramsMap);
    }

    /**
     * The shared tail of both public overloads, so they use the same endpoint and threading.
     */
    private static Observable<JsonResult> feedback(Map<String, Object> paramsMap) {
        return ServerAPIClient.getApi().feedback(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Records the labels (JSON text) of a ring file archive uploaded as filePath.
     */
    public static Observable<JsonResult> insertRingFileContent(String filePath, String label) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filePath", filePath);
        paramsMap.put("label", label);
        // label is already JSON text and goes in as a string value.
        return ServerAPIClient.getApi().insertRingFileContent(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
