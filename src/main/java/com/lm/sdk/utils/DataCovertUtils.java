package com.lm.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class DataCovertUtils {

    /**
     * Reads 4 bytes little-endian starting at start, so bArr must hold at least start+4 bytes.
     */
    public static int bytesToInt(byte[] bArr, int start) {
        return (Byte.valueOf(bArr[start]).intValue() & 255) | ((Byte.valueOf(bArr[start + 1]).intValue() & 255) << 8) | ((Byte.valueOf(bArr[start + 2]).intValue() & 255) << 16) | ((Byte.valueOf(bArr[start + 3]).intValue() & 255) << 24);
    }

    public static int[] byteArrayToIntArray(byte[] bytes) {
        // A length that is not a multiple of 4 is rejected rather than dropping the trailing
        // bytes.
        if (bytes.length % 4 != 0) {
            throw new IllegalArgumentException("Byte array length must be a multiple of 4");
        }
        int[] intArray = new int[bytes.length / 4];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = bytesToInt(bytes, i * 4);
        }
        return intArray;
    }

    public static int[] convertByteArrayToUShortArray(byte[] byteArray) {
        // 保证byteArray的长度是偶数，因为需要两个字节来构成一个ushort
        if (byteArray.length % 2 != 0) {
            throw new IllegalArgumentException("Byte array length must be even.");
        }

        int[] ushortArray = new int[byteArray.length / 2];
        for (int i = 0; i < ushortArray.length; i++) {
            // 合并两个byte为一个ushort
            ushortArray[i] = (byteArray[i * 2] & 0xFF) | ((byteArray[i * 2 + 1] & 0xFF) << 8);
        }

        return ushortArray;
    }
    /**
     * 将字节数组(小端模式)转换为整形
     *
     * @param b 待转换的字节数组
     * @return 转换后的整形
     */
    public static int byteArray2LittleInt(byte[] b) {
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            temp = b[i] & mask;
            // The bytes are little-endian, and more than 4 bytes shift past 32 bits. Because Java
            // masks the shift count, byte 4 lands on bit 0 again and is added in.
            res += temp << (i * 8);
        }
        return res;
    }


    public static byte[] shortArrayToByteArray(short[] shortArray) {
        byte[] byteArray = new byte[shortArray.length * 2];
        for (int i = 0; i < shortArray.length; i++) {
            short shortValue = shortArray[i];
            // 小端序转换
            byteArray[2 * i] = (byte) (shortValue & 0xFF);
            // Each short becomes 2 bytes, low byte first. For example, 0x1234 becomes 34 12.
            byteArray[2 * i + 1] = (byte) ((shortValue >> 8) & 0xFF);
        }
        return byteArray;
    }


    public static String compressString(String str) throws IOException {
        // Null and empty input are returned unchanged, not compressed.
        if (str == null || str.isEmpty()) {
            return str;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The try-with-resources closes the GZIP stream, which writes the trailer before the bytes
        // are read out.
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
            gzipOutputStream.write(str.getBytes(StandardCharsets.UTF_8));
        }
        byte[] compressedBytes = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(compressedBytes, Base64.NO_WRAP);

    }
    /**
     * 将List<Integer>中的每个Integer转换为两个字节，采用小端模式（低字节在前）。
     *
     * @param intList List of integers to convert.
     * @return Byte array with each integer converted to two bytes in little-endian order.
     */
    public static byte[] convertListToByteArray(List<Integer> intList) {
        byte[] byteArray = new byte[intList.size() * 2]; // Each int converts to 2 bytes

        int index = 0;
        for (int value : intList) {
            // Little-endian: LSB first, then MSB
            byteArray[index++] = (byte) (value & 0xFF); // LSB
            // Only the low 16 bits of each value are kept, so 70000 encodes as 0x1170.
            byteArray[index++] = (byte) ((value >> 8) & 0xFF); // MSB
        }

        return byteArray;
    }


    /**
     * 将byte数组解析成List<Integer>，使用16位（2字节）的低字节在前的方式。
     *
     * @param byteArray Byte array to convert.
     * @return List of integers where each integer is derived from two bytes in little-endian order.
     */
    public static List<Integer> byteArrayToIntList(byte[] byteArray) {
        List<Integer> intList = new ArrayList<>();

        // Parse two bytes at a time (little-endian: LSB first)
        for (int i = 0; i < byteArray.length; i += 2) {
            // An odd-length array throws ArrayIndexOutOfBoundsException on the last byte.
            int value = (byteArray[i] & 0xFF) | ((byteArray[i + 1] & 0xFF) << 8);
            intList.add(value);
        }

        return intList;
    }

    /**
     * Age in whole years today for a yyyy-MM-dd birthday; 0 when none is set or it can't be read.
     */
    public static int calculateAge(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

}
