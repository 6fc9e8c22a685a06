package com.smart.bing.config;

/**
 * Remembers whether this process started through the welcome screen. A new process after the
 * system killed the app starts at AppStatus.STATUS_RECYCLE until the welcome screen runs again.
 */
public class AppStatusManager {

    private static final AppStatusManager instance = new AppStatusManager();

    /**
     * Static state resets when the process dies, so every new process begins at STATUS_RECYCLE.
     */
    private int appStatus = AppStatus.STATUS_RECYCLE;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
