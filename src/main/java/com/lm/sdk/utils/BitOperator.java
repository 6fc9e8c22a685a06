package com.lm.sdk.utils;

/**
 * Byte-array number conversions; the ring sends little-endian values unless "Big" is named.
 */
public class BitOperator {

    /** Unsigned little-endian value of up to 4 bytes, e.g. {0x10, 0x27} gives 10000. */
    public int byteToInteger(byte[] bytes) {
        // Bytes are read from the last to the first, so the first byte ends up lowest. For
        // example, {0x10, 0x27} gives 0x2710 = 10000. With more than 4 bytes, the earliest high
        // bytes shift out.
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Unsigned big-endian value of up to 4 bytes. */
    public int byteToIntegerBig(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** Unsigned little-endian value of up to 4 bytes, e.g. a time stamp in seconds. */
    public long fourBytesToLong(byte[] bytes) {
        // A 4-byte value with its top bit set is negative as an int. The mask keeps it unsigned,
        // so FF FF FF FF gives 4294967295, not -1.
        return byteToInteger(bytes) & 0xFFFFFFFFL;
    }

    /** IEEE 754 float stored little-endian. */
    public float byte2Float(byte[] bytes) {
        // The bytes are reinterpreted as float bits, not converted numerically.
        return Float.intBitsToFloat(byteToInteger(bytes));
    }
}
