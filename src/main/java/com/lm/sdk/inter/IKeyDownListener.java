package com.lm.sdk.inter;

/**
 * Key press pushed by the ring.
 */
public interface IKeyDownListener {
    /**
     * key is a signed byte; mask it with 0xFF before comparing codes above 127.
     */
    void ringPushKeyDownResult(byte key);
}
