package com.lm.sdk.inter;

import com.lm.sdk.mode.HistoryDataBean;

/**
 * History records read from the ring (LmAPI).
 */
public interface IHistoryListener {
    void error(int errorCode);
    void success();
    void noNewDataAvailable();
    /**
     * Each progress call pairs the progress value with exactly one record bean.
     */
    void progress(double progress, HistoryDataBean dataBean);
}
