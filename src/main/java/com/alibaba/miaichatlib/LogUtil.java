/*
 * Logs an error and its stack trace under one fixed tag.
 */
package com.alibaba.miaichatlib;

import android.util.Log;

public final class LogUtil {

    public static void error(String message, Throwable e) {
        Log.e("MiAIChat", String.valueOf(message), e);
    }
}
