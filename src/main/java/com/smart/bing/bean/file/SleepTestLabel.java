/*
 * Holds three string labels for a sleep test. Each field is declared just above its setter and
 * getter. Values are stored unchecked and default to null.
 */
package com.smart.bing.bean.file;

/**
 * 场景
 * 睡眠情况
 * 测试人姓名
 */
public class SleepTestLabel {
    private String 场景;

    public void set场景(String 场景) {
        this.场景 = 场景;
    }

    public String get场景() {
        return 场景;
    }

    private String 睡眠情况;

    public void set睡眠情况(String 睡眠情况) {
        this.睡眠情况 = 睡眠情况;
    }

    public String get睡眠情况() {
        return 睡眠情况;
    }

    private String 测试人姓名;

    public void set测试人姓名(String 测试人姓名) {
        this.测试人姓名 = 测试人姓名;
    }

    public String get测试人姓名() {
        return 测试人姓名;
    }

}
