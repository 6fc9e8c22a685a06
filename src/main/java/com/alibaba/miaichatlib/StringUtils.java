/*
 * Null-safe emptiness checks: isBlank also counts text that trims to nothing as empty, isEmpty
 * does not.
 */
package com.alibaba.miaichatlib;

public final class StringUtils {

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        return str.trim().isEmpty();
    }

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        return str.isEmpty();
    }

}
