/*
 * Callback telling a chart view that loading its data failed.
 */
package com.smart.bing.inter;

public interface HomeEchartViewListener {
    /**
     * 获取数据失败
     */
    void fail();
}
