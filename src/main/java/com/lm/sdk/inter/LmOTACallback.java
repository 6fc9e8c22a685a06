package com.lm.sdk.inter;

/**
 * Progress of a firmware update.
 */
public interface LmOTACallback {
    void onDeviceStateChange(int state);
    /**
     * Percent is progress * 100 / total, so 50 of 200 gives 25; guard against total being 0.
     */
    void onProgress(int total, int progress);
    void onComplete();
}
