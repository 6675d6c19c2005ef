package com.pridatia.dealer.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits, used for the request sign.
 */
public class MD5Util {
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
