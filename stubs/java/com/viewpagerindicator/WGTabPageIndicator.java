// Stand-in (see PageIndicator): the app's tab indicator, a TabPageIndicator.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class WGTabPageIndicator extends TabPageIndicator {

    public WGTabPageIndicator(Context context) {
        super(context);
    }

    public WGTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
