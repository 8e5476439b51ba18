package com.tencent.wegame.common.utils;

import android.util.Base64;

import com.tencent.common.log.TLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the protocol bodies: the key is the MD5 of the session's color, the text goes as Base64.
 */
public class EncryptUtils {

    private static final String TAG = "EncryptUtils";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec key(String color) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((color == null ? "" : color).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /** text encrypted with color's key, as Base64; "" when it fails. */
    public static String AESEncrypt(String text, String color) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(color));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            TLog.e(TAG, "AESEncrypt: " + e);
            return "";
        }
    }

    /** The text of Base64 data encrypted with color's key; "" when it fails. */
    public static String AESDecrypt(String data, String color) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(color));
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            TLog.e(TAG, "AESDecrypt: " + e);
            return "";
        }
    }
}
