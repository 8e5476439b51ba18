package com.tencent.wegame.common.utils;

import com.tencent.common.log.TLog;

import okio.ByteString;

/**
 * UTF-8 between String and the ByteString fields of the protobuf messages, null-safe.
 */
public class ByteStringUtils {

    private static final String TAG = "ByteStringUtils";

    /** The text of byteString, or "" for null. */
    public static String safeDecodeUtf8(ByteString byteString) {
        if (byteString == null) {
            return "";
        }
        try {
            return byteString.utf8();
        } catch (Exception e) {
            TLog.e(TAG, "safeDecodeUtf8: " + e);
            return "";
        }
    }

    /** The UTF-8 bytes of text, or an empty ByteString for null. */
    public static ByteString safeEncodeUtf8(String text) {
        if (text == null) {
            return ByteString.EMPTY;
        }
        return ByteString.encodeUtf8(text);
    }
}
