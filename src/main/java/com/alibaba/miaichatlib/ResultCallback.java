package com.alibaba.miaichatlib;

/**
 * Answer of a bridged JS call: onResult once, or onChunk for each streamed part and onComplete.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    /**
     * onChunk leaves the page's callback registered. onResult and onComplete end the call.
     */
    void onChunk(T chunk);

    void onComplete(T result);
}
