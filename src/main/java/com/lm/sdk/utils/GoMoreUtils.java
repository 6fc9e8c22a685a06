/*
 * Drives GoMore key authorization for a ring in stages that alternate between device and server:
 * read the device's MCU id, look up a stored key for it, and if none exists request a new key with
 * the company API key, write it to the device, then save it on the server. Each device call goes
 * through whichever of LmAPI and LmAPILite is initialized, and outcomes reach the caller through
 * IGomoreListener.
 */
package com.lm.sdk.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.inter.IGoMoreKeyListener;
import com.lm.library.http.BaseSubscriber;
import com.lm.sdk.model.GomoreSleepModel;
import com.lm.library.utils.StringUtils;
import com.smart.bing.bean.KeyResult;

public class GoMoreUtils {

    /**
     * Static state shared by the later stages; both are set only in gomoreAuthorization, so
     * callbacks in requestGomorePKey, setGomoreKey and saveGomoerKey report to the listener stored
     * there.
     */
    private static Activity activity;
    private static IGomoreListener iGomoreListener;

    /**
     * authorization fires when a key is found or newly saved, unauthorization when writing or
     * saving the key fails, error when a server request fails.
     */
    public interface IGomoreListener {
        void authorization();

        void unauthorization();

        void error(int code, String msg);
    }


    public static void goMoreAuthorizationKey(String mac, String companyApiKey, IGomoreListener miGomoreListener) {

        IGoMoreKeyListener listener = new IGoMoreKeyListener() {
            @Override
            public void getGoMoreAuthorization(boolean isResult, String mcuDeviceId) {
                // isResult is only logged; the server lookup runs with the returned id either way.
                Logger.show("GET_GOMORE_AUTHORIZATION", "getGoMoreAuthorization:" + isResult + ",mcuId:" + mcuDeviceId);
                GomoreSleepModel.getPKeyByDeviceId(mcuDeviceId).subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(String res) {
                        // An empty response means the server holds no key for this MCU id, so a
                        // new one is fetched; any other response counts as already authorized.
                        if (StringUtils.isEmpty(res)) {
                            // Passes the static activity field, which only gomoreAuthorization
                            // assigns.
                            gomoreAuthorization(activity, mac, companyApiKey, miGomoreListener);

                        } else {
                            if (miGomoreListener != null) {
                                miGomoreListener.authorization();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (miGomoreListener != null) {
                            miGomoreListener.error(code, msg);
                        }
                    }
                });
            }

            @Override
            public void setGoMoreAuthorization(boolean isSuccess, String mcuDeviceId) {
            }
        };

        // Each SDK that reports itself initialized receives the request, so with both initialized
        // the callback can run once per SDK.
        if (LmAPI.isInit()) {
            LmAPI.GET_GOMORE_AUTHORIZATION(listener);
        }
        if (LmAPILite.isInit()) {
            LmAPILite.GET_GOMORE_AUTHORIZATION(listener);
        }
    }

    private static void gomoreAuthorization(Activity mActivity, String mac, String companyApiKey, IGomoreListener mIGomoreListener) {
        activity = mActivity;
        iGomoreListener = mIGomoreListener;
        IGoMoreKeyListener listener = new IGoMoreKeyListener() {
            @Override
            public void getGoMoreAuthorization(boolean isResult, String mcuDeviceId) {
                Logger.show("GET_GOMORE_AUTHORIZATION", "getGoMoreAuthorization:" + isResult + ",mcuId:" + mcuDeviceId);
                // The device is queried again here, and the key request uses the id from this
                // second read.
                requestGomorePKey(mac, mcuDeviceId, companyApiKey);
            }

            @Override
            public void setGoMoreAuthorization(boolean isSuccess, String mcuDeviceId) {

            }
        };
        if (LmAPILite.isInit()) {
            LmAPILite.GET_GOMORE_AUTHORIZATION(listener);
        }
        if (LmAPI.isInit()) {
            LmAPI.GET_GOMORE_AUTHORIZATION(listener);
        }
    }

    private static void requestGomorePKey(String mac, String mcuDeviceId, String companyApiKey) {
        GomoreSleepModel.requestGomorePKey(mcuDeviceId, companyApiKey).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                // The response body is parsed as JSON into KeyResult; its key is what gets written
                // to the device.
                KeyResult keyResult = gson.fromJson(res, KeyResult.class);
                Logger.show("requestGomorePKey", "data:" + keyResult.getKey());
                setGomoreKey(mac, keyResult, mcuDeviceId, companyApiKey);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (iGomoreListener != null) {
                    iGomoreListener.error(code, msg);
                }
            }
        });
    }

    private static void setGomoreKey(String mac, KeyResult keyResult, String mcuDeviceId, String companyApiKey) {
        String key = keyResult.getKey();
        IGoMoreKeyListener listener = new IGoMoreKeyListener() {
            @Override
            public void setGoMoreAuthorization(boolean isSuccess, String mcuId) {
                Logger.show("setGoMoreAuthorization", "setGoMoreAuthorization:" + isSuccess + ",mcuId:" + mcuId);
                // Only a successful device write leads to saving the key on the server; a failed
                // write ends the flow with unauthorization.
                if (isSuccess) {
                    saveGomoerKey(mac, key, mcuDeviceId, companyApiKey);
                } else {
                    if (iGomoreListener != null) {
                        iGomoreListener.unauthorization();
                    }
                }
            }

            @Override
            public void getGoMoreAuthorization(boolean isResult, String mcuId) {
            }
        };
        if (LmAPI.isInit()) {
            LmAPI.SET_GOMORE_AUTHORIZATION(key, listener);
        }
        if (LmAPILite.isInit()) {
            LmAPILite.SET_GOMORE_AUTHORIZATION(key, listener);
        }
    }

    private static void saveGomoerKey(String mac, String key, String mcuDeviceId, String companyApiKey) {
        // Final stage; success is reported as authorization, and failure as unauthorization rather
        // than error.
        GomoreSleepModel.saveGomorePKey(mac, key, mcuDeviceId, companyApiKey).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String res) {
                if (iGomoreListener != null) {
                    iGomoreListener.authorization();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (iGomoreListener != null) {
                    iGomoreListener.unauthorization();
                }
            }
        });
    }
}
