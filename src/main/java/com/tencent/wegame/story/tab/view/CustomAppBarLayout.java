/*
 * Extends AppBarLayout so callers can read back the last requested expanded state. The
 * three-argument constructor seeds that state from the expanded XML attribute, and each
 * setExpanded(boolean, boolean) call overwrites it.
 */
package com.tencent.wegame.story.tab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.wegame.story.R;

public class CustomAppBarLayout extends AppBarLayout {


    public CustomAppBarLayout(Context context) {
        super(context);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppBarLayout);

        if (typedArray != null) {
            boolean value = typedArray.hasValue(R.styleable.AppBarLayout_expanded);

            if (value) {
                // Only an explicit attribute changes the value. Without it the field stays false,
                // because field initializers have already run right after super() returned.
                isExpanded = typedArray.getBoolean(R.styleable.AppBarLayout_expanded, false);
            }
            typedArray.recycle();
        }
    }

    private boolean isExpanded = false;

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        super.setExpanded(expanded, animate);
        // The requested state is recorded here, so getExpanded reports what was last asked for,
        // not the current scroll offset.
        isExpanded = expanded;
    }

    public boolean getExpanded() {
        return isExpanded;
    }
}
