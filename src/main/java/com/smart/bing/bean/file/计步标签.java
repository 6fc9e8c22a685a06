package com.smart.bing.bean.file;

/**
 * The form's name for the 计步 test label; the same fields as StepTestLabel.
 */
public class 计步标签 extends StepTestLabel {
}
