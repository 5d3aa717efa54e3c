/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 * One MessageDigest is created once in the static initializer and shared by all calls. md5 feeds
 * it the input, and digest() both returns the hash and resets it for the next call.
 */
package com.obsalio.crypto;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("WeakerAccess")
public class Md5Utils {
    private static MessageDigest digest;
    private static final char[] hexChars = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Md5", "Get MD5 Digest failed.");
        }
    }

    public static String md5(String str) {
        try {
            //得到UTF-8编码的字节数组
            byte[] btInput = str.getBytes("UTF-8");
            // 更新摘要
            digest.update(btInput);
            // 获得摘要
            byte[] md = digest.digest();
            // 把摘要转换成十六进制的字符
            return toHex(md);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * <p> 描述: 将字节数组转换成16进制小写的字符串</p>
     *
     * @param bytes 字节数组
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first. For byte 0xA7, masking gives 0xA0 and shifting gives
            // 10, which maps to 'a'. The low nibble 7 then gives '7', so the pair is "a7".
            ret.append(hexChars[(bytes[i] & 0xf0) >>> 4]);
            ret.append(hexChars[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

}
