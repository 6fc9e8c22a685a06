/*
 * Static entry point for runtime permission requests: it throws NullPointerException when the
 * context or listener is null, then passes the context, permissions and listener to
 * RequestPermissionsHelpActivity.start.
 */
package com.smart.bing.permission;

import android.content.Context;

public class AppPermissionUtil {

    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        // The permissions array itself is not checked here.
        if (context == null || listener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }

        RequestPermissionsHelpActivity.start(context, permissions, listener);
    }


    public static interface OnPermissionListener {
        public void onPermissionGranted();

        public void onPermissionDenied();
    }

}
