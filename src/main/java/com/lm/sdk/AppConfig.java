package com.lm.sdk;

/**
 * Holds fixed SDK settings shared across the package.
 */
public class AppConfig {

    /**
     * Plain HTTP base address; paths are appended by callers.
     */
    public static final String baseUrl = "http://203.0.113.1:22222";

    /** Backend address, set by the "app.baseUrl" system property. */
    public static String getBaseUrl() {
        return System.getProperty("app.baseUrl", "http://127.0.0.1:18080/");
    }

}
