/*
 * Polls connectivity every five seconds on the handler's thread. After four failed checks in a row
 * while the app is in the foreground, it sets App.networkError, calls SystemUtils.logoutForPhone
 * and restarts the launch activity, unless LoginV2Activity is the current activity.
 * startMonitoring begins the self-reposting loop and stopMonitoring ends it; retryCount carries
 * across runs.
 */
package com.smart.bing.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lm.library.utils.ActManager;
import com.lm.library.utils.AppUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.smart.bing.application.App;
import com.smart.bing.utils.SystemUtils;

public class NetworkMonitor {
    private Activity context;
    /**
     * Built without a looper argument, so posts go to the looper of the thread that creates this
     * monitor.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private int retryCount = 0;
    private BasePopupView popupView;

    public NetworkMonitor(Activity context) {
        this.context=context;
    }

    public void startMonitoring() {
        if(context==null)return;
        runnable=new Runnable() {
            @Override
            public void run() {
                // 检测网络是否连接
                if (NetworkUtils.isNetworkAvailable(context)) {// 已连接
                    retryCount = 0;
                } else {// 未连接
                    retryCount++;
                    // The fourth miss in a row is the one acted on: checks at 0, 5, 10 and 15 s
                    // after the first miss raise the count to 1, 2, 3 and 4.
                    if (retryCount > 3) {// 连续多次联网失败
                        if (AppUtils.isAppOnForeground(context)) {//在前台
                            App.networkError = true;
                            if(!ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("LoginV2Activity")) {
                                SystemUtils.logoutForPhone(context);
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                        // Reset even when the app is in the background, so four more misses are
                        // needed before acting again.
                        retryCount = 0;
                    }
                }
                //每5秒检测一次网络
                handler.postDelayed(this, 5000);
            }
        };
        handler.post(runnable);
    }

    public void stopMonitoring() {
        // The runnable reposts itself after each check, so the loop runs until this removes the
        // pending post.
        handler.removeCallbacks(runnable);
    }

}
