/*
 * Small bitmask helpers over int flags, plus an integer base-2 logarithm truncated toward zero.
 */
package com.tencent.bible.utils;

public final class BitUtils {
    public final static int log2(int size) {
        return (int) (Math.log(size) / Math.log(2));
    }

    public final static int add(int current, int m) {
        return current | m;
    }

    public final static boolean has(int current, int m) {
        return m == (current & m);
    }

    public final static int remove(int current, int m) {
        // Clears m's bits: current 1011 with m 0010 gives 1001.
        return (current & m) ^ current;
    }

}
