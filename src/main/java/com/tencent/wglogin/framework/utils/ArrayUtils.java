/*
 * Returns the byte[] class literal, for code that needs that array type as a Class value.
 */
package com.tencent.wglogin.framework.utils;

public class ArrayUtils {
    public static Class<byte[]> getByteArrayClass() {
        return byte[].class;
    }
}
