/*
 * Encrypts text with Triple DES in CBC mode with PKCS5 padding and Base64 output, decrypts it
 * back, and computes lowercase hex MD5 digests. encode and decode rebuild the same key and IV from
 * the class constants on every call, so decode reverses only text that was encoded under the same
 * constants.
 */
package com.evrovan.bizdev.jordan.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    private static final String secretKey = "REPLACE_WITH_YOUR_SECRET_KEY";

    /**
     * DES加解密用的向量
     */
    private static final String iv = "01234567";

    /**
     * 加解密统一使用的编码方式
     */
    private static final String encoding = "utf-8";


    public static String encode(String raw) throws Exception {
        // DESedeKeySpec uses the first 24 key bytes and throws InvalidKeyException if there are
        // fewer. The key bytes come from the default charset, while the data uses utf-8.
        DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyfactory.generateSecret(deSedeKeySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with Triple DES needs an IV of exactly 8 bytes, one cipher block.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, ips);
        byte[] encryptData = cipher.doFinal(raw.getBytes(encoding));

        // Flag 0 is Base64.DEFAULT, which inserts line breaks; decode reads them back with the
        // same flag.
        return Base64.encodeToString(encryptData, 0);
    }


    public static String decode(String encrypted) throws Exception {
        DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyfactory.generateSecret(deSedeKeySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, ips);
        byte[] decryptData = cipher.doFinal(Base64.decode(encrypted, 0));
        return new String(decryptData, encoding);
    }


    public static void main(String[] args) {
        try {

            String str = DesUtil.encode("QAZwsx123");
            System.out.println(str);
            System.out.println(decode(str));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String parseStrToMd5L32(String str) {
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bs) {

                // The mask turns a signed byte into 0 to 255, and values below 16 get a leading
                // zero so that each byte yields two digits: -1 gives "ff" and 10 gives "0a". The
                // result has 32 characters, or is null if MD5 is unavailable.
                int i = b & 255;
                if (i < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(i));
            }
            ret = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;

    }

}
