/*
 * Gives one process-wide Room database, built lazily on first request, and exposes its
 * sport-record DAO.
 */
package com.lm.sdk.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import com.smart.bing.bean.HisSportBean;

/**
 * Room database of the SDK's sport records; AppDatabase_Impl is its implementation.
 */
@Database(entities = {HisSportBean.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "lm_sdk_room.db";
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        // The volatile field makes the built instance visible to other threads, and the second
        // check under the lock stops two racing threads from each building a database.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract DaoHisSportData getHisSportDao();
}
