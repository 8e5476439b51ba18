/*
 * Counts text length as a weighted sum over UTF-16 chars; null counts 0.
 */
package com.tencent.wegame.comment.input;

/**
 * 中英文混合的字数统计：ASCII 字符算 1，其余（汉字、全角符号等）算 2。
 */
public class EnChValidate {

    public static int calCharsCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts per char, not per code point: "ab中" gives 1+1+2 = 4, and a surrogate-pair
            // emoji gives 4.
            count += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return count;
    }
}
