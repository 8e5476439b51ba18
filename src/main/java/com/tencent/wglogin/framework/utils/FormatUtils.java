/*
 * Writes an int in decimal, then as unpadded hex; for example, 255 gives "255(0xff)" and -1 gives
 * "-1(0xffffffff)".
 */
package com.tencent.wglogin.framework.utils;

public class FormatUtils {
    /**
     * 同时给出十进制和十六进制，如 -10002(0xffffd8ee)
     */
    public static String richNumber(int number) {
        return number + "(0x" + Integer.toHexString(number) + ")";
    }
}
