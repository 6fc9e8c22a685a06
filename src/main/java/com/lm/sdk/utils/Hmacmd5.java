/*
 * Computes an HMAC-MD5 tag over data with a given key and formats byte arrays as lowercase hex.
 */
package com.lm.sdk.utils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC安全算法-> MD5
 *
 */
public class Hmacmd5 {
    /**
     * HMACMD5算法名
     */
    public static final String KEY_MAC = "HmacMD5";


    /*
    * HMACMD5加密后的数组
    * */
    public static byte[] encryptHMAC(byte[] data, byte[] key) {

        // Any failure, such as SecretKeySpec rejecting an empty key, is printed and yields null,
        // which byteArrayToHexString cannot take.
        try {
            // 还原密钥
            SecretKey secretKey = new SecretKeySpec(key, KEY_MAC);
            // 实例化MAC
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            // 初始化Mac
            mac.init(secretKey);
            // 执行信息摘要
            return mac.doFinal(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
    * 将HMACMD5执行后的数组转换成十六进制字符串
    * */
    public static String byteArrayToHexString(byte[] b) {
        StringBuffer jl = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            // Integer.toHexString drops leading zeros, so bytes below 16 get a '0' prefix; 0x0A
            // becomes "0a".
            if (c < 16)
                jl.append('0');
            jl.append(Integer.toHexString(c));
        }
        return jl.toString();
    }

}
