/*
 * Checks whether the device has a connected active network through the system connectivity
 * service; the Tips variant runs the same check and also shows a toast when it fails.
 */
package com.smart.bing.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network, so both that case and a network
        // that is still connecting count as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * As isNetworkAvailable, and tells the user when there is no network.
     */
    public static boolean isNetworkAvailableTips(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            ToastUtils.show(R.string.network_unavailable);
        }
        return available;
    }
}
