/*
 * Holds app-wide helpers: logging the user out, unpairing a Bluetooth device, and tearing down
 * WebViews. Logout unpairs the stored device and drops the BLE link. It then clears the saved
 * token and profile preferences, finishes every activity and resets App flags so update dialogs
 * and first-main-screen handling run again.
 */
package com.smart.bing.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.lm.library.constant.Constant;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.sdk.LogicalApi;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.application.App;

import java.lang.reflect.Method;

public class SystemUtils {

    //退出登录
    public static void logoutForPhone(Activity activity) {
        if (activity == null) {
            return;
        }

        // Any exception from getting the device or unpairing is caught, so the remaining logout
        // steps still run.
        try {
            removeBond(App.getInstance().getDeviceBean().getDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLEUtils.setGetToken(false);
        BLEUtils.disconnectBLE(activity);

        PreferencesUtils.putBoolean("hasInfo", false);
        PreferencesUtils.putString(Constant.TOKEN, "");
        LogicalApi.setToken("");
        PreferencesUtils.putString("name", "");
        PreferencesUtils.putString("address", "");
        ActManager.getAppManager().finishAllActivity();
        App.getInstance().setUserInfo(null);


        App.showUpdateDialog =true;
        App.showAppUpdateDialog =true;
        App.isMainFirst =true;

    }



    /**
     * 与设备解除配对 --->>>ble底层方法
     *
     * @param btDevice
     */
    public static void removeBond(BluetoothDevice btDevice){
        Method removeBondMethod;
        try {
            // removeBond is a hidden BluetoothDevice method and is not part of the public SDK, so
            // it is looked up and invoked by reflection. Its boolean result is not used, and a
            // failure is only logged.
            removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            boolean returnValue = (Boolean)removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            Logger.show("removeBond", "===removeBond=== Exception ");
            e.printStackTrace();
        }
    }

    /**
     * 清网页缓存方法二
     */
    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            // 先从父布局移除，再销毁
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            // Clearing the clients stops WebView callbacks from reaching host code once teardown
            // starts.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // setWebViewRenderProcessClient exists only from API 29 (Q), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                webView.setWebViewRenderProcessClient(null);
            }

            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
            Log.i("releaseWebView", "清理webview缓存");
        }
    }

    /**
     * 清网页缓存方法一
     */
    public static void destroyWebView(WebView webview){
        // Unlike releaseWebView, this has no null check and does not detach or clear the view
        // first.
        webview.destroy();
    }

}
