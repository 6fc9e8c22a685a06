/*
 * Reads the app's version name through AppUtils for a given context.
 */
package com.lm.library.utils;

import android.content.Context;

public class ToolsUtils {

    //应用版本名
    public static String getVersion(Context context) {
        return AppUtils.getAppInfo(context).getVersionName();
    }
}
