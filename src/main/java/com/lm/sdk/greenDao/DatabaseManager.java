/*
 * Keeps one greenDAO session for the SDK's database file, created once under the class lock.
 */
package com.lm.sdk.greenDao;

import android.app.Application;

/**
 * Opens the SDK's greenDAO database once per process.
 */
public class DatabaseManager {

    private static final String DB_NAME = "lm_sdk.db";
    private static DaoSession daoSession;

    public static synchronized void init(Application application) {
        // Later calls return early, so the Application passed first decides the session.
        if (daoSession != null) {
            return;
        }
        MyOpenHelper helper = new MyOpenHelper(application, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Returns null until init has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
