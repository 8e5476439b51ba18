/*
 * Turns the ampersand-separated format list reported by the editor page into FormatType values.
 * Input is upper-cased first so case does not matter. "COLOR_" entries become COLOR carrying the
 * rest as its custom value, and names that match no constant are skipped.
 */
package com.tencent.wegame.richeditor.utils;

import android.text.TextUtils;

import com.tencent.wegame.richeditor.model.FormatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FormatParser {
    private static final String COLOR_PREFIX = "COLOR_";

    public static List<FormatType> parseFormat(String list) {
        List<FormatType> formatTypeList = new ArrayList<>();
        if (TextUtils.isEmpty(list)) {
            return formatTypeList;
        }
        // Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotless i, which
        // would break valueOf matches.
        list = list.toUpperCase(Locale.ENGLISH);

        // "bold&&color_#ff0000&foo" becomes "BOLD", "", "COLOR_#FF0000", "FOO"; the empty part is
        // skipped, giving [BOLD, COLOR with "#FF0000"], and FOO is dropped.
        String[] formats = TextUtils.split(list, "&");
        for (String format : formats) {
            if (TextUtils.isEmpty(format)) {
                continue;
            }

            try {
                FormatType formatType;
                if (format.startsWith(COLOR_PREFIX)) {
                    formatType = FormatType.COLOR;
                    formatType.setCustomValue(format.replace(COLOR_PREFIX, ""));
                } else {
                    // valueOf throws IllegalArgumentException for unknown names; the catch below
                    // logs it and moves to the next entry.
                    formatType = FormatType.valueOf(format);
                }

                formatTypeList.add(formatType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return formatTypeList;
    }
}
