/*
 * Computes the timestamp and its signature once, in the constructor, and the getters return that
 * pair; signa only matches the ts it was made from, so both go out together. A missing algorithm
 * or an unusable key is rethrown as SignatureException.
 */
package com.smart.bing.xunfei.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature of the transcription service: ts is the current epoch second and
 * signa = Base64(HmacSHA1(keySecret, md5hex(appId + ts))).
 */
public class LfasrSignature {

    private final String ts;
    private final String signa;

    public LfasrSignature(String appId, String keySecret) throws SignatureException {
        // Whole seconds: the division drops the milliseconds.
        ts = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + ts).getBytes(StandardCharsets.UTF_8));
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest) {
                // "%02x" keeps the leading zero, so each of the 16 digest bytes gives two
                // lowercase hex characters, 32 in all.
                md5.append(String.format("%02x", b));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP leaves out line breaks, so the result is one line.
            signa = Base64.encodeToString(mac.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SignatureException(e.getMessage());
        }
    }

    public String getTs() {
        return ts;
    }

    public String getSigna() {
        return signa;
    }
}
