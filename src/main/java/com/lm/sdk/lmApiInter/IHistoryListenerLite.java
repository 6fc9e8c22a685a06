/*
 * Callback for a history read: an error code, success, no new data, each record with a double
 * progress value, and clearHistory.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.HistoryDataBean;

/**
 * History records read from the ring.
 */
public interface IHistoryListenerLite {
    void error(int errorCode);
    void success();
    void noNewDataAvailable();
    void progress(double progress, HistoryDataBean historyDataBean);
    void clearHistory();
}
