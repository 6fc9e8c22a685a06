/*
 * Builds a pool with five core threads, at most ten, and a bounded queue of 1024 waiting tasks.
 */
package com.lm.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.internal.util.RxThreadFactory;

public class Executors {
    public static ExecutorService newSingleThreadPool(){
        //自定义线程工厂
        RxThreadFactory threadFactory = new RxThreadFactory("Executors----");
        // Threads past five start only once the queue is full; with ten busy and the queue full,
        // AbortPolicy throws RejectedExecutionException, and zero keep-alive ends extra threads as
        // soon as they idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                5,
                10,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque(1024),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
        return threadPoolExecutor;
    }
}
