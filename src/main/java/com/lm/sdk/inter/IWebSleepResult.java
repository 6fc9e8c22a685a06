/*
 * Callback for sleep requests: one Sleep2thBean for a single request, a list of SleepBatchBean for
 * a batch, or an error message.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBatchBean;
import java.util.List;

/**
 * Sleep data from the server.
 */
public interface IWebSleepResult {
    void sleepDataSuccess(Sleep2thBean sleep2thBean);
    void sleepDataBatchSuccess(List<SleepBatchBean> sleepBatchBeans);
    void error(String msg);
}
