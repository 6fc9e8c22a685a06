/*
 * Converts dp to pixels, and numbers to and from byte arrays for the ring's frames. Readers
 * assemble a value from the bytes, and writers take the bytes from a value by shifting. splitBytes
 * and valueListConvertToBytes cut and build frames of 8-byte alarm entries.
 */
package com.lm.library.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Unit and byte conversions. The ring's fields are little-endian: BytesToInt/BytesToLong read
 * and the *To*Bytes helpers write least significant byte first; integerTo4Bytes alone is
 * big-endian (its caller reverses it).
 */
public class ConvertUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int BytesToInt(byte[] bytes) {
        // Keeps only the low 32 bits, so for five or more bytes the higher ones are lost.
        return (int) BytesToLong(bytes);
    }

    public static long BytesToLong(byte[] bytes) {
        long value = 0;
        // Starting from the last byte makes it the most significant: {0x01,0x02} gives 0x0201 =
        // 513. The 0xFF mask stops sign extension, and an empty array gives 0.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static long fourBytesToLongLittleEndian(byte[] bytes) {
        // Reads only the first four bytes, giving an unsigned 0 to 4294967295; fewer than four
        // bytes throws ArrayIndexOutOfBoundsException.
        return BytesToLong(new byte[]{bytes[0], bytes[1], bytes[2], bytes[3]});
    }

    public static int bytesToUnsignedShortWithBufferLittleEndian(byte[] bytes) {
        // Unsigned result from 0 to 65535: {0x34,0x12} gives 0x1234 = 4660.
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8;
    }

    private static byte[] toLittleEndian(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i takes bits 8i to 8i+7 and the cast keeps the low 8: 513 with size 2 gives
            // {0x01,0x02}. Bits beyond size bytes are dropped.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte[] longTo4Bytes(long value) {
        return toLittleEndian(value, 4);
    }

    public static byte[] longTo8Bytes(long value) {
        return toLittleEndian(value, 8);
    }

    public static byte[] longToBytesLittleEndian(long value) {
        return toLittleEndian(value, 8);
    }

    /**
     * The int is widened with its sign, so -1 gives four 0xFF bytes.
     */
    public static byte[] intToByteArray(int value) {
        return toLittleEndian(value, 4);
    }

    public static byte[] intToTwoByteArray(int value) {
        return toLittleEndian(value, 2);
    }

    public static byte[] unsignedShortToBytesWithBufferLittleEndian(int value) {
        return toLittleEndian(value, 2);
    }

    public static byte[] integerTo4Bytes(int value) {
        // Most significant byte first: 0x01020304 gives {0x01,0x02,0x03,0x04}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masked to 0 through 255 so negative bytes print as two upper-case digits: -1 becomes
            // FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Splits a block of alarm records into 8-byte entries.
     */
    public static List<byte[]> splitBytes(byte[] bytes) {
        List<byte[]> list = new ArrayList<>();
        // A tail shorter than 8 bytes is dropped: 20 bytes give two entries.
        for (int i = 0; i + 8 <= bytes.length; i += 8) {
            byte[] entry = new byte[8];
            System.arraycopy(bytes, i, entry, 0, 8);
            list.add(entry);
        }
        return list;
    }

    /**
     * Builds a command frame [0x00][seq][cmd][0x03][entries...]: sub-command 3 writes the list, and
     * the ring answers it with cmd 03 (setAlarmResult).
     */
    public static byte[] valueListConvertToBytes(int cmd, List<byte[]> values) {
        int size = 0;
        for (byte[] value : values) {
            size += value.length;
        }
        // Four header bytes come before the entries; frame[0] stays 0 from allocation.
        byte[] frame = new byte[4 + size];
        // nextInt(254) yields 0 to 253, so the sequence byte is never 254 or 255.
        frame[1] = (byte) new Random().nextInt(254);
        // Only the low 8 bits of cmd are kept.
        frame[2] = (byte) cmd;
        frame[3] = 0x03;
        int pos = 4;
        for (byte[] value : values) {
            System.arraycopy(value, 0, frame, pos, value.length);
            pos += value.length;
        }
        return frame;
    }
}
