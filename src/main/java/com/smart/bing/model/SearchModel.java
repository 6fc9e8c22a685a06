/*
 * Wraps the shared server API for device info and binding, sleep data, history and timeline
 * queries, sport info, profile updates, sleep correction and AI session storage. Each method
 * either builds a parameter map or passes its arguments straight through. Every one applies the
 * same scheduling: it subscribes and unsubscribes on the io scheduler and emits on the Android
 * main thread. Several history methods work out their time window in epoch seconds from the
 * current clock. The methods share no state, so they can be called in any order.
 */
package com.smart.bing.model;

import android.util.Log;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.library.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.sdk.utils.GsonUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SearchModel {

    /**
     * Only mac and name are always sent. The version strings are added only when
     * StringUtils.isEmpty does not reject them, and gomoreEnable only when it is non-null. As a
     * result, the server sees a missing key rather than an empty or null value.
     */
    public static Observable<JsonResult> uploadDeviceVersion(String mac, String name,
                                                             String hardwareVersion, String
                                                                     softwareVersion, Integer gomoreEnable) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        params.put("name", name);
        if (!StringUtils.isEmpty(hardwareVersion)) {
            params.put("hardwareVersion", hardwareVersion);
        }
        if (!StringUtils.isEmpty(softwareVersion)) {
            params.put("softwareVersion", softwareVersion);
        }
        if (gomoreEnable != null) {
            params.put("gomoreEnable", gomoreEnable);
        }
        Logger.show("uploadDeviceInfo参数", params.toString());
        return ServerAPIClient.getApi().uploadDeviceInfo(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Posts to the same uploadDeviceInfo endpoint as uploadDeviceVersion but with fields set at
     * bind time. Because the three indicator parameters are primitive ints, those keys are always
     * present.
     */
    public static Observable<JsonResult> uploadDeviceInfoWhenBind(String mac, String name,
                                                                  int chargingIndicator, int bindingIndicatorBit,
                                                                  int communicationProtocolVersion) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        params.put("name", name);
        params.put("chargingIndicator", chargingIndicator);
        params.put("bindingIndicatorBit", bindingIndicatorBit);
        params.put("communicationProtocolVersion", communicationProtocolVersion);
        Logger.show("uploadDeviceInfoWhenBind参数", params.toString());
        return ServerAPIClient.getApi().uploadDeviceInfo(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> bindDevice(String mac) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        return ServerAPIClient.getApi().bindDevice(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> loadSleepDataBatch(List<String> dates, Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The list is serialized into a single JSON string, so the server gets one text field
        // holding an array rather than repeated values. For example, a list of a and b becomes the
        // string ["a","b"].
        params.put("dates", GsonUtils.beanToJson(dates));
        Log.i("loadSleepDataBatch参数", params.toString());
        return ServerAPIClient.getApi().loadSleepDataBatch(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> sleepData(Long startTime, Long endTime, Long userId) {
        // A userId of 0 is treated as "no user" and replaced by null. So sleepData(s, e, 0L) and
        // sleepData(s, e, null) send the same request.
        if (userId != null) {
            if (userId == 0L) {
                userId = null;
            }
        }
        return ServerAPIClient.getApi().sleepData(startTime, endTime,userId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    public static Observable<JsonResult> getPhysiologicalDataExistEveryDay(String date) {
        return ServerAPIClient.getApi().getPhysiologicalDataExistEveryDay(date)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> updateUserInfo(int height, int weight, String birthday, String career, String sex) {
        return ServerAPIClient.getApi().updateUserInfo(height, weight, birthday, career, sex)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> historyForDeviceByStartTimeAndEndTime(String mac) {
        //秒
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        // 172800 seconds is 48 hours, so the window covers the last two days up to now. For
        // example, with now = 1,000,000 s the range is 827,200 to 1,000,000.
        params.put("startTime", currentTimeMillis - 172800L);
        params.put("endTime", currentTimeMillis);
        return ServerAPIClient.getApi().historyForDevice(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> historyWithUserIdToday(Long userId) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now();
        // 转换为 Instant 再转为毫秒级时间戳（EpochMillis）
        Instant instant = today.atStartOfDay()
                .atZone(ZoneId.systemDefault()) // 使用默认时区转换
                .toInstant();
        long startOfTodayMillis = instant.toEpochMilli();
        Map<String, Object> params = new HashMap<>();
        // The start is local midnight in the system default zone, converted from millis to seconds
        // so that it matches endTime's unit. The window therefore runs from today's local midnight
        // to the current second.
        params.put("startTime", startOfTodayMillis / 1000);
        params.put("endTime", currentTimeMillis);
        params.put("userId", userId);
        return ServerAPIClient.getApi().historyForDevice(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Because the parameters are primitives, none of startTime, endTime or userId can be null. The
     * caller supplies the range, while the sibling history methods send seconds.
     */
    public static Observable<JsonResult> historyForDevice(long startTime, long endTime, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("userId", userId);
        return ServerAPIClient.getApi().historyForDevice(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    /**
     * 当天时间线
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static Observable<JsonResult> timeline(Long startTime, Long endTime) {
        return ServerAPIClient.getApi().timeline(startTime, endTime)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    /**
     * 运动信息
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static Observable<JsonResult> sportInfo(Long startTime, Long endTime, Long userId) {
        return ServerAPIClient.getApi().sportInfo(startTime, endTime, userId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    /**
     * The mac is passed directly to the API call instead of through a parameter map.
     */
    public static Observable<JsonResult> getDeviceByMac(String mac) {
        return ServerAPIClient.getApi().getDeviceByMac(mac)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Stores a session under the given id with content as its preview. saveAiContent attaches
     * messages and a pdfUrl using the same sessionId key.
     */
    public static Observable<JsonResult> saveAiSession(Long session, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", session);
        params.put("sessionPreview", content);
        return ServerAPIClient.getApi().saveAiSession(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> saveAiContent(Long session, String to, String from, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", session);
        params.put("toMessage", to);
        params.put("fromMessage", from);
        params.put("pdfUrl", url);
        return ServerAPIClient.getApi().saveAiContent(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    //查询历史生成的健康建议
    public static Observable<JsonResult> selectAiSessionForTimePeriod() {
        return ServerAPIClient.getApi().selectAiSessionForTimePeriod()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    //查询历史生成的健康建议对话
    public static Observable<JsonResult> selectAiContentBySessionId(Long sessionId) {
        return ServerAPIClient.getApi().selectAiContentBySessionId(sessionId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }


    //修改睡眠时间校正
    public static Observable<JsonResult> correctionSleep(Long startTime,Long endTime,String deepTimeCorrection) {
        return ServerAPIClient.getApi().correctionSleep(startTime,endTime,deepTimeCorrection)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    //查询睡眠时间校正
    public static Observable<JsonResult> getCorrectionSleep(Long startTime,Long endTime) {
        return ServerAPIClient.getApi().getCorrectionSleep(startTime,endTime)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Takes no arguments and builds no map, so the request carries nothing supplied by this class.
     */
    public static Observable<JsonResult> getDeepSeekLimitNumber() {
        return ServerAPIClient.getApi().getDeepSeekLimitNumber()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
