/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface; a Retrofit instance
 * generates the implementation, and each method becomes one request. Every method returns an
 * RxJava 1 Observable of JsonResult. With Retrofit's RxJava adapter, the request is sent when that
 * Observable is subscribed, not when the method is called, and the response body is turned into
 * JsonResult by the instance's converter. Paths have no leading slash, so they are appended to the
 * instance's base URL, which Retrofit requires to end with "/". Request bodies are Maps, Lists or
 * a bean serialized by that converter. Other inputs travel as query or path values, and three
 * methods send files as multipart parts.
 */
package com.lm.library.http;

import com.lm.library.TargetBean;
import com.lm.library.bean.GoMoreSleepBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ServerApi {
    /*
     * 服务器状态
     * */
    @GET("app/checkServerStatus")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> checkServerStatus();

    /*
     * 用户注册，邮箱
     * */
    @POST("registerByEmail")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> registerByEmail(@Body Map<String, Object> map);

    /*
     * 用户注册，手机号
     * */
    @POST("registerByPhone")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> registerByPhone(@Body Map<String, Object> map);

    /**
     * The Map body gives no compile-time check of key names or value types. The converter writes
     * whatever entries the caller put in, so a misspelled or missing key reaches the server
     * unchanged and only shows up in the JsonResult or error it returns. The same holds for every
     * other Map-body method in this interface. Callers must build the map with the exact field
     * names the server endpoint reads.
     */
    @POST("getCode")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getCode(@Body Map<String, Object> map);

    /*
     *重置密码，邮箱
     * */
    @POST("resetByEmail")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> resetByEmail(@Body Map<String, Object> map);

    /*
     *重置密码，手机号
     * */
    @POST("resetByPhone")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> resetByPhone(@Body Map<String, Object> map);

    @POST("upload?duration=200&signa=YOUR_SIGNATURE&fileName=C4%3A16%3AAB%3AEF%3A10%3AD8--20240929_110929.pcm&fileSize=53200&appId=YOUR_APP_ID&ts=1727669949")
    @Multipart
    Observable<JsonResult> uploadXunFei(@Part MultipartBody.Part audioFile);

    /*
     * 获取DeepSeek的key
     * */
    @GET("app/getDeepSeekKey")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getDeepSeekKey();

    /*
     * 新增模型使用痕迹
     * */
    @POST("app/insertUserActivityLogs")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertUserActivityLogs(@Query("activityType") String activityType, @Query("osType") int osType);

    /*
     *登录，手机号
     * */
    @POST("loginByPhone")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loginByPhone(@Body Map<String, Object> map);

    /*
     *登录，手机号和密码
     * */
    @POST("loginByPhoneAndPassword")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loginByPhoneAndPassword(@Body Map<String, Object> map);

    /*
     *登录，邮箱
     * */
    @POST("loginByEmail")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loginByEmail(@Body Map<String, Object> map);

    /*
     *AI分析效果回显
     * */
    @GET("app/selectAiSessionForTimePeriod")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectAiSessionForTimePeriod();

    /*
     *AI分析效果回显
     * */
    @GET("app/selectAiContentBySessionId")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectAiContentBySessionId(@Query("sessionId") Long sessionId);

    /*
     *AI分析历史
     * */
    @POST("app/saveAiSession")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> saveAiSession(@Body Map<String, Object> map);

    /*
     *AI分析内容上传服务器
     * */
    @POST("app/saveAiContent")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> saveAiContent(@Body Map<String, Object> map);

    /*
     *获取AI厂商次数限制
     * */
    @GET("app/getDeepSeekLimitNumber")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getDeepSeekLimitNumber();

    /*
     *测量反馈
     * */
    @POST("app/measureFeedback")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> measureFeedback(@Body Map<String, Object> map);

    /*
     *新增测量请求
     * */
    @POST("app/insertMeasureRecordRequest")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertMeasureRecord(@Body Map<String, Object> map);

    /*
     *请求测量结果
     * */
    @GET("app/selectMeasureRecordList")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectMeasureRecordsList();

    /*
     *上报心电图pdf
     * */
    @POST("app/updateEcgCreatePdf")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateEcgCreatePdf(@Body List<Double> map, @Query("HRValue") int hrValue, @Query("mvScale") int mvScale, @Query("xSpeed") double xSpeed);

    /*
     *更新用户信息
     * */
    @POST("app/updateUserInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateUserInfo(@Query("height") int height, @Query("weight") int weight, @Query("birthday") String brithday, @Query("career") String career, @Query("sex") String sex);

    /*
     *查询用户信息
     * */
    @GET("app/getInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getInfo();

    /**
     * Retrofit's RxJava adapter emits the parsed JsonResult through onNext only for a successful
     * HTTP status. A non-2xx status reaches the subscriber as an HttpException in onError, and a
     * network failure arrives as an IOException. Callers need an onError handler in addition to
     * checking fields inside JsonResult. Otherwise, a rejected feedback submission would not
     * surface through the success path at all.
     */
    @POST("app/feedback")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> feedback(@Body Map<String, Object> map);

    /*
     *获取睡眠数据
     * */
    @POST("app/sleepData")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> sleepData(@Query("startTime") Long startTime, @Query("endTime") Long endTime, @Query("userId") Long userId);

    @POST("app/sportInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> sportInfo(@Query("startTime") Long startTime, @Query("endTime") Long endTime, @Query("userId") Long userId);

    /*
     *获取应用页面数据
     * */
    @POST("app/getAppPage")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getAppPage(@Body Map<String, Object> map);

    /*
     *展示软件最新版
     * */
    @POST("app/checkAppVersion")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> checkAppVersion(@Body Map<String, Object> map);

    /*
     * 查询固件信息
     * */
    @POST("app/checkDeviceVersion")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> checkSoftVersion(@Body Map<String, Object> map);

    /*
     *刷新token
     * */
    @POST("app/refreshToken")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> refreshToken();

    /*
     *获取目标值
     * */
    @GET("app/getUserTarget")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getUserTarget(@Query("userId") Long userId);

    @Multipart
    @POST("common/upload")
    Observable<JsonResult> upload(@Part MultipartBody.Part files);

    /**
     * Both values are primitive ints, so unlike the boxed Long parameters elsewhere they are
     * always sent and can never be left out. For periodLength=5 and cycleLength=28 the request is
     * "app/updateUserPeriodLengthAndCycleLength?periodLength=5&cycleLength=28" with an empty POST
     * body. A zero or negative int is sent as is, because nothing here checks the range.
     */
    @POST("app/updateUserPeriodLengthAndCycleLength")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateUserPeriodLengthAndCycleLength(@Query("periodLength") int periodLength, @Query("cycleLength") int cycleLength);

    /**
     * Read counterpart of the update above. It takes no parameters, so the request carries no user
     * id and returns whatever the server associates with the request. Nothing in this interface
     * orders the two calls. A caller reading right after an update must subscribe to the read only
     * once the update's Observable has completed, or the read may race the write.
     */
    @GET("app/getUserPeriodLengthAndCycleLength")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getUserPeriodLengthAndCycleLength();

    /*
     *智能服装，运动数据上传
     * */
    @POST("app/insertSportHistory")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertSportHistory(@Body Map<String, Object> map);

    /*
     * 智能服装，查阅运动数据
     * */
    @POST("app/selectSportHistoryList")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectSportHistoryList(@Body Map<String, Object> map);

    /*
     *智能戒指 -的数据上传
     * */
    @POST("app/insertRingFileContent")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertRingFileContent(@Body Map<String, Object> map);

    /*
     *智能戒指 -根据id查询智能戒指的数据表示
     * */
    @GET("app/selectRingMenstrualById/{id}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectRingMenstrualById(@Path("id") Long id);

    /*
     *智能戒指 -根据用户的id查询智能戒指的数据列表
     * */
    @GET("app/selectRingMenstrualList")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> selectRingMenstrualList();

    /*
     * 智能戒指 -根据id删除智能戒指的数据表示
     * */
    @GET("app/deleteRingMenstrualById/{id}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> deleteRingMenstrualById(@Path("id") Long id);

    /*
     *修改个人资料
     * */
    @PUT("system/user/profile")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateProfile(@Body Map<String, Object> map);

    /*
     *智能戒指 -加载生理数据
     * */
    @POST("app/loadMenstrual")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loadMenstrual(@Body Map<String, Object> map);

    /*
     *智能戒指 -批量加载睡眠数据
     * */
    @POST("app/loadSleepDataBatch")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loadSleepDataBatch(@Body Map<String, Object> map);

    /*
     *智能戒指 -修改月经数据
     * */
    @POST("app/updateRingMenstrual")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateRingMenstrual(@Body Map<String, Object> map);

    /*
     *智能戒指 -新增月经数据
     * */
    @POST("app/insertRingMenstrual")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertRingMenstrual(@Body Map<String, Object> map);

    /*
     *注销用户
     * */
    @POST("system/user/profile/cancelUser")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> cancelUser();

    /*
     *上传头像
     * */
    @Multipart
    @POST("system/user/profile/avatar")
    Observable<JsonResult> uploadAvatar(@Part MultipartBody.Part file);

    /*
     * 智能戒指- 修改性别
     * */
    @GET("app/updateUserSex/{sex}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> updateUserSex(@Path("sex") String sex);

    /*
     * 智能戒指- app请求最新心电图
     * */
    @GET("app/loadUserLatestEcg")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loadUserLatestEcg();

    /*
     * 智能戒指- app请求最新历史数据
     * */
    @GET("app/loadUserLatestHistory")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> loadUserLatestHistory();

    /*
     * 智能戒指- 获取职业
     * */
    @GET("app/getCareer/{lang}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getCareer(@Path("lang") String data);

    /*
     * 获取节假日
     * */
    @GET("app/getHoliday/{year}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getHoliday(@Path("year") String year);

    /*
     * 睡眠矫正
     * */
    @GET("app/correctionSleep")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> correctionSleep(@Query("startTime") Long startTime, @Query("endTime") Long endTime, @Query("correctionValue") String correctionValue);

    /*
     *  退出登录
     * */
    @GET("logoutForPhone")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> logoutForPhone();

    /*
     * 创建支付宝AQ token
     * */
    @GET("app/alipayAQTokenCreate/{userId}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> alipayAQTokenCreate(@Path("userId") String userId);

    /*
     * 设备绑定
     * */
    @POST("app/bindDevice")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> bindDevice(@Body Map<String, Object> map);

    /*
     * 获取已绑定设备列表
     * */
    @GET("app/getBoundByUsers")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getBoundByUsers();

    /*
     * 根据mac获取设备
     * */
    @GET("app/getDeviceByMac")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getDeviceByMac(@Query("mac") String mac);

    /*
     * 设备解绑
     * */
    @POST("app/unbindDevice")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> unbindDevice(@Body Map<String, Object> map);

    /*
     * 获取最近一次维护公告
     * */
    @GET("app/lastMaintenanceNotice")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> lastMaintenanceNotice();

    /*
     * 获取历史数据
     * */
    @POST("app/historyForDevice")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> historyForDevice(@Body Map<String, Object> map);

    /*
     * 获取时间轴数据
     * */
    @POST("app/timeline")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> timeline(@Query("startTime") Long startTime, @Query("endTime") Long endTime);

    /*
     * 上传历史数据
     * */
    @POST("app/uploadHistory")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> uploadHistory(@Body Map<String, Object> map);

    /*
     * 上传设备信息
     * */
    @POST("app/uploadDeviceInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> uploadDeviceInfo(@Body Map<String, Object> map);

    /*
     * 获取家庭成员
     * */
    @GET("app/getFamilyMembers")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getFamilyMembers();

    /*
     * 删除关系
     * */
    @POST("app/removeRelation")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> removeRelation(@Query("familyUserId") Long familyUserId);

    /*
     * 发送绑定请求
     * */
    @GET("app/sendBindRequest")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> sendBindRequest(@Query("targetUserName") String targetUserName);

    /*
     * 获取收到的绑定请求
     * */
    @GET("app/getReceivedRequests")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getReceivedRequests();

    /*
     * 处理绑定请求
     * */
    @POST("app/processBindRequest")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> processBindRequest(@Query("requestId") Long requestId, @Query("agree") boolean agree);

    /*
     * 查询每日有无测量数据
     * */
    @POST("app/getPhysiologicalDataExistEveryDay")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getPhysiologicalDataExistEveryDay(@Query("date") String date);


    /*
     * 请求gomore的apiKey
     * */
    @GET("app/requestGomorePKey")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> requestGomorePKey(@Query("deviceId")  String deviceId, @Query("apiKey") String apiKey);

    /*
     * 保存gomore的apiKey
     * */
    @POST("app/saveGomorePKey")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> saveGomorePKey(@Body Map<String, Object> map);

    /*
     * 获取gomore的apiKey
     * */
    @GET("app/getPKeyByDeviceId/{deviceId}")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getPKeyByDeviceId(@Path("deviceId") String deviceId);


    /*
     * 获取gomore睡眠数据
     * */
    @POST("app/getSleepDataWithGoMore")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getSleepDataWithGoMore(@Body Map<String, Object> map);


    /*
     * 获取gomore批量睡眠数据
     * */
    @POST("app/getSleepDataWithGoMoreBatch")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getSleepDataWithGoMoreBatch(@Body Map<String, Object> map);

    /*
     * 上传gomore睡眠数据
     * */
    @POST("app/insertGomoreSleepList")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> insertGomoreSleepList(@Body List<GoMoreSleepBean> list);


    /*
     * 获取睡眠修正数据
     * */
    @GET("app/getCorrectionSleep")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> getCorrectionSleep(@Query("startTime") Long startTime,@Query("endTime")Long endTime);


    /*
     *  设置目标
     * */
    @POST("app/saveUserTarget")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<JsonResult> saveUserTarget(@Body TargetBean map);



}
