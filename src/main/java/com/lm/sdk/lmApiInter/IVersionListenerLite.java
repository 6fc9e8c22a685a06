/*
 * Single callback that gives the software and hardware versions as text.
 */
package com.lm.sdk.lmApiInter;

/**
 * Software / hardware version.
 */
public interface IVersionListenerLite {
    void versionResult(String softwareVersion, String hardwareVersion);
}
