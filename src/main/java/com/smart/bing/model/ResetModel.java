/*
 * Builds password-reset requests by email or by phone, plus a verification-code request, and
 * returns Observables that subscribe on the io scheduler and emit on the Android main thread.
 * Unlike RegisterModel, none of these methods logs its parameters. The request shapes match the
 * registration ones, with username for email and phonenumber for phone.
 */
package com.smart.bing.model;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.library.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ResetModel {
    public static Observable<JsonResult> resetByEmail(String email, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("code", code);
        return ServerAPIClient.getApi().resetByEmail(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    public static Observable<JsonResult> resetByPhone(String email, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        // The email parameter is sent as phonenumber here, in the same way as in
        // RegisterModel.registerByPhone.
        params.put("phonenumber", (email));
        params.put("password", password);
        params.put("code", code);
        return ServerAPIClient.getApi().resetByPhone(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    public static Observable<JsonResult> getCode(String email) {
        Map<String,Object> params = new HashMap<>();
        params.put("phonenumber", (email));
        // This sends codeType 1 and the same hashed authCode as RegisterModel.getCode, so the two
        // produce identical requests.
        params.put("codeType", 1);
        params.put("authCode", Utils.hash((email + "lomo")));
        return ServerAPIClient.getApi().getCode(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
