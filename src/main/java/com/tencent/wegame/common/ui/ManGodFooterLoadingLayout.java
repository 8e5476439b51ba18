/*
 * Pull-to-refresh footer that switches between the rotating loading indicator and a "no more
 * feeds" message, starting in the loading state. Callers flip states with setNonMoreFeeds and
 * setHasMoreFeeds and may change the message text at any time.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.tencent.wegame.common.R;
import com.tencent.wegame.common.miscellaneous.NonProguard;

public class ManGodFooterLoadingLayout extends RotateLoadingLayout implements NonProguard {
    public ManGodFooterLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // This runs after the superclass constructor has inflated the footer layout, so the
        // message starts hidden; a layout without this id makes the call throw
        // NullPointerException.
        findViewById(R.id.no_more_feeds_layout).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Mode direction, TypedArray attrs) {
        return R.layout.wg_pull_to_refresh_footer_vertical;
    }

    public void setNonMoreFeeds() {
        // Hiding the spinner container leaves only the message visible; setHasMoreFeeds reverses
        // both views.
        findViewById(R.id.no_more_feeds_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_inner).setVisibility(View.GONE);
    }

    public void setHasMoreFeeds() {
        findViewById(R.id.no_more_feeds_layout).setVisibility(View.GONE);
        findViewById(R.id.fl_inner).setVisibility(View.VISIBLE);
    }

    public void setNorMoreFeedsTips(String tips) {
        TextView noMoreFeedstv = (TextView) findViewById(R.id.no_more_feeds_text);
        noMoreFeedstv.setText(tips);
    }
}
