/*
 * Builds and caches the Retrofit service used for server calls, together with the single
 * OkHttpClient under it. getApi creates a ServerApi against SERVER_URL with RxJava call adapters
 * and FastJson conversion. It reuses one instance until isRefresh is set, which forces one rebuild
 * and then clears itself. getOkHttpClient builds the shared client once, on first use: TLS
 * context, timeouts, connection pool and a chain of interceptors. The last interceptor stamps
 * every request with auth, device and locale headers. All state is static and shared by every
 * caller.
 */
package com.lm.library.http;

import android.os.Build;
import android.util.DisplayMetrics;

import com.lm.library.LmLibrary;
import com.lm.library.constant.Constant;
import com.lm.library.utils.AppUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.library.utils.Utils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class ServerAPIClient {

    /**
     * Base URL read on every build of the service. Set it before the first getApi call, and set
     * isRefresh after changing it, because the cached service keeps the URL it was built with.
     */
    public static String SERVER_URL;

    static ServerApi api;

    /**
     * Built once on first use and never replaced, so every rebuilt service shares its cookies,
     * connection pool and interceptors.
     */
    private static OkHttpClient okHttpClient;

    private static SSLContext sslContext;

    /**
     * When true, the next getApi call rebuilds the service and resets this to false, so one set
     * causes exactly one rebuild.
     */
    public static boolean isRefresh;

    /**
     * 配置https
     */
    private static void overlockCard() {
        // Create a trust manager that does not validate certificate chains
        X509TrustManager x509 = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }
        };

        TrustManager[] trustAllCerts = new TrustManager[]{x509};
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes the context fall back to the platform's
            // default ones.
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            Logger.show("ssl","ssl出现异常");
        }
    }

    public static ServerApi getApi() {
        if (isRefresh){
            api = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(SERVER_URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build()
                    .create(ServerApi.class);
            isRefresh = false;
            return api;
        }
        if (api != null) {
            return api;
        }

        api = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(SERVER_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build()
                .create(ServerApi.class);
        return api;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        if (Constant.isShowLog){
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // Built once here and captured by the header interceptor below, e.g. the app version
        // number, the Android release, and manufacturer/model.
        String userAgent = "nokelock/" + Utils.getApplicationVersionNumber() + "(Android " + Build.VERSION.RELEASE + " ; " + Build.MANUFACTURER + "/" + Build.MODEL + ")";
        Logger.show("OkHttp",userAgent);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //处理证书验证不通过的情况
        overlockCard();

        HttpsUtils.getSslSocketFactory(null, null, null);
        // Keeps at most 5 idle connections, each dropped after 10 minutes without use.
        ConnectionPool connectionPool = new ConnectionPool(5, 10, TimeUnit.MINUTES);
        DisplayMetrics displayMetrics = LmLibrary.getContext().getResources().getDisplayMetrics();
        // Read once when the client is built, so the screenWidth and screenHeight headers keep the
        // size and orientation from that moment, not the current ones.
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // Interceptors run in the order they are added: SmartRetryInterceptor first (3 and 1000
        // ms, from TimeUnit.SECONDS.toMillis(1)), then InterceptorUtil's header interceptor, then
        // the anonymous one below. Connect, write and read timeouts are 30 seconds each.
        okHttpClient = builder
                .sslSocketFactory(sslContext.getSocketFactory())
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())//使用系统默认的主机名校验
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new SmartRetryInterceptor(3, TimeUnit.SECONDS.toMillis(1)))
                .connectionPool(connectionPool)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .hostnameVerifier(new HostnameVerifier() {
                    // This later hostnameVerifier call replaces the earlier one on the builder;
                    // both defer to the platform default check.
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Locale locale = LmLibrary.getContext().getResources().getConfiguration().locale;
                        //添加公共请求头
                        Request.Builder builder = request.newBuilder();
                        // The token is read from preferences on each request, so a new login takes
                        // effect without rebuilding the client; with no token stored this header
                        // is just "Bearer ".
                        builder.addHeader("Authorization","Bearer " + PreferencesUtils.getString(Constant.TOKEN,""));
                        builder.addHeader("User-Agent",userAgent);
                        builder.addHeader("clientType","Android");
                        builder.addHeader("access_token", PreferencesUtils.getString(Constant.TOKEN,""));
                        builder.addHeader("uid",String.valueOf(PreferencesUtils.getInt(Constant.USERID)));
                        // Joins language and country with a hyphen, e.g. en and US give en-US; a
                        // locale with no country yields a trailing hyphen, such as en-.
                        builder.addHeader("lang", locale.getLanguage() + "-" + locale.getCountry());
                        builder.addHeader("phoneModel",Build.MODEL);
                        builder.addHeader("osVersion",Build.VERSION.RELEASE);
                        builder.addHeader("screenWidth",String.valueOf(screenWidth));
                        builder.addHeader("screenHeight",String.valueOf(screenHeight));
                        builder.addHeader("appVersion", AppUtils.getAppInfo(LmLibrary.getContext()).getVersionName());
                        builder.addHeader("timeZone", TimeUtils.getTimeZone() + "");
                        request = builder.build();
                        return chain.proceed(request);
                    }
                })
                .build();
        return okHttpClient;
    }
}
