/*
 * Callback for the upload: completion with no data, or a server error message.
 */
package com.lm.sdk.inter;

/**
 * History upload result.
 */
public interface IWebHistoryResult {
    void updateHistoryFinish();
    void serviceError(String errorMsg);
}
