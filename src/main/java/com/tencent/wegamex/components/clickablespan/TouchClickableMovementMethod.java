/*
 * Maps a touch on a TextView to a character offset and marks any TouchClickableSpan there as
 * pressed on down. It marks the span released on up, cancel or outside, and on up calls onClick of
 * the first span under the finger. One shared instance serves every widget it is set on. Its
 * weakly held last-pressed span is shared across them and is used to clear a span the finger
 * pressed and then left.
 */
package com.tencent.wegamex.components.clickablespan;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TouchClickableMovementMethod extends BaseMovementMethod {
    private static TouchClickableMovementMethod sInstance;

    public static synchronized TouchClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new TouchClickableMovementMethod();
        }
        return sInstance;
    }

    private WeakReference<ClickableSpan> clickableSpan = null;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into layout coordinates: remove padding, then add scroll, so
        // scrolled text still maps to the right line and offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);


        // The zero-width query returns every ClickableSpan covering the touched offset. It is
        // empty over plain text.
        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                for (ClickableSpan span : link) {
                    if (span instanceof TouchClickableSpan) {
                        ((TouchClickableSpan) span).isTouching = true;
                        widget.invalidate();
                        // With several spans at the offset, the last one in the array is the one
                        // remembered.
                        clickableSpan = new WeakReference<>(span); //增加移出之后再选中的判断
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: //避免移出后button依然在touch中
                if (link != null) {
                    for (ClickableSpan span : link) {
                        if (span instanceof TouchClickableSpan) {
                            ((TouchClickableSpan) span).isTouching = false;
                            widget.invalidate();
                        }

                        // The remembered span is fetched for each span under the finger. If the
                        // finger was released over a different span, the remembered one is
                        // unpressed and forgotten.
                        final ClickableSpan ckSpan = clickableSpan != null ? clickableSpan.get() : null;
                        //第一个判断条件不能省略，原先未点击导致的ACTION_UP或
                        //者ACTION_CANCEL不会走到下一个判断条件、
                        // 也就无法判断与当前的 span 是否同一 span
                        if (ckSpan != null && ckSpan != span) {
                            ((TouchClickableSpan) ckSpan).isTouching = false;
                            widget.invalidate();
                            clickableSpan = null;
                        }
                    }
                    final ClickableSpan pressedSpan = clickableSpan != null ? clickableSpan.get() : null;
                    // On a release over plain text, the span pressed on down is cleared here,
                    // because no span under the finger would reset it.
                    if (link.length == 0 && pressedSpan != null) {
                        ((TouchClickableSpan) pressedSpan).isTouching = false;
                        widget.invalidate();
                        clickableSpan = null;
                    }
                    // 仅有ACTION_UP && 在点击区域内才触发点击事件
                    if (action == MotionEvent.ACTION_UP && link.length > 0) {
                        link[0].onClick(widget);
                    }
                }
                break;
        }
        // Returning false lets the TextView continue its own touch handling.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }

}
