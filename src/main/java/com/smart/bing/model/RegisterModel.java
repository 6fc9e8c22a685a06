/*
 * Builds request maps for registration by email or by phone and for verification-code requests,
 * then hands them to the shared API client. Each method returns an Observable that subscribes and
 * unsubscribes on the io scheduler and delivers its result on the Android main thread. The
 * registration methods log a copy of their parameters with the password removed, while the code
 * requests log every parameter they send. The two code methods send the same keys and differ only
 * in their codeType value.
 */
package com.smart.bing.model;

import android.util.Log;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.library.utils.Utils;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RegisterModel {
    public static Observable<JsonResult> register(String email, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("code", code);
        // 日志中不输出密码
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("password");
        Log.i("APP_NET", GsonUtils.beanToJson(logParams));
        return ServerAPIClient.getApi().registerByEmail(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    /**
     * Despite its name, the email parameter carries the phone number; it is sent under the
     * phonenumber key, not username.
     */
    public static Observable<JsonResult> registerByPhone(String email, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phonenumber", (email));
        params.put("code", code);
        // 日志中不输出密码
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("password");
        Log.i("APP_NET", GsonUtils.beanToJson(logParams));
        return ServerAPIClient.getApi().registerByPhone(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> getCode(String email) {
        Map<String,Object> params = new HashMap<>();
        params.put("phonenumber", (email));
        params.put("codeType", 1);
        // authCode is derived on the client by hashing the identifier with a fixed suffix
        // appended, so the same identifier always produces the same authCode.
        params.put("authCode", Utils.hash((email + "lomo")));
        Log.i("APP_NET", GsonUtils.beanToJson(params));
        return ServerAPIClient.getApi().getCode(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    public static Observable<JsonResult> getCodePhone(String email) {
        Map<String,Object> params = new HashMap<>();
        params.put("phonenumber", (email));
        // This is the only difference from getCode: codeType 2 instead of 1, with the same
        // endpoint and the same keys.
        params.put("codeType", 2);
        params.put("authCode", Utils.hash((email + "lomo")));
        Log.i("APP_NET", GsonUtils.beanToJson(params));
        return ServerAPIClient.getApi().getCode(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
