/*
 * A process-wide singleton that asks the server for the chat page's settings and, when the query
 * succeeds, starts WebAppActivity with the page URL, the bottom background and the request.
 * Failures go straight to the caller's ChatSessionCallback, and no activity is started for them.
 * It also keeps a ChatNavigator in a public soft reference that other code can read.
 */
package com.alibaba.miaichatlib;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.miaichatlib.bean.ChatRequest;
import com.alibaba.miaichatlib.bean.InitOptions;
import com.alibaba.miaichatlib.ui.WebAppActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * Entry of the web chat: fetches the chat page's config, then opens it in WebAppActivity.
 */
public final class AIManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AIManager instance = new AIManager();

    public InitOptions initOptions;
    /**
     * Because this is a SoftReference, the navigator can be cleared under memory pressure and
     * get() can then return null, so readers must check it.
     */
    public SoftReference<ChatNavigator> chatNavigatorRef;

    public static AIManager getInstance() {
        return instance;
    }

    public void setNavigator(ChatNavigator navigator) {
        chatNavigatorRef = new SoftReference<>(navigator);
    }

    public void startChatSession(final Activity activity, final ChatRequest request, final ChatSessionCallback callback) {
        // The activity is captured by this callback and used later to build and start the Intent,
        // so it is held until the reply arrives.
        MiAiApi.queryConfig(request, new HttpUtils.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Intent intent = new Intent(activity, WebAppActivity.class);
                // optString yields an empty string for a missing key, so a reply without url still
                // starts the activity, with an empty URL extra.
                intent.putExtra("KEY_WEB_URL", data.optString("url"));
                intent.putExtra("KEY_BOTTOM_BG", data.optString("bottomBg"));
                // ChatRequest is Serializable, which lets it travel as an Intent extra.
                intent.putExtra("params", request);
                activity.startActivity(intent);
                // Success means the activity was started, not that the page loaded.
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onFail(code, message);
            }
        });
    }

    public interface ChatNavigator {
        void navTo(String action, JSONObject params);
    }

    public interface LastAnswerListener extends HttpUtils.JsonCallback {
    }
}
