/*
 * Builds login and token-refresh requests as RxJava 1 observables that run and unsubscribe on the
 * io scheduler and emit on the Android main thread. None of these chains call share(), so every
 * subscriber gets its own upstream subscription.
 */
package com.smart.bing.model;

import android.util.Log;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class LoginModel {
    public static Observable<JsonResult> login(String userName, String password) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The map keys are the exact names the API method reads, so renaming them changes the
        // request.
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        return ServerAPIClient.getApi().loginByEmail(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Takes no arguments; the chain only fixes the threading for the refresh call.
     */
    public static Observable<JsonResult> refreshToken() {
        return ServerAPIClient.getApi().refreshToken()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> loginByPhone(String phone, String code) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Phone login sends the number under the key phonenumber, and the password variant below
        // reuses the same key.
        paramsMap.put("phonenumber", phone);
        paramsMap.put("code", code);
        // Only this login variant writes a log line, under tag APP_NET, before the request chain
        // is built.
        Log.i("APP_NET", "loginByPhone");
        return ServerAPIClient.getApi().loginByPhone(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> loginByPhoneAndPassword(String phone, String password) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phonenumber", phone);
        paramsMap.put("password", password);
        return ServerAPIClient.getApi().loginByPhoneAndPassword(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
