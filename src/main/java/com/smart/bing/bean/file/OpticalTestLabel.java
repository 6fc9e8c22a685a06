/*
 * Holds six free-text string labels for an optical test, named as listed in the class comment,
 * each with a plain setter and getter. Nothing is validated or defaulted, so an unset label reads
 * back as null. RingFileLabel embeds an instance as its 佩戴标签 member.
 */
package com.smart.bing.bean.file;

/**
 * 光强
 * 是否运动
 * 肤色
 * 测试模式
 * 环境温度
 * 测试人姓名
 */
public class OpticalTestLabel {
    private String 光强;
    private String 是否运动;
    private String 肤色;
    private String 测试模式;
    private String 环境温度;
    private String 测试人姓名;

    public void set光强(String 光强) {
        this.光强 = 光强;
    }

    public String get光强() {
        return 光强;
    }

    public void set是否运动(String 是否运动) {
        this.是否运动 = 是否运动;
    }

    public String get是否运动() {
        return 是否运动;
    }

    public void set肤色(String 肤色) {
        this.肤色 = 肤色;
    }

    public String get肤色() {
        return 肤色;
    }

    public void set测试模式(String 测试模式) {
        this.测试模式 = 测试模式;
    }

    public String get测试模式() {
        return 测试模式;
    }

    public void set环境温度(String 环境温度) {
        this.环境温度 = 环境温度;
    }

    public String get环境温度() {
        return 环境温度;
    }

    public void set测试人姓名(String 测试人姓名) {
        this.测试人姓名 = 测试人姓名;
    }

    public String get测试人姓名() {
        return 测试人姓名;
    }

}
