package com.tencent.qmethod.privacyevent.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    /**
     * The aggregation key of an event: MD5 of account, info name and description, so the same event
     * of the same account aggregates into one.
     */
    public static String getEventAggFlag(String account, String infoName, String infoDesc) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((account + "_" + infoName + "_" + infoDesc).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return account + "_" + infoName + "_" + infoDesc;
        }
    }

    /**
     * The description as it may leave the device: its digits (numbers, ids) masked.
     */
    public static String getSensitiveData(String infoName, String infoDesc) {
        return infoDesc == null ? null : infoDesc.replaceAll("\\d", "*");
    }
}
