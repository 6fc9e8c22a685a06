/*
 * Builds an OkHttp interceptor that adds a JSON Content-Type header to each request and logs its
 * URL, its round-trip time and, except for a few endpoints, the response body.
 */
package com.lm.library.http;

import com.lm.library.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class InterceptorUtil {
    public static final String TAG = "APP_NET";

    // 进行请求头封装的Interceptor
    public static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start_time = System.currentTimeMillis();
                Logger.show(TAG, String.format("发送请求： %s ", request.url()));
                // The header is added to a rebuilt copy of the request; the original request is
                // kept only for logging.
                Response response = chain
                        .proceed(chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .build());

                long end_time = System.currentTimeMillis();

                // peekBody copies up to 1 MiB without consuming the real body, so the caller can
                // still read the full response.
                ResponseBody responseBody = response.peekBody(1024 * 1024);

                Logger.show(TAG, "接口耗时：" + (end_time - start_time));
                try {

                    // Body logging is skipped for any URL that contains one of these substrings.
                    if (!request.url().toString().contains("historyForDevice") && !request.url().toString().contains("sleepData") && !request.url().toString().contains("loadUserLatestEcg") && !request.url().toString().contains("getSleepDataWithGoMore")) {
                        Logger.show(TAG, String.format("接收响应：[%s] %n json data:%s", response.request().url(),
                                responseBody.string()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        };
    }
}
