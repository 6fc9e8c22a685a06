/*
 * Gives the app's version name through the library's global context, and an MD5 digest of UTF-8
 * text written as lowercase hex.
 */
package com.lm.library.utils;

import com.lm.library.LmLibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static String getApplicationVersionNumber() {
        return AppUtils.getAppInfo(LmLibrary.getContext()).getVersionName();
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns a negative byte into 0–255 so %02x always writes exactly
                // two digits; for example, byte -16 becomes 240, written f0.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so the checked exception is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
