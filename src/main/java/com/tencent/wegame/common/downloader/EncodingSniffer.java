/*
 * Tries the header values first and reads the body only when no header gives a supported charset.
 * The find method serves both steps, so an unknown name in a header falls through to sniffing the
 * body.
 */
package com.tencent.wegame.common.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the charset of a text answer: the charset of its Content-Type header, else one that the
 * start of the body declares (an XML declaration or an HTML meta tag); null when neither does.
 */
public class EncodingSniffer {
    private static final int SNIFF_LENGTH = 1024;
    /**
     * Captures the name after charset= or encoding=, allowing spaces and an opening quote. For
     * example, "text/html; charset=UTF-8" yields UTF-8, which find then lowercases to utf-8.
     */
    private static final Pattern CHARSET = Pattern.compile("(?:charset|encoding)\\s*=\\s*[\"']?([\\w.:-]+)",
            Pattern.CASE_INSENSITIVE);

    public static String sniffEncoding(List<NameValuePair> headers, InputStream in) throws IOException {
        if (headers != null) {
            for (NameValuePair header : headers) {
                if ("Content-Type".equalsIgnoreCase(header.getName())) {
                    String charset = find(header.getValue());
                    if (charset != null) {
                        return charset;
                    }
                }
            }
        }
        if (in == null) {
            return null;
        }
        // Loops because one read may return fewer bytes than asked. It stops at 1024 bytes or at
        // end of stream, and the bytes it reads are consumed from in.
        byte[] head = new byte[SNIFF_LENGTH];
        int length = 0;
        int read;
        while (length < head.length && (read = in.read(head, length, head.length - length)) != -1) {
            length += read;
        }
        // ISO-8859-1 maps each byte to exactly one char, so ASCII markup such as encoding="utf-8"
        // matches whatever the real charset is, with no decoding errors.
        return find(new String(head, 0, length, StandardCharsets.ISO_8859_1));
    }

    private static String find(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = CHARSET.matcher(text);
        if (m.find()) {
            String charset = m.group(1).toLowerCase(Locale.ROOT);
            // Only the first match is tried; an unsupported name gives null without searching
            // further.
            return Charset.isSupported(charset) ? charset : null;
        }
        return null;
    }
}
