/*
 * Formats counts and byte sizes into short display strings.
 */
package com.tencent.wegame.common.utils;

public class NumberUtils {


    public static String processUpNum(int num){
        String resultNum = "";
        if (num < 10000){
            resultNum = num+"";
        }else if (num % 10000 == 0){
            resultNum = num/10000 + "万";
        }else {
            // Rounds to one decimal of 万. For example, 12345 gives round(12.345)=12, shown as
            // "1.2万", while 19960 gives 20, shown as "2万".
            long temp = Math.round((double)num / (double)10000 * 10);
            if (temp % 10 == 0){
                resultNum = temp/10 + "万";
            }else {
                resultNum = String.format("%.1f万",temp * 0.1f);
            }
        }
        return resultNum;
    }

    public static String readableBytes(Long byteCount) {
        // Divides by 1024 twice, so 1572864 bytes prints as "1.5M".
        double MB = (double) byteCount / 1024 / 1024;
        return String.format("%.1fM", MB);
    }
}
