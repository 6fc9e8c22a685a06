/*
 * Wraps one shared OkHttpClient with 60-second read and write timeouts. parseMapToPathParam builds
 * query text; iflyrecUpload reads a stream whole and POSTs it; iflyrecGet sends a GET. Both
 * requests go through call, whose execute() blocks the calling thread until the reply body is
 * read.
 */
package com.smart.bing.xunfei.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * The HTTP calls of the transcription requests.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The map as URL-encoded "key=value&..." query text.
     */
    public static String parseMapToPathParam(Map<String, Object> map) {
        // Only values are URL-encoded; keys go in as they are. {a=1, b="x y"} gives "a=1&b=x+y",
        // in the map's iteration order.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // The checked exception is rethrown unchecked, so callers declare nothing.
            throw new UncheckedIOException(e);
        }
        return sb.toString();
    }

    /**
     * POSTs the whole stream as the request body and returns the reply text.
     */
    public static String iflyrecUpload(String url, InputStream in) {
        // The caller's stream is closed here after reading, on success or failure.
        try (InputStream stream = in) {
            // The whole body is held in memory before sending.
            byte[] data = Okio.buffer(Okio.source(stream)).readByteArray();
            return call(new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), data)).build());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String iflyrecGet(String url) throws IOException {
        return call(new Request.Builder().url(url).get().build());
    }

    private static String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body text is returned whatever the status code; closing the Response through the
            // try releases its connection.
            return response.body().string();
        }
    }
}
