package com.lm.sdk.inter;

/**
 * Result of createToken.
 */
public interface ICreateToken {
    void getTokenSuccess();
    /**
     * Only failure carries a message. Success passes nothing.
     */
    void error(String msg);
}
