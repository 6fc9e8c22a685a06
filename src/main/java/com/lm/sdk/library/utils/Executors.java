/*
 * Builds a ThreadPoolExecutor that keeps 5 core threads and can grow to 10. Tasks wait in a deque
 * bounded at 1024 entries, and threads come from RxThreadFactory with the given name prefix. A
 * task submitted when the queue is full and all 10 threads are busy is rejected with an exception.
 */
package com.lm.sdk.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.internal.util.RxThreadFactory;

public class Executors {

    public static ExecutorService newSingleThreadPool() {
        String threadName = "Executors----";

        int corePoolSize = 5;
        int maxPoolSize = 10;
        // Zero keep-alive ends each thread above the core five as soon as it goes idle.
        long keepAliveTime = 0;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // The pool adds threads beyond the core five only once this queue is full.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<Runnable>(1024);
        RxThreadFactory threadFactory = new RxThreadFactory(threadName);
        // AbortPolicy throws RejectedExecutionException to the submitting caller.
        RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
        ExecutorService executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                timeUnit, workQueue,
                threadFactory,
                handler);
        return executor;
    }

}
