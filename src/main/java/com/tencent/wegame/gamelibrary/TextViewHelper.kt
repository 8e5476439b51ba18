/*
 * Assigns a TextView's text only when its current string differs from the new value.
 */
package com.tencent.wegame.gamelibrary

import android.widget.TextView

class TextViewHelper {
    companion object {
        fun setText(textView: TextView, text: String?) {
            if (textView.text == null || textView.text.toString() != text) {
                textView.text = text
            }
        }
    }
}
