/*
 * Sends the SDK's server requests. Token, step and firmware calls go through SdkApi, a Retrofit
 * interface built once on the shared OkHttp client and server address. Sleep, history, timeline,
 * measurement and upload calls use the shared API client instead. Each method shapes its arguments
 * into the form its endpoint takes and passes the result through onMain.
 */
package com.lm.sdk.model;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Server requests of the SDK (LogicalApi). They run on the io scheduler and deliver on the main
 * thread.
 */
public class MainModel {

    /**
     * Endpoints only the SDK calls; they go to the same server through the shared client.
     */
    interface SdkApi {
        /**
         * Paths are relative and resolve against SERVER_URL, and FastJson turns the caller's
         * LoginByCompany into the JSON body.
         */
        @POST("app/createTokenForThirdPartCompany")
        @Headers("Content-type:application/json;charset=UTF-8")
        Observable<JsonResult> createTokenForThirdPartCompany(@Body LoginByCompany loginByCompany);

        /**
         * The fixed Content-type header is sent even though a GET request carries no body.
         */
        @GET("app/getCurrentSteps")
        @Headers("Content-type:application/json;charset=UTF-8")
        Observable<JsonResult> getCurrentSteps();

        @GET("app/firmwareList")
        @Headers("Content-type:application/json;charset=UTF-8")
        Observable<JsonResult> firmwareList(@Query("category") String category);
    }

    /**
     * Built lazily on first use and then reused for every later call.
     */
    private static SdkApi sdkApi;

    private static SdkApi sdkApi() {
        if (sdkApi == null) {
            // Uses the shared OkHttpClient, so these calls go through the same client setup as the
            // rest of the API; FastJson parses the JsonResult replies of these three endpoints
            // only.
            sdkApi = new Retrofit.Builder()
                    .client(ServerAPIClient.getOkHttpClient())
                    .baseUrl(ServerAPIClient.SERVER_URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build()
                    .create(SdkApi.class);
        }
        return sdkApi;
    }

    private static Observable<JsonResult> onMain(Observable<JsonResult> observable) {
        // Unsubscribe also runs on the io pool, so cancelling from the UI does not run network
        // teardown on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> createTokenForThirdPartCompany(LoginByCompany loginByCompany) {
        return onMain(sdkApi().createTokenForThirdPartCompany(loginByCompany));
    }

    public static Observable<JsonResult> getCurrentSteps() {
        return onMain(sdkApi().getCurrentSteps());
    }

    public static Observable<JsonResult> firmwareList(String category) {
        return onMain(sdkApi().firmwareList(category));
    }

    public static Observable<JsonResult> sleepData(long startTime, long endTime) {
        // The third argument of the shared sleepData endpoint is passed as null on every call.
        return onMain(ServerAPIClient.getApi().sleepData(startTime, endTime, null));
    }

    /**
     * The dates list is sent as one JSON string under "dates".
     */
    public static Observable<JsonResult> loadSleepDataBatch(List<String> dateList) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dates", GsonUtils.beanToJson(dateList));
        return onMain(ServerAPIClient.getApi().loadSleepDataBatch(paramsMap));
    }

    public static Observable<JsonResult> historyForDevice(long startTime, long endTime) {
        // The primitive times are boxed to Long when they are put into the map.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("startTime", startTime);
        paramsMap.put("endTime", endTime);
        return onMain(ServerAPIClient.getApi().historyForDevice(paramsMap));
    }

    public static Observable<JsonResult> loadUserLatestHistory() {
        return onMain(ServerAPIClient.getApi().loadUserLatestHistory());
    }

    /**
     * The boxed Long parameters let a caller pass null, which goes on to the API unchanged.
     */
    public static Observable<JsonResult> timeline(Long startTime, Long endTime) {
        return onMain(ServerAPIClient.getApi().timeline(startTime, endTime));
    }

    /**
     * The waveform is already compressed by the caller; the server computes the values from it.
     */
    public static Observable<JsonResult> insertMeasureRecord(String mac, String compressedWaveForm, String testType) {
        // The three string entries go into one map, and a null value is still stored because
        // HashMap allows it.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mac", mac);
        paramsMap.put("testType", testType);
        paramsMap.put("compressedWaveForm", compressedWaveForm);
        return onMain(ServerAPIClient.getApi().insertMeasureRecord(paramsMap));
    }

    /**
     * The history list is sent as a JSON string under "data" next to the mac.
     */
    public static Observable<JsonResult> uploadHistory(String mac, List<HistoryDataBean> historyDataBeanList) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mac", mac);
        paramsMap.put("data", GsonUtils.beanToJson(historyDataBeanList));
        return onMain(ServerAPIClient.getApi().uploadHistory(paramsMap));
    }
}
