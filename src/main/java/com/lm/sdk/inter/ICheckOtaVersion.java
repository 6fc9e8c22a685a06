package com.lm.sdk.inter;

/**
 * Result of the firmware version check.
 */
public interface ICheckOtaVersion {
    /**
     * Reports the availability flag and a version string in one call.
     */
    void checkVersionResult(boolean hasNewVersion, String version);
}
