/*
 * Adapts an HTTP JSON callback into one string result: success and failure each become a JSON
 * envelope with status and message, which is serialized and handed to the wrapped ResultCallback.
 */
package com.alibaba.miaichatlib.jsbridge;

import com.alibaba.miaichatlib.HttpUtils;
import com.alibaba.miaichatlib.LogUtil;
import com.alibaba.miaichatlib.ResultCallback;

import org.json.JSONObject;

public final class GetResponseCallback implements HttpUtils.JsonCallback {
    private final ResultCallback<String> callback;

    public GetResponseCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 200);
            json.put("message", "OK");
            // A null body leaves out the response key, giving {"status":200,"message":"OK"}.
            if (response != null) {
                json.put("response", response);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        // Called outside the try, so the callback still fires, with whatever keys were added, if a
        // put failed.
        callback.onResult(json.toString());
    }

    @Override
    public final void onError(int status, String errorMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // org.json's put drops a key whose value is null, so a null errorMessage yields only
            // the status key.
            json.put("message", errorMessage);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        callback.onResult(json.toString());
    }
}
