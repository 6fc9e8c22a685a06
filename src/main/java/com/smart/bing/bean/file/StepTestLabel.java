/*
 * Holds four string labels for a step test. The step count from the auxiliary device is kept as a
 * String, not a number, so any arithmetic on it needs parsing first. Unset labels stay null.
 */
package com.smart.bing.bean.file;

/**
 * 场景
 * 测试设备，辅助测试用的外部佩戴设备
 * 测试设备的步数，从辅助的测试设备获取步数
 * 测试人姓名
 *
 */
public class StepTestLabel {
    private String 场景;

    public void set场景(String 场景) {
        this.场景 = 场景;
    }

    public String get场景() {
        return 场景;
    }

    private String 测试设备;

    public void set测试设备(String 测试设备) {
        this.测试设备 = 测试设备;
    }

    public String get测试设备() {
        return 测试设备;
    }

    private String 测试设备的步数;

    public void set测试设备的步数(String 测试设备的步数) {
        this.测试设备的步数 = 测试设备的步数;
    }

    public String get测试设备的步数() {
        return 测试设备的步数;
    }

    private String 测试人姓名;

    public void set测试人姓名(String 测试人姓名) {
        this.测试人姓名 = 测试人姓名;
    }

    public String get测试人姓名() {
        return 测试人姓名;
    }

}
