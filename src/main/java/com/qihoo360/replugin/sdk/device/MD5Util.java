/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, or an empty string if hashing
 * fails.
 */
package com.qihoo360.replugin.sdk.device;

import java.security.MessageDigest;

public class MD5Util {

    public static String md5(String str) {
        String calMd5 = "";
        try {
            // MessageDigest类为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法
            // MessageDigest 对象开始被初始化
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on that charset.
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Bytes are signed, so -1 becomes 255 and prints as "ff", while 10 is padded to
                // "0a"; each byte gives exactly two digits.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            calMd5 = buf.toString();
        } catch (Exception e) {
        }

        return calMd5;
    }

}
