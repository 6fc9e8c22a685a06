/*
 * Shared string keys: one for extra data and one for a preference type.
 */
package com.smart.bing.config;

public class Constants {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * 偏好设置
     */
    public class Prefer {
        public static final String STRING_TYPE = "STRING_TYPE";
    }
}
