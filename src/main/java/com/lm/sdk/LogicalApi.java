/*
 * Holds the SDK's static helpers: local step, distance and sleep calculations, BLE scan-record
 * parsing into BleDeviceInfo, and wrappers around server calls. Each server wrapper first reads
 * the token stored under Constant.TOKEN, so createToken or setToken must run before any of them. A
 * wrapper subscribes to a MainModel or GomoreSleepModel call with a BaseSubscriber, parses the
 * JSON body with Gson and passes the result or error message to the caller's listener. History
 * upload shares the static uploadHistoryData list between updateHistoryDataToServer,
 * uploadHistoryData and uploadHistoryError. calculateSleep reads stored history through DataApi
 * and calls otherSleep to add a midday nap.
 */
package com.lm.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.bing.activity.ElectrocardiogramActivity;
import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IWebBloodPressureAndSugarResult;
import com.lm.sdk.inter.IWebCommonListener;
import com.lm.sdk.inter.IWebFirmwareListResult;
import com.lm.sdk.inter.IWebGetHistoryResult;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebLastTimeResult;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.inter.IWebTimeLineResult;
import com.lm.library.constant.Constant;
import com.lm.library.http.BaseSubscriber;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.DistanceCaloriesBean;
import com.lm.sdk.mode.Firmware;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;
import com.lm.sdk.mode.MovementSegment;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBatchBean;
import com.lm.sdk.mode.SleepBean;
import com.lm.sdk.model.GomoreSleepModel;
import com.lm.sdk.model.MainModel;
import com.lm.sdk.utils.BluetoothState;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.GoMoreUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     支持以下功能：
 *     数据逻辑处理。
 *     服务端调用
 *      获取蓝牙设备目前固件列表
 * </p>
 *
 */
public class LogicalApi {

    /**
     * Pending records for the batched history upload. updateHistoryDataToServer replaces this list
     * on every call. uploadHistoryError later reads whatever the list holds at that moment, so the
     * failure path re-stores the whole list rather than only the batch that failed.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();


    /**
     * 卡路里、里程计算
     *
     * @param stepNumber
     * @param height
     * @param weight
     * @return
     */
    public static DistanceCaloriesBean calculateDistance(int stepNumber, double height, double weight) {
        // Stride is height × 0.37, converted from centimetres to metres by the /100. For example,
        // 1000 steps at 170 cm gives 1000 × 1.7 × 0.37 = 629 m.
        double kcal = 0;
        //步幅 = 身高（cm）*0.37
        double distance = (stepNumber * height / 100) * 0.37;
        // Continuing the example at 60 kg: 629 × 60 × 0.87 / 1000 ≈ 32.8 kcal. Both values go into
        // the bean unrounded.
        kcal = distance * weight * 0.87 / 1000;
        DistanceCaloriesBean distanceCaloriesBean = new DistanceCaloriesBean(distance, kcal);
        return distanceCaloriesBean;
    }


