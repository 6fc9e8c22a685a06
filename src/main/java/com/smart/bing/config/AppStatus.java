package com.smart.bing.config;

/**
 * 记录(数据删除、恢复等状态)
 */
public class AppStatus {

    /**
     * 1：正常，
     */
    public static final int STATUS_NORMAL = 1;

    /**
     * 删除
     */
    public static final int STATUS_RECYCLE = -1;

}
