/*
 * Encodes bytes as uppercase hex, two characters per byte. Unlike HexUtils.toHex, it returns null
 * rather than "" when the input is null.
 */
package com.tencent.wglogin.util;

/**
 * 字节数组转为大写十六进制字符串，null返回null
 */
public class Base16Encoder {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // For byte 0x3a this appends '3' then 'A'; the & 0x0f removes the sign bits that >>
            // keeps for a negative byte.
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
