/*
 * Caps the length of text an editable field can hold and shows a toast when input is rejected
 * because the field is full. When some input fits, the filter keeps only the part that fits and
 * never splits a surrogate pair.
 */
package com.tencent.wegame.publish.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

import com.tencent.wegame.common.ui.WGToast;

public class LengthInputFilter  implements InputFilter {

    private final int maxLength;
    private Context context;

    public LengthInputFilter (@NonNull Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {

        // Computes how many chars of the new text still fit after removing the replaced range. For
        // example, with a maximum of 10, 8 chars present and nothing replaced, 2 of a 5-char paste
        // are kept.
        int keep = maxLength - (dest.length() - (dend - dstart));

        CharSequence result;

        if (keep <= 0) {
            WGToast.showToast(context, "最多只能输入" + maxLength + "个字哦");
            result = "";
        } else if (keep >= end - start) {
            // Under the InputFilter contract, returning null accepts the source unchanged, and
            // returning an empty string rejects it.
            result = null; // keep original
        } else {
            // keep becomes an end index into source, so the kept text is source[start, keep).
            keep += start;
            // 不截断代理对
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    result = "";
                } else {
                    result = source.subSequence(start, keep);
                }
            } else {
                result = source.subSequence(start, keep);
            }
        }

        return result;
    }

}
