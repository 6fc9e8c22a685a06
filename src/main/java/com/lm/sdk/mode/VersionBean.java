package com.lm.sdk.mode;

/**
 * Newest firmware on the server: version, file name and download address.
 */
public class VersionBean {
    /**
     * No setters; the fields stay null unless a parser fills them by reflection.
     */
    private String version;
    private String fileName;
    private String download;

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownload() {
        return download;
    }
}
