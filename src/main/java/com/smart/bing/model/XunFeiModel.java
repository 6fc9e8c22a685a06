/*
 * Sends user feedback through the shared API client, and uploads a file to a separate host through
 * a Retrofit instance built for that purpose. Both methods return Observables that subscribe on
 * the io scheduler and emit on the Android main thread. Feedback sends text and a path string
 * only, while upload sends the file's bytes as a multipart part.
 */
package com.smart.bing.model;

import com.lm.library.http.JsonResult;
import com.lm.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.library.http.ServerApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class XunFeiModel {
    /**
     * Only the text and the path string under logPath are sent; the file at that path is not read
     * or uploaded here.
     */
    public static Observable<JsonResult> feedback(String content,String file) {
        Map<String,Object> map = new HashMap<>();
        map.put("content",content);
        map.put("logPath",file);

        return ServerAPIClient.getApi().feedback(map)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    public static Observable<JsonResult> upload(File file)  {
        // A new Retrofit is built on each call. It reuses the shared OkHttp client but uses its
        // own base URL, the RxJava adapter and the fastjson converter. The ServerApi it creates
        // therefore sends uploadXunFei to that host rather than to the main server.
        Retrofit retrofit1 = new Retrofit.Builder()
                .client(ServerAPIClient.getOkHttpClient())
                .baseUrl("https://raasr.xfyun.cn/v2/api/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        ServerApi service = retrofit1.create(ServerApi.class);

      // The whole file becomes the request body with media type multipart/form-data. It is then
      // wrapped as the form part "file", carrying the file's own name.
      RequestBody calendarRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return service.uploadXunFei(
                //文件
                        MultipartBody.Part.createFormData("file", file.getName(), calendarRequestBody))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }
}
