/*
 * Groups the sleep, step and optical label beans into one object with plain accessors. Any of the
 * three stays null until set, so callers must check before reading the labels inside it.
 */
package com.smart.bing.bean.file;

public class RingFileLabel {
    /**
     * 睡眠标签
     */
    private SleepTestLabel 睡眠标签;
    /**
     * 计步标签
     */
    private StepTestLabel 计步标签;
    /**
     * 佩戴标签
     */
    private OpticalTestLabel 佩戴标签;

    public void set睡眠标签(SleepTestLabel 睡眠标签) {
        this.睡眠标签 = 睡眠标签;
    }

    public SleepTestLabel get睡眠标签() {
        return 睡眠标签;
    }

    public void set计步标签(StepTestLabel 计步标签) {
        this.计步标签 = 计步标签;
    }

    public StepTestLabel get计步标签() {
        return 计步标签;
    }

    public void set佩戴标签(OpticalTestLabel 佩戴标签) {
        this.佩戴标签 = 佩戴标签;
    }

    public OpticalTestLabel get佩戴标签() {
        return 佩戴标签;
    }
}
