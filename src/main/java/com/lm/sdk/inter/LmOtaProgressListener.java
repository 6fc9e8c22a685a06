package com.lm.sdk.inter;

/**
 * Progress of the OTA flow started by OtaApi.
 */
public interface LmOtaProgressListener {
    void isLatestVersion();
    /**
     * Progress is a single int here, unlike the total and progress pair in LmOTACallback.
     */
    void onProgress(int progress);
    void onComplete();
    void error(String err);
}
