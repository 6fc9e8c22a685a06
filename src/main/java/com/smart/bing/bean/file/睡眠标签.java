package com.smart.bing.bean.file;

/**
 * The form's name for the 睡眠 test label; the same fields as SleepTestLabel.
 */
public class 睡眠标签 extends SleepTestLabel {
}
