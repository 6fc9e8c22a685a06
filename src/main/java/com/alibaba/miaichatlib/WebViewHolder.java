/*
 * Keeps one shared, mutable DWebView slot in a singleton that is created when InstanceHolder is
 * first used.
 */
package com.alibaba.miaichatlib;

import com.alibaba.miaichatlib.dsbridge.DWebView;

public final class WebViewHolder {
    public DWebView webView;

    public static final class InstanceHolder {
        public static final WebViewHolder instance = new WebViewHolder();
    }

}