    /**
     * 当前时间long转字符串
     *
     * @param time
     * @return
     */
    private static String longToString(long time, String format) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe. It
        // formats in the device's default time zone and locale.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        String timeS = sf.format(new Date(time));
        return timeS;
    }

    /**
     * 快速跳转ecg页面
     *
     * @param context
     */
    public static void startECGActivity(Activity context) {
        // The caller must be an Activity. Starting from an Activity context lets the screen launch
        // without adding a new-task flag.
        Intent intent = new Intent(context, ElectrocardiogramActivity.class);
        context.startActivity(intent);
    }

    /**
     * 在蓝牙扫描回调时方式回调时候使用。
     *
     * @param device   蓝牙设备
     * @param rssi     rssi
     * @param scanData scanRecord
     */
    public static BleDeviceInfo getBleDeviceInfoWhenBleScan(BluetoothDevice device, int rssi, byte[] scanData, boolean isKKRing) {
        // The ring family picks which advertisement filter applies. The method returns null when
        // the scan record does not match, so scan callbacks must null-check the result.
        if (isKKRing) {
            if (BluetoothState.isNeedRingForKKRing(scanData)) {
                return getBleDeviceInfo(device, rssi, scanData);
            }
        } else {
            if (BluetoothState.isNeedRing(scanData)) {
                return getBleDeviceInfo(device, rssi, scanData);
            }

        }
        return null;
    }

    /**
     * Builds the device info from one scan result. It parses the advertisement for its service
     * UUIDs to set the HID flag, then copies protocol version, binding bit and charging indicator
     * from BluetoothState's decoding of the same bytes.
     */
    private static BleDeviceInfo getBleDeviceInfo(BluetoothDevice device, int rssi, byte[] scanData) {
        ParsedAd parsedAdInfo = new ParsedAd();
        // parseScanRecodeData returns the filled object, and that return value replaces the empty
        // instance created on the line above.
        parsedAdInfo = BleAdParse.parseScanRecodeData(parsedAdInfo, scanData);
        boolean isHid = false;
        // The HID flag is set when the text of any advertised UUID contains "1812". The loop stops
        // at the first match. An advertisement with no UUIDs leaves the flag false.
        for (UUID advertisedUUID : parsedAdInfo.uuids) {
            if (advertisedUUID.toString().contains("1812")) {
                isHid = true;
                break;
            }
        }
        BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device, rssi);
        // The flag is stored as the string "1" or "0", not as a boolean.
        bleDeviceInfo.setHidDevice(isHid ? "1" : "0");
        BleDeviceInfo info = BluetoothState.getInfoByByte(scanData);
        // When getInfoByByte cannot decode the bytes, the three protocol fields are left as the
        // BleDeviceInfo constructor set them.
        if (info != null) {
            bleDeviceInfo.setCommunicationProtocolVersion(info.getCommunicationProtocolVersion());
            bleDeviceInfo.setBindingIndicatorBit(info.getBindingIndicatorBit());
            bleDeviceInfo.setChargingIndicator(info.getChargingIndicator());
        }
        return bleDeviceInfo;
    }

    /**
     * 创建 token
     */
    public static void createToken(String key,String userName,ICreateToken iCreateToken) {
        // Requests a company token using the API key and user name. On success it stores the
        // "token" field of the response under Constant.TOKEN, which is the value every server
        // wrapper below checks before sending.
        LoginByCompany loginByCompany = new LoginByCompany();
        loginByCompany.setApiKey(key);
        loginByCompany.setUsername(userName);
        MainModel.createTokenForThirdPartCompany(loginByCompany).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws when "token" is missing from the body. That case falls into
                    // the catch and reaches the listener as an error instead of a success.
                    String sign = jsonObject.getString("token");
                    PreferencesUtils.putString(Constant.TOKEN, sign);
                    if (iCreateToken != null) {
                        iCreateToken.getTokenSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (iCreateToken != null) {
                        iCreateToken.error("token转换失败");
                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                // Only the server message is forwarded. The numeric code is dropped because
                // ICreateToken.error takes a single string.
                if (iCreateToken != null) {
                    iCreateToken.error(message);
                }
            }
        });

    }

    /**
     * 直接设置token
     */
    public static void setToken(String token) {
        // Stores the given token as-is, without checking it against the server. Later calls pass
        // the token guard as long as this value is non-empty.
        PreferencesUtils.putString(Constant.TOKEN, token);
    }

    /**
     * 推送睡眠数据到服务器
     *
     * @param goMoreSleepList
     * @param iWebCommonListener
     */
    public static void insertGomoreSleepList(List<GoMoreSleep> goMoreSleepList, IWebCommonListener iWebCommonListener) {
        // Token guard used by every server wrapper: if no token is stored, it shows a toast,
        // reports the error (here with code 0) and returns before any request is made.
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebCommonListener != null) {
                iWebCommonListener.error(0,"token无效，请调用createToken接口获取");
            }
            return;
        }
        // On success the response body is ignored; only success() is signalled.
        GomoreSleepModel.insertGomoreSleepList(goMoreSleepList).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                if (iWebCommonListener != null) {
                    iWebCommonListener.success();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Unlike the other failure handlers in this class, this one calls the base onFail
                // before notifying the listener.
                super.onFail(code, message);
                if (iWebCommonListener != null) {
                    iWebCommonListener.error(code, message);
                }
            }
        });
    }

    /*
     * 获取睡眠数据,通过goMore方案
     * @param date  时间
     *
     * */
    public static void getSleepFromServiceWithGomore(String date, IWebSleepResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // Parses the date with the YYYY_MM_DD_2 pattern and the extra argument 8. It then takes
        // element 0 and element 1 of getDaySleepBeginAndEndTime as the start and end of the sleep
        // window; the range is computed twice, once for each bound.
        long currentTimestamp = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2, 8);
        long sleepStartTime = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[0];
        long sleepEndTime = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[1];

        // Fetches the GoMore sleep result for that window. The third argument is passed as null.
        GomoreSleepModel.getSleepDataWithGoMore(sleepStartTime, sleepEndTime, null).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<Sleep2thBean>() {
                }.getType();
                // The whole body is mapped onto a single Sleep2thBean, the same shape returned by
                // getSleepDataFromService.
                Sleep2thBean sleep2thBean = new Gson().fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataSuccess(sleep2thBean);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.error(message);
                }
            }
        });
    }

    /*
     * 获取睡眠数据,通过goMore方案，批量获取
     * @param dateList  日期列表
     *
     * */
    public static void getSleepDataWithGoMoreBatch(List<String> dateList, IWebSleepResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The date strings are sent unchanged. The response is parsed as a list with one
        // SleepBatchBean entry per element of the JSON array.
        GomoreSleepModel.getSleepDataWithGoMoreBatch(dateList, null).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<SleepBatchBean>>() {
                }.getType();
                List<SleepBatchBean> sleepBatchBean = new Gson().fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataBatchSuccess(sleepBatchBean);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.error(message);
                }
            }
        });
    }

    /*
     * 为GoMore系列手环做授权
     * @param macAddress  设备mac地址
     *
     * */
    public static void goMoreAuthorizationKey(String macAddress,
                                              String companyApiKey,
                                              GoMoreUtils.IGomoreListener miGomoreListener){
        // This guard reports code 100, where insertGomoreSleepList reports code 0.
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (miGomoreListener != null) {
                miGomoreListener.error(100, "token无效，请调用createToken接口获取");
            }
            return;
        }
        // Authorization is delegated entirely to GoMoreUtils. The token check above is the only
        // work done here.
        GoMoreUtils.goMoreAuthorizationKey(macAddress,companyApiKey,miGomoreListener);
    }

    /*
     * 获取睡眠数据
     * @param date  时间
     *
     * */
    public static void getSleepDataFromService(String date, IWebSleepResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // Builds the same sleep-day window as the GoMore variant, but queries MainModel.sleepData
        // instead.
        long currentTimestamp = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2, 8);
        long sleepStartTime = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[0];
        long sleepEndTime = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[1];
        MainModel.sleepData(sleepStartTime, sleepEndTime).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<Sleep2thBean>() {
                }.getType();
                Sleep2thBean sleep2thBean = new Gson().fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataSuccess(sleep2thBean);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.error(message);
                }
            }
        });
    }

    /*
     * 获取睡眠数据,批量获取
     * @param dateList  日期列表
     *
     * */
    public static void getSleepDataBatchFromService(List<String> dateList, IWebSleepResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // Batch counterpart of getSleepDataFromService. It parses the same list shape as
        // getSleepDataWithGoMoreBatch.
        MainModel.loadSleepDataBatch(dateList).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<SleepBatchBean>>() {
                }.getType();
                List<SleepBatchBean> sleepBatchBean = new Gson().fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.sleepDataBatchSuccess(sleepBatchBean);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.error(message);
                }
            }
        });
    }

    /**
     * 服务器数据获取
     *
     * @param dateTimeStart 开始时间
     * @param dateTimeEnd   结束时间
     */
    public static void getHistoryDatasWithTime(long dateTimeStart, long dateTimeEnd, IWebGetHistoryResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The start and end values are passed through unchanged; no unit conversion happens here.
        MainModel.historyForDevice(dateTimeStart, dateTimeEnd).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<HistoryDataBean>>() {
                }.getType();
                List<HistoryDataBean> historyDatas = new Gson().fromJson(data, type);
                if (webApiResult != null) {
                    webApiResult.historyDataFromWeb(historyDatas);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.error(message);
                }
            }
        });
    }

    /**
     * 获取轨迹，根据历史数据
     */
    public static void getTimeLineWithHistory(Long startTime, Long endTime, IWebTimeLineResult iWebTimeLineResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebTimeLineResult != null) {
                iWebTimeLineResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The boxed Long bounds are passed straight to MainModel.timeline. The JSON array is
        // mapped to MovementSegment items.
        MainModel.timeline(startTime, endTime).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<MovementSegment>>() {
                }.getType();
                List<MovementSegment> historyDatas = new Gson().fromJson(data, type);
                if (iWebTimeLineResult != null) {
                    iWebTimeLineResult.timelineResult(historyDatas);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (iWebTimeLineResult != null) {
                    iWebTimeLineResult.serviceError(message);
                }
            }
        });
    }

    /**
     * 获取当前步数
     */
    public static void getCurrentSteps(IWebStepResult iWebStepResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebStepResult != null) {
                iWebStepResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        MainModel.getCurrentSteps().subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                // The body is parsed as a single JSON number, so callers receive the step count as
                // a Double.
                Type type = new TypeToken<Double>() {
                }.getType();
                Double mycoldatastep = new Gson().fromJson(data, type);
                if (iWebStepResult != null) {
                    iWebStepResult.getCurrentSteps(mycoldatastep);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (iWebStepResult != null) {
                    iWebStepResult.error(message);
                }
            }
        });
    }

    /**
     * 获取远端最近一次历史数据的时间（秒），大于当前时间时返回0
     */
    public static void loadUserLatestHistory(IWebLastTimeResult iWebLastTimeResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebLastTimeResult != null) {
                iWebLastTimeResult.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        MainModel.loadUserLatestHistory().subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                // Gson maps JSON numbers inside a Map<String, Object> to Double. That is why
                // "time" is cast to Double below before being truncated to long.
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> mapData = new Gson().fromJson(data, type);
                // An empty or null parse reports 0 as the latest time.
                if (mapData == null) {
                    if (iWebLastTimeResult != null) {
                        iWebLastTimeResult.userLastHistoryTime(0);
                    }
                    return;
                }
                // Replacement value for timestamps in the future. For example, a server time of
                // 1,900,000,000 s compared against a current time of 1,700,000,000 s is reported
                // as 0.
                final long currtimeTemp = 0;
                // When the map has no "time" key, no callback is made at all.
                if (mapData.get("time") != null) {
                    double time = (Double) mapData.get("time");
                    // The comparison is in seconds, so the server's "time" value is compared
                    // against current milliseconds divided by 1000.
                    long systemCurrentTime = System.currentTimeMillis() / 1000;
                    long mTime = (long) time;
                    long currT = mTime > systemCurrentTime ? currtimeTemp : mTime;
                    if (iWebLastTimeResult != null) {
                        iWebLastTimeResult.userLastHistoryTime(currT);
                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (iWebLastTimeResult != null) {
                    iWebLastTimeResult.error(message);
                }
            }
        });
    }

    /**
     * 根据类型查询固件列表
     *
     * @param category 设备类型
     */
    public static void firmwareList(String category, IWebFirmwareListResult iWebFirmwareListResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iWebFirmwareListResult != null) {
                iWebFirmwareListResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        // The category string is sent unchanged, and the response is parsed as a list of Firmware.
        MainModel.firmwareList(category).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<List<Firmware>>() {
                }.getType();
                List<Firmware> listData = new Gson().fromJson(data, type);
                if (iWebFirmwareListResult != null) {
                    iWebFirmwareListResult.firmwareListResult(listData);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (iWebFirmwareListResult != null) {
                    iWebFirmwareListResult.serviceError(message);
                }
            }
        });
    }

    /**
     * 获取测量结果，血压、血糖
     *
     * @param macAddress     设备mac地址
     * @param waveFormValue  波形值
     * @param measureingType 测量类型
     *                       返回：血压回调bloodPressureResult，血糖回调bloodSugarResult，如果都要则血压血糖都会调用
     */
    public static void getBloodPressureOrSugar(String macAddress, String waveFormValue, String measureingType, IWebBloodPressureAndSugarResult webApiResult) {
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (webApiResult != null) {
                webApiResult.serviceError("token无效，请调用createToken接口获取");
            }
            return;
        }
        // A one-element array lets the timer and the subscriber, both anonymous classes, share a
        // mutable flag from a final local.
        final boolean[] responded = {false};
        // A 10-second countdown ticking every second; the ticks are ignored. CountDownTimer posts
        // to the Looper of the thread that creates it, so this method must run on a thread that
        // has one. If no success has arrived by the end, the listener gets the
        // keep-still-and-remeasure error. onFail does not set the flag, so a failure is followed
        // by that error again at the 10-second mark.
        CountDownTimer timer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                //不处理
            }

            public void onFinish() {
                if (!responded[0]) {//服务接口无响应
                    if (null != webApiResult) {
                        webApiResult.serviceError("请保持静止重新测量");
                    }
                }
            }
        };
        timer.start();
        //压缩波形数据后上传
        String zipWaveFormValue = "";
        // The waveform is compressed before upload. If compression throws IOException, the initial
        // value declared above is sent instead.
        try {
            zipWaveFormValue = DataCovertUtils.compressString(waveFormValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MainModel.insertMeasureRecord(macAddress, zipWaveFormValue, measureingType).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                responded[0] = true;
                // A success body containing the calculation-error marker is reported as the
                // keep-still-and-remeasure error rather than parsed.
                if (data.contains("计算出错")) {
                    if (null != webApiResult) {
                        webApiResult.serviceError("请保持静止重新测量");
                    }
                } else {
                    Type type = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    Map<String, Object> dataMap = new Gson().fromJson(data, type);
                    // Results come back as strings: "dbp" is diastolic, "sbp" is systolic and
                    // "mean_mmol_l" is blood sugar.
                    String bloodPressureDiastolicPressure = (String) dataMap.get("dbp");//血压-舒张压
                    String bloodPressureSystolicPressure = (String) dataMap.get("sbp");//血压-收缩压
                    String bloodSugarResult = (String) dataMap.get("mean_mmol_l");//血糖

                    // Blood pressure is reported only when the diastolic value is non-empty, and
                    // sugar only when its own value is. Both callbacks may fire for the same
                    // response.
                    if (!StringUtils.isEmpty(bloodPressureDiastolicPressure)) {
                        webApiResult.bloodPressureResult(bloodPressureDiastolicPressure, bloodPressureSystolicPressure);
                    }
                    if (!StringUtils.isEmpty(bloodSugarResult)) {
                        webApiResult.bloodSugarResult(bloodSugarResult);
                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (webApiResult != null) {
                    webApiResult.serviceError(message);
                }
            }
        });


    }

    /**
     * 上传历史数据，分片上传，每组100条
     *
     * @param dataList 待上传的历史数据
     */

    public static void updateHistoryDataToServer(String macAddress, List<HistoryDataBean> dataList, IWebHistoryResult iWebHistoryResult) {
        // A fresh list is built, so the caller's dataList is never modified. An upload already
        // running keeps the list reference it captured when it started.
        uploadHistoryData = new ArrayList<>();
        uploadHistoryData.addAll(dataList);
        //加载上传失败的数据到内存
        List<HistoryDataErrorBean> historyDataList = DataApi.instance.queryHistoryErrorAllData();
        if (null != historyDataList && !historyDataList.isEmpty()) {
            for (int i = 0; i < historyDataList.size(); i++) {
                Gson gson = new Gson();
                String historyString = gson.toJson(historyDataList.get(i));
                uploadHistoryData.add(gson.fromJson(historyString, HistoryDataBean.class));
            }
        }

        //依然没数据
        if (uploadHistoryData.isEmpty()) {
            // When both sources are empty, the method returns without calling the listener.
            return;
        }
        uploadHistoryData(macAddress, iWebHistoryResult);
    }

    private static Runnable uploadTask;

    public static void uploadHistoryData(String macAddress, IWebHistoryResult iWebHistoryResult) {
        // Records are sent in slices of 100. With 250 records the slices are [0,100), [100,200)
        // and [200,250); a fourth run then sees start == 250 and finishes.
        int batchSize = 100;
        // Each call creates its own single-thread executor, and that executor is shut down on
        // finish, on failure or when the token is missing. Each call works on the list that the
        // static field held when the call started.
        final List<HistoryDataBean> uploadData = uploadHistoryData;
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // The index advances only after a batch succeeds, so each run starts right after the last
        // confirmed batch.
        final AtomicInteger currentIndex = new AtomicInteger(0);
        final AtomicBoolean isCompleted = new AtomicBoolean(false);
        //任务在上传成功后重新调度自身
        final Runnable[] uploadTaskHolder = new Runnable[1];
        uploadTaskHolder[0] = new Runnable() {
            @Override
            public void run() {
                // Stops a run that was already scheduled when the upload completed or the executor
                // was shut down.
                if (isCompleted.get() || executorService.isShutdown()) {
                    return;
                }
                int start = currentIndex.get();
                // Completion is detected here, on the run after the last batch. The error table is
                // cleared only when a listener was supplied, then the executor is shut down.
                if (start >= uploadData.size()) {
                    isCompleted.set(true);
                    if (iWebHistoryResult != null) {
                        DataApi.instance.deleteHistoryErrorBatch();
                        iWebHistoryResult.updateHistoryFinish();
                    }
                    executorService.shutdown();
                    return;
                }

                int end = Math.min(start + batchSize, uploadData.size());
                List<HistoryDataBean> currentBatch = new ArrayList<>(uploadData.subList(start, end));
                // Records whether this slice reaches the end of the list. It is used only by the
                // success branch that runs when the executor has already stopped.
                boolean isFinished = end == uploadData.size();

                // The token is re-checked before every batch, so a token cleared mid-upload stops
                // the remaining batches and shuts the executor down.
                if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
                    ToastUtils.show("token无效，请调用createToken接口获取");
                    if (iWebHistoryResult != null) {
                        iWebHistoryResult.serviceError("token无效，请调用createToken接口获取");
                    }
                    executorService.shutdown();
                    return;
                }

                MainModel.uploadHistory(macAddress, currentBatch).subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the next run is scheduled 200 ms later. That run either sends
                        // the next slice or detects completion at the guard above.
                        currentIndex.set(end);
                        if (!isCompleted.get() && !executorService.isShutdown()) {
                            executorService.schedule(uploadTaskHolder[0], 200, TimeUnit.MILLISECONDS);
                        } else {
                            if (isFinished && iWebHistoryResult != null) {
                                DataApi.instance.deleteHistoryErrorBatch();
                                iWebHistoryResult.updateHistoryFinish();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure, uploadHistoryError stores everything currently in the static
                        // list, including slices already sent. The listener then gets the message
                        // and the executor is shut down, so no further batch is sent.
                        ToastUtils.show(message);
                        LogicalApi.uploadHistoryError();
                        if (iWebHistoryResult != null) {
                            iWebHistoryResult.serviceError(message);
                        }
                        executorService.shutdown();
                    }
                });
            }
        };

        // The first run is scheduled with no delay, on the executor's own thread.
        executorService.schedule(uploadTaskHolder[0], 0, TimeUnit.SECONDS);
    }

    /**
     * 上传失败的历史数据转存数据库
     */
    public static void uploadHistoryError() {
        // Converts each pending HistoryDataBean into a HistoryDataErrorBean through a Gson round
        // trip and inserts them all in one batch. updateHistoryDataToServer later reloads these
        // records and retries them.
        List<HistoryDataErrorBean> historyDataList = new ArrayList<>();
        for (HistoryDataBean historyDataBean : uploadHistoryData) {
            Gson gson = new Gson();
            String historyString = gson.toJson(historyDataBean);
            historyDataList.add(gson.fromJson(historyString, HistoryDataErrorBean.class));
        }
        DataApi.instance.insertHistoryErrorBatch(historyDataList);
    }

    /**
     * 睡眠计算，排除尾醒时间
     *
     * @param sleepDate
     * @param macAddress
     * @param sleepDepth
     * @return
     */
    public static SleepBean calculateSleep(String sleepDate, String macAddress, int sleepDepth) {
        // Finds the night's main sleep session in the stored history for one date and device,
        // trims the trailing wake, sums time per stage, and builds a score out of 100 plus the nap
        // totals from otherSleep.
        SleepBean sleepBean = new SleepBean();
        long dateTimeStart;
        long dateTimeEnd;

        //指定日期的开始和结束时间
        long currentTimestamp = TimeUtils.string2Milliseconds(sleepDate);
        // The sleep-day window comes from the one-argument string2Milliseconds, unlike the server
        // wrappers above, which pass a pattern and an extra argument.
        dateTimeStart = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[0];
        dateTimeEnd = TimeUtils.getDaySleepBeginAndEndTime(currentTimestamp)[1];

        long startTime = 0;
        long endTime = 0;
        long lastTime = 0;
        int wakeupCount = 0;
        long wakeTime_temp = 0;
        long lightTime = 0;//浅睡时间
        long highTime = 0;//深睡时间
        long ydTime = 0;//眼动时间
        long qxTime = 0;//清醒时间
        boolean isSleeping = false;
        boolean isWaking = false;

        // The gap checks below compare each record with the one before it, so they rely on the
        // order in which DataApi returns the list.
        List<HistoryDataBean> historyDataBeanList = DataApi.instance.queryHistoryData(dateTimeStart, dateTimeEnd, macAddress);
        List<HistoryDataBean> mHistoryData = new ArrayList<>();
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean currentBean = historyDataBeanList.get(i);
            // Type 0 records are skipped. The switch further down counts 1 as awake, 2 as light, 3
            // as deep and 4 as eye-movement sleep.
            int stepState = currentBean.getSleepType();

            if (stepState == 0) {
                continue;
            }

            // A session can start only at a non-awake record whose local hour is 6 or earlier, or
            // 20 or later. Starting a session resets every counter and restarts the collected list
            // with this record.
            if (!isSleeping) {//未入睡的时候
                if (stepState > 1) {
                    //20点到次日6点之间识别
                    long timeMillis = currentBean.getTime() * 1000L;
                    int hour = getHourByEpochTime(timeMillis);
                    if (hour <= 6 || hour >= 20) {
                        startTime = currentBean.getTime();//假定这里为真 则后面筛选
                        lastTime = currentBean.getTime();
                        endTime = currentBean.getTime();
                        mHistoryData.clear();
                        mHistoryData.add(currentBean);
                        isSleeping = true;
                        isWaking = false;
                        wakeTime_temp = 0;
                        wakeupCount = 0;
                    }
                }
            } else {//入睡后
                // A gap of 13 minutes (780 s) or more closes the session. If the previous record's
                // hour is between 4 and 11, the session is accepted and the scan stops. Otherwise
                // everything collected so far is discarded.
                if (currentBean.getTime() - lastTime >= 12 * 60 + 60) {//如果中间间隔了13min以上
                    mHistoryData.add(currentBean);//储存结束
                    long timeMillis = lastTime * 1000L;
                    int hour = getHourByEpochTime(timeMillis);
                    if ((hour <= 11 & hour >= 4)) {//上一条数据在4点到11点之间，结束
                        break;//结束 全部数据成立
                    } else {//不合理 清除数据
                        mHistoryData.clear();
                        isSleeping = false;
                        isWaking = false;
                        startTime = 0;
                        lastTime = 0;
                        endTime = 0;
                        wakeTime_temp = 0;
                        wakeupCount = 0;
                    }
                }
                lastTime = currentBean.getTime();//间隔没超过 继续接受数据
                // Until isWaking is set, the session is still proving itself, and any type-1
                // record resets it.
                if (!isWaking) {//尚未满足入睡时长
                    if (stepState == 1) {//快慢交替 重置
                        mHistoryData.clear();
                        isSleeping = false;
                        isWaking = false;
                        startTime = 0;
                        lastTime = 0;
                        endTime = 0;
                        wakeTime_temp = 0;
                        wakeupCount = 0;
                    } else {
                        // The required span is 30 minutes when getRrCount() is 4 and 60 minutes
                        // otherwise. For example, a start at 23:00 with rrCount 4 is confirmed by
                        // a sleep record at 23:30 or later.
                        int threshold = 0;
                        if (currentBean.getRrCount() == 4) {
                            threshold = 30 * 60;
                        } else {//没有心率的情况需持续1小时
                            threshold = 60 * 60;
                        }

                        if (currentBean.getTime() - startTime >= threshold) {
                            isWaking = true;
                        }
                        mHistoryData.add(currentBean);
                    }
                } else {//满足过后
                    // Once confirmed, each non-awake record extends endTime and ends the current
                    // wake run by zeroing its counter.
                    if (stepState != 1) {
                        endTime = currentBean.getTime();
                        mHistoryData.add(currentBean);
                        wakeTime_temp = 0;
                    } else {//遇到快，醒后开始计时
                        //之后没有12点到18点以外的睡眠数据，则判定为今天最后一次睡眠
                        boolean isFinall = true;
                        for (int is = i + 1; is < historyDataBeanList.size(); is++) {
                            HistoryDataBean theLastBean = historyDataBeanList.get(is);
                            long timeMillis = theLastBean.getTime() * 1000L;
                            int hour = getHourByEpochTime(timeMillis);
                            if (theLastBean.getSleepType() > 1 && (hour < 12 || hour > 18)) {
                                isFinall = false;
                                break;
                            }
                        }
                        if (isFinall) {//今天最后一次睡
                            mHistoryData.add(currentBean);
                            break;
                        } else {
                            mHistoryData.add(currentBean);
                            // wakeupCount goes up once at the first record of each wake run.
                            // wakeTime_temp counts the length of the run.
                            if (wakeTime_temp == 0) {
                                wakeupCount += 1;
                            }
                            wakeTime_temp += 1;
                            long timeMillis = currentBean.getTime() * 1000L;
                            int hour = getHourByEpochTime(timeMillis);

                            // A wake run ends the session after 12 consecutive awake records, or
                            // after 24 when the current hour is between 2 and 4.
                            int threshold = 12;
                            if ((hour >= 2 & hour <= 4)) {
                                threshold = 12 * 2;
                            }

                            if (wakeTime_temp < threshold) {
                                continue;//未达到连续清醒次数
                            } else {
                                // When the long wake ends between 4 and 11 o'clock, the last 12
                                // collected records are treated as trailing wake, removed, and the
                                // session is accepted. Otherwise the whole session is dropped and
                                // the search starts again.
                                if ((hour <= 11 & hour >= 4)) {//醒来时间在4点到11点之间，合理
                                    //该阶段全是尾醒 所以要清除最后12个数据
                                    for (int j = 0; j < 12; j++) {
                                        int sleepPos = mHistoryData.size() - 1;
                                        mHistoryData.remove(sleepPos);//移除最后清醒12次数据
                                    }
                                    break;//符合成立
                                } else {//清除所有数据
                                    mHistoryData.clear();
                                    isSleeping = false;
                                    isWaking = false;
                                    startTime = 0;
                                    lastTime = 0;
                                    endTime = 0;
                                    wakeTime_temp = 0;
                                    wakeupCount = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        // One wake is subtracted because the final wake-up is not counted as an interruption.
        if (wakeupCount >= 1) {//剔除一次尾醒
            wakeupCount -= 1;
        }

        // Length in seconds from the first sleep record to the last record that extended endTime.
        long sleepTime = endTime - startTime;
        // hours holds the start hour and minutesint holds the end hour; both are local clock
        // hours.
        int hours = getHourByEpochTime(startTime * 1000L);
        int minutesint = getHourByEpochTime(endTime * 1000L);


        // The session is rejected if it lasts under 2 hours, starts between 4 and 18 o'clock, or
        // ends after 12 or before 4 o'clock. Rejection clears the records and startTime; endTime
        // keeps its value. When no session was found, both times are 0, so sleepTime is 0 and the
        // first check applies.
        if (sleepTime < 120 * 60) {//睡眠时间小于2h的情况（再次判定成立）
            mHistoryData.clear();
            startTime = 0;
        } else if ((hours <= 18 & hours >= 4)) {//入睡时间在4点到18点之间，不合理
            mHistoryData.clear();
            startTime = 0;
        } else if (minutesint > 12 | minutesint < 4) {//醒来时间不在4点到12点之间，不合理
            mHistoryData.clear();
            startTime = 0;
        }

        highTime = 0;
        lightTime = 0;
        ydTime = 0;
        qxTime = 0;
        // Counting starts at index 1, and each record counts as 5 minutes (300 s). An awake record
        // counts toward qxTime only if it is not the last record, so the trailing wake is
        // excluded.
        for (int i = 1; i < mHistoryData.size(); i++) {//从第二条数据开始统计
            int sleepType = mHistoryData.get(i).getSleepType();
            switch (sleepType) {
                case 1:
                    //这里是快速眨眼的时候得清醒判定。
                    if (i != mHistoryData.size() - 1) {//尾醒不算清醒时长
                        qxTime += 60 * 5;
                    }
                    break;
                case 2:
                    lightTime += 60 * 5;
                    break;
                case 3:
                    highTime += 60 * 5;
                    break;
                case 4:
                    ydTime += 60 * 5;
                    break;
                default:
                    break;
            }
        }
        // Asleep time excludes awake records. For example, 60 light + 30 deep + 10 eye-movement
        // records = 100 × 300 s = 30000 s, which gives 8 h 20 min.
        long sleepDateTime = (highTime + ydTime + lightTime);
        int[] sleepTime_ = new int[2];
        sleepTime_[0] = (int) (sleepDateTime / 3600);
        sleepTime_[1] = (int) (sleepDateTime % 3600 / 60);


        long finalSleepTime = 0;
        if (mHistoryData.size() > 0) {
            // Span from the first to the last kept record, used as the denominator of the
            // percentages below.
            finalSleepTime = mHistoryData.get(mHistoryData.size() - 1).getTime() - mHistoryData.get(0).getTime();//总睡眠时长 开始到醒的时间
        }


        //睡眠质量（存疑）
        double percentage_deep_sleep = 0;
        double percentage_total_sleep = 0;
        // When no records were kept, the span is 0 and both percentages stay 0, which avoids
        // dividing by zero.
        if (finalSleepTime > 0) {
            //深睡百分比
            percentage_deep_sleep = (highTime / (double) finalSleepTime) * 100;
            //实际睡眠占比
            percentage_total_sleep = ((sleepDateTime) / (double) finalSleepTime) * 100;
        }


        // Total of four parts: wake-ups up to 30, deep-sleep share up to 20, duration up to 30 and
        // efficiency up to 20, for a maximum of 100.
        int score = 0;//分数，共100分

        int L1_score = 0;//睡醒次数 30分
        // No wake-ups gives 30, one or two gives 20, three gives 10, and four or more gives 5.
        if (wakeupCount < 1) {
            L1_score = 30;
        } else if (wakeupCount < 3) {
            L1_score = 20;
        } else if (wakeupCount < 4) {
            L1_score = 10;
        } else {
            L1_score = 5;
        }


        int L2_score = 0;//深度睡眠时长 20分
        // Thresholds are strict. For example, a deep-sleep share of exactly 40 % gives 15, not 20.
        if (percentage_deep_sleep > 40) {
            L2_score = 20;
        } else if (percentage_deep_sleep > 30) {
            L2_score = 15;
        } else if (percentage_deep_sleep > 20) {
            L2_score = 10;
        } else {
            L2_score = 5;
        }

        int L3_score = 0;//睡眠时长 30分,7.5 6.5
        // The top band needs more than 7 hours and more than 30 minutes. An 8 h 20 min night has
        // minutes of 20, so it falls to the next branch and scores 20. The third branch tests the
        // deep-sleep percentage, not duration.
        if (sleepTime_[0] > 7 && sleepTime_[1] > 30) {
            L3_score = 30;
        } else if (sleepTime_[0] > 6) {
            L3_score = 20;
        } else if (percentage_deep_sleep > 5) {
            L3_score = 10;
        } else {
            L3_score = 5;
        }

        int L4_score = 0;//睡眠质量 20分
        // The first two bands test the total-sleep percentage. The third band tests the deep-sleep
        // percentage above 65.
        if (percentage_total_sleep > 85) {
            L4_score = 20;
        } else if (percentage_total_sleep > 75) {
            L4_score = 15;
        } else if (percentage_deep_sleep > 65) {
            L4_score = 10;
        } else {
            L4_score = 5;
        }

        score = L1_score + L2_score + L3_score + L4_score;

        //其他睡眠情况(这里算睡眠的总时长)
        int otherSleep_temp[] = otherSleep(startTime, endTime, sleepDateTime, historyDataBeanList);

        sleepBean.setSleepHours(sleepTime_[0]);
        sleepBean.setSleepMinutes(sleepTime_[1]);
        // otherSleep returns, in order, total hours, total minutes, nap hours and nap minutes. It
        // receives the summed stage time as its night-sleep value.
        sleepBean.setAllHours(otherSleep_temp[0]);
        sleepBean.setAllMinutes(otherSleep_temp[1]);
        sleepBean.setHours(otherSleep_temp[2]);
        sleepBean.setMinutes(otherSleep_temp[3]);
        // startTime is 0 when no session was found or the session was rejected.
        sleepBean.setStartTime(startTime);
        sleepBean.setEndTime(endTime);
        sleepBean.setHighTime(highTime);
        sleepBean.setLowTime(lightTime);
        sleepBean.setYdTime(ydTime);
        sleepBean.setQxTime(qxTime);
        sleepBean.setWakeupCount(wakeupCount);
        sleepBean.setHistoryDataBeanList(mHistoryData);//关联睡眠历史数据
        sleepBean.setScore(score);

        return sleepBean;
    }

    //获取Epoch时间的小时数的封装函数
    public static int getHourByEpochTime(long epochTime) {
        // Uses the device's default time zone, so every hour window in the sleep logic follows
        // local clock time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochTime);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }


    //计算午间小睡时长，并与夜间睡眠时长合计
    private static int[] otherSleep(long startTime, long endTime, long highTime_, List<HistoryDataBean> historyDataBeanList) {
        // Scans the whole day's history for a nap that starts between 12 and 14 o'clock and lasts
        // at least 20 minutes. The nap is added to the night's sleep time passed in as highTime_.
        int[] otherSleepTime = new int[4];//分别为 总时长h m 小睡时长 h m
        long startTime_tmp = 0;//上一条数据的时间
        long endTime_tmp = 0;//最后一条睡眠数据的时间
        long lastTime = 0;//小睡开始时间

        boolean isNemo = false;//是否成立小睡
        boolean isStart = false;
        for (HistoryDataBean it : historyDataBeanList) {
            int stepState = it.getSleepType();
            // After a nap is confirmed, all remaining records are skipped, so at most one nap is
            // counted.
            if (stepState == 0 || isNemo) {
                continue;
            }

            if (!isStart) {//未入睡的时候
                if (stepState > 1) {
                    //12点到14点之间识别
                    long timeMillis = it.getTime() * 1000L;
                    int hour = getHourByEpochTime(timeMillis);
                    if (hour <= 14 & hour >= 12) {
                        startTime_tmp = it.getTime();
                        endTime_tmp = it.getTime();
                        isNemo = false;
                        isStart = true;
                        lastTime = startTime_tmp;
                    }
                }
            } else {//入睡后
                // startTime_tmp is updated on every accepted record, so this gap of 12 minutes
                // (720 s) is measured from the previous record, not from the nap's start.
                if (it.getTime() - startTime_tmp >= 12 * 60) {//如果中间间隔了12min+
                    isStart = false;
                } else {//间隔没超过 继续接受数据
                    startTime_tmp = it.getTime();
                    // A sleep record extends the nap. An awake record confirms the nap if it has
                    // already run for 20 minutes; otherwise recognition restarts.
                    if (stepState > 1) {//睡眠状态，更新结束时间
                        endTime_tmp = it.getTime();
                    } else if (endTime_tmp - lastTime >= 20 * 60) {//已睡满20min，小睡成立
                        isNemo = true;
                    } else {//不足20min即醒来，重新识别
                        isStart = false;
                    }
                }
            }
        }

        // Computed from whatever the last run left in endTime_tmp and lastTime, whether or not
        // isNemo was set. For example, 12:30 to 13:10 gives 2400 s, which is 0 h 40 min.
        long deepHighTime = endTime_tmp - lastTime;//小睡时长

        int hours_ = (int) (deepHighTime / 3600);
        int minutes_ = (int) (deepHighTime % 3600 / 60);


        // Total = nap + night. For example, 2400 s + 30000 s = 32400 s, which is 9 h 0 min.
        long sleepTime = deepHighTime + highTime_;
        int hours = (int) (sleepTime / 3600);
        int minutes = (int) (sleepTime % 3600 / 60);

        otherSleepTime[0] = hours;
        otherSleepTime[1] = minutes;
        otherSleepTime[2] = hours_;
        otherSleepTime[3] = minutes_;
        return otherSleepTime;
    }


}
