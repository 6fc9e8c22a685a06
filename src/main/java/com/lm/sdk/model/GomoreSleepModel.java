/*
 * Builds server requests for GoMore sleep records, sleep queries and device keys. Each method
 * shapes its arguments into what the shared API client takes, whether a list, a parameter map or
 * plain strings, and wraps the Observable it gets back with onMain.
 */
package com.lm.sdk.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lm.library.bean.GoMoreSleepBean;
import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * GoMore sleep and key requests of the SDK. They run on the io scheduler and deliver on the main
 * thread.
 */
public class GomoreSleepModel {

    private static Observable<JsonResult> onMain(Observable<JsonResult> observable) {
        // The request and its cancellation run on the io pool and only delivery moves to the main
        // thread, so subscribers may touch the UI but must not block.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The ring's records are sent in the server's GoMoreSleepBean form (same field names).
     */
    public static Observable<JsonResult> insertGomoreSleepList(List<GoMoreSleep> goMoreSleepList) {
        // The Gson round trip matches fields by name: fields that exist only in GoMoreSleep are
        // dropped, and fields that exist only in GoMoreSleepBean are left unset.
        Gson gson = new Gson();
        List<GoMoreSleepBean> list = gson.fromJson(gson.toJson(goMoreSleepList),
                new TypeToken<List<GoMoreSleepBean>>() {
                }.getType());
        return onMain(ServerAPIClient.getApi().insertGomoreSleepList(list));
    }

    public static Observable<JsonResult> getSleepDataWithGoMore(Long startTime, Long endTime, Long userId) {
        // HashMap accepts null values, so a null startTime, endTime or userId still becomes an
        // entry in the map.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startTime", startTime);
        paramsMap.put("endTime", endTime);
        paramsMap.put("userId", userId);
        return onMain(ServerAPIClient.getApi().getSleepDataWithGoMore(paramsMap));
    }

    /**
     * The dates list is sent as one JSON string under "dates".
     */
    public static Observable<JsonResult> getSleepDataWithGoMoreBatch(List<String> dateList, Long userId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("dates", GsonUtils.beanToJson(dateList));
        return onMain(ServerAPIClient.getApi().getSleepDataWithGoMoreBatch(paramsMap));
    }

    public static Observable<JsonResult> getPKeyByDeviceId(String deviceId) {
        return onMain(ServerAPIClient.getApi().getPKeyByDeviceId(deviceId));
    }

    public static Observable<JsonResult> requestGomorePKey(String deviceId, String apiKey) {
        return onMain(ServerAPIClient.getApi().requestGomorePKey(deviceId, apiKey));
    }

    /**
     * The four keys companyApiKey, mac, deviceId and pkey go into one map; HashMap keeps no
     * insertion order, so the order of the puts here does not matter.
     */
    public static Observable<JsonResult> saveGomorePKey(String mac, String pkey, String deviceId, String companyApiKey) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("companyApiKey", companyApiKey);
        paramsMap.put("mac", mac);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("pkey", pkey);
        return onMain(ServerAPIClient.getApi().saveGomorePKey(paramsMap));
    }
}
