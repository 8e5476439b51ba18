/*
 * Wraps a string in a SpannableString and colours every literal occurrence of one keyword, or of
 * each keyword in a list, with a ForegroundColorSpan. Matching is case-sensitive. An empty source
 * yields null rather than an empty span string.
 */
package com.tencent.wegame.strategy.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighLightKeyWordUtil {

    /**
     * 单个关键字高亮
     *
     * @param color   字体颜色
     * @param source  原始的字符串
     * @param keyword 需要高亮的关键字
     * @return 返回处理完后的SpannableString
     */
    public static SpannableString getHighLightKeyWord(int color, String source, String keyword) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(source);
        // An empty keyword returns the text uncoloured, so no empty pattern is compiled on this
        // path.
        if (TextUtils.isEmpty(keyword)) {
            return spannableString;
        }
        // The keyword is quoted before compiling, so characters such as '.' or '(' are matched as
        // literal text.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(spannableString);
        // find() resumes after the previous match, so matches never overlap. Keyword "aa" in "aaa"
        // colours only 0 to 2, and "a.b" in "a.b a.b" colours 0 to 3 and 4 to 7.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 多个关键字高亮
     *
     * @param color   字体颜色
     * @param source  原始的字符串
     * @param keyword 需要高亮的关键字列表
     * @return 返回处理完后的SpannableString
     */
    public static SpannableString getHighLightKeyWord(int color, String source, List<String> keyword) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(source);
        // Only the list itself is checked; its entries are quoted as given, so each one must be a
        // non-null string.
        if (keyword == null || keyword.size() == 0) {
            return spannableString;
        }
        for (int i = 0; i < keyword.size(); i++) {
            // Each keyword is matched against the whole text on its own, so overlapping keywords
            // such as "ab" and "bc" in "abc" both put a span over the shared character.
            Pattern pattern = Pattern.compile(Pattern.quote(keyword.get(i)));
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
