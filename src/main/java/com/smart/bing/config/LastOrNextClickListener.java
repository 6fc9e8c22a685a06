package com.smart.bing.config;

/**
 * 处理上下一日点击事件
 */
public interface LastOrNextClickListener{

    /**
     * 转换
     * @param data 上下一天数据
     */
    void conversionTime(String data);
}
