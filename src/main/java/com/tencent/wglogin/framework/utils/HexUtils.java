/*
 * Turns bytes into lowercase hex, two characters per byte with the high nibble first; an empty
 * array also gives "".
 */
package com.tencent.wglogin.framework.utils;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 小写十六进制，null返回""
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0x0f removes the sign extension that >> gives a negative byte. For byte -1, -1
            // >> 4 is -1, and & 0x0f makes it 15, so the character is 'f'. For 0x3a the result is
            // '3' then 'a'.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
