/*
 * Shares one Gson instance to turn objects into JSON text and JSON text back into objects of a
 * given class.
 */
package com.lm.sdk.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
