package com.lm.sdk.inter;

import com.lm.sdk.mode.HistoryDataBean;
import java.util.List;

/**
 * History records from the server.
 */
public interface IWebGetHistoryResult {
    /**
     * This uses the same HistoryDataBean type as reads from the ring, so both paths can share
     * handling.
     */
    void historyDataFromWeb(List<HistoryDataBean> historyDataBeans);
    void error(String msg);
}
