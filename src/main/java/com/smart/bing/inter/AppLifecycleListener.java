/*
 * Callbacks for the app moving to the foreground or background.
 */
package com.smart.bing.inter;

public interface AppLifecycleListener {
    /**
     * 进入前台
     */
    void foreground();

    /**
     * 进入后台
     */
    void background();
}
