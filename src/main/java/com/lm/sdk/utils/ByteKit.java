package com.lm.sdk.utils;

import com.lm.library.utils.ConvertUtils;
import com.lm.sdk.library.utils.BCD8421Operater;

/**
 * 从字节数组中截取某段字节，并按照指定方式转换
 */
public class ByteKit {

    /**
     * A single shared instance built eagerly at class load; the constructor is private, so
     * getInstance is the only way in.
     */
    private static final ByteKit mInstance = new ByteKit();
    private BitOperator bitOperator;
    private BCD8421Operater bcd8421Operater;

    public static ByteKit getInstance() {
        return mInstance;
    }

    private ByteKit() {
        bitOperator = new BitOperator();
        bcd8421Operater = new BCD8421Operater();
    }

    public float parseFloatFromBytes(byte[] bytes, int start, int size) {
        return parseFloatFromBytes(bytes, start, size, 0);
    }

    /**
     * Only up to 4 bytes are read, because a larger size is clamped to 4. A bad start or a short
     * array is caught, and then defaultValue comes back instead.
     */
    private float parseFloatFromBytes(byte[] bytes, int start, int size,
                                      float defaultValue) {
        if (size > 4) {
            size = 4;
        }
        float value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = bitOperator.byte2Float(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解析16进制的字节流.
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return String
     */
    public String parseHexStringFormBytes(byte[] bytes, int start, int size) {
        return parseHexStringFormBytes(bytes, start, size, null);
    }

    /**
     * 解析16进制的字节流.
     *
     * @param bytes        the bytes
     * @param start        the start
     * @param size         the size
     * @param defaultValue the default value, 如果有异常会返回这个默认值
     * @return String
     */
    private String parseHexStringFormBytes(byte[] bytes, int start, int size,
                                           String defaultValue) {
        String value = defaultValue;
        try {
            // A negative size, a negative start, or start + size past the end all throw here or in
            // arraycopy. The catch then returns the default, which is null for the public
            // overload.
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = ConvertUtils.bytes2HexString(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将字节流转化成字符串.
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return String
     */
    public String parseStringFromBytes(byte[] bytes, int start, int size) {
        return parseStringFromBytes(bytes, start, size, null);
    }

    /**
     * 将字节流转化成字符串.
     *
     * @param bytes        the bytes
     * @param start        the start
     * @param size         the size
     * @param defaultValue the default value 如果有异常会返回这个默认值
     * @return String
     */
    private String parseStringFromBytes(byte[] bytes, int start, int size,
                                        String defaultValue) {
        String value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            // The bytes are decoded as GBK, not the platform default. If GBK is unsupported the
            // catch returns the default.
            value = new String(parseBytes, "gbk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将字节流按BCD码转化成字符串
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return String
     */
    public String parseBcdStringFromBytes(byte[] bytes, int start, int size) {
        return parseBcdStringFromBytes(bytes, start, size, null);
    }

    private String parseBcdStringFromBytes(byte[] bytes, int start, int size,
                                           String defaultValue) {
        String value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = bcd8421Operater.bcd2String(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解析一段字节流成一个int
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return int int
     */
    public int parseIntFromBytes(byte[] bytes, int start, int size) {
        return parseIntFromBytes(bytes, start, size, 0);
    }

    private int parseIntFromBytes(byte[] bytes, int start, int size,
                                  int defaultValue) {
        // The size is clamped to 4 so the result fits an int; any bytes after the fourth are
        // silently ignored.
        if (size > 4) {
            size = 4;
        }
        int value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = bitOperator.byteToInteger(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int parseIntFromBytesSigned(byte[] bytes, int start, int size) {
        return parseIntFromBytesSigned(bytes, start, size, 0);
    }

    /**
     * The 4-byte clamp is kept, but the local byteToInteger only handles exactly 2 bytes. Any
     * other size yields 0.
     */
    private int parseIntFromBytesSigned(byte[] bytes, int start, int size, int defaultValue) {
        if (size > 4) {
            size = 4;
        }
        int value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = byteToInteger(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }



    private int byteToInteger(byte[] bytes) {
        if (bytes.length == 2) {
            // The high byte is not masked, so it keeps its sign and the result is a signed 16-bit
            // value. For example, FF 38 gives -200.
            return (bytes[0] << 8) | (bytes[1] & 0xFF);
        }
        // 如果数组长度不是2字节，返回0
        return 0;
    }

    /**
     * 解析一段字节流成一个int
     * 返回一个int数，默认解析成大端格式
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return int int
     */
    public int parseIntFromBytesBig(byte[] bytes, int start, int size) {
        return parseIntFromBytesBig(bytes, start, size, 0);
    }

    /**
     * 解析一段字节流成一个int
     * 返回一个int数，默认解析成大端格式
     *
     * @param bytes        the bytes
     * @param start        the start
     * @param size         the size
     * @param defaultValue the default value（如果在解析的过程中发生异常，会返回默认值）
     * @return int int
     */
    public int parseIntFromBytesBig(byte[] bytes, int start, int size,
                                    int defaultValue) {
        if (size > 4) {
            size = 4;
        }
        int value = defaultValue;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = bitOperator.byteToIntegerBig(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解析一段字节流成一个长整型数.
     *
     * @param bytes the bytes
     * @param start the start
     * @param size  the size
     * @return Long
     */
    public Long parseLongFromBytes(byte[] bytes, int start, int size) {
        // The size is clamped to 4 bytes even though the return type is Long. On failure 0 is
        // returned, never null.
        if (size > 4) {
            size = 4;
        }
        long value = 0;
        try {
            byte[] parseBytes = new byte[size];
            System.arraycopy(bytes, start, parseBytes, 0, size);
            value = bitOperator.fourBytesToLong(parseBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //字符串转换成bcd
    public byte[] str2Bcd(String asc) {
        // An odd-length input is left-padded with '0', so "123" is packed as "0123".
        int len = asc.length();
        int mod = len % 2;
        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }
        byte abt[] = new byte[len];
        // A length of 0 stays 0, so the result is an empty array. After padding, the length is
        // always even and is halved here.
        if (len >= 2) {
            len = len / 2;
        }
        byte[] bbt = new byte[len];
        abt = asc.getBytes();
        int j, k;
        for (int p = 0; p < asc.length() / 2; p++) {
            // Letters past 'f' are not rejected: 'g' maps to 16 and overflows into the next
            // nibble. Any other character goes through the 'A' branch.
            if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
                j = abt[2 * p] - '0';
            } else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else {
                j = abt[2 * p] - 'A' + 0x0a;
            }

            if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
                k = abt[2 * p + 1] - '0';
            } else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            }

            // The pair '1','2' packs to 0x12, and "ab" packs to 0xAB.
            int a = (j << 4) + k;
            byte b = (byte) a;
            bbt[p] = b;
        }
        return bbt;
    }

    /**
     * 解析一段字节流成一个signed int
     *
     * @param bytes       the bytes
     * @param start       the start
     * @param size        the size
     * @param isBigEndian 是否为大端
     * @return signed int
     */
    public int parseSignedIntFromBytes(byte[] bytes, int start, int size, boolean isBigEndian) {
        // Invalid ranges return 0 instead of throwing, unlike the other parse methods.
        if (bytes == null || start < 0 || size <= 0 || (start + size) > bytes.length) {
            return 0;
        }

        int value = 0;
        try {
            // Only the first 4 bytes of the range are used.
            byte[] parseBytes = new byte[Math.min(size, 4)]; // 防止size超过4字节
            System.arraycopy(bytes, start, parseBytes, 0, parseBytes.length);
            value = bytesToSignedInt(parseBytes, isBigEndian);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将字节数组转换为有符号整数
     *
     * @param bytes       字节数组
     * @param isBigEndian 是否是大端字节序
     * @return 有符号整数
     */
    private int bytesToSignedInt(byte[] bytes, boolean isBigEndian) {
        int value = 0;
        if (isBigEndian) {
            for (int i = 0; i < bytes.length; i++) {
                value = (value << 8) | (bytes[i] & 0xFF);
            }
            // 检查符号位（4字节时已是完整int，无需扩展）
            if (bytes.length > 0 && bytes.length < 4 && (bytes[0] & 0x80) != 0) { // 如果是负数
                // This fills the bits above the read width with ones. For example, 1 byte 0xFE
                // becomes -2, and 2 bytes FF FE big-endian become -2.
                value |= (0xFFFFFFFF << (bytes.length * 8)); // 扩展符号位
            }
        } else {
            // For little-endian the bytes are walked from the last to the first, so the last byte
            // ends up most significant and holds the sign bit.
            for (int i = bytes.length - 1; i >= 0; i--) {
                value = (value << 8) | (bytes[i] & 0xFF);
            }
            // 检查符号位（4字节时已是完整int，无需扩展）
            if (bytes.length > 0 && bytes.length < 4 && (bytes[bytes.length - 1] & 0x80) != 0) { // 如果是负数
                value |= (0xFFFFFFFF << (bytes.length * 8)); // 扩展符号位
            }
        }
        return value;
    }


}
