package com.lm.sdk.mode;

/**
 * One firmware of the server's list: version, file name and download address.
 */
public class Firmware {
    /**
     * Public mutable fields that are filled one by one, so any of them may still be null.
     */
    public String version;
    public String fileName;
    public String download;
}
