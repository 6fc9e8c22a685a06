/*
 * An OkHttp interceptor that loops over chain.proceed, sleeping on the calling thread between
 * attempts, and rethrows the last I/O error once every attempt has failed.
 */
package com.lm.library.http;

import com.lm.library.utils.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that failed with an I/O error up to maxRetries times, delayMillis apart. A
 * cancelled call is not retried.
 */
public class SmartRetryInterceptor implements Interceptor {

    private final int maxRetries;
    private final long delayMillis;

    public SmartRetryInterceptor(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException last = null;
        // attempt runs from 0 to maxRetries: maxRetries 2 gives up to three tries and two sleeps,
        // and maxRetries 0 tries once.
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (attempt > 0) {
                Logger.show("SmartRetry", "retry " + attempt + " " + request.url());
                try {
                    // This blocks the call's thread, so with maxRetries 3 and 1000 ms a call that
                    // keeps failing takes at least 3 s plus its tries.
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    // An interrupt is turned into an IOException so the caller sees an ordinary
                    // failed call.
                    throw new InterruptedIOException();
                }
            }
            try {
                // Only thrown IOExceptions are retried; an HTTP error response such as 500 is
                // returned as is.
                return chain.proceed(request);
            } catch (IOException e) {
                // A cancelled call would only fail again, so its error is rethrown at once.
                if (chain.call().isCanceled()) {
                    throw e;
                }
                last = e;
            }
        }
        throw last;
    }
}
