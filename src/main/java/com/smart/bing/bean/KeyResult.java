package com.smart.bing.bean;

/**
 * Reply of requestGomorePKey: the ring's sleep-algorithm key.
 */
public class KeyResult {

    private String key;

    /**
     * Null when the reply has no key field.
     */
    public String getKey() {
        return key;
    }
}
