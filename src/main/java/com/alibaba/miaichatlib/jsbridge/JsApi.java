/*
 * Serves as the JavaScript bridge for the chat page: each bridge method takes one argument from
 * the page and answers through a ResultCallback, often with "0" for success and "1" for failure.
 * The hosting activity is held softly, so methods that need it check it first and fall back when
 * it is gone. The activity sets chatRequest and bottomBg after construction, and getSystemInfo and
 * getUserInfo read them. Navigation goes to the navigator registered in AIManager, and network and
 * streaming calls go to HttpUtils.
 */
package com.alibaba.miaichatlib.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.miaichatlib.AIManager;
import com.alibaba.miaichatlib.HttpUtils;
import com.alibaba.miaichatlib.LogUtil;
import com.alibaba.miaichatlib.ResultCallback;
import com.alibaba.miaichatlib.StringUtils;
import com.alibaba.miaichatlib.bean.ChatRequest;
import com.alibaba.miaichatlib.bean.InitOptions;
import com.alibaba.miaichatlib.ui.WebAppActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApi {

    /**
     * Set by the hosting activity after construction; getSystemInfo dereferences it without a
     * check, so it must be assigned before the page calls in.
     */
    public ChatRequest chatRequest;
    /**
     * Each method calls get() again before use because the referent can be cleared at any time.
     */
    public final SoftReference<WebAppActivity> activityRef;

    /**
     * Optional; added to the system info only when non-empty.
     */
    public String bottomBg;

    @JavascriptInterface
    public void getSystemInfo(Object arg, ResultCallback<String> callback) {
        // Fields are put one at a time, so an exception stops the remaining puts but whatever was
        // already added is still sent.
        JSONObject json = new JSONObject();

        InitOptions initOptions = AIManager.getInstance().initOptions;
        // Missing options fall to "pre"; "prod" is reported only when options exist and say so.
        String env = initOptions != null && initOptions.isProdEnv() ? "prod" : "pre";

        try {
            json.put("statusBarHeight", getStatusBarHeight());
            json.put("navBarHeight", getNavBarHeight());
            json.put("env", env);
            json.put("platform", "android");
            json.put("source", this.chatRequest.getSource());
            json.put("ext", this.chatRequest.getExtInfo());
            if (!StringUtils.isEmpty(bottomBg)) {
                json.put("bottomBg", bottomBg);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        // Reached on both paths, so the page always gets an answer, even a partial object.
        callback.onResult(json.toString());
    }

    @JavascriptInterface
    public void navTo(Object arg, ResultCallback<String> callback) {
        SoftReference<AIManager.ChatNavigator> chatNavigatorRef = AIManager.getInstance().chatNavigatorRef;
        // A missing reference and a cleared one are treated alike and answered with "1".
        AIManager.ChatNavigator chatNavigator = chatNavigatorRef == null ? null : chatNavigatorRef.get();
        if (chatNavigator == null) {
            callback.onResult("1");
            return;
        }
        try {
            // The argument must be a JSON string; "action" is required, so its absence throws and
            // replies "1", while "params" may be absent and is passed as null.
            JSONObject data = new JSONObject((String) arg);
            chatNavigator.navTo(data.getString("action"), data.optJSONObject("params"));
            // Sent only after navTo returns without throwing.
            callback.onResult("0");
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
            callback.onResult("1");
        }
    }

    public JsApi(WebAppActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    public final int getNavBarHeight() {
        if (this.activityRef.get() == null) {
            return 0;
        }
        WebAppActivity activity = this.activityRef.get();
        // Bottom system-window inset of the decor view, in pixels.
        return activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom();
    }

    public final int getStatusBarHeight() {
        if (this.activityRef.get() == null) {
            return 144;
        }

        WebAppActivity activity = this.activityRef.get();
        // Top system-window inset, in pixels.
        return activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
    }

    @JavascriptInterface
    public void close(Object arg, ResultCallback<String> callback) {
        if (this.activityRef.get() == null) {
            callback.onResult("1");
            return;
        }
        // Answered before finish() so the reply is sent while the activity still exists.
        callback.onResult("0");
        this.activityRef.get().finish();
    }

    @JavascriptInterface
    public void getAccessToken(Object arg, ResultCallback<String> callback) {
        // Replies only when a request has been set.
        if (this.chatRequest != null) {
            callback.onResult(this.chatRequest.getAccessToken());
        }
    }

    @JavascriptInterface
    public void getUserInfo(Object arg, ResultCallback<String> callback) {
        if (this.chatRequest == null) {
            return;
        }

        // Built the same way as the system info: fields added before an exception are kept.
        JSONObject json = new JSONObject();

        try {
            json.put("nickName", this.chatRequest.getNickName());
            json.put("age", this.chatRequest.getAge());
            json.put("gender", this.chatRequest.getGender());
            json.put("height", this.chatRequest.getHeight());
            json.put("weight", this.chatRequest.getWeight());
            json.put("longitude", this.chatRequest.getLongitude());
            json.put("latitude", this.chatRequest.getLatitude());
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }

        callback.onResult(json.toString());
    }

    @JavascriptInterface
    public void openBrowser(Object url, ResultCallback<String> callback) {
        if (this.activityRef.get() == null) {
            callback.onResult("1");
            return;
        }

        try {
            // A non-String argument throws ClassCastException here, and a URI that no app can open
            // throws on startActivity; both are caught and answered with "1".
            String url2 = (String) url;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url2));
            activityRef.get().startActivity(intent);
            callback.onResult("0");
        } catch (Exception e) {
            callback.onResult("1");
        }
    }

    @JavascriptInterface
    public void request(Object arg, final ResultCallback<String> callback) {
        try {
            // Missing "url" or "method" default to ""; any method other than GET, ignoring case
            // and including "", is sent as a POST.
            JSONObject params = new JSONObject((String) arg);
            String url = params.optString("url", "");
            String method = params.optString("method", "");
            JSONObject headersJson = params.optJSONObject("headers");
            Map<String, String> headers = new HashMap<>();
            if (headersJson != null) {
                Iterator<String> keys = headersJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Header values are coerced to strings, so a numeric value 5 becomes "5".
                    headers.put(key, headersJson.optString(key));
                }
            }

            if ("GET".equalsIgnoreCase(method)) {
                HttpUtils.getJsonOnMain(url, headers, new GetResponseCallback(callback));
            } else {
                JSONObject data = params.optJSONObject("data");
                // An absent "data" posts an empty JSON object.
                HttpUtils.postJsonOnMain(url, headers, data == null ? new JSONObject() : data, new PostResponseCallback(callback));
            }
        } catch (JSONException e) {
            // Parse failures are rethrown unchecked, and the callback is not invoked.
            throw new RuntimeException(e);
        }
    }

    @JavascriptInterface
    public void requestSse(Object argument, ResultCallback<String> callback) {
        // The raw argument string goes to HttpUtils unparsed; the stream tasks it tracks are
        // cancelled in WebAppActivity.onDestroy.
        HttpUtils.streamRequest((String) argument, callback);
    }
}
