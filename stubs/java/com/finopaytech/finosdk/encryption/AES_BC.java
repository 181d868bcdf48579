// Stand-in for the Fino SDK's AES helper (com.finopaytech.finosdk), which no registry serves:
// AES/CBC/PKCS5Padding with the SHA-256 of the key text as key and a zero IV, Base64 text out.
package com.finopaytech.finosdk.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES_BC {
    private static final AES_BC INSTANCE = new AES_BC();

    public static AES_BC getInstance() {
        return INSTANCE;
    }

    public String encryptEncode(String data, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    public String decryptDecode(String data, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }
}
