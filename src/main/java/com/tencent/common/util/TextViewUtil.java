/*
 * Sets TextView text in two ways: ellipsizing a string to the view's pixel width, waiting for
 * layout while the width is still zero, and filling {0} and {1} placeholders with each inserted
 * value styled by its own text appearance.
 */
package com.tencent.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.tencent.wegame.common.utils.AndroidNewApi;

public class TextViewUtil {
    public static void setTextWithTrunc(final TextView textView, final String text, final TextUtils.TruncateAt mode) {
        if (textView == null || text == null || mode == null) {
            return;
        }

        int width = textView.getWidth();
        // Zero width means the view has not been laid out yet; the listener removes itself first
        // so the text is set once, with the measured width.
        if (width == 0) {
            final ViewTreeObserver vto = textView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    AndroidNewApi.removeOnGlobalLayoutListener(textView.getViewTreeObserver(), this);
                    CharSequence truncatedHint = TextUtils.ellipsize(text, textView.getPaint(), textView.getWidth(), mode);
                    textView.setText(truncatedHint);
                }
            });
            return;
        }

        textView.setText(TextUtils.ellipsize(text, textView.getPaint(), textView.getWidth(), mode));
    }


    public static SpannableString formatStyles(Context context, String format, String v1, int textAppearanceId1,
                                    String v2, int textAppearanceId2) {
        // idx1 is taken before replacement and idx2 after it: "{0} got {1}" with "Tom" and "5"
        // gives "Tom got 5" with spans [0,3) and [8,9). format must contain {0} and v1 must be
        // non-null; an empty v2 leaves "{1}" in the text, unstyled.
        int idx1 = format.indexOf("{0}");
        SpannableString ss;
        String result = format.replace("{0}", v1);

        int idx2 = result.indexOf("{1}");
        if (v2 != null && !v2.equals("")) {
            result = result.replace("{1}", v2);
        }

        ss = new SpannableString(result);
        TextAppearanceSpan tas1 = new TextAppearanceSpan(context, textAppearanceId1);
        ss.setSpan(tas1, idx1, idx1 + v1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (v2 != null && !v2.equals("")) {
            TextAppearanceSpan tas2 = new TextAppearanceSpan(context, textAppearanceId2);
            ss.setSpan(tas2, idx2, idx2 + v2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

}
