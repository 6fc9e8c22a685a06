package com.smart.bing.bean;

/**
 * Newest app version reported by checkAppVersion.
 */
public class AppVersionBean {

    private String version;

    /**
     * Null when the reply has no version field.
     */
    public String getVersion() {
        return version;
    }
}
