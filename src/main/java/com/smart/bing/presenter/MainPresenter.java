/*
 * Presenter for MainActivity that runs most of the home screen's server traffic. It covers version
 * and server status checks, maintenance notices, the profile, device info and unbinding, sleep and
 * timeline data, ring history, measurement records, token refresh and feedback. Each method starts
 * a request through MainModel, SearchModel, LoginModel or GoMoreSleepModel, and its BaseSubscriber
 * passes the unparsed reply string to a MainActivity method. getInfo and
 * historyForDeviceByStartTimeAndEndTime first load the saved token into LogicalApi and do nothing
 * without one. A failed getInfo, or a 401 from refreshToken, sends the user to the login screen.
 */
package com.smart.bing.presenter;

import android.util.Log;

import com.lm.library.constant.Constant;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.LogicalApi;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.application.App;
import com.smart.bing.model.GoMoreSleepModel;
import com.smart.bing.model.LoginModel;
import com.smart.bing.model.MainModel;
import com.smart.bing.model.SearchModel;
import com.smart.bing.utils.SystemUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

public class MainPresenter extends BasePresenter<MainActivity> {
    public void checkAppVersion(String version) {
        MainModel.checkAppVersion(version).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().checkSoftVersion(data);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"checkAppVersion:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // Only failure code 100 makes the view set its app update mark; other codes get
                // nothing beyond the base handling.
                if(code==100){
                    getView().setAppUpdateMark();
                }
            }
        });
    }

    public void checkServerStatus() {
        MainModel.checkServerStatus().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().checkServerStatus(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // Failure code 110 closes the app through the view; any other code gets only the
                // base handling.
                if(code==110){
                    getView().closeApp();
                }
            }
        });
    }

    public void lastMaintenanceNotice() {
        MainModel.lastMaintenanceNotice().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                // A reply that StringUtils counts as empty is skipped, so the view is called only
                // when there is notice text.
                if(!StringUtils.isEmpty(data)){
                    getView().lastMaintenanceNotice(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void getInfo(boolean unbind) {
        // Returns before any request when no token is saved, so the view gets neither getInfo nor
        // the login redirect.
        String token = PreferencesUtils.getString(Constant.TOKEN, "");
        if(StringUtils.isEmpty(token)){
            return;
        }
        // The token is set on LogicalApi before the request so the call below runs with it.
        LogicalApi.setToken(token);
        MainModel.getInfo().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                Log.e("NET","getInfo onSuccess");
                // unbind is carried unchanged from the caller to the view.
                getView().getInfo(data, unbind);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"getInfo:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                Log.e("NET","getInfo onFail"+code+"  message:"+message);
                super.onFail(code, message);
                // Any failure, whatever the code, closes every activity and opens the login
                // screen.
                ActManager.getAppManager().finishAllActivity();
                IntentUtils.startActivity(getView(), LoginV2Activity.class);
            }
        });
    }

    public void uploadDeviceInfo(String mac, String name, String hardwareVersion, String softwareVersion, Integer gomoreEnable) {
        // Sends the device versions and the gomoreEnable flag; the view is not told, and only the
        // reply is recorded.
        SearchModel.uploadDeviceVersion(mac, name, hardwareVersion, softwareVersion, gomoreEnable).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"uploadDeviceInfo:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void unbindDevice(String mac) {
        MainModel.unbindDevice(mac).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().unbindDevice(data);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"unbindDevice:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }


    public void getSleepDataFromService(String date, Long userId) {
        //取昨晚开始到今天早晨的时间为睡眠时间
        long timeMillis = TimeUtils.string2Milliseconds(date, TimeUtils.YYYY_MM_DD_2, 8);
        long startTime = TimeUtils.getDaySleepBeginAndEndTime(timeMillis)[0];//欲查询的时间戳
        long endTime = TimeUtils.getDaySleepBeginAndEndTime(timeMillis)[1];//欲查询的时间戳
        GoMoreSleepModel.getSleepDataWithGoMore(startTime, endTime, userId).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().loadSleepData(data);
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"sleepData:"+data,"LM","serviceDatas.txt",true);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void timeline(String rushui, String qingxing, String jiange) {
        // Builds the local calendar day in epoch seconds, not milliseconds. A day starting at S
        // normally ends at S + 86400; on a daylight-saving change day the span is 82800 or 90000.
        LocalDate today = LocalDate.now();  //xxxx-xx-xx
        // zoneID默认为系统默认
        ZoneId zoneId = ZoneId.systemDefault();
        // 获取当天开始时间:  xxxx-xx-xx 00:00
        LocalDateTime todayStart = today.atStartOfDay();
        // 获取明天开始时间:  xxxx-xx-xx 00:00
        LocalDateTime tomorrowStart = today.plusDays(1).atStartOfDay();
        // 转化为 时间戳
        long timestampStart = todayStart.atZone(zoneId).toEpochSecond();
        long timestampEnd = tomorrowStart.atZone(zoneId).toEpochSecond();
        SearchModel.timeline(timestampStart,timestampEnd).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                // rushui, qingxing and jiange are never sent; they are only passed back to the
                // view together with the reply.
                getView().timelineResult(data,rushui,qingxing,jiange);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void refreshToken() {
        LoginModel.refreshToken().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int code, String message) {
                // Only code 401 logs out and replaces this screen with the login screen; the base
                // handler is not called here, so other codes lead to nothing.
                if(code==401) {
                    SystemUtils.logoutForPhone(getView());
                    IntentUtils.startActivityAndFinish(getView(), LoginV2Activity.class);
                }
            }
        });
    }


    public void historyForDeviceByStartTimeAndEndTime(String mac) {
        // This is the same token guard as in getInfo.
        String token = PreferencesUtils.getString(Constant.TOKEN, "");
        if(StringUtils.isEmpty(token)){
            return;
        }
        LogicalApi.setToken(token);
        SearchModel.historyForDeviceByStartTimeAndEndTime(mac).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().historyForDeviceForTime(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void uploadHistory(String mac, List<HistoryDataBean> historyDataBeanList, boolean allDataUpload) {
        MainModel.uploadHistory(mac,historyDataBeanList).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                // allDataUpload is not sent; it is handed back to the view unchanged with the
                // reply.
                getView().uploadHistory(data,allDataUpload);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // A failed upload is recorded in operationLog.txt rather than serviceDatas.txt,
                // and then the view is told through uploadHistoryError.
                ImageSaverUtil.saveImageToInternalStorage(App.getInstance(),"戒指本地数据上传出错="+message,"LM","operationLog.txt",true);
                getView().uploadHistoryError();
            }
        });
    }

    public void insertUserActivityLogs(String activityType) {
        // The reply is ignored, and failures get only the base handling.
        MainModel.insertUserActivityLogs(activityType).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void insertMeasureRecord(String mac, String value, String testType, String label, String waveForm) {
        // The two empty strings fill the file path and file name slots that ECGPresenter fills;
        // label and waveForm go after them.
        MainModel.insertMeasureRecord(mac, value, testType,"","", label, waveForm).subscribe(new BaseSubscriber(getView(), false) {
            @Override
            public void onSuccess(String data) {
                // Only the test types "血压" and "血糖" pass the reply to setBloodPressureAndSugar;
                // every type, these included, then reaches insertMeasureParams with the value that
                // was sent.
                if("血压".equals(testType)||"血糖".equals(testType)){
                    getView().setBloodPressureAndSugar(data);
                }
                getView().insertMeasureParams(testType,value);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void loadUserLatestHistory() {
        MainModel.loadUserLatestHistory().subscribe(new BaseSubscriber(getView(), false) {
            @Override
            public void onSuccess(String data) {
                getView().loadUserLatestHistory(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void uploadDeviceInfoWhenBind(String mac, String name, int chargingIndicator, int bindingIndicatorBit,int communicationProtocolVersion) {
        // The bind-time device details are sent and the reply is ignored; failures get only the
        // base handling.
        SearchModel.uploadDeviceInfoWhenBind(mac, name, chargingIndicator, bindingIndicatorBit,communicationProtocolVersion).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
    /**
     * 获取绑定我的账号申请列表
     */
    public void getReceivedRequests() {
        // This is the same request as FamilyPresenter.getReceivedRequests; here the reply goes to
        // MainActivity.
        MainModel.getReceivedRequests().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().getReceivedRequestsResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    public void measureFeedback(String measureType, String measureValue, String measureFeedback) {
        // The view gets the reply on success; failures are not passed to it.
        MainModel.measureFeedback(measureType, measureValue, measureFeedback).subscribe(new BaseSubscriber(getView(), false) {
            @Override
            public void onSuccess(String data) {
                getView().measureFeedback(data);

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
