package com.smart.bing.bean.file;

/**
 * The form's name for the 佩戴 test label; the same fields as OpticalTestLabel.
 */
public class 佩戴标签 extends OpticalTestLabel {
}
