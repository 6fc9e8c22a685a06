/*
 * Links the device's GoMore module to the app's server. One path sends the stored user profile to
 * the device. The other reads the device's MCU id and asks the server whether a key is stored for
 * it. If none is, it fetches a key, writes it to the device and saves it back to the server.
 * Results arrive asynchronously through listener callbacks. The last Activity given and the
 * listener for the fetch-write-save chain sit in static fields shared by all calls, so a later
 * call replaces them.
 */
package com.smart.bing.utils;

import android.app.Activity;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.inter.IGoMoreKeyListener;
import com.lm.sdk.inter.IGoMoreUserListener;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.smart.bing.application.App;
import com.smart.bing.bean.KeyResult;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.model.GoMoreSleepModel;

public class GoMoreUtils {
    /**
     * Passed to each BaseSubscriber; it is set by gomoreSetUserInfo and gomoreAuthorization.
     */
    private static Activity activity;
    /**
     * Set only by gomoreAuthorization and read by every step of the key chain after it.
     */
    private static IGomoreListener iGomoreListener;
    /**
     * Sends the user's profile (age, gender, height, weight) to the GoMore module on the device.
     */
    public static void gomoreSetUserInfo(Activity activity,IGomoreSetUserInfoListener iGomoreSetUserInfoListener){
        GoMoreUtils.activity = activity;
        try {
            // Nothing is sent, and the listener is not called, when GoMore is unsupported or no
            // user info is stored. An exception such as a failed parseInt is caught and printed,
            // also without a callback.
            if (App.GomoreSupport){
                UserInfo userInfo = App.getInstance().getUserInfo();
                if (userInfo!=null){
                    int age = DataCovertUtils.calculateAge(userInfo.getBirthday());
                    int sex;
                    if (!StringUtils.isEmpty(userInfo.getSex())){
                         sex = Integer.parseInt(userInfo.getSex());
                    }else {
                        sex = 0;
                    }
                    // Maps stored sex 1 to 0 and 0 to 1, and any other value to 0; an empty sex
                    // counts as 0, so it gives 1.
                    int gender = sex == 1 ? 0:sex == 0 ? 1:0;
                    // The int cast drops any fractional part of height and weight.
                    int height = (int) userInfo.getHeight();
                    int weight = (int) userInfo.getWeight();
                    LmAPILite.SET_GOMORE_USER(age, gender, height, weight, -1, -1, -1, new IGoMoreUserListener() {
                        @Override
                        public void setUserInfoResult(boolean success) {
                            Logger.show("setUserInfoResult",success+"");
                            if (iGomoreSetUserInfoListener != null)
                                iGomoreSetUserInfoListener.result(success);
                        }
                        @Override
                        public void getUserInfoResult(int i, int i1, int i2, int i3, int i4, int i5, int i6) {

                        }
                    });
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts the key chain. It asks the device for its MCU id and always goes on to request a key,
     * whatever flag b the device reports.
     */
    private static void gomoreAuthorization(Activity activity,IGomoreListener iGomoreListener){
        GoMoreUtils.activity = activity;
        GoMoreUtils.iGomoreListener = iGomoreListener;
        LmAPILite.GET_GOMORE_AUTHORIZATION(new IGoMoreKeyListener() {
            @Override
            public void getGoMoreAuthorization(boolean b, String mcuId) {
                Logger.show("GET_GOMORE_AUTHORIZATION","getGoMoreAuthorization:" +b+ ",mcuId:" +mcuId);
                requestGomorePKey(mcuId);
            }

            @Override
            public void setGoMoreAuthorization(boolean b, String s) {

            }
        });
    }

    private static void requestGomorePKey(String deviceId){
        // Sends the id with App.companyApiKey and parses the JSON reply into KeyResult before
        // writing it to the device.
        GoMoreSleepModel.requestGomorePKey(deviceId,App.companyApiKey).subscribe(new BaseSubscriber<String>(activity,false) {
            @Override
            public void onSuccess(String t) {
                KeyResult keyResult = App.getInstance().getGson().fromJson(t,KeyResult.class);
                Logger.show("requestGomorePKey","key received");
                setGomoreKey(keyResult,deviceId);
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                // The base handling runs first, then the server's error number goes to the
                // listener.
                super.onFail(errorNo, errorMsg);
                if (iGomoreListener != null){
                    iGomoreListener.error(errorNo);
                }
            }
        });

    }



    private static void setGomoreKey(KeyResult keyResult,String deviceId){
        String key = keyResult.getKey();
        // The device's success flag decides the next step: save to the server, or report
        // unauthorization.
        LmAPILite.SET_GOMORE_AUTHORIZATION(key, new IGoMoreKeyListener() {
            @Override
            public void getGoMoreAuthorization(boolean b, String s) {

            }

            @Override
            public void setGoMoreAuthorization(boolean b, String mcuId) {
                Logger.show("setGoMoreAuthorization","setGoMoreAuthorization:" +b+ ",mcuId:" +mcuId);
                if (b){ //设置成功之后，保存到服务器
                    saveGomoerKey(key,deviceId);
                }else {
                    if (iGomoreListener != null){
                        iGomoreListener.unauthorization();
                    }
                }
            }
        });
    }

    private static void saveGomoerKey(String key,String deviceId){
        // The listener hears authorization only after the server accepts the save. A failed save
        // reports unauthorization even though the device already holds the key.
        GoMoreSleepModel.saveGomorePKey(BLEUtils.mac,key,deviceId).subscribe(new BaseSubscriber<String>(activity,false) {
            @Override
            public void onSuccess(String t) {
                if (iGomoreListener != null){
                    iGomoreListener.authorization();
                }
            }
            @Override
            public void onFail(int errorNo, String errorMsg) {
                super.onFail(errorNo, errorMsg);
                if (iGomoreListener != null){
                    iGomoreListener.unauthorization();
                }
            }
        });

    }


    //GOMORE 查询鉴权
    public static void goMoreAuthorizationKey(IGomoreListener miGomoreListener){
        // Public entry point. It reads the MCU id and asks the server for a stored key, and an
        // empty reply starts the full chain with the same listener.
        LmAPILite.GET_GOMORE_AUTHORIZATION(new IGoMoreKeyListener() {
            @Override
            public void getGoMoreAuthorization(boolean b, String mcuId) {
                Logger.show("GET_GOMORE_AUTHORIZATION","getGoMoreAuthorization:" +b+ ",mcuId:" +mcuId);

                // Uses the static activity, which is whatever the last gomoreSetUserInfo or
                // gomoreAuthorization call set.
                GoMoreSleepModel.getPKeyByDeviceId(mcuId).subscribe(new BaseSubscriber<String>(activity,false) {
                    @Override
                    public void onSuccess(String res) {

                        if (StringUtils.isEmpty(res)){
                            gomoreAuthorization(GoMoreUtils.activity,miGomoreListener);
                        }else {
                            if (miGomoreListener !=null){
                                miGomoreListener.authorization();
                            }
                        }

                    }

                    @Override
                    public void onFail(int errorNo, String errorMsg) {
                        super.onFail(errorNo, errorMsg);
                        if (miGomoreListener != null){
                            miGomoreListener.error(errorNo);
                        }
                    }
                });

            }

            @Override
            public void setGoMoreAuthorization(boolean b, String s) {

            }
        });
    }






    /**
     * authorization means a key is stored or was just written and saved. unauthorization means the
     * device rejected the key or the save failed. error carries a server error number.
     */
    public interface IGomoreListener{
        void authorization();
        void unauthorization();
        void error(int type);
    }

    /**
     * Receives the success flag the device returns for the profile write.
     */
    public interface IGomoreSetUserInfoListener{
        void result(boolean success);
    }
}
