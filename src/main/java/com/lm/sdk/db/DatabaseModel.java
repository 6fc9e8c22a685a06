/*
 * Queues HisSportBean inserts and lookups onto one background thread and delivers lookup results
 * to a RoomCallback on the main thread.
 */
package com.lm.sdk.db;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.smart.bing.bean.HisSportBean;

/**
 * Runs database work off the main thread; only HisSportBean is supported, as T is cast to it.
 */
public class DatabaseModel<T> extends AndroidViewModel {
    private AppDatabase mRoomDatabase;
    private ExecutorService executorService;

    public DatabaseModel(Application application) {
        super(application);
        // One worker thread runs tasks one at a time in submission order, so a lookup queued after
        // an insert sees that insert.
        executorService = Executors.newFixedThreadPool(1);
        mRoomDatabase = AppDatabase.getInstance(application);
    }

    public void insertData(T data) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The cast happens on the worker thread, so a value that is not a HisSportBean
                // fails there, not in the caller.
                mRoomDatabase.getHisSportDao().insert((HisSportBean) data);
            }
        });
    }

    public void insertDataList(List<T> data) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                mRoomDatabase.getHisSportDao().insertList((List<HisSportBean>) data);
            }
        });
    }

    public void findAllSrcSport(String time, String mac, RoomCallback roomCallback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                List<HisSportBean> data = mRoomDatabase.getHisSportDao().findByTimer("SRC_TAB_SPORT", time, mac);
                // Posting to the main looper lets the callback touch UI; code carries the row
                // count and t is always null here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        roomCallback.OnResult(data == null ? 0 : data.size(), null, data);
                    }
                });

            }
        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops accepting new tasks; already queued work still runs, and later submit calls throw
        // RejectedExecutionException.
        executorService.shutdown();
    }


}
