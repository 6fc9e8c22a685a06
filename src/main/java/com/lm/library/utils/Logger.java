/*
 * Sends tagged messages to the Android log at a chosen level and, once an Application is
 * registered, also appends them to a file through ImageSaverUtil. Both outputs are skipped while
 * Constant.isShowLog is false.
 */
package com.lm.library.utils;

import android.app.Application;
import android.util.Log;

import com.lm.library.constant.Constant;

public class Logger {

    /**
     * Set by setApplication; while it is null, only the Android log is written.
     */
    private static Application context;

    public static void setApplication(Application c){
        context = c;
    }

    public static void show(String tag, String msg) {
        if (!Constant.isShowLog) return;
        show(tag, msg, Log.INFO);
    }


    public static void show(String tag, String msg, int level) {
        if (!Constant.isShowLog) {
            return;
        }

        // The file write comes before the empty-message check, so empty messages still reach the
        // file as tag followed by a comma.
        if (context != null) {
            ImageSaverUtil.saveImageToInternalStorage(context, tag + "," + msg, "LM", "operationLog.txt", true);
        }

        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // Unrecognised levels fall back to info.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            default:
                Log.i(tag, msg);
        }
    }
}
