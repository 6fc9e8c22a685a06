// Stand-in for the vendor OTA path of the second ring chip (its library is not served here): it
// keeps the members OtaApi calls and reports through the listener that this update path is unsupported.
package com.lm.sdk.amota;

import android.app.Activity;

import com.lm.sdk.inter.LmOtaProgressListener;

public class AmotaUtils {

    private static String filePath;
    private static String address;

    public static void init(String path, String mac, Activity activity) {
        filePath = path;
        address = mac;
    }

    public static void startAmota(Activity activity, LmOtaProgressListener listener) {
        if (listener != null) {
            listener.error("OTA for this chip is not supported here (" + address + ", " + filePath + ")");
        }
    }

    public static void destoryAmota(Activity activity) {
        filePath = null;
        address = null;
    }
}
