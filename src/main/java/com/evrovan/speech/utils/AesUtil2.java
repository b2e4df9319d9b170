/*
 * Encrypts byte arrays with AES using ECB mode and PKCS5 padding. A static initializer builds a
 * default key once from the UTF-8 bytes of a fixed string, and callers pass that key or their own
 * to encrypt.
 */
package com.evrovan.speech.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil2 {
    private static byte[] aesKey;

    static {
        try {
            // UTF-8 support is required of every Java platform, so this catch is not reached in
            // practice.
            aesKey = "YOUR_AES_KEY_16B".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public static byte[] getAesKey() {
        return aesKey;
    }

    /**
     * Each call builds a new key spec and cipher, so calls share no cipher state. The key must be
     * 16, 24 or 32 bytes or init throws InvalidKeyException, and the output is padded up to a
     * multiple of 16 bytes.
     */
    public static byte[] encrypt(byte[] data, byte[] aesKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
        //算法/模式/填充
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(data);
    }
}
