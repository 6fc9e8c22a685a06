/*
 * Collects the app's general server calls as RxJava 1 observables: versions, user profile, device
 * binding, measurement upload, sport history, family links, targets and feedback. Each method
 * builds its request arguments as a string-keyed map, a JSON-serialized field, a multipart part or
 * plain parameters. It then calls the matching method on ServerAPIClient.getApi(), subscribes and
 * unsubscribes on the io scheduler, and emits on the Android main thread. Only the last two
 * methods also share() their stream; the rest give every subscriber its own upstream subscription.
 * Some methods read static fields from App and BLEUtils when they run, so those fields must be
 * filled first.
 */
package com.smart.bing.model;

import android.app.Activity;
import android.util.Log;

import com.lm.library.TargetBean;
import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.library.utils.ToolsUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.application.App;
import com.smart.bing.bean.HisSportBean;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainModel {

    /**
     * Sends the version string under key version. The soft-version check below builds the same map
     * but calls a different API method.
     */
    public static Observable<JsonResult> checkAppVersion(String version) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("version", version);
        return ServerAPIClient.getApi().checkAppVersion(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> checkSoftVersion(String version) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("version", version);
        return ServerAPIClient.getApi().checkSoftVersion(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Parameterless calls like this one send nothing; the chain only sets the threads, with
     * network work on io and results on the main thread.
     */
    public static Observable<JsonResult> checkServerStatus() {
        return ServerAPIClient.getApi().checkServerStatus()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> getInfo() {
        return ServerAPIClient.getApi().getInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The sex value is passed straight through as a single argument, not in a map.
     */
    public static Observable<JsonResult> updateUserSex(String sex) {
        return ServerAPIClient.getApi().updateUserSex(sex)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> getCareer(String language) {
        return ServerAPIClient.getApi().getCareer(language)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> logoutForPhone() {
        return ServerAPIClient.getApi().logoutForPhone()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The device is identified only by its mac in the map.
     */
    public static Observable<JsonResult> unbindDevice(String mac) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mac", mac);
        return ServerAPIClient.getApi().unbindDevice(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> uploadHistory(String mac, List<HistoryDataBean> historyDataBeanList) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mac", mac);
        // The history list is serialized to one JSON string under data, so the server receives
        // text and not a nested object.
        paramsMap.put("data", GsonUtils.beanToJson(historyDataBeanList));
        return ServerAPIClient.getApi().uploadHistory(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> insertUserActivityLogs(String activityType) {
        // The activity type is passed with a fixed second argument of 0, which callers cannot
        // change.
        return ServerAPIClient.getApi().insertUserActivityLogs(activityType, 0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> insertMeasureRecord(String mac, String value, String testType,
                                                             String filePath, String fileName,
                                                             String label, String waveForm) {
        // Starts empty so that if compression throws IOException, the request still goes out with
        // an empty compressedWaveForm instead of failing.
        String compressedWaveForm = "";
        // waveForm must be non-null. length() is called first, so a null throws
        // NullPointerException right here on the calling thread, before any request exists.
        Log.i("waveForm size", waveForm.length() + "");
        try {
            compressedWaveForm = DataCovertUtils.compressString(waveForm);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logging both lengths lets the compression ratio be read from the log: for example, 40000
        // characters in and 9000 out.
        Log.i("compressString size", compressedWaveForm.length() + "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mac", mac);
        paramsMap.put("value", value);
        paramsMap.put("testType", testType);
        paramsMap.put("filePath", filePath);
        paramsMap.put("fileName", fileName);
        paramsMap.put("label", label);
        // Only the compressed form is sent; the raw waveForm string never enters the map.
        paramsMap.put("compressedWaveForm", compressedWaveForm);
        return ServerAPIClient.getApi().insertMeasureRecord(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> selectMeasureRecordsList() {
        return ServerAPIClient.getApi().selectMeasureRecordsList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The ECG samples and scaling values go as separate arguments, not in a map.
     */
    public static Observable<JsonResult> updateEcgCreatePdf(List<Double> ecgData, int HRValue,
                                                            int mvScale, double xSpeed) {
        return ServerAPIClient.getApi()
                .updateEcgCreatePdf(ecgData, HRValue, mvScale, xSpeed)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> uploadAvatar(File file) {
        // The file body is tagged multipart/form-data and wrapped in a part named avatarfile, with
        // the file's own name as its filename. OkHttp reads the file when it writes the body, not
        // on this line.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatarfile", file.getName(), requestFile);
        return ServerAPIClient.getApi().uploadAvatar(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> updateProfile(String nickname) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only the nickname is sent, under the key nickName with a capital N.
        paramsMap.put("nickName", nickname);
        return ServerAPIClient.getApi().updateProfile(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> cancelUser() {
        return ServerAPIClient.getApi().cancelUser()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> loadUserLatestHistory() {
        return ServerAPIClient.getApi().loadUserLatestHistory()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> lastMaintenanceNotice() {
        return ServerAPIClient.getApi().lastMaintenanceNotice()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The year is passed as a string, for example a four-digit year.
     */
    public static Observable<JsonResult> getHoliday(String year) {
        return ServerAPIClient.getApi().getHoliday(year)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> insertSportHistory(HisSportBean dataInfo) {
        // Copies nine bean getters into the map, so dataInfo must be non-null or a
        // NullPointerException is thrown before any request is built.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("time", dataInfo.getTime());
        paramsMap.put("timeLong", dataInfo.getTimeLong());
        paramsMap.put("allStep", dataInfo.getAllStep());
        paramsMap.put("calorie", dataInfo.getCalorie());
        paramsMap.put("heart", dataInfo.getHeart());
        paramsMap.put("mac", dataInfo.getMac());
        paramsMap.put("sportType", dataInfo.getSportType());
        paramsMap.put("sportState", dataInfo.getSportState());
        paramsMap.put("sportDuration", dataInfo.getSportDuration());
        // Logs the whole parameter map, including the mac, before sending.
        Log.i("insertSportHistory", paramsMap.toString());
        return ServerAPIClient.getApi().insertSportHistory(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Uses the same startTime, endTime and userId keys as the sleep query. A null boxed argument
     * is stored as a null map value.
     */
    public static Observable<com.lm.library.http.JsonResult> selectSportHistoryList(Long startTime, Long endTime,
                                                                                    Long userId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startTime", startTime);
        paramsMap.put("endTime", endTime);
        paramsMap.put("userId", userId);
        return ServerAPIClient.getApi().selectSportHistoryList(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> getDeepSeekKey() {
        return ServerAPIClient.getApi().getDeepSeekKey()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> loadUserLatestEcg() {
        return ServerAPIClient.getApi().loadUserLatestEcg()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> sendBindRequest(String targetUserName) {
        return ServerAPIClient.getApi().sendBindRequest(targetUserName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The request id and the boolean flag are passed through unchanged.
     */
    public static Observable<com.lm.library.http.JsonResult> processBindRequest(Long id,boolean isAccept) {
        return ServerAPIClient.getApi().processBindRequest(id,isAccept)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * This and the family calls below take at most one identifier and pass it straight to the API.
     */
    public static Observable<com.lm.library.http.JsonResult> removeRelation(Long familyUserId) {
        return ServerAPIClient.getApi().removeRelation(familyUserId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
    public static Observable<com.lm.library.http.JsonResult> getFamilyMembers() {
        return ServerAPIClient.getApi().getFamilyMembers()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> getBoundByUsers() {
        return ServerAPIClient.getApi().getBoundByUsers()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> getReceivedRequests() {
        return ServerAPIClient.getApi().getReceivedRequests()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> getUserTarget(Long userId) {
        return ServerAPIClient.getApi().getUserTarget(userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * The whole target bean is handed to the API unchanged.
     */
    public static Observable<com.lm.library.http.JsonResult> saveUserTarget(TargetBean targetBean) {
        return ServerAPIClient.getApi().saveUserTarget(targetBean)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<com.lm.library.http.JsonResult> measureFeedback(String measureType,
                                                                             String abnormalMeasureValue,
                                                                             String feedback) {
        Map<String, Object> paramsMap = new HashMap<>();
        // mac comes from the static BLEUtils.mac, and firmware and software come from App fields.
        // All three are read when this runs, so they hold whatever those fields contain at that
        // moment.
        paramsMap.put("mac", BLEUtils.mac);
        paramsMap.put("measureType", measureType);
        // The abnormal value parameter is sent under the plain key measureValue.
        paramsMap.put("measureValue", abnormalMeasureValue);
        paramsMap.put("measureFeedback", feedback);
        paramsMap.put("firmware", App.hardwareVersion);
        paramsMap.put("software", App.softwareVersion);
        return ServerAPIClient.getApi().measureFeedback(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Ends in share(), so overlapping subscribers reuse one upstream subscription.
     */
    public static Observable<com.lm.library.http.JsonResult> alipayAQTokenCreate(String userId) {
        return ServerAPIClient.getApi().alipayAQTokenCreate(userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<com.lm.library.http.JsonResult> getAppPage(Activity activity) {
        // Reads the app version from the activity and appends -android, so a version X is sent as
        // X-android.
        String currentVersion = ToolsUtils.getVersion(activity);
        // The raw Map type lets put accept any key and value without generic checks.
        Map paramsMap = new HashMap<>();
        paramsMap.put("version", currentVersion + "-android");
        return ServerAPIClient.getApi().getAppPage(paramsMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(com.lm.sdk.mode.AndroidScheduler.mainThread())
                .share();
    }
}
