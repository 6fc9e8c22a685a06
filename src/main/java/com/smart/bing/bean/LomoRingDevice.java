package com.smart.bing.bean;

/**
 * A ring as the server knows it (getDeviceByMac).
 */
public class LomoRingDevice {

    private String softwareVersion;

    /**
     * Null when the server sends no version.
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
