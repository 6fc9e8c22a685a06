/*
 * Extends WebView so page scripts can call Java methods by name and get one or several answers
 * back. Bridge.call looks up the target object, checks the method by reflection and invokes it.
 * The ResultCallback it passes sends every answer through answer, which posts a script to the main
 * thread that calls the page's callback.
 */
package com.alibaba.miaichatlib.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.miaichatlib.LogUtil;
import com.alibaba.miaichatlib.ResultCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView with a JS bridge: the page calls _dsbridge.call("ns.method", "{data, _dscbstub}") and
 * the method method(Object, ResultCallback) of the object registered under ns answers through
 * window[_dscbstub]({data, complete}).
 */
public class DWebView extends WebView {

    /**
     * Namespace to handler object; the empty string is the namespace for names without a dot. It
     * is read from the thread WebView uses for JavascriptInterface calls, which is not the main
     * thread.
     */
    public final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * evaluateJavascript must run on the UI thread, while callbacks may fire on any thread, so
     * every answer is posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    private void answer(final String stub, String data, boolean complete) {
        // A page that sent no _dscbstub gets an empty stub from optString, so no answer is sent.
        if (stub.isEmpty()) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("data", data);
            ret.put("complete", complete);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        // Example: stub cb1, data hi, complete true gives
        // window.cb1&&window.cb1({"data":"hi","complete":true});delete window.cb1; the guard skips
        // a stub the page has already removed.
        final String script = "window." + stub + "&&window." + stub + "(" + ret + ");"
                + (complete ? "delete window." + stub + ";" : "");
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // "chat.ask" gives namespace "chat" and method "ask"; for "ask" dot is -1, so the
            // namespace is "" and substring(0) keeps the whole name.
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            try {
                JSONObject args = new JSONObject(argStr);
                final String stub = args.optString("_dscbstub");
                // Data always reaches the handler as a String or null, so a JSON object sent by
                // the page arrives as its JSON text.
                Object data = args.has("data") ? String.valueOf(args.get("data")) : null;
                // getMethod finds only public methods with exactly (Object, ResultCallback)
                // parameters; if there is none it throws NoSuchMethodException, which ends in the
                // catch and returns code -1.
                Method method = target == null ? null : target.getClass().getMethod(name, Object.class, ResultCallback.class);
                // The annotation check limits the page to methods marked for JavaScript.
                if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                    return "{\"code\":-1}";
                }
                method.invoke(target, data, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        answer(stub, result, true);
                    }

                    @Override
                    public void onChunk(String chunk) {
                        answer(stub, chunk, false);
                    }

                    @Override
                    public void onComplete(String result) {
                        answer(stub, result, true);
                    }
                });
                // Code 0 only means the method was invoked; its results arrive later through the
                // stub.
                return "{\"code\":0}";
            } catch (Exception e) {
                LogUtil.error(e.getMessage(), e);
                return "{\"code\":-1}";
            }
        }
    }
}
