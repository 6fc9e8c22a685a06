/*
 * Mutable holder for SDK start-up settings: an environment flag and a logging flag, both false
 * until set, plus a source string that stays null until set; the setters store values as given,
 * with no checks.
 */
package com.alibaba.miaichatlib.bean;

/**
 * SDK 初始化参数
 */
public class InitOptions {
    /**
     * 是否使用生产环境
     */
    private boolean prodEnv = false;

    /**
     * 来源
     */
    private String source;

    /**
     * 是否开启调试模式. 开启时会在控制台输出调试信息
     */
    private boolean logEnable;

    public String getSource() {
        return source;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isProdEnv() {
        return prodEnv;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setProdEnv(boolean prodEnv) {
        this.prodEnv = prodEnv;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
