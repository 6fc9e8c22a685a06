/*
 * Runs HTTP requests on one shared thread pool and hands the results to callbacks. getJson and
 * postJson call back on the worker thread with the real status code. getJsonOnMain and
 * postJsonOnMain post their results to the main looper. streamRequest reads a server-sent-event
 * style response line by line and forwards each line as a JSON chunk. Streams also share the
 * streaming flag and streamEpoch: clearing streaming silences every running stream, and the next
 * streamRequest bumps the epoch so that older tasks stay silent even after streaming turns true
 * again.
 */
package com.alibaba.miaichatlib;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.miaichatlib.jsbridge.GetResponseCallback;
import com.alibaba.miaichatlib.jsbridge.PostResponseCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HttpUtils {
  /**
   * Bound to the main looper, so the OnMain methods run their callbacks on the UI thread.
   */
  public static final Handler mainHandler;
  /**
   * Each stream task is appended here after it has been handed to the executor.
   */
  public static final ArrayList<Runnable> streamTasks;
  public static final ThreadPoolExecutor executor;
  // 为 false 时不再向回调分发流式数据
  public static volatile boolean streaming;
  // 每次停止后再发起请求时递增，旧的流式任务不再分发数据
  private static volatile int streamEpoch;

    static {
        // Ten threads run at once before tasks queue. Only when 50 tasks are waiting do extra
        // threads start, up to 20. With 20 running and 50 queued, execute throws
        // RejectedExecutionException in the calling thread. A keep-alive of zero lets threads
        // above ten exit as soon as they are idle.
        executor = new ThreadPoolExecutor(10, 20, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(50));
        mainHandler = new Handler(Looper.getMainLooper());
        // Starts true so the first streamRequest leaves the epoch at 0.
        streaming = true;
        streamTasks = new ArrayList<>();
    }

    // 异步 GET 请求，在工作线程中回调结果
    public static void getJson(final String url, final HashMap<String,  String> headers, final GetResponseCallback callback) {
        // The callback runs on a pool thread, so callers must switch threads themselves before
        // touching UI.
        executor.execute( () -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                // A null headers map throws inside the task and is reported as onError(-1,
                // message).
                for (String key : headers.keySet()) {
                    con.setRequestProperty(key, headers.get(key));
                }
                con.connect();

                int code = con.getResponseCode();
                // Only 200 counts as success; a 201 or 204, for example, goes to onError with that
                // code and its reason phrase.
                if (HttpURLConnection.HTTP_OK == code) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String buffer;
                    // readLine drops line breaks, so a JSON body spread over several lines is
                    // joined without them, which does not change how it parses.
                    while ((buffer = reader.readLine()) != null) {
                        builder.append(buffer);
                    }
                    final String json = builder.toString();
                    reader.close();
                    inputStream.close();
                    con.disconnect();
                    // A body that is not a JSON object throws here and lands in the catch as
                    // onError(-1, ...); an exception thrown by onSuccess itself also lands there.
                    callback.onSuccess(new JSONObject(json));
                } else {
                    con.disconnect();
                    callback.onError(code, con.getResponseMessage());
                }
            } catch (Exception e) {
                LogUtil.error("数据请求异常", e);
                // -1 marks a local failure such as a bad URL, an I/O error or a parse error, as
                // opposed to an HTTP status.
                callback.onError(-1, e.getMessage());
            }
        });
    }

    // 异步 POST 请求，在工作线程中回调结果
    public static void postJson(final String url, final HashMap<String,  String> headers, final JSONObject data, final PostResponseCallback callback) {
        executor.execute( () -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("POST");
                // The default is added only when the caller gives neither of these two spellings;
                // caller headers are set afterwards, so they take precedence.
                if (!headers.containsKey("Content-Type") && !headers.containsKey("content-type")) {
                    con.setRequestProperty("Content-Type", "application/json");
                }
                for (String key : headers.keySet()) {
                    con.setRequestProperty(key, headers.get(key));
                }
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();
                OutputStream outputStream = con.getOutputStream();
                // The body is data.toString() encoded as UTF-8, so data must not be null.
                outputStream.write(data.toString().getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();

                int code = con.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String buffer;
                    while ((buffer = reader.readLine()) != null) {
                        builder.append(buffer);
                    }
                    final String json = builder.toString();
                    reader.close();
                    inputStream.close();
                    con.disconnect();
                    callback.onSuccess(new JSONObject(json));
                } else {
                    con.disconnect();
                    callback.onError(code, con.getResponseMessage());
                }
            } catch (Exception e) {
                LogUtil.error("数据请求异常", e);
                callback.onError(-1, e.getMessage());
            }
        });
    }

    /**
     * Works like getJson but never checks the status: getInputStream throws for 4xx and 5xx, so
     * those failures reach onError with code 10002, and both callbacks are posted to the main
     * thread.
     */
    public static void getJsonOnMain(final String url, final Map<String, String> headers, final JsonCallback callback) {
        executor.execute( () -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                for (String key : headers.keySet()) {
                    con.setRequestProperty(key, headers.get(key));
                }
                con.connect();
                InputStream inputStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String buffer;
                while ((buffer = reader.readLine()) != null) {
                    builder.append(buffer);
                }
                String json = builder.toString();
                reader.close();
                inputStream.close();
                con.disconnect();
                // 在主线程中回调结果
                JSONObject response = new JSONObject(json);
                mainHandler.post( () -> callback.onSuccess(response));
            } catch (Exception e) {
                LogUtil.error("数据请求异常", e);
                mainHandler.post( () ->  callback.onError(10002, e.getMessage()));
            }
        });
    }

    /**
     * Unlike postJson, no default Content-Type is added; it is sent only if the caller supplies
     * one.
     */
    public static void postJsonOnMain(final String url, final Map<String, String> headers, final JSONObject data, final JsonCallback callback) {
        executor.execute( () -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("POST");
                for (String key : headers.keySet()) {
                    con.setRequestProperty(key, headers.get(key));
                }
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();
                OutputStream outputStream = con.getOutputStream();
                outputStream.write(data.toString().getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String buffer;
                while ((buffer = reader.readLine()) != null) {
                    builder.append(buffer);
                }
                String json = builder.toString();
                reader.close();
                inputStream.close();
                con.disconnect();
                // 在主线程中回调结果
                JSONObject response = new JSONObject(json);
                mainHandler.post( () -> callback.onSuccess(response));
            } catch (Exception e) {
                LogUtil.error("数据请求异常", e);
                mainHandler.post( () ->  callback.onError(10002, e.getMessage()));
            }
        });
    }

    /**
     * data is a JSON string holding url, method, headers and data. It is parsed inside the task,
     * so malformed input is reported through onComplete with status -1 rather than thrown to the
     * caller.
     */
    public static void streamRequest(final String data, final ResultCallback<String> callback) {
        // Example: the epoch is 0 and streaming is cleared to stop. The next call sees false,
        // moves the epoch to 1 and sets streaming true. Tasks that captured 0 now fail isActive
        // and stay silent.
        if (!streaming) {
            streamEpoch++;
        }
        streaming = true;
        final int epoch = streamEpoch;
        Runnable streamTask = () -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing url or method makes the connection setup below throw, which ends in
                // onComplete with status -1.
                String url = jsonObject.optString("url");
                String method = jsonObject.optString("method");
                JSONObject headersMap = jsonObject.optJSONObject("headers");
                JSONObject dataObject = jsonObject.optJSONObject("data");
                Map<String, String> headers = new HashMap<>();
                if (headersMap != null) {
                    Iterator<String> headerKeys = headersMap.keys();
                    while (headerKeys.hasNext()) {
                        String key = headerKeys.next();
                        // Header values of any JSON type are sent as their string form.
                        headers.put(key, headersMap.optString(key));
                    }
                }
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(5000);
                // Upper-casing lets callers pass "post"; HttpURLConnection still rejects methods
                // outside its standard set with a ProtocolException.
                con.setRequestMethod(method.toUpperCase());
                if (!headers.containsKey("Content-Type") && !headers.containsKey("content-type")) {
                    con.setRequestProperty("Content-Type", "application/json");
                }
                // Set before the caller headers, so a caller-supplied Accept replaces it.
                con.setRequestProperty("Accept", "text/event-stream");
                for (String key : headers.keySet()) {
                    con.setRequestProperty(key, headers.get(key));
                }
                // setDoOutput has to come before connect, and the body is written only when data
                // is a JSON object.
                if (dataObject != null) {
                    con.setDoOutput(true);
                }
                con.connect();
                if (dataObject != null) {
                    OutputStream outputStream = con.getOutputStream();
                    outputStream.write(dataObject.toString().getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                    outputStream.close();
                }
                JSONObject result;
                int code = con.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String buffer;
                    // The event name carries over lines. After "event: delta", every later line is
                    // tagged "delta" until the next event line.
                    String eventName = "data";
                    // isActive is checked after each line, so a stop takes effect when the next
                    // line arrives. A readLine that is already waiting still blocks until the
                    // server sends a line or closes.
                    while ((buffer = reader.readLine()) != null && isActive(epoch)) {
                        // Blank lines separate events and are never forwarded.
                        if (buffer.isEmpty()) {
                            continue;
                        }
                        if (buffer.startsWith("event:")) {
                            eventName = buffer.replaceFirst("event:", "").trim();
                            continue;
                        }
                        // For example, "data: {"a":1}" becomes {"a":1}. Lines with any other
                        // prefix are forwarded unchanged, still tagged with the current event.
                        if (buffer.startsWith("data:")) {
                            buffer = buffer.replaceFirst("data:", "").trim();
                        }
                        // Each chunk carries status, message "OK", the line text, the event name
                        // and finish 0.
                        JSONObject chunk = new JSONObject();
                        try {
                            chunk.put("status", code);
                            chunk.put("message", "OK");
                            chunk.put("data", buffer);
                            chunk.put("event", eventName);
                            chunk.put("finish", 0);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // Checked again because a stop can land between reading the line and
                        // dispatching it.
                        if (isActive(epoch)) {
                            callback.onChunk(chunk.toString());
                        }
                    }
                    reader.close();
                    inputStream.close();
                    con.disconnect();
                    // The closing message has finish 1 and no data. If the loop ended because of a
                    // stop, it is built but not delivered.
                    result = new JSONObject();
                    try {
                        result.put("status", code);
                        result.put("message", "OK");
                        result.put("finish", 1);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    con.disconnect();
                    // Non-200 completions have no finish key, so consumers must tell them apart by
                    // status.
                    result = new JSONObject();
                    try {
                        result.put("status", code);
                        result.put("message", con.getResponseMessage());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // onComplete fires at most once per task and never for a stopped or superseded
                // task.
                if (isActive(epoch)) {
                    callback.onComplete(result.toString());
                }
            } catch (Exception e) {
                LogUtil.error("数据请求异常", e);
                // Local failures report status -1 with the exception message and no finish key.
                JSONObject result = new JSONObject();
                try {
                    result.put("status", -1);
                    result.put("message", e.getMessage());
                } catch (Exception ex) {
                    // A failure while building the error object is only logged; the partly filled
                    // result is still sent.
                    LogUtil.error(ex.getMessage(), ex);
                }
                if (isActive(epoch)) {
                    callback.onComplete(result.toString());
                }
            }
        };
        // The task is queued before it is recorded, so a rejection by the pool throws to the
        // caller and the task is never added to streamTasks.
        executor.execute(streamTask);
        streamTasks.add(streamTask);
    }

    /**
     * Both must hold: streaming has not been stopped, and no newer streamRequest has moved the
     * epoch past the one this task captured.
     */
    private static boolean isActive(int epoch) {
        return streaming && epoch == streamEpoch;
    }

    /**
     * Callback for the OnMain methods; each request ends in exactly one of these calls, posted to
     * the main thread.
     */
    public interface JsonCallback {

        void onError(int code, String message);

        void onSuccess(JSONObject data);

    }
}
