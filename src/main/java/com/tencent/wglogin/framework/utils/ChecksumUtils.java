/*
 * Computes a 16-byte MD5 digest with MessageDigest. Null comes back both for null input and when
 * MD5 is unavailable, so callers cannot tell these two cases apart.
 */
package com.tencent.wglogin.framework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChecksumUtils {
    /**
     * 数据的MD5摘要，数据为null时返回null
     */
    public static byte[] calculateStreamMd5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
