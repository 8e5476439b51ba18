package com.tencent.wegame.common.protocol;

/**
 * Every parser catches any exception (null, blank, malformed or out of range), prints it and
 * returns defVal. A returned defVal cannot be told apart from a parsed value that equals it.
 */
class StringParseUtils {

    /**
     * 根据一个字符串，返回整型变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的整型数值，或解析异常时的默认值
     */
    public static int parseInt(String str, int defVal) {
        int ret_val = defVal;
        try {
            // Leading or trailing spaces, decimals and values outside int range all fail. For
            // example, " 5", "1.0" and "2147483648" each give defVal.
            ret_val = Integer.parseInt(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回整型变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的整型数值
     */
    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * 根据一个字符串，返回长整型变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的长整型数值，或解析异常时的默认值
     */
    public static long parseLong(String str, long defVal) {
        long ret_val = defVal;
        try {
            // Accepts only whole numbers within long range. An "L" suffix or a decimal point falls
            // back to defVal.
            ret_val = Long.parseLong(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回长整型变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的长整型数值
     */
    public static long parseLong(String str) {
        return parseLong(str, 0);
    }

    /**
     * 根据一个字符串，返回单精度浮点变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的单精度浮点数，或解析异常时的默认值
     */
    public static float parseFloat(String str, float defVal) {
        float ret_val = defVal;
        try {
            // Float.parseFloat trims whitespace and accepts forms such as "1e3" and "NaN". Null
            // throws and yields defVal.
            ret_val = Float.parseFloat(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回单精度浮点变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的单精度浮点数
     */
    public static float parseFloat(String str) {
        return parseFloat(str, 0f);
    }

    /**
     * 根据一个字符串，返回双精度浮点变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的双精度浮点数，或解析异常时的默认值
     */
    public static double parseDouble(String str, double defVal) {
        double ret_val = defVal;
        try {
            ret_val = Double.parseDouble(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回双精度浮点变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的双精度浮点数
     */
    public static double parseDouble(String str) {
        return parseDouble(str, 0d);
    }

    /**
     * 根据一个字符串，返回字节变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的字节，或解析异常时的默认值
     */
    public static byte parseByte(String str, byte defVal) {
        byte ret_val = defVal;
        try {
            // Byte range is -128..127, so "200" returns defVal.
            ret_val = Byte.parseByte(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回字节变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的字节
     */
    public static byte parseByte(String str) {
        return parseByte(str, (byte) 0);
    }

    /**
     * 根据一个字符串，返回短整型变量。异常时，返回默认值。
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出的短整型，或解析异常时的默认值
     */
    public static short parseShort(String str, short defVal) {
        short ret_val = defVal;
        try {
            // Short range is -32768..32767. Anything beyond it returns defVal.
            ret_val = Short.parseShort(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回短整型变量（默认为0）。
     * 
     * @param str 被解析的字符串
     * @return 解析出的短整型
     */
    public static short parseShort(String str) {
        return parseShort(str, (short) 0);
    }

    /**
     * 根据一个字符串，返回Boolean变量。异常时，返回默认值。
     * <p>
     * 说明:如果取值为1，也认为返回True
     * </p>
     * 
     * @param str 被解析的字符串
     * @param defVal 解析异常时的默认值
     * @return 解析出Boolean，或解析异常时的默认值
     */
    public static boolean parseBoolean(String str, boolean defVal) {
        boolean ret_val = defVal;
        try {
            // This expression never throws, so defVal is never returned. Null, "yes" or "0" all
            // give false, even when defVal is true. Only case-insensitive "true" and exactly "1"
            // give true.
            ret_val = Boolean.parseBoolean(str) || "1".equals(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * 根据一个字符串，返回Boolean变量（默认为False）。异常时，返回默认值。
     * <p>
     * 说明:如果取值为1，也认为返回True
     * </p>
     * 
     * @param str 被解析的字符串
     * @return 解析出的Boolean
     */
    public static boolean parseBoolean(String str) {
        return parseBoolean(str, false);
    }

}
