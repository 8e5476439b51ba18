/*
 * A RelativeLayout that hosts a FloatingHeaderScrollPriorityHelper and runs its touch interception
 * and touch handling through it. The helper locates its target after inflation. While interception
 * is enabled, the helper's answers replace RelativeLayout's defaults.
 */
package com.tencent.localdslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FloatingHeaderScrollPriorityRelativeLayout extends RelativeLayout {

    public FloatingHeaderScrollPriorityHelper helper;
    private boolean interceptEnabled = true;

    public FloatingHeaderScrollPriorityRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built with this layout as parent, so the target id is looked up among this layout's
        // descendants.
        helper = new FloatingHeaderScrollPriorityHelper(context, attrs, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only from this point, so this is the earliest moment the target can be
        // found.
        if (helper != null && interceptEnabled) {
            helper.findTarget();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (helper != null && interceptEnabled) {
            Boolean result = helper.interceptTouchEvent(ev);
            // The helper returns a non-null Boolean on every path, so the superclass is reached
            // only when the helper is absent or disabled.
            if (result != null) {
                return result;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null && interceptEnabled) {
            Boolean result = helper.forwardTouchEvent(event);
            if (result != null) {
                return result;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checked on each call: disabling after inflation keeps the found target but stops routing,
     * and disabling before onFinishInflate means findTarget never runs.
     */
    public void setIntercept(boolean intercept) {
        this.interceptEnabled = intercept;
    }
}
