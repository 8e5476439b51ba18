/*
 * Null-tolerant conversions from boxed values and strings to primitives: a null box or an
 * unparsable string yields the caller's default, or zero or false in the one-argument forms.
 */
package com.tencent.wgx.utils;

public class ConvertUtils {

    public static int integer2Int(Integer value) {
        return integer2Int(value, 0);
    }

    /**
     * Unboxes value, substituting de for null; integer2Int(null, 7) returns 7.
     */
    public static int integer2Int(Integer value, int de) {
        return value == null ? de : value;
    }

    /**
     * A null Integer becomes "0", not "null".
     */
    public static String integer2String(Integer integer2Int) {
        return "" + integer2Int(integer2Int);
    }

    public static int string2int(String value) {
        return string2int(value, 0);
    }

    /**
     * A null string also lands in the catch, since Integer.parseInt throws NumberFormatException
     * for null; "12abc" or " 12" returns de.
     */
    public static int string2int(String value, int de) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return de;
        }
    }

    public static long long2long(Long value) {
        return long2long(value, 0);
    }

    public static long long2long(Long value, long de) {
        return value == null ? de : value;
    }

    public static String long2String(Long long2Long) {
        return "" + long2long(long2Long);
    }

    public static long string2long(String value) {
        return string2long(value, 0);
    }

    /**
     * Values beyond int range parse normally here, for example "3000000000"; an unparsable string
     * returns de.
     */
    public static long string2long(String value, int de) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return de;
        }
    }

    public static byte byte2byte(Byte value) {
        return byte2byte(value, (byte) 0);
    }

    public static byte byte2byte(Byte value, byte de) {
        return value == null ? de : value;
    }

    public static float float2float(Float value) {
        return float2float(value, 0f);
    }

    public static float float2float(Float value, float de) {
        return value == null ? de : value;
    }

    public static float string2float(String value) {
        return string2float(value, 0f);
    }

    /**
     * Only a NumberFormatException falls back to de; parseFloat accepts surrounding whitespace and
     * forms such as "1e3", which gives 1000.0.
     */
    public static float string2float(String value, float de) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return de;
        }
    }

    public static double double2double(Double value) {
        return double2double(value, 0d);
    }

    public static double double2double(Double value, double de) {
        return value == null ? de : value;
    }

    public static double string2double(String value) {
        return string2double(value, 0d);
    }

    /**
     * As string2float but at double precision; "2.5" gives 2.5 and "abc" gives de.
     */
    public static double string2double(String value, double de) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return de;
        }
    }

    public static boolean boolean2boolean(Boolean value) {
        return boolean2boolean(value, false);
    }

    public static boolean boolean2boolean(Boolean value, boolean de) {
        return value == null ? de : value;
    }

    public static boolean string2boolean(String value) {
        return string2boolean(value, false);
    }

    /**
     * True for "true" in any letter case or for exactly "1"; any other input, null included, gives
     * false.
     */
    public static boolean string2boolean(String value, boolean de) {
        try {
            return Boolean.parseBoolean(value) || "1".equals(value);
        } catch (NumberFormatException e) {
            return de;
        }
    }

}
