package com.tencent.bible.utils;

/**
 * Checks of conditions that callers guarantee.
 */
public class AssertUtil {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
