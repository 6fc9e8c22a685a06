/*
 * Wraps menstrual-cycle requests as RxJava 1 observables: record lookup, listing, range loading,
 * insert, update and delete, plus the user's period and cycle lengths. Arguments are passed
 * straight through or packed into a string-keyed map. Each chain then subscribes and unsubscribes
 * on the io scheduler and emits on the Android main thread. None of them call share(), so each
 * subscriber gets its own upstream subscription.
 */
package com.smart.bing.model;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MenstrualModel {
    public static Observable<JsonResult> selectRingMenstrualById(Long id) {
        return ServerAPIClient.getApi().selectRingMenstrualById(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> selectRingMenstrualList() {
        return ServerAPIClient.getApi().selectRingMenstrualList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The primitive long bounds are boxed into the map under startTime and endTime, so neither can
     * be null here, unlike the Long parameters elsewhere.
     */
    public static Observable<JsonResult> loadMenstrual(long dayBeginTime, long dayEndTime) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startTime", dayBeginTime);
        paramsMap.put("endTime", dayEndTime);
        return ServerAPIClient.getApi().loadMenstrual(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The dates go as strings exactly as given. No parsing or order check happens, so an end date
     * before the start date is sent unchanged.
     */
    public static Observable<JsonResult> insertRingMenstrual(String startDate, String endDate) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        return ServerAPIClient.getApi().insertRingMenstrual(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> updateRingMenstrual(Long id, String startDate, String endDate) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The record id is sent under cycleId, a different key from the plain id argument that the
        // lookup by id passes.
        paramsMap.put("cycleId", id);
        paramsMap.put("startDate", startDate);
        paramsMap.put("endDate", endDate);
        return ServerAPIClient.getApi().updateRingMenstrual(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The record id is passed straight through to the delete call, with no null check here.
     */
    public static Observable<JsonResult> deleteRingMenstrualById(Long recordId) {
        return ServerAPIClient.getApi().deleteRingMenstrualById(recordId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Both lengths are plain ints passed straight through, with no range check here.
     */
    public static Observable<JsonResult> updateUserPeriodLengthAndCycleLength(int periodLength, int cycleDays) {
        return ServerAPIClient.getApi().updateUserPeriodLengthAndCycleLength(periodLength, cycleDays)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> getUserPeriodLengthAndCycleLength() {
        return ServerAPIClient.getApi().getUserPeriodLengthAndCycleLength()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
