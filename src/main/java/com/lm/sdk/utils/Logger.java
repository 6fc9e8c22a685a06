/*
 * Sends messages to Android Log only while either of two show-log flags is set, choosing the Log
 * method from a numeric level.
 */
package com.lm.sdk.utils;

import android.util.Log;

import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;

/**
 * Logger Tool Class
 */
public class Logger {
    /**
     * With no level given, the message is logged at level 4, which is info.
     */
    public static void show(String TAG, String msg) {
        if (LmAPI.isShowLog || LmAPILite.isShowLog) {
            show(TAG, msg, 4);
        }
    }

    public static void show(String TAG, String msg, int lvl) {
        if (LmAPI.isShowLog || LmAPILite.isShowLog) {
            // Levels 1, 4 and any unknown value log at info.
            switch (lvl) {
                case 1:
                default:
                    Log.i(TAG, msg);
                    break;
                case 2:
                    Log.v(TAG, msg);
                    break;
                case 3:
                    Log.d(TAG, msg);
                    break;
                case 4:
                    Log.i(TAG, msg);
                    break;
                case 5:
                    Log.w(TAG, msg);
                    break;
                case 6:
                    Log.e(TAG, msg);
                    break;
            }
        }
    }
}
