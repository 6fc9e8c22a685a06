/*
 * Routes log messages to android.util.Log, but only while Constant.isShowLog is true. Once
 * setApplication has stored an Application, each message is also passed as "TAG,msg" to
 * ImageSaverUtil under "LM" with the name operationLog.txt. The numeric level selects the Log
 * method.
 */
package com.lm.sdk.library.utils;

import android.app.Application;
import android.util.Log;

import com.lm.library.constant.Constant;
import com.lm.library.utils.ImageSaverUtil;

public class Logger {

    /**
     * Stays null until setApplication runs; until then the file write is skipped.
     */
    private static Application context;
    public static void setApplication(Application application){
        context = application;
    }

    public static void show(final String TAG, final String msg, final int level) {
        if(!Constant.isShowLog){
            return;
        }
        if(context!=null){
            ImageSaverUtil.saveImageToInternalStorage(context, TAG+","+msg,"LM","operationLog.txt",true);
        }
        // Level numbers match Log's VERBOSE(2) through ERROR(6); any other value logs at info.
        switch (level) {
            case 3:
                Log.d(TAG, msg);
                break;
            case 2:
                Log.v(TAG, msg);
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
            default:
                Log.i(TAG, msg);
                break;
        }
    }

    public static void show(final String TAG, final String msg) {
        if(!Constant.isShowLog){
            return;
        }
        // 4 selects Log.i.
        show(TAG,msg,4);
    }



}
