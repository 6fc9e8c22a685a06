/*
 * Wraps sleep-data and device-key server calls as RxJava 1 observables. Each method passes its
 * arguments straight through or packs them into a string-keyed map. It then calls the matching
 * method on ServerAPIClient.getApi(), subscribes and unsubscribes on the io scheduler, and
 * delivers results on the Android main thread. Every chain here ends in share(), so overlapping
 * subscribers reuse one upstream subscription instead of each starting their own. Once all of them
 * unsubscribe, the next subscriber starts a fresh one.
 */
package com.smart.bing.model;

import com.lm.library.bean.GoMoreSleepBean;
import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.utils.GsonUtils;
import com.smart.bing.application.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GoMoreSleepModel {

    /**
     * The list is handed to the API as it is, with no map around it.
     */
    public static Observable<com.lm.library.http.JsonResult> insertGomoreSleepList(List<GoMoreSleepBean> bean) {
        return ServerAPIClient.getApi().insertGomoreSleepList(bean)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    /**
     * The boxed Long arguments may be null, and HashMap stores a null value under its key instead
     * of rejecting it.
     */
    public static Observable<com.lm.library.http.JsonResult> getSleepDataWithGoMore(Long startTime,Long endTime ,Long userId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startTime", startTime);
        paramsMap.put("endTime", endTime);
        paramsMap.put("userId", userId);
        return ServerAPIClient.getApi().getSleepDataWithGoMore(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<com.lm.library.http.JsonResult> getSleepDataWithGoMoreBatch(List<String>datesList,Long userId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        // The date list is serialized to one JSON string, so the map holds text, not a List. A
        // two-element list becomes a single string holding a JSON array with two quoted entries.
        paramsMap.put("dates", GsonUtils.beanToJson(datesList));
        return ServerAPIClient.getApi().getSleepDataWithGoMoreBatch(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<com.lm.library.http.JsonResult> requestGomorePKey(String deviceId, String apiKey) {
        return ServerAPIClient.getApi().requestGomorePKey(deviceId, apiKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<com.lm.library.http.JsonResult> saveGomorePKey(String mac, String pkey,
                                                                            String deviceId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // companyApiKey is read from the static App field when this runs, not passed in, so that
        // field must be set before the call.
        paramsMap.put("companyApiKey", App.companyApiKey);
        paramsMap.put("mac", mac);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("pkey", pkey);

        return ServerAPIClient.getApi().saveGomorePKey(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    /**
     * Only the device id is sent here, with no company key or mac, unlike the save call above.
     */
    public static Observable<com.lm.library.http.JsonResult> getPKeyByDeviceId(String deviceId) {
        return ServerAPIClient.getApi().getPKeyByDeviceId(deviceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }
}
