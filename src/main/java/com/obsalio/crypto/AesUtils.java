/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding. The seed string's raw bytes are used
 * directly as the key, and the ciphertext comes back as Base64 without line breaks.
 */
package com.obsalio.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 *
 */
public class AesUtils {
    /**
     * AES 加密
     */
    public static String encrypt(String seed, String text) {

        byte[] result = null;
        try {
            Key key = getKey(seed);
            Cipher cipher;
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static Key getKey(String value) throws Exception {
        try {
            // The key is as long as the seed's byte count, and Cipher.init accepts only 16, 24 or
            // 32 bytes for AES.
            return new SecretKeySpec(value.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

}
