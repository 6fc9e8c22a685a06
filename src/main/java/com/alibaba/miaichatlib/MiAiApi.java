/*
 * Builds and sends two service calls: one reads the configuration and one fetches the last answer
 * for a day. Each call sends the request's source and access token as headers. It uses the
 * production base address only when init options exist and report the production environment, and
 * the pre-release address otherwise. Replies come back through HttpUtils callbacks and are checked
 * for a SUCCESS code before fields are copied onto the reply and handed on.
 */
package com.alibaba.miaichatlib;

import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.miaichatlib.bean.ChatRequest;
import com.alibaba.miaichatlib.bean.InitOptions;
import com.alibaba.miaichatlib.bean.LastAnswerRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiAiApi {

    public static void queryConfig(ChatRequest request, final HttpUtils.JsonCallback callback) {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Source", request.getSource());
        headers.put("Authorization", request.getAccessToken());
        InitOptions options = AIManager.getInstance().initOptions;
        String url = (options == null || !options.isProdEnv()) ? "https://service-pre.example/motioncaresaas" : "https://service.example/motioncaresaas";
        HttpUtils.getJsonOnMain(url + "/api/v1/aq/system/queryConfig", headers, new HttpUtils.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                String msg = response.optString("msg", "");
                if ("SUCCESS".equals(code)) {
                    JSONObject data = response.optJSONObject("data");
                    // Unlike the last-answer path, a SUCCESS reply with no data is reported here
                    // as error 10002.
                    if (data == null) {
                        callback.onError(10002, "系统错误");
                    } else {
                        try {
                            // The h5Link field reaches the caller under the key url.
                            response.put("url", data.optString("h5Link"));
                            response.put("bottomBg", data.optString("bottomBg"));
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
        });
    }

    public static void queryLastAnswer(LastAnswerRequest request, AIManager.LastAnswerListener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("date", request.getDate());
            data.put("tag", request.getDataType());
        } catch (Exception e) {
            String message = e.getMessage();
            InitOptions options = AIManager.getInstance().initOptions;
            if (options != null && options.isLogEnable()) {
                Log.d("MiAIChat", message);
            }
        }
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Source", request.getSource());
        headers.put("Authorization", request.getAccessToken());
        headers.put("Content-Type", "application/json");
        InitOptions options = AIManager.getInstance().initOptions;
        String url = (options == null || !options.isProdEnv()) ? "https://service-pre.example/motioncaresaas" : "https://service.example/motioncaresaas";
        // LastAnswerCallback keeps the request so it can add the data type to the reply.
        HttpUtils.postJsonOnMain(url + "/api/v1/aq/answer/dayLast", headers, data, new LastAnswerCallback(request, listener));
    }
}
