/*
 * Error callback receiving the current activity and the thrown error.
 */
package com.smart.bing.inter;

import android.app.Activity;

public interface HttpConnectListener {
    void onErrorListener(Activity act, Throwable value);
}
