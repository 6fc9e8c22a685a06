package com.lm.sdk.inter;

/**
 * Newest firmware version on the server.
 */
public interface VersionCallback {
    void success(String newVersion);
    /**
     * error takes no argument, so the cause of the failure is not reported.
     */
    void error();
}
