/*
 * Result of startChatSession: onSuccess once the page is launched, otherwise onFail with the
 * query's error.
 */
package com.alibaba.miaichatlib;

public interface ChatSessionCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
