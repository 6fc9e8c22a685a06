package com.lm.sdk.inter;

/**
 * Plain server call result.
 */
public interface IWebCommonListener {
    void success();
    /**
     * A failure gives both a numeric code and a message.
     */
    void error(int code, String msg);
}
