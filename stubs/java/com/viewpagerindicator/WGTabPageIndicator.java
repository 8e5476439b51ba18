// Stand-in (see PageIndicator): the app's tab indicator, a TabPageIndicator.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

public class WGTabPageIndicator extends TabPageIndicator {

    public WGTabPageIndicator(Context context) {
        super(context);
    }

    public WGTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tabs follow the pager's adapter: a changed page list rebuilds them. */
    @Override
    public void setViewPager(androidx.viewpager.widget.ViewPager view) {
        super.setViewPager(view);
        if (view.getAdapter() != null) {
            view.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
