/*
 * Posts one user question as a streaming chat request and parses the server-sent event stream,
 * passing each chunk to the caller's IDeepSeekResult and then either a finish or a failure. The
 * request runs asynchronously on a shared OkHttp client, and all callbacks arrive on its worker
 * thread, so a caller must switch threads before touching views.
 */
package com.smart.bing.utils;

import android.app.Activity;

import com.smart.bing.application.App;
import com.smart.bing.bean.deepseek.DeekMessages;
import com.smart.bing.bean.deepseek.DeepSeekBean;
import com.smart.bing.bean.deepseek.DeepSeekResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Streams a chat answer from the DeepSeek service (OpenAI-style chat/completions). Its address is
 * the "deepseek.url" setting and the key is App.deepSeekKey. Callbacks come on a network thread.
 */
public class DeepSeekUtils {

    /**
     * Read once when the class loads; the property's value is joined directly to the path, so it
     * must end with a slash.
     */
    private static final String URL = System.getProperty("deepseek.url", "http://127.0.0.1:18081/") + "chat/completions";

    /**
     * The 120-second read timeout covers the wait between streamed lines, not the whole answer.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    public interface IDeepSeekResult {
        /**
         * One streamed chunk.
         */
        void deepSeekResult(DeepSeekResponse deepSeekResponse);

        void deepSeekFail(String error);

        /**
         * The answer is complete.
         */
        void deepSeekFinish();
    }

    public void requestDeepSeek(Activity activity, String question, IDeepSeekResult result) {
        DeepSeekBean bean = new DeepSeekBean();
        bean.setModel("deepseek-chat");
        bean.setMessages(Collections.singletonList(new DeekMessages("user", question)));
        bean.setFrequency_penalty(0);
        bean.setMax_tokens(4096);
        // Streaming makes the server answer with event lines instead of a single JSON body.
        bean.setStream(true);
        Request request = new Request.Builder().url(URL)
                .header("Authorization", "Bearer " + App.deepSeekKey)
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(MediaType.parse("application/json"), App.getInstance().getGson().toJson(bean)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.deepSeekFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on every path, including the early return
                // on an HTTP error.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        result.deepSeekFail("HTTP " + r.code());
                        return;
                    }
                    // Server-sent events: each "data: {...}" line is one chunk, "data: [DONE]" ends.
                    BufferedSource source = r.body().source();
                    String line;
                    // A null line means the stream has ended; finish is still reported then, even
                    // without a [DONE] marker.
                    while ((line = source.readUtf8Line()) != null) {
                        if (!line.startsWith("data:")) {
                            continue;
                        }
                        // Drops the five-character "data:" prefix and the surrounding spaces, so
                        // "data: {...}" becomes "{...}".
                        String data = line.substring(5).trim();
                        if ("[DONE]".equals(data)) {
                            break;
                        }
                        // A chunk that is not valid JSON throws, which ends the loop and reports a
                        // failure instead of a finish.
                        result.deepSeekResult(App.getInstance().getGson().fromJson(data, DeepSeekResponse.class));
                    }
                    result.deepSeekFinish();
                } catch (Exception e) {
                    result.deepSeekFail(e.getMessage());
                }
            }
        });
    }
}
