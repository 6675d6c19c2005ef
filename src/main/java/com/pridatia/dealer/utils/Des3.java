package com.pridatia.dealer.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (CBC, PKCS5) in Base64, the encoding the server and the app use for phone numbers,
 * passwords, ids and the login data. The key and IV are per-deployment settings shared with the
 * server, set here as the other platform keys are.
 */
public class Des3 {
    private final static String SECRET_KEY = "YOUR_DES3_SECRET_KEY_24B";
    private final static String IV = "YOUR_IV8";
    private final static Charset UTF_8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8))),
                new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }

    public static String encode(String plainText) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String encryptText) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT)), UTF_8);
    }
}
