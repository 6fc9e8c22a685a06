/*
 * Turns the reply to the day's-last-answer request into a call on the listener, which is stored as
 * the JSON callback. When the reply code is SUCCESS, fields from data are copied onto the
 * top-level reply along with the request's data type. Any other code becomes an error: 10003 for a
 * token error and 10002 otherwise.
 */
package com.alibaba.miaichatlib;

import com.alibaba.miaichatlib.bean.LastAnswerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class LastAnswerCallback implements HttpUtils.JsonCallback {
    public final HttpUtils.JsonCallback callback;
    public final LastAnswerRequest request;

    public LastAnswerCallback(LastAnswerRequest request, AIManager.LastAnswerListener listener) {
        this.request = request;
        this.callback = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String code = response.optString("code", "");
        String msg = response.optString("msg", "");
        if ("SUCCESS".equals(code)) {
            JSONObject data = response.optJSONObject("data");
            // A SUCCESS reply with no data object still counts as success and is passed on as
            // null.
            if (data == null) {
                callback.onSuccess(null);
            } else {
                try {
                    response.put("chatQueryId", data.optString("chatQueryId"));
                    response.put("query", data.optString("question"));
                    // dataType comes from the request, not the reply, so the listener sees which
                    // tag was asked for.
                    response.put("dataType", request.getDataType());
                    response.put("content", data.optString("answer"));
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    callback.onError(10001, "数据解析异常");
                }
            }
        } else {
            int errorCode = ("USER_TOKEN_ERROR".equals(code)) ? 10003 : 10002;
            callback.onError(errorCode, msg);
        }
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

}
