/*
 * A row of dot views that marks the current pager page. init appends count dots with the
 * unselected background. selected repaints every existing child, so only the one at the given
 * index uses the selected drawable. init must run before selected, since selected only walks
 * children that already exist. Each call to init appends more dots.
 */
package com.tencent.launch.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.launch.R;

public class WelcomePageIndicator extends LinearLayout {
    public WelcomePageIndicator(Context context) {
        super(context);
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selected(int index) {
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            if (i == index) {
                getChildAt(i).setBackgroundResource(R.drawable.welcome_indicator_selected);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.welcome_indicator_unselected);
            }
        }

        // The row is hidden only while position 3 is selected, whatever the number of dots. Any
        // other index shows it again.
        if (index == 3) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void init(int count) {
        // A 6dp gap is placed to the right of each dot, including the last one.
        int smallMargin = SizeUtils.dp2px(6);
        // getDimension returns float pixels, and the cast truncates them.
        int smallSpotSize = (int) getResources().getDimension(R.dimen.guide_indicator_small_size);

        for (int i = 0; i < count; ++i) {
            View spot = new View(getContext());
            spot.setBackgroundResource(R.drawable.welcome_indicator_unselected);
            LayoutParams lp = new LayoutParams(smallSpotSize, smallSpotSize);
            lp.setMargins(0, 0, smallMargin, 0);
            addView(spot, lp);
        }
    }

}
