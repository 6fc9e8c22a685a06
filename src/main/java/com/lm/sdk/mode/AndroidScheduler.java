/*
 * Adapts the main-thread Handler to RxJava's Scheduler. Each Worker posts its actions, with an
 * optional delay, to the main Looper and tracks the pending ones in a CompositeSubscription.
 * Unsubscribing a returned Subscription removes only that post, while unsubscribing the Worker
 * cancels all of its pending posts and refuses later ones.
 */
package com.lm.sdk.mode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * An rx Scheduler that runs its actions on the main Looper.
 */
public class AndroidScheduler extends Scheduler {

    /**
     * Single shared instance, handed out by mainThread.
     */
    private static final AndroidScheduler MAIN = new AndroidScheduler();

    /**
     * Shared by every Worker this scheduler creates, so all of their actions queue on the same
     * main-thread message loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Scheduler mainThread() {
        return MAIN;
    }

    @Override
    public Worker createWorker() {
        return new Worker() {
            private final CompositeSubscription tasks = new CompositeSubscription();

            @Override
            public Subscription schedule(Action0 action) {
                return schedule(action, 0, TimeUnit.MILLISECONDS);
            }

            @Override
            public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
                // Once the worker is unsubscribed, the action is dropped and an
                // already-unsubscribed Subscription is returned.
                if (tasks.isUnsubscribed()) {
                    return Subscriptions.unsubscribed();
                }
                // A one-element array lets the cancel lambda refer to the Runnable that is created
                // after it.
                final Runnable[] run = new Runnable[1];
                final Subscription s = Subscriptions.create(() -> handler.removeCallbacks(run[0]));
                // Runs on the main thread. Removing s first keeps finished tasks from piling up in
                // the composite.
                run[0] = () -> {
                    tasks.remove(s);
                    action.call();
                };
                // A zero delay, as used by the one-argument schedule, still posts to the next loop
                // pass instead of running inline.
                handler.postDelayed(run[0], unit.toMillis(delayTime));
                tasks.add(s);
                return s;
            }

            @Override
            public void unsubscribe() {
                // Unsubscribes every tracked Subscription, and each one removes its Runnable from
                // the handler.
                tasks.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return tasks.isUnsubscribed();
            }
        };
    }
}
