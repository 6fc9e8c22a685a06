/*
 * Adapts an RxJava subscription on JsonResult. It can show a blocking loading dialog from onStart
 * until the first of onNext, onCompleted or onError. A successful envelope is turned into a JSON
 * string for onSuccess, and failures go to one static OnHttpErrorListener shared by every
 * subscriber.
 */
package com.lm.library.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lm.library.utils.DialogLoading;
import com.lm.library.utils.StringUtils;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<JsonResult> {

    private Activity context;
    private boolean isShow;
    private DialogLoading loadDialog;


    /**
     * Static and global: the listener set last handles errors and failures for all subscribers,
     * and with none set both are silently dropped.
     */
    public static OnHttpErrorListener onHttpErrorListener;

    public BaseSubscriber() {
        this(null, false);
    }

    public BaseSubscriber(Activity context) {
        this(context, false);
    }

    public BaseSubscriber(Activity context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
        if (isShow) {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
            // The dialog exists only when isShow is true, and it cannot be cancelled by the back
            // button or an outside touch, so it stays up until a callback dismisses it.
            loadDialog = new DialogLoading(context);
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart() {
        if (isShow) {
            loadDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            // Clearing the field makes later callbacks skip the dismiss.
            loadDialog = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (onHttpErrorListener != null) {
            // The raw throwable is passed along with the Activity, which is null when the no-arg
            // constructor was used.
            onHttpErrorListener.onErrorListener(context, e);
        }
    }


    @Override
    public void onNext(JsonResult jsonResult) {

        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            loadDialog = null;
        }

        // Two envelope shapes are accepted: status 200 reads result, otherwise code 200 reads
        // data. A null or empty string becomes "", any other string passes as is, and any other
        // object is serialized with fastjson, e.g. a map {a=1} arrives as {"a":1}.
        if (jsonResult.getStatus() == 200) {
            if ((jsonResult.getResult() instanceof String) && TextUtils.isEmpty((String) jsonResult.getResult())) {
                onSuccess("");
            } else if (jsonResult.getResult() instanceof String) {
                onSuccess(jsonResult.getResult().toString());
            } else {
                if (jsonResult.getResult() == null) {
                    onSuccess("");
                } else {
                    onSuccess(JSON.toJSONString(jsonResult.getResult()));
                }
            }
        } else if (jsonResult.getCode() == 200) {
            if ((jsonResult.getData() instanceof String) && TextUtils.isEmpty((String) jsonResult.getData())) {
                onSuccess("");
            } else if (jsonResult.getData() instanceof String) {
                onSuccess(jsonResult.getData().toString());
            } else {
                if (jsonResult.getData() == null) {
                    onSuccess("");
                } else {
                    onSuccess(JSON.toJSONString(jsonResult.getData()));
                }
            }

        } else {

            // When message is empty the code and msg fields are used, otherwise status and
            // message; for example, message null, code 401 and msg "expired" give onFail(401,
            // "expired").
            int code = -1;

            if (StringUtils.isEmpty(jsonResult.getMessage())) {
                code = jsonResult.getCode();
            } else {
                code = jsonResult.getStatus();
            }

            String msg = null;
            if (StringUtils.isEmpty(jsonResult.getMessage())) {
                msg = jsonResult.getMsg();
            } else {
                msg = jsonResult.getMessage();
            }
            onFail(code, msg);
        }
    }

    /**
     * Subclasses may override this to handle failures themselves; the default just forwards to the
     * static listener.
     */
    public void onFail(int code, String error_msg) {
        if (onHttpErrorListener != null) {
            onHttpErrorListener.onFailListener(context, code, error_msg);
        }
    }

    public abstract void onSuccess(String json);


    public static abstract class OnHttpErrorListener {

        /**
         * 请求网络失败回调
         */
        public abstract void onErrorListener(Activity activity, Throwable throwable);


        /**
         * 请求成功处理失败回调
         *
         * @param errCode
         * @param error_msg
         */
        public abstract void onFailListener(Activity activity, int errCode, String error_msg);

    }


}
