package com.alibaba.miaichatlib;

public final class StringUtils2 {

    /**
     * null or whitespace-only counts as blank.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        return str.trim().isEmpty();
    }

    /**
     * Whitespace-only strings are not empty here.
     */
    public static boolean isEmpty2(String str) {
        if (str == null) {
            return true;
        }
        return str.isEmpty();
    }

}
