/*
 * Static unit conversions. Every method returns zero for input that is zero or negative. Each
 * rounds to two decimals by formatting with "%.2f" and, except for the Celsius-to-Fahrenheit
 * string, parsing the text back to a double. Locale.US fixes the decimal separator as a dot so
 * Double.parseDouble can read the text.
 */
package com.smart.bing.utils;

import java.util.Locale;

public class UnitTools {

    /**
     * 摄氏度转为华氏度
     */
    public static String sheshiToHuaShi(double sheshi) {
        // This one uses the default locale and returns the string itself, so its separator follows
        // the device setting. For example, 37 becomes 98.60.
        String value = String.format("%.2f", sheshi > 0 ? (1.8 * sheshi + 32) : 0.0f);
        return value;
    }

    /**
     * 华氏度转摄氏度
     */
    public static double huashiToSheshi(double huashi) {
        String value = String.format(Locale.US, "%.2f", huashi > 0 ? (huashi - 32) / 1.8 : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 米 转成 /尺
     */
    public static double miToChi(double m) {
        String value = String.format(Locale.US, "%.2f", m > 0 ? (3.28 * m) : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 厘米 转成 /英寸
     *
     * @param m 厘米
     */
    public static double limiToyingCun(double m) {
        String value = String.format(Locale.US, "%.2f", m > 0 ? (0.3937 * m) : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 公里 转成 /英里
     */
    public static double kmiToYingLi(double m) {
        String value = String.format(Locale.US, "%.2f", m > 0 ? (0.6214 * m) : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 英尺转厘米
     */
    public static double chiToMi(double chi) {
        // Multiplying by 30.48 yields centimetres, as the Javadoc says. For example, 6 gives
        // 182.88.
        String value = String.format(Locale.US, "%.2f", chi > 0 ? (30.48 * chi) : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 千克转磅
     */
    public static double qiankeToBang(double kg) {
        String value = String.format(Locale.US, "%.2f", kg > 0 ? (2.20462 * kg) : 0.0f);
        return Double.parseDouble(value);
    }

    /**
     * 磅转千克
     */
    public static double bangToQianke(double kg) {
        String value = String.format(Locale.US, "%.2f", kg > 0 ? (kg / 2.20462) : 0.0f);
        return Double.parseDouble(value);
    }

}
