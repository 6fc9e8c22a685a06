/*
 * Null-safe checks that the whole input is an 11-digit mobile number beginning 1 then 3–9, or an
 * email whose domain ends in a label of two or more letters.
 */
package com.lm.library.utils;

import java.util.regex.Pattern;

public class RegularUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
