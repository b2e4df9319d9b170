/*
 * Base64 and AES helpers for the slider captcha. decode, called with getOffsetKey, decrypts the
 * server's raw value, and base64Encode wraps the submitted JSON. Every Base64 call here uses
 * NO_WRAP, so no line breaks are added or expected.
 */
package com.evrovan.bizdev.jordan.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具。滑动验证码的 raw 由服务端以 AES/ECB/PKCS5Padding（密钥为 getOffsetKey 的 UTF-8 字节）加密后 Base64 编码；
 * 提交的 target 为 JSON 的 Base64 编码。Base64 均为标准字母表、不换行。
 */
public class AesUtil {

    private static final String OFFSET_KEY = "YOUR_OFFSET_KEY_";

    public static String getOffsetKey() {
        return OFFSET_KEY;
    }

    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * 解密 Base64 编码的 AES 密文，失败返回 null
     */
    public static String decode(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // For AES the key's UTF-8 bytes must be 16, 24 or 32 long; any other length makes init
            // throw. That failure, bad Base64 or bad padding all make decode return null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
