/*
 * A clickable span with a pressed flag that a movement method sets during touches.
 */
package com.tencent.wegamex.components.clickablespan;

import android.text.style.ClickableSpan;

public abstract class TouchClickableSpan extends ClickableSpan {

    public boolean isTouching = false;

}
