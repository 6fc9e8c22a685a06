/*
 * Hosts the chat web page. In onCreate it attaches the web view preloaded in WebViewHolder, or a
 * new DWebView, and registers a JsApi that carries the intent's ChatRequest and bottom background.
 * It then loads the intent URL with optional query parameters. onDestroy cancels the tracked
 * HttpUtils stream tasks, unregisters the bridge and empties the layout.
 */
package com.alibaba.miaichatlib.ui;

import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.miaichatlib.AIManager;
import com.alibaba.miaichatlib.HttpUtils;
import com.alibaba.miaichatlib.LogUtil;
import com.alibaba.miaichatlib.R;
import com.alibaba.miaichatlib.StringUtils;
import com.alibaba.miaichatlib.WebViewHolder;
import com.alibaba.miaichatlib.bean.ChatRequest;
import com.alibaba.miaichatlib.bean.InitOptions;
import com.alibaba.miaichatlib.dsbridge.DWebView;
import com.alibaba.miaichatlib.jsbridge.JsApi;

public class WebAppActivity extends AppCompatActivity {

    /**
     * Holds the web view as its only child; onDestroy reads child 0 back as a DWebView.
     */
    public LinearLayout rootLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app);

        this.rootLayout = this.findViewById(R.id.rootLayout);

        // Reuse a preloaded web view when one exists
        WebViewHolder instance = WebViewHolder.InstanceHolder.instance;
        // Null when nothing was preloaded.
        DWebView webView = instance.webView;
        // The cast requires the preloaded view's context to be a MutableContextWrapper; its base
        // is pointed at this activity.
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(this);
        }

        if (webView == null) {
            webView = new DWebView(this);
        } else {
            // A reused view may still be attached to an earlier parent, and addView throws for a
            // view that already has one.
            ViewParent parent = webView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(webView);
            }
        }

        // -1 is MATCH_PARENT for both width and height.
        this.rootLayout.addView(webView, new ViewGroup.LayoutParams(-1, -1));

        String bottomBg = this.getIntent().getStringExtra("KEY_BOTTOM_BG");

        JsApi jsApi = new JsApi(this);
        jsApi.bottomBg = bottomBg;
        ChatRequest chatRequest = (ChatRequest) this.getIntent().getSerializableExtra("params");
        assert chatRequest != null;
        jsApi.chatRequest = chatRequest;

        // Registered under the empty key, the same key onDestroy removes.
        webView.javaScriptNamespaceInterfaces.put("", jsApi);

        String url = this.getIntent().getStringExtra("KEY_WEB_URL");
        // With no URL the bridge stays installed but no page is loaded.
        if (url == null || url.isEmpty()) {
            return;
        }
        String query = chatRequest.getInitQuery();
        String date = chatRequest.getDate();
        String type = chatRequest.getDataType();
        // appendQueryParameter encodes each value and keeps existing parameters, so "base?x=1"
        // with query "hi" and blank date and type becomes "base?x=1&q=hi".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!StringUtils.isBlank(query)) {
            builder.appendQueryParameter("q", query);
        }
        if (!StringUtils.isBlank(date)) {
            builder.appendQueryParameter("date", date);
        }
        if (!StringUtils.isBlank(type)) {
            builder.appendQueryParameter("type", type);
        }
        String url2 = builder.build().toString();

        InitOptions initOptions = AIManager.getInstance().initOptions;
        // The final URL is logged only when logging is enabled.
        if (initOptions != null && initOptions.isLogEnable()) {
            Log.d("MiAIChat", url2);
        }
        webView.loadUrl(url2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        try {
            // Each tracked stream task is removed from the executor before the list is cleared and
            // the streaming flag reset.
            for (Runnable work : HttpUtils.streamTasks) {
                HttpUtils.executor.remove(work);
            }

            HttpUtils.streamTasks.clear();
            HttpUtils.streaming = false;

            // Falls back to the holder's view only when the layout was never set.
            DWebView someWebView = this.rootLayout != null ? (DWebView) this.rootLayout.getChildAt(0) : WebViewHolder.InstanceHolder.instance.webView;

            someWebView.javaScriptNamespaceInterfaces.remove("");
            if (this.rootLayout != null) {
                this.rootLayout.removeAllViews();
            }
        } catch (Exception e) {
            // Cleanup failures are logged, not rethrown.
            LogUtil.error(e.getMessage(), e);
        }
    }
}
