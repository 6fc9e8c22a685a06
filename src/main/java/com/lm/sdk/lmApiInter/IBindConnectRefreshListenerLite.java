package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.SystemControlLiteBean;

/**
 * System control block sent on bind, connect and refresh.
 */
public interface IBindConnectRefreshListenerLite {
    /**
     * All three events share one bean type, so only the callback tells which event happened.
     */
    void appBind(SystemControlLiteBean systemControlBean);
    void appConnect(SystemControlLiteBean systemControlBean);
    void appRefresh(SystemControlLiteBean systemControlBean);
}
