/*
 * Converts between byte arrays and uppercase hex text with two digits per byte. Null input gives
 * an empty string.
 */
package com.lm.sdk.utils;

/**
 * Hex text of command bytes, e.g. {0x00, 0x1A, (byte) 0xC2} <-> "001AC2".
 */
public class CMDUtils {

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexString2Bytes(String hex) {
        // An odd trailing digit is ignored, and a non-hex pair throws NumberFormatException from
        // parseInt.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
